// Stand-in for Minecraft's ServerRecipeManager (class_1863): the server's recipes, searched in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_1863 {
	private static final class_1863 SHARED = new class_1863();

	private final List<class_8786<?>> recipes = new ArrayList<>();

	private class_1863() {
		// Vanilla's JSON recipes are game data the stand-in does not ship; the special recipes are code.
		standinAdd(class_2960.method_60656("firework_rocket"), new class_1851());
	}

	public static class_1863 standinShared() {
		return SHARED;
	}

	public synchronized <T extends class_1860<?>> class_8786<T> standinAdd(class_2960 id, T recipe) {
		class_8786<T> entry = new class_8786<>(class_5321.method_29179(class_8786.REGISTRY, id), recipe);
		recipes.removeIf(existing -> existing.comp_1932().equals(entry.comp_1932()));
		recipes.add(entry);
		return entry;
	}

	// The first recipe of that type matching the input; the last used recipe is tried first.
	@SuppressWarnings("unchecked")
	public synchronized <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(
			class_3956<T> type, I input, class_1937 world, class_8786<T> previous) {
		if (previous != null && previous.comp_1933().method_17716() == type && previous.comp_1933().method_8115(input, world)) {
			return Optional.of(previous);
		}
		for (class_8786<?> entry : recipes) {
			if (entry.comp_1933().method_17716() == type && ((T) entry.comp_1933()).method_8115(input, world)) {
				return Optional.of((class_8786<T>) entry);
			}
		}
		return Optional.empty();
	}

	public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
		return method_8132(type, input, world, null);
	}
}
