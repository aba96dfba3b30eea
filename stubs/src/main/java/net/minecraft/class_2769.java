// Stand-in for Minecraft's Property (class_2769): only the members this mod calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/**
 * Equality here is identity, while Minecraft compares a property's type and name.
 */
public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;

	protected class_2769(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	public String method_11899() {
		return name;
	}

	public Class<T> method_11902() {
		return type;
	}

	// All values in their fixed order; the first one is the default.
	public abstract List<T> method_11898();

	public abstract String method_11901(T value);

	public Optional<T> method_11900(String text) {
		for (T value : method_11898()) {
			if (method_11901(value).equals(text)) {
				return Optional.of(value);
			}
		}
		return Optional.empty();
	}

	public int standinIndex(T value) {
		return method_11898().indexOf(value);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{name=" + name + ", values=" + method_11898() + "}";
	}
}
