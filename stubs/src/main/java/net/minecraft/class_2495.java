// Stand-in for Minecraft's NbtIntArray (class_2495): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class class_2495 implements class_2520 {
	private int[] value;

	public class_2495(int[] value) {
		this.value = value;
	}

	public int[] standinValue() {
		return this.value;
	}

	public int size() {
		return this.value.length;
	}

	@Override
	public byte method_10711() {
		return field_33261;
	}

	@Override
	public class_2520 method_10707() {
		return new class_2495(this.value.clone());
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeInt(this.value.length);
		for (int v : this.value) output.writeInt(v);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2495 a && Arrays.equals(a.value, this.value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.value);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[I;");
		for (int i = 0; i < this.value.length; i++) out.append(i == 0 ? "" : ",").append(this.value[i]);
		return out.append(']').toString();
	}
}
