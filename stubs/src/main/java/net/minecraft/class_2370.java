// Stand-in for Minecraft's SimpleRegistry (class_2370): a registry that keeps what is registered, in order.
package net.minecraft;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class class_2370<T> implements class_2378<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
	private final Map<T, Integer> rawIds = new IdentityHashMap<>();
	private final List<T> byRawId = new ArrayList<>();

	public class_2370(class_5321<? extends class_2378<T>> key) {
		this.key = key;
	}

	@Override
	public synchronized class_6880.class_6883<T> standinAdd(class_5321<T> entryKey, T value) {
		if (value == null) {
			throw new IllegalArgumentException("Null value for " + entryKey);
		}
		class_2960 id = entryKey.method_29177();
		// Registration is never closed here, while Minecraft throws once a registry is frozen.
		if (byId.containsKey(id)) {
			throw new IllegalStateException("Duplicate registration of " + id + " in " + key.method_29177());
		}
		class_6880.class_6883<T> entry = new class_6880.class_6883<>(entryKey, value);
		byId.put(id, entry);
		// A value added twice under different ids is accepted, and its id, key and raw id lookups
		// then give the later one; Minecraft rejects a duplicate value.
		byValue.put(value, entry);
		rawIds.put(value, byRawId.size());
		byRawId.add(value);
		return entry;
	}

	@Override
	public class_5321<? extends class_2378<T>> method_30517() {
		return key;
	}

	@Override
	public synchronized class_2960 method_10221(T value) {
		class_6880.class_6883<T> entry = byValue.get(value);
		return entry == null ? null : entry.method_40237().method_29177();
	}

	@Override
	public synchronized Optional<class_5321<T>> method_29113(T value) {
		class_6880.class_6883<T> entry = byValue.get(value);
		return entry == null ? Optional.empty() : Optional.of(entry.method_40237());
	}

	@Override
	public synchronized int method_10206(T value) {
		Integer id = rawIds.get(value);
		return id == null ? -1 : id;
	}

	@Override
	public synchronized T method_10200(int rawId) {
		return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null;
	}

	@Override
	public synchronized T method_63535(class_2960 id) {
		class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
		return entry == null ? null : entry.comp_349();
	}

	@Override
	public T method_29107(class_5321<T> entryKey) {
		return entryKey == null ? null : method_63535(entryKey.method_29177());
	}

	@Override
	public synchronized Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
		return Optional.ofNullable(id == null ? null : byId.get(id));
	}

	@Override
	public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> entryKey) {
		return method_10223(entryKey.method_29177());
	}

	@Override
	public synchronized class_6880<T> method_47983(T value) {
		class_6880.class_6883<T> entry = byValue.get(value);
		return entry != null ? entry : class_6880.method_40223(value);
	}

	@Override
	public synchronized Set<class_2960> method_10235() {
		return new LinkedHashSet<>(byId.keySet());
	}

	@Override
	public synchronized Set<Map.Entry<class_5321<T>, T>> method_29722() {
		Set<Map.Entry<class_5321<T>, T>> set = new LinkedHashSet<>();
		for (class_6880.class_6883<T> entry : byId.values()) {
			set.add(new AbstractMap.SimpleImmutableEntry<>(entry.method_40237(), entry.comp_349()));
		}
		return set;
	}

	@Override
	public synchronized Set<class_5321<T>> method_42021() {
		Set<class_5321<T>> set = new LinkedHashSet<>();
		for (class_6880.class_6883<T> entry : byId.values()) {
			set.add(entry.method_40237());
		}
		return set;
	}

	@Override
	public synchronized boolean method_10250(class_2960 id) {
		return byId.containsKey(id);
	}

	@Override
	public boolean method_35842(class_5321<T> entryKey) {
		return method_10250(entryKey.method_29177());
	}

	@Override
	public synchronized int method_10204() {
		return byRawId.size();
	}

	@Override
	public synchronized Stream<T> method_10220() {
		return new ArrayList<>(byRawId).stream();
	}

	@Override
	public synchronized Stream<class_6880.class_6883<T>> method_42017() {
		return new ArrayList<>(byId.values()).stream();
	}

	@Override
	public Stream<class_6880.class_6883<T>> method_40270(class_6862<T> tag) {
		return method_42017().filter(entry -> entry.method_40220(tag));
	}

	@Override
	public synchronized Iterator<T> iterator() {
		return new ArrayList<>(byRawId).iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + key.method_29177() + "]";
	}
}
