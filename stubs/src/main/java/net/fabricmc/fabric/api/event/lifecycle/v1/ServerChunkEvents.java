// Stand-in for Fabric API's ServerChunkEvents: a chunk loaded into a server world.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

/**
 * This stub has only CHUNK_LOAD, unlike Fabric, which also offers CHUNK_UNLOAD.
 */
public final class ServerChunkEvents {
	private ServerChunkEvents() {
	}

	public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class, listeners -> (world, chunk) -> {
		for (Load listener : listeners) {
			listener.onChunkLoad(world, chunk);
		}
	});

	@FunctionalInterface
	public interface Load {
		void onChunkLoad(class_3218 world, class_2818 chunk);
	}
}
