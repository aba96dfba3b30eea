// Stand-in for Fabric API's ScreenEvents: a screen has been initialised (shown or resized).
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * This stub has only AFTER_INIT; Fabric API also has BEFORE_INIT and per-screen events.
 */
public final class ScreenEvents {
	private ScreenEvents() {
	}

	public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, listeners -> (client, screen, scaledWidth, scaledHeight) -> {
		for (AfterInit listener : listeners) {
			listener.afterInit(client, screen, scaledWidth, scaledHeight);
		}
	});

	@FunctionalInterface
	public interface AfterInit {
		void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
	}
}
