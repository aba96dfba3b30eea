// Stand-in for Fabric API's ServerConfigurationConnectionEvents: the configuration phase of a joining player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_8610;
import net.minecraft.server.MinecraftServer;

public final class ServerConfigurationConnectionEvents {
	private ServerConfigurationConnectionEvents() {
	}

	public static final Event<Configure> BEFORE_CONFIGURE = EventFactory.createArrayBacked(Configure.class, listeners -> (handler, server) -> {
		for (Configure listener : listeners) {
			listener.onSendConfiguration(handler, server);
		}
	});

	public static final Event<Configure> CONFIGURE = EventFactory.createArrayBacked(Configure.class, listeners -> (handler, server) -> {
		for (Configure listener : listeners) {
			listener.onSendConfiguration(handler, server);
		}
	});

	public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, listeners -> (handler, server) -> {
		for (Disconnect listener : listeners) {
			listener.onConfigureDisconnect(handler, server);
		}
	});

	@FunctionalInterface
	public interface Configure {
		void onSendConfiguration(class_8610 handler, MinecraftServer server);
	}

	@FunctionalInterface
	public interface Disconnect {
		void onConfigureDisconnect(class_8610 handler, MinecraftServer server);
	}
}
