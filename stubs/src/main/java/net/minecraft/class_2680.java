// Stand-in for Minecraft's BlockState (class_2680): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
	// Encodes a state as "namespace:block[prop=value,...]" and reads it back.
	public static final Codec<class_2680> field_24734 = Codec.STRING.comapFlatMap(class_2680::standinParse, class_2680::standinToString);
	int standinRawId = -1;

	public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
		super(block, entries);
	}

	@Override
	protected class_2680 method_26233() {
		return this;
	}

	/**
	 * Unlike Minecraft, whose block state codec writes a map of Name and Properties, this stub's
	 * codec uses this one string.
	 */
	public static String standinToString(class_2680 state) {
		StringBuilder text = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
		if (!state.method_11656().isEmpty()) {
			text.append('[');
			boolean first = true;
			for (Map.Entry<class_2769<?>, Comparable<?>> entry : state.method_11656().entrySet()) {
				if (!first) {
					text.append(',');
				}
				first = false;
				text.append(entry.getKey().method_11899()).append('=').append(name(entry.getKey(), entry.getValue()));
			}
			text.append(']');
		}
		return text.toString();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String name(class_2769 property, Comparable value) {
		return property.method_11901(value);
	}

	public static DataResult<class_2680> standinParse(String text) {
		int open = text.indexOf('[');
		String blockId = open < 0 ? text : text.substring(0, open);
		class_2960 id = class_2960.method_12829(blockId);
		class_2248 block = id == null ? null : class_7923.field_41175.method_63535(id);
		if (block == null) {
			return DataResult.error(() -> "Unknown block: " + blockId);
		}
		class_2680 state = block.method_9564();
		if (open >= 0 && text.endsWith("]")) {
			String body = text.substring(open + 1, text.length() - 1);
			for (String pair : body.split(",")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					continue;
				}
				class_2769<?> property = block.method_9595().method_11663(pair.substring(0, eq).trim());
				if (property != null) {
					state = withParsed(state, property, pair.substring(eq + 1).trim());
				}
			}
		}
		return DataResult.success(state);
	}

	private static <T extends Comparable<T>> class_2680 withParsed(class_2680 state, class_2769<T> property, String value) {
		return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
	}
}
