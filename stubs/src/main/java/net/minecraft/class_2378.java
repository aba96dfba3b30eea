// Stand-in for Minecraft's Registry (class_2378): only the members this mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends class_7225.class_7226<T>, Iterable<T> {
	static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
	}

	static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
		registry.standinAdd(key, entry);
		return entry;
	}

	static <T> T method_10226(class_2378<? super T> registry, String id, T entry) {
		return method_10230(registry, class_2960.method_60654(id), entry);
	}

	static <T> class_6880.class_6883<T> method_47984(class_2378<T> registry, class_2960 id, T entry) {
		return method_47985(registry, class_5321.method_29179(registry.method_30517(), id), entry);
	}

	static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_5321<T> key, T entry) {
		return registry.standinAdd(key, entry);
	}

	// Stores the value under the key and returns its entry.
	class_6880.class_6883<T> standinAdd(class_5321<T> key, T value);

	class_5321<? extends class_2378<T>> method_30517();

	@Override
	default class_5321<? extends class_2378<? extends T>> method_46765() {
		return method_30517();
	}

	class_2960 method_10221(T value);

	Optional<class_5321<T>> method_29113(T value);

	int method_10206(T value);

	T method_10200(int rawId);

	T method_63535(class_2960 id);

	T method_29107(class_5321<T> key);

	default Optional<T> method_17966(class_2960 id) {
		return Optional.ofNullable(method_63535(id));
	}

	default Optional<T> method_31189(class_5321<T> key) {
		return Optional.ofNullable(method_29107(key));
	}

	default T method_31140(class_5321<T> key) {
		T value = method_29107(key);
		if (value == null) {
			throw new IllegalStateException("Missing key in " + method_30517() + ": " + key);
		}
		return value;
	}

	Optional<class_6880.class_6883<T>> method_10223(class_2960 id);

	class_6880<T> method_47983(T value);

	Set<class_2960> method_10235();

	Set<Map.Entry<class_5321<T>, T>> method_29722();

	Set<class_5321<T>> method_42021();

	boolean method_10250(class_2960 id);

	boolean method_35842(class_5321<T> key);

	int method_10204();

	Stream<T> method_10220();

	Stream<class_6880.class_6883<T>> method_40270(class_6862<T> tag);

	default Optional<class_6880.class_6883<T>> method_10240(class_5819 random) {
		int size = method_10204();
		return size == 0 ? Optional.empty() : method_10223(method_10221(method_10200(random.method_43048(size))));
	}
}
