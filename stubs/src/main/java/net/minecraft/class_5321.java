// Stand-in for Minecraft's RegistryKey (class_5321): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
	private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) {
		this.registry = registry;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	private static <T> class_5321<T> intern(class_2960 registry, class_2960 value) {
		return (class_5321<T>) INTERNED.computeIfAbsent(registry + " / " + value, k -> new class_5321<>(registry, value));
	}

	public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
		return intern(registry.value, value);
	}

	public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
		return intern(class_2960.method_60656("root"), registry);
	}

	public static <T> Codec<class_5321<T>> method_39154(class_5321<? extends class_2378<T>> registry) {
		return class_2960.field_25139.xmap(id -> method_29179(registry, id), class_5321::method_29177);
	}

	public class_2960 method_29177() {
		return value;
	}

	public class_2960 method_41185() {
		return registry;
	}

	public boolean method_31163(class_5321<? extends class_2378<?>> registryKey) {
		return registry.equals(registryKey.method_29177());
	}

	@SuppressWarnings("unchecked")
	public <E> Optional<class_5321<E>> method_39752(class_5321<? extends class_2378<E>> registryKey) {
		return method_31163(registryKey) ? Optional.of((class_5321<E>) this) : Optional.empty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5321<?> other && registry.equals(other.registry) && value.equals(other.value);
	}

	@Override
	public int hashCode() {
		return registry.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + value + "]";
	}
}
