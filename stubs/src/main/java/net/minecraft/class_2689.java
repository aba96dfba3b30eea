// Stand-in for Minecraft's StateManager (class_2689): every combination of an owner's property values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_2689<O, S extends class_2688<O, S>> {
	private final O owner;
	private final Map<String, class_2769<?>> properties;
	private final List<S> states;

	// Builds one state from its owner and property values.
	public interface class_2691<O, S> {
		S create(O owner, Map<class_2769<?>, Comparable<?>> entries);
	}

	private class_2689(O owner, Map<String, class_2769<?>> properties, class_2691<O, S> factory) {
		this.owner = owner;
		this.properties = properties;
		List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		for (class_2769<?> property : properties.values()) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : property.method_11898()) {
					Map<class_2769<?>, Comparable<?>> extended = new LinkedHashMap<>(combo);
					extended.put(property, value);
					next.add(extended);
				}
			}
			combos = next;
		}
		Map<Map<class_2769<?>, Comparable<?>>, S> table = new HashMap<>();
		List<S> all = new ArrayList<>();
		for (Map<class_2769<?>, Comparable<?>> combo : combos) {
			S state = factory.create(owner, combo);
			table.put(combo, state);
			all.add(state);
		}
		for (S state : all) {
			state.standinSetTable(table);
		}
		this.states = List.copyOf(all);
	}

	public List<S> method_11662() {
		return states;
	}

	public S method_11664() {
		return states.get(0);
	}

	public O method_11660() {
		return owner;
	}

	public Collection<class_2769<?>> method_11659() {
		return properties.values();
	}

	public class_2769<?> method_11663(String name) {
		return properties.get(name);
	}

	public static class class_2690<O, S extends class_2688<O, S>> {
		private final O owner;
		private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> property : added) {
				class_2769<?> old = properties.get(property.method_11899());
				// Re-adding the same property object passes here, and names and values go
				// unchecked; Minecraft rejects any repeated name and validates them.
				if (old != null && old != property) {
					throw new IllegalArgumentException("Duplicate property " + property.method_11899() + " on " + owner);
				}
				properties.put(property.method_11899(), property);
			}
			return this;
		}

		public class_2689<O, S> method_11668(Function<O, S> defaultStateGetter, class_2691<O, S> factory) {
			// defaultStateGetter is ignored, and properties keep insertion order where Minecraft
			// sorts them by name, which orders method_11659 and the states.
			return new class_2689<>(owner, new LinkedHashMap<>(properties), factory);
		}
	}
}
