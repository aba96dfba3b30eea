// Stand-in for Minecraft's NbtElement (class_2520): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public interface class_2520 {
	byte field_33250 = 0;
	byte field_33251 = 1;
	byte field_33252 = 2;
	byte field_33253 = 3;
	byte field_33254 = 4;
	byte field_33255 = 5;
	byte field_33256 = 6;
	byte field_33257 = 7;
	byte field_33258 = 8;
	byte field_33259 = 9;
	byte field_33260 = 10;
	byte field_33261 = 11;
	byte field_33262 = 12;

	// Tag type id as written in the binary format (0 end .. 12 long array).
	byte method_10711();

	class_2520 method_10707();

	// Payload only (no type byte, no name), in the binary NBT format.
	void method_10713(DataOutput output) throws IOException;

	default Optional<String> method_68658() {
		return Optional.empty();
	}

	default Optional<Number> standinNumber() {
		return Optional.empty();
	}

	default Optional<class_2487> method_68575() {
		return Optional.empty();
	}

	default Optional<class_2499> method_68585() {
		return Optional.empty();
	}
}
