// Stand-in for DataFixerUpper's MapLike: read access to the entries of an encoded map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public interface MapLike<T> {
	T get(T key);

	T get(String key);

	Stream<Pair<T, T>> entries();

	// Keys are compared as strings through the ops when the map lookup itself misses.
	static <T> MapLike<T> forMap(Map<T, T> map, DynamicOps<T> ops) {
		return new MapLike<>() {
			@Override
			public T get(T key) {
				T direct = map.get(key);
				if (direct != null) {
					return direct;
				}
				// Stub-only fallback; DataFixerUpper's forMap returns just map.get(key).
				return ops.getStringValue(key).result().map(this::get).orElse(null);
			}

			@Override
			public T get(String key) {
				for (Map.Entry<T, T> entry : map.entrySet()) {
					if (ops.getStringValue(entry.getKey()).result().filter(k -> Objects.equals(k, key)).isPresent()) {
						return entry.getValue();
					}
				}
				return null;
			}

			@Override
			public Stream<Pair<T, T>> entries() {
				return map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
			}

			@Override
			public String toString() {
				return "MapLike[" + map + "]";
			}
		};
	}
}
