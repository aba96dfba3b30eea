// Stand-in for Minecraft's NbtString (class_2519): only the members this mod calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record class_2519(String value) implements class_2520 {
	public static class_2519 method_23256(String value) {
		return new class_2519(value);
	}

	@Override
	public byte method_10711() {
		return field_33258;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public Optional<String> method_68658() {
		return Optional.of(this.value);
	}

	@Override
	public void method_10713(DataOutput output) throws IOException {
		output.writeUTF(this.value);
	}

	/**
	 * Always double quotes; Minecraft picks single quotes when the text holds a double quote.
	 */
	public static String method_10706(String value) {
		StringBuilder out = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') out.append('\\');
			out.append(c);
		}
		return out.append('"').toString();
	}

	@Override
	public String toString() {
		return method_10706(this.value);
	}
}
