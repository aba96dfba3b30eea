// Stand-in for Minecraft's Brain (class_4095): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

// Holds a mob's memories; the AI that would act on them is not run in the stand-in.
public class class_4095<E extends class_1309> {
	private final Map<class_4140<?>, Object> memories = new HashMap<>();

	/**
	 * Any type is kept here, while Minecraft's brain ignores types it was not built with.
	 */
	public <U> void method_18878(class_4140<U> type, U value) {
		if (value == null) {
			this.memories.remove(type);
		} else {
			this.memories.put(type, value);
		}
	}

	@SuppressWarnings("unchecked")
	public <U> Optional<U> method_18904(class_4140<U> type) {
		return Optional.ofNullable((U) this.memories.get(type));
	}

	public boolean method_18896(class_4140<?> type) {
		return this.memories.containsKey(type);
	}

	public <U> void method_18875(class_4140<U> type) {
		this.memories.remove(type);
	}
}
