// Stand-in for Minecraft's DynamicRegistryManager (class_5455): only the members this mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public interface class_5455 extends class_7225.class_7874 {
	<E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

	default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	@Override
	default <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryRef) {
		return this.<T>method_33310(registryRef).map(registry -> registry);
	}

	// The one registry manager of the stand-in: the static registries plus data registries
	// (enchantments, loot tables, world presets ...) created empty on first use and kept.
	static class_5455 standinShared() {
		return Shared.INSTANCE;
	}

	final class Shared implements class_5455 {
		static final Shared INSTANCE = new Shared();
		private final Map<class_5321<?>, class_2378<?>> dynamic = new ConcurrentHashMap<>();

		@Override
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
			Optional<class_2378<E>> fixed = class_7923.standinGet(key);
			if (fixed.isPresent()) {
				return fixed;
			}
			// An unknown registry key is created empty and kept, so this never returns empty,
			// unlike Minecraft.
			class_2378<?> registry = dynamic.get(key);
			if (registry == null) {
				registry = new class_2370((class_5321) key);
				class_2378<?> previous = dynamic.putIfAbsent(key, registry);
				if (previous != null) {
					registry = previous;
				}
			}
			if (key.equals(class_7924.field_41265)) {
				// The enchantments are data in vanilla: the enchantment stand-in fills them once.
				class_1893.standinBootstrap();
			}
			return Optional.of((class_2378<E>) registry);
		}
	}
}
