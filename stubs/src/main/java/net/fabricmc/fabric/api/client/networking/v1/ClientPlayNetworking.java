// Stand-in for Fabric API's ClientPlayNetworking: client receivers for server payloads, and sending payloads
// to the server. send() hands the payload to the in-process stand-in server (ServerPlayNetworking.standinReceive
// for the connected player); standinReceive() runs the receiver registered for a payload the server sent.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		synchronized (RECEIVERS) {
			if (RECEIVERS.containsKey(type.id())) {
				return false;
			}
			RECEIVERS.put(type.id(), handler);
			return true;
		}
	}

	public static PlayPayloadHandler<?> unregisterGlobalReceiver(class_2960 id) {
		synchronized (RECEIVERS) {
			return RECEIVERS.remove(id);
		}
	}

	// The channels this client announces to the server when it joins.
	public static Set<class_2960> getGlobalReceivers() {
		synchronized (RECEIVERS) {
			return Set.copyOf(RECEIVERS.keySet());
		}
	}

	public static void standinClearReceivers() {
		synchronized (RECEIVERS) {
			RECEIVERS.clear();
		}
	}

	public static boolean canSend(class_8710.class_9154<?> type) {
		class_634 handler = class_310.method_1551().method_1562();
		return handler != null && ServerPlayNetworking.getGlobalReceivers().contains(type.id());
	}

	// Delivered to the stand-in server as this client's player; dropped when not connected.
	public static void send(class_8710 payload) {
		class_634 handler = class_310.method_1551().method_1562();
		// Fabric API throws IllegalStateException when not connected; this stub silently does
		// nothing.
		if (handler != null) {
			handler.standinSentPayloads.add(payload);
			ServerPlayNetworking.standinReceive(handler.standinServerPlayer(), payload);
		}
	}

	// Runs the receiver for a payload from the server; false when no receiver is registered for it.
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static boolean standinReceive(class_8710 payload) {
		PlayPayloadHandler handler;
		synchronized (RECEIVERS) {
			handler = RECEIVERS.get(payload.method_56479().id());
		}
		if (handler == null) {
			return false;
		}
		handler.receive(payload, new Context(class_310.method_1551()));
		return true;
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public static final class Context {
		private final class_310 client;

		Context(class_310 client) {
			this.client = client;
		}

		public class_310 client() {
			return client;
		}

		public class_746 player() {
			return client.field_1724;
		}

		public PacketSender responseSender() {
			class_634 handler = client.method_1562();
			return handler == null ? null : handler.standinSender();
		}
	}
}
