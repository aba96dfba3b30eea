// Stand-in for Fabric API's ServerPlayNetworking: play-phase payloads between the server and a player.
// send() runs the payload through its registered codec (encode, then decode) and hands the result to the
// player's standinPayloads; standinReceive() does the same for a client-to-server payload and runs its receiver.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
	// In-process clients listening for what the server sends (player, decoded payload).
	private static final List<BiConsumer<class_3222, class_8710>> CLIENT_SINKS = new CopyOnWriteArrayList<>();

	private ServerPlayNetworking() {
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

	// True when the player's client announced it can receive this channel.
	public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
		return canSend(player, type.id());
	}

	public static boolean canSend(class_3222 player, class_2960 channel) {
		class_3244 handler = player.field_13987;
		return handler != null && handler.standinCanReceive(channel);
	}

	public static void send(class_3222 player, class_8710 payload) {
		class_8710 delivered = PayloadTypeRegistry.playS2C().standinRoundTrip(payload, new class_9129());
		player.standinPayloads.add(delivered);
		for (BiConsumer<class_3222, class_8710> sink : CLIENT_SINKS) {
			sink.accept(player, delivered);
		}
	}

	public static PacketSender getSender(class_3222 player) {
		return player.field_13987 != null ? player.field_13987.standinSender() : null;
	}

	// An in-process client registers here to see every payload the server sends to a player.
	public static void standinAddClientSink(BiConsumer<class_3222, class_8710> sink) {
		CLIENT_SINKS.add(sink);
	}

	public static void standinRemoveClientSink(BiConsumer<class_3222, class_8710> sink) {
		CLIENT_SINKS.remove(sink);
	}

	// What a client sending `payload` causes: it goes through its C2S codec, then the receiver runs on the
	// server thread (now when called on it, else queued for the next tick). Returns false if no receiver exists.
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static boolean standinReceive(class_3222 player, class_8710 payload) {
		class_8710 decoded = PayloadTypeRegistry.playC2S().standinRoundTrip(payload, new class_9129());
		PlayPayloadHandler handler;
		synchronized (RECEIVERS) {
			handler = RECEIVERS.get(payload.method_56479().id());
		}
		if (handler == null) {
			return false;
		}
		MinecraftServer server = player.method_51469().method_8503();
		Context context = new Context(player, server);
		Runnable task = () -> handler.receive(decoded, context);
		// With no server, the receiver runs at once on the calling thread; Fabric API always runs
		// it on the server thread.
		if (server == null) {
			task.run();
		} else {
			server.execute(task);
		}
		return true;
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public static final class Context {
		private final class_3222 player;
		private final MinecraftServer server;

		Context(class_3222 player, MinecraftServer server) {
			this.player = player;
			this.server = server;
		}

		public MinecraftServer server() {
			return server;
		}

		public class_3222 player() {
			return player;
		}

		public PacketSender responseSender() {
			return getSender(player);
		}
	}
}
