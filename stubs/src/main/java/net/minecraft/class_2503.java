// Stand-in for Minecraft's NbtLong (class_2503): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2503(long value) implements class_2514 {
	/**
	 * Always allocates a new record; Minecraft's of hands back cached instances for small values.
	 */
	public static class_2503 of(long value) {
		return new class_2503(value);
	}

	@Override
	public Number standinValue() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return field_33254;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeLong(this.value);
	}

	@Override
	public String toString() {
		return this.value + "L";
	}
}
