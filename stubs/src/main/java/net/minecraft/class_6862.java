// Stand-in for Minecraft's TagKey (class_6862): only the members this mod calls.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_6862<T> {
	// Members of every tag, by entry id; filled by the vanilla tag holders and by whoever loads tags.
	private static final Map<class_6862<?>, Set<class_2960>> MEMBERS = new ConcurrentHashMap<>();
	private final class_5321<? extends class_2378<T>> registry;
	private final class_2960 id;

	private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		this.registry = registry;
		this.id = id;
	}

	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return new class_6862<>(registry, id);
	}

	// Creates a vanilla tag and records its members (ids without namespace are "minecraft:").
	public static <T> class_6862<T> standinOf(class_5321<? extends class_2378<T>> registry, String id, String... members) {
		class_6862<T> tag = method_40092(registry, class_2960.method_60654(id));
		for (String member : members) {
			tag.standinAdd(class_2960.method_60654(member));
		}
		return tag;
	}

	public class_5321<? extends class_2378<T>> comp_326() {
		return registry;
	}

	public class_2960 comp_327() {
		return id;
	}

	public boolean method_41007(class_5321<? extends class_2378<?>> otherRegistry) {
		return registry.equals(otherRegistry);
	}

	public void standinAdd(class_2960 member) {
		// Members are stored here by tag key; Minecraft's TagKey holds no members, which come from
		// the registry's tag bindings.
		MEMBERS.computeIfAbsent(this, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(member);
	}

	public boolean standinContains(class_2960 member) {
		Set<class_2960> set = MEMBERS.get(this);
		return member != null && set != null && set.contains(member);
	}

	public Set<class_2960> standinMembers() {
		Set<class_2960> set = MEMBERS.get(this);
		return set == null ? Set.of() : Set.copyOf(set);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_6862<?> other && registry.equals(other.registry) && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return registry.hashCode() * 31 + id.hashCode();
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.method_29177() + " / " + id + "]";
	}
}
