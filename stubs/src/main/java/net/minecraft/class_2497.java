// Stand-in for Minecraft's NbtInt (class_2497): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2497(int value) implements class_2514 {
	/**
	 * Always allocates a new record; Minecraft's of hands back cached instances for small values.
	 */
	public static class_2497 of(int value) {
		return new class_2497(value);
	}

	@Override
	public Number standinValue() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return field_33253;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeInt(this.value);
	}

	@Override
	public String toString() {
		return this.value + "";
	}
}
