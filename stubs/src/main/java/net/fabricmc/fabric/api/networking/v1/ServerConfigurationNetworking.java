// Stand-in for Fabric API's ServerConfigurationNetworking: configuration-phase queries on a connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2539;
import net.minecraft.class_8610;
import net.minecraft.class_8710;

public final class ServerConfigurationNetworking {
	private ServerConfigurationNetworking() {
	}

	public static boolean isReconfiguring(class_8610 handler) {
		return handler.standinIsReconfiguring();
	}

	public static boolean canSend(class_8610 handler, class_8710.class_9154<?> type) {
		return handler.standinChannels(class_2539.field_45671).contains(type.id());
	}

	// Encodes and decodes through the registered configuration codec, then records it on the handler.
	public static void send(class_8610 handler, class_8710 payload) {
		handler.standinSentPayloads.add(PayloadTypeRegistry.configurationS2C().standinRoundTrip(payload, new class_2540()));
	}
}
