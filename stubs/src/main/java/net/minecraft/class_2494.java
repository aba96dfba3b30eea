// Stand-in for Minecraft's NbtFloat (class_2494): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2494(float value) implements class_2514 {
	/**
	 * Always allocates a new record; Minecraft's of reuses one shared instance for zero.
	 */
	public static class_2494 of(float value) {
		return new class_2494(value);
	}

	@Override
	public Number standinValue() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return field_33255;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeFloat(this.value);
	}

	@Override
	public String toString() {
		return this.value + "f";
	}
}
