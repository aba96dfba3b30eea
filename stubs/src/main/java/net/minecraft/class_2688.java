// Stand-in for Minecraft's State (class_2688): a set of property values of one owner (block or fluid).
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class class_2688<O, S> {
	protected final O field_24739;
	private final Map<class_2769<?>, Comparable<?>> entries;
	private Map<Map<class_2769<?>, Comparable<?>>, S> table;

	protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
		this.field_24739 = owner;
		this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
	}

	void standinSetTable(Map<Map<class_2769<?>, Comparable<?>>, S> table) {
		this.table = table;
	}

	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> value = entries.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
		}
		return property.method_11902().cast(value);
	}

	public <T extends Comparable<T>> Optional<T> method_28500(class_2769<T> property) {
		Comparable<?> value = entries.get(property);
		return value == null ? Optional.empty() : Optional.of(property.method_11902().cast(value));
	}

	public <T extends Comparable<T>> T method_58657(class_2769<T> property, T fallback) {
		return method_28500(property).orElse(fallback);
	}

	public boolean method_28498(class_2769<?> property) {
		return entries.containsKey(property);
	}

	public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
		if (!entries.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
		}
		if (!property.method_11898().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739 + ", it is not an allowed value");
		}
		Map<class_2769<?>, Comparable<?>> key = new LinkedHashMap<>(entries);
		key.put(property, value);
		return table.get(key);
	}

	// Sets the property only when this state has it.
	public <T extends Comparable<T>, V extends T> S method_47968(class_2769<T> property, V value) {
		return entries.containsKey(property) ? method_11657(property, value) : self();
	}

	public <T extends Comparable<T>> S method_11572(class_2769<T> property) {
		List<T> values = property.method_11898();
		T current = method_11654(property);
		return method_11657(property, values.get((values.indexOf(current) + 1) % values.size()));
	}

	public Collection<class_2769<?>> method_28501() {
		return entries.keySet();
	}

	public Map<class_2769<?>, Comparable<?>> method_11656() {
		return entries;
	}

	@SuppressWarnings("unchecked")
	private S self() {
		return (S) this;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String valueName(class_2769 property, Comparable value) {
		return property.method_11901(value);
	}

	@Override
	public String toString() {
		String owner = String.valueOf(field_24739);
		if (entries.isEmpty()) {
			return owner;
		}
		return owner + entries.entrySet().stream()
				.map(e -> e.getKey().method_11899() + "=" + valueName(e.getKey(), e.getValue()))
				.collect(Collectors.joining(",", "[", "]"));
	}
}
