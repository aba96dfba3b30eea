// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304): enchantments and their levels, in the order added.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class class_9304 {
	public static final class_9304 field_49385 = new class_9304(new LinkedHashMap<>());

	private final Map<class_6880<class_1887>, Integer> levels;

	private class_9304(Map<class_6880<class_1887>, Integer> levels) {
		this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
	}

	public Set<class_6880<class_1887>> method_57534() {
		return new LinkedHashSet<>(levels.keySet());
	}

	public Set<Map.Entry<class_6880<class_1887>, Integer>> method_57539() {
		return levels.entrySet();
	}

	// Level of the enchantment (0 if absent); entries of the same enchantment match however they were looked up.
	public int method_57536(class_6880<class_1887> enchantment) {
		class_6880<class_1887> found = find(levels, enchantment);
		return found == null ? 0 : levels.get(found);
	}

	public int method_57541() {
		return levels.size();
	}

	public boolean method_57543() {
		return levels.isEmpty();
	}

	static class_6880<class_1887> find(Map<class_6880<class_1887>, Integer> map, class_6880<class_1887> enchantment) {
		if (map.containsKey(enchantment)) {
			return enchantment;
		}
		for (class_6880<class_1887> entry : map.keySet()) {
			if (entry.comp_349() == enchantment.comp_349()) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof class_9304 other) || other.levels.size() != levels.size()) {
			return false;
		}
		for (Map.Entry<class_6880<class_1887>, Integer> entry : levels.entrySet()) {
			if (other.method_57536(entry.getKey()) != entry.getValue()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (Map.Entry<class_6880<class_1887>, Integer> entry : levels.entrySet()) {
			hash += System.identityHashCode(entry.getKey().comp_349()) ^ entry.getValue();
		}
		return hash;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("ItemEnchantments{");
		levels.forEach((entry, level) -> text.append(entry.method_55840()).append('=').append(level).append(','));
		return text.append('}').toString();
	}

	// Stand-in for Minecraft's ItemEnchantmentsComponent.Builder (class_9305): a mutable copy to edit.
	public static class class_9305 {
		private final Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();

		public class_9305(class_9304 component) {
			levels.putAll(component.levels);
		}

		// Sets the level; 0 or less removes the enchantment.
		public void method_57550(class_6880<class_1887> enchantment, int level) {
			class_6880<class_1887> existing = find(levels, enchantment);
			if (level <= 0) {
				if (existing != null) {
					levels.remove(existing);
				}
				return;
			}
			levels.put(existing != null ? existing : enchantment, Math.min(level, 255));
		}

		// Keeps the higher of the current and the given level.
		public void method_57547(class_6880<class_1887> enchantment, int level) {
			if (level > method_57546(enchantment)) {
				method_57550(enchantment, level);
			}
		}

		public int method_57546(class_6880<class_1887> enchantment) {
			class_6880<class_1887> existing = find(levels, enchantment);
			return existing == null ? 0 : levels.get(existing);
		}

		public Set<class_6880<class_1887>> method_57545() {
			return new LinkedHashSet<>(levels.keySet());
		}

		public void method_57548(Predicate<class_6880<class_1887>> predicate) {
			levels.keySet().removeIf(predicate);
		}

		public class_9304 method_57549() {
			return levels.isEmpty() ? field_49385 : new class_9304(levels);
		}
	}
}
