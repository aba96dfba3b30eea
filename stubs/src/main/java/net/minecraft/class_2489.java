// Stand-in for Minecraft's NbtDouble (class_2489): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2489(double value) implements class_2514 {
	/**
	 * Always allocates a new record; Minecraft's of reuses one shared instance for zero.
	 */
	public static class_2489 of(double value) {
		return new class_2489(value);
	}

	@Override
	public Number standinValue() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return field_33256;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeDouble(this.value);
	}

	@Override
	public String toString() {
		return this.value + "d";
	}
}
