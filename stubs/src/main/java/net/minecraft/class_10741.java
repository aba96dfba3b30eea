// Stand-in for Minecraft's PersistentStateType (class_10741): id, constructor and codec of a saved state.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public record class_10741<T extends class_18>(String comp_3612, Supplier<T> comp_3613, Codec<T> comp_3614, class_4284 comp_3615) {
	public String id() {
		return comp_3612;
	}
}
