// Stand-in for Minecraft's NbtByteArray (class_2479): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class class_2479 implements class_2520 {
	private byte[] value;

	public class_2479(byte[] value) {
		this.value = value;
	}

	public byte[] standinValue() {
		return this.value;
	}

	public int size() {
		return this.value.length;
	}

	@Override
	public byte method_10711() {
		return field_33257;
	}

	@Override
	public class_2520 method_10707() {
		return new class_2479(this.value.clone());
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeInt(this.value.length);
		for (byte v : this.value) output.writeByte(v);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2479 a && Arrays.equals(a.value, this.value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.value);
	}

	@Override
	public String toString() {
		// Elements print without Minecraft's B suffix, so [B;1,2] rather than [B;1B,2B].
		StringBuilder out = new StringBuilder("[B;");
		for (int i = 0; i < this.value.length; i++) out.append(i == 0 ? "" : ",").append(this.value[i]);
		return out.append(']').toString();
	}
}
