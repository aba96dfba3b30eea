// Stand-in for Minecraft's EnumProperty (class_2754): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class class_2754<T extends Enum<T>> extends class_2769<T> {
	private final List<T> values;

	private class_2754(String name, Class<T> type, List<T> values) {
		super(name, type);
		if (values.isEmpty()) {
			throw new IllegalArgumentException("No values for " + name);
		}
		this.values = List.copyOf(values);
	}

	public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) {
		return new class_2754<>(name, type, Arrays.asList(type.getEnumConstants()));
	}

	public static <T extends Enum<T>> class_2754<T> method_11849(String name, Class<T> type, Predicate<T> filter) {
		List<T> list = new ArrayList<>();
		for (T value : type.getEnumConstants()) {
			if (filter.test(value)) {
				list.add(value);
			}
		}
		return new class_2754<>(name, type, list);
	}

	@SafeVarargs
	public static <T extends Enum<T>> class_2754<T> method_11847(String name, Class<T> type, T... values) {
		return new class_2754<>(name, type, Arrays.asList(values));
	}

	@Override
	public List<T> method_11898() {
		return values;
	}

	@Override
	public String method_11901(T value) {
		// Enums without the string-name interface fall back to the lower-cased constant name here;
		// the real class accepts only enums with that interface.
		if (value instanceof class_3542 named) {
			return named.method_15434();
		}
		return value.name().toLowerCase(Locale.ROOT);
	}
}
