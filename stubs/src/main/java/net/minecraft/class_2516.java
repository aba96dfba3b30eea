// Stand-in for Minecraft's NbtShort (class_2516): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2516(short value) implements class_2514 {
	public static class_2516 of(short value) {
		// Always new; Minecraft caches instances for small values.
		return new class_2516(value);
	}

	@Override
	public Number standinValue() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return field_33252;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeShort(this.value);
	}

	@Override
	public String toString() {
		return this.value + "s";
	}
}
