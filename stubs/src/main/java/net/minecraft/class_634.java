// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's end of its play connection to
// the in-process stand-in server (no socket: payloads go through the networking stand-ins).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_634 {
	private final class_310 client;
	private final class_3222 serverPlayer;
	private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
	// Payloads this client sent to the server, and payloads it received from it, in order.
	public final List<class_8710> standinSentPayloads = Collections.synchronizedList(new ArrayList<>());
	public final List<class_8710> standinReceivedPayloads = Collections.synchronizedList(new ArrayList<>());
	private class_638 world;

	public class_634(class_310 client, class_3222 serverPlayer) {
		this.client = client;
		this.serverPlayer = serverPlayer;
	}

	public class_3222 standinServerPlayer() {
		return serverPlayer;
	}

	public void standinSetWorld(class_638 world) {
		this.world = world;
	}

	public class_638 method_2890() {
		return world;
	}

	// The tab list as the server's player list shows it (refreshed on each look-up; latency is 0 in-process).
	public synchronized Collection<class_640> method_2880() {
		MinecraftServer server = serverPlayer.method_5682();
		if (server != null) {
			Map<UUID, class_640> refreshed = new LinkedHashMap<>();
			for (class_3222 player : server.method_3760().method_14571()) {
				class_640 entry = playerList.get(player.method_5667());
				refreshed.put(player.method_5667(), entry != null ? entry : new class_640(player.method_7334()));
			}
			playerList.clear();
			playerList.putAll(refreshed);
		}
		return List.copyOf(playerList.values());
	}

	public class_640 method_2871(UUID id) {
		method_2880();
		synchronized (this) {
			return playerList.get(id);
		}
	}

	public PacketSender standinSender() {
		return new PacketSender() {
			@Override
			public void sendPacket(class_8710 payload) {
				ClientPlayNetworking.send(payload);
			}

			@Override
			public void sendPacket(class_2596<?> packet) {
				// Vanilla packets are not modelled on the client side of the stand-in.
			}

			@Override
			public void disconnect(class_2561 reason) {
				client.standinDisconnect();
			}
		};
	}
}
