// Stand-in for Fabric API's ServerPlayerEvents: player copy and respawn hooks.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
	private ServerPlayerEvents() {
	}

	public static final Event<CopyFrom> COPY_FROM = EventFactory.createArrayBacked(CopyFrom.class, listeners -> (oldPlayer, newPlayer, alive) -> {
		for (CopyFrom listener : listeners) {
			listener.copyFromPlayer(oldPlayer, newPlayer, alive);
		}
	});

	public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class, listeners -> (oldPlayer, newPlayer, alive) -> {
		for (AfterRespawn listener : listeners) {
			listener.afterRespawn(oldPlayer, newPlayer, alive);
		}
	});

	@FunctionalInterface
	public interface CopyFrom {
		void copyFromPlayer(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
	}

	@FunctionalInterface
	public interface AfterRespawn {
		void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
	}
}
