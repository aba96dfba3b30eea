// Stand-in for Minecraft's NbtHelper (class_2512): only the members this mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public final class class_2512 {
	private class_2512() {
	}

	// {Name: "ns:block", Properties: {name: value, ...}}; unknown blocks read as air, unknown properties are skipped.
	public static class_2680 method_10681(class_7871<class_2248> blockLookup, class_2487 nbt) {
		class_2960 id = class_2960.method_12829(nbt.method_68564("Name", ""));
		if (id == null) return class_2246.field_10124.method_9564();
		Optional<class_6880.class_6883<class_2248>> entry = blockLookup.method_46746(class_5321.method_29179(class_7924.field_41254, id));
		if (entry.isEmpty()) return class_2246.field_10124.method_9564();
		class_2248 block = entry.get().comp_349();
		class_2680 state = block.method_9564();
		class_2487 properties = nbt.method_68568("Properties");
		for (String name : properties.method_10541()) {
			class_2769<?> property = block.method_9595().method_11663(name);
			if (property != null) {
				state = withParsed(state, property, properties.method_68564(name, ""));
			}
		}
		return state;
	}

	private static <T extends Comparable<T>> class_2680 withParsed(class_2680 state, class_2769<T> property, String value) {
		Optional<T> parsed = property.method_11900(value);
		// A value the property cannot parse leaves the state unchanged without a word, whereas
		// Minecraft also logs a warning naming the key, the value and the whole tag.
		return parsed.isPresent() ? state.method_11657(property, parsed.get()) : state;
	}

	public static class_2487 method_10686(class_2680 state) {
		class_2487 nbt = new class_2487();
		nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
		Map<class_2769<?>, Comparable<?>> entries = state.method_11656();
		if (!entries.isEmpty()) {
			class_2487 properties = new class_2487();
			for (Map.Entry<class_2769<?>, Comparable<?>> entry : entries.entrySet()) {
				properties.method_10582(entry.getKey().method_11899(), valueName(entry.getKey(), entry.getValue()));
			}
			nbt.method_10566("Properties", properties);
		}
		return nbt;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(class_2769<T> property, Comparable<?> value) {
		return property.method_11901((T) value);
	}

	public static class_2495 method_10692(class_2338 pos) {
		return new class_2495(new int[] {pos.method_10263(), pos.method_10264(), pos.method_10260()});
	}

	public static Optional<class_2338> method_10691(class_2487 nbt, String key) {
		return nbt.method_10561(key).filter(a -> a.length == 3).map(a -> new class_2338(a[0], a[1], a[2]));
	}
}
