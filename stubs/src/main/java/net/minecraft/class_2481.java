// Stand-in for Minecraft's NbtByte (class_2481): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2481(byte value) implements class_2514 {
	public static final class_2481 field_21026 = new class_2481((byte) 0);
	public static final class_2481 field_21027 = new class_2481((byte) 1);

	/**
	 * Each call makes a new instance, where Minecraft hands out shared cached ones; equality by
	 * value is unaffected.
	 */
	public static class_2481 method_23234(boolean value) {
		return new class_2481(value ? (byte) 1 : (byte) 0);
	}

	public static class_2481 of(byte value) {
		return new class_2481(value);
	}

	@Override
	public Number standinValue() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return field_33251;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeByte(this.value);
	}

	@Override
	public String toString() {
		return this.value + "b";
	}
}
