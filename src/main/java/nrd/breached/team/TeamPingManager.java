/*
 * Keeps team pings on the server. A client payload creates a ping, which is stored in a shared
 * static list with an expiry tick, registered as a waypoint in its world, and sent to the sender
 * and teammates. The end-of-tick hook and each read purge expired entries. Every removal also
 * unregisters the waypoint, so the list and the worlds stay in step. Both static collections are
 * emptied when the server stops.
 */
package nrd.breached.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.network.CreateTeamPingPayload;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.TeamPingPayload;
import nrd.breached.worldgen.BreachedDimensionRules;

public final class TeamPingManager {
	private static final int PING_DURATION_TICKS = 100;
	private static final int PING_COOLDOWN_TICKS = 20;
	/**
	 * This caps the stored pings; when an add goes over it, the entry at index 0, the oldest
	 * insertion, is dropped.
	 */
	private static final int MAX_ACTIVE_PINGS = 64;
	private static final List<ActivePing> ACTIVE_PINGS = new ArrayList<>();
	/**
	 * This holds each sender's tick of the last accepted ping for the cooldown. Entries are
	 * cleared only when the server stops.
	 */
	private static final Map<UUID, Integer> LAST_PING_TICKS = new HashMap<>();

	private TeamPingManager() {
	}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (!ACTIVE_PINGS.isEmpty()) {
				cleanup(server.method_3780());
			}
		});

		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			ACTIVE_PINGS.clear();
			LAST_PING_TICKS.clear();
		});

		ServerPlayNetworking.registerGlobalReceiver(CreateTeamPingPayload.ID, (payload, context) -> {
			class_3222 sender = context.player();
			MinecraftServer server = sender.method_51469().method_8503();
			// Pings are accepted only in the breached island world; otherwise the request is
			// silently dropped.
			if (server == null || !BreachedDimensionRules.isBreachedIslandWorld(server)) {
				return;
			}

			int now = server.method_3780();
			Integer lastPing = LAST_PING_TICKS.get(sender.method_5667());
			// For example, if the last ping was at tick 500, a request at 515 gives 15 < 20 and is
			// dropped, while one at 520 is accepted. The tick is recorded only on acceptance, so
			// rejected requests never extend the cooldown.
			if (lastPing != null && now - lastPing < PING_COOLDOWN_TICKS) {
				return;
			}

			class_3218 world = sender.method_51469();
			class_2338 pos = new class_2338(payload.x(), payload.y(), payload.z());
			// The coordinates come from the payload, so the position must pass method_24794 and
			// lie in the playable area before anything is stored.
			if (!world.method_24794(pos) || !BreachedDimensionRules.containsPlayableArea(world, pos)) {
				return;
			}

			// Expired pings are purged first so they do not count toward the cap below.
			cleanup(now);
			TeamData team = TeamState.get(server).getPlayerTeam(sender.method_5667()).orElse(null);
			// Each sender has at most one live ping; a new one replaces any earlier ping.
			removePingsFrom(sender.method_5667());

			TeamPingWaypoint waypoint = new TeamPingWaypoint(sender.method_5667(), team == null ? null : team.getId(), pos);
			// The id and the sender id are both the sender's UUID, so id() in outgoing payloads
			// identifies the sender.
			ActivePing ping = new ActivePing(
				sender.method_5667(),
				sender.method_5667(),
				team == null ? null : team.getId(),
				sender.method_7334().name(),
				world,
				pos.method_10062(),
				now + PING_DURATION_TICKS,
				waypoint
			);
			ACTIVE_PINGS.add(ping);
			// After the purge and the replacement, the list can be at most one over the cap, so
			// removing index 0 restores the limit.
			if (ACTIVE_PINGS.size() > MAX_ACTIVE_PINGS) {
				removePing(0);
			}
			world.method_70636().method_70646(waypoint);
			LAST_PING_TICKS.put(sender.method_5667(), now);

			// A new ping goes out with the full duration as its remaining time.
			TeamPingPayload outgoing = toPayload(ping, PING_DURATION_TICKS);
			for (class_3222 recipient : server.method_3760().method_14571()) {
				// Recipients that cannot receive TeamPingPayload are skipped.
				if (canSee(recipient, ping, server) && ServerPlayNetworking.canSend(recipient, TeamPingPayload.ID)) {
					ServerPlayNetworking.send(recipient, outgoing);
				}
			}
		});
	}

	public static List<OpenBreachedMapPayload.Ping> getMapPings(class_3222 player, class_3218 overworld) {
		MinecraftServer server = overworld.method_8503();
		int now = server.method_3780();
		cleanup(now);

		class_2960 overworldId = overworld.method_27983().method_29177();
		// Only pings in the given world's dimension are listed. Remaining ticks are expiresAtTick
		// minus now, at least 1; for example, an expiry at 600 with now at 550 gives 50.
		return ACTIVE_PINGS.stream()
			.filter(ping -> ping.dimension().equals(overworldId))
			.filter(ping -> canSee(player, ping, server))
			.map(ping -> new OpenBreachedMapPayload.Ping(
				ping.id(),
				ping.sender(),
				ping.pos().method_10263(),
				ping.pos().method_10264(),
				ping.pos().method_10260(),
				Math.max(1, ping.expiresAtTick() - now)
			))
			.toList();
	}

	private static TeamPingPayload toPayload(ActivePing ping, int remainingTicks) {
		return new TeamPingPayload(
			ping.id(),
			ping.sender(),
			ping.dimension(),
			ping.pos().method_10263(),
			ping.pos().method_10264(),
			ping.pos().method_10260(),
			remainingTicks
		);
	}

	/**
	 * The sender always sees its ping, and a ping made without a team is private. Otherwise the
	 * player's team at check time must match the team captured at creation.
	 */
	private static boolean canSee(class_3222 player, ActivePing ping, MinecraftServer server) {
		if (player.method_5667().equals(ping.senderId())) {
			return true;
		}
		if (ping.teamId() == null) {
			return false;
		}

		TeamData playerTeam = TeamState.get(server).getPlayerTeam(player.method_5667()).orElse(null);
		return playerTeam != null && playerTeam.getId().equals(ping.teamId());
	}

	/**
	 * The loop walks backwards so a removal never shifts indexes not yet visited. A ping counts as
	 * expired once currentTick reaches expiresAtTick.
	 */
	private static void cleanup(int currentTick) {
		for (int index = ACTIVE_PINGS.size() - 1; index >= 0; index--) {
			if (ACTIVE_PINGS.get(index).expiresAtTick() <= currentTick) {
				removePing(index);
			}
		}
	}

	private static void removePingsFrom(UUID senderId) {
		for (int index = ACTIVE_PINGS.size() - 1; index >= 0; index--) {
			if (ACTIVE_PINGS.get(index).senderId().equals(senderId)) {
				removePing(index);
			}
		}
	}

	/**
	 * Every removal goes through here, so the owning world also drops the waypoint.
	 */
	private static void removePing(int index) {
		ActivePing removed = ACTIVE_PINGS.remove(index);
		removed.world().method_70636().method_70656(removed.waypoint());
	}

	/**
	 * teamId is null when the sender had no team. The world is kept so a removal reaches the same
	 * world that registered the waypoint.
	 */
	private record ActivePing(
		UUID id,
		UUID senderId,
		UUID teamId,
		String sender,
		class_3218 world,
		class_2338 pos,
		int expiresAtTick,
		TeamPingWaypoint waypoint
	) {
		private class_2960 dimension() {
			return this.world.method_27983().method_29177();
		}
	}
}
