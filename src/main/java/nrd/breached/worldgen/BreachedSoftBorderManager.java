/*
 * Enforces a square playable area centred on the origin of the overworld. register() installs one
 * block-break guard, two cleanup hooks and an end-of-tick handler, so it should be called once.
 * The guard refuses breaks outside the area unless practice building is allowed there. Every fifth
 * tick, each player past the edge gets a warning, and from ten blocks out also gets growing
 * damage. DAMAGE_TICKS is shared by these handlers and holds each player's time in the damage
 * zone.
 */
package nrd.breached.worldgen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.protection.ProtectionInteractionGuard;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipePhase;

public final class BreachedSoftBorderManager {
	private static final int UPDATE_INTERVAL_TICKS = 5;
	private static final double DAMAGE_START_DISTANCE = 10.0D;
	private static final int DAMAGE_INTERVAL_TICKS = 20;
	private static final float INITIAL_DAMAGE = 2.0F;
	private static final float MAX_DAMAGE = 10.0F;

	/**
	 * Ticks spent in the damage zone, in steps of UPDATE_INTERVAL_TICKS; removing an entry
	 * restarts damage at INITIAL_DAMAGE.
	 */
	private static final Map<UUID, Integer> DAMAGE_TICKS = new HashMap<>();

	private BreachedSoftBorderManager() {
	}

	public static void register() {
		// Drops counters for players who leave, so stale entries do not persist.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> DAMAGE_TICKS.remove(handler.field_14140.method_5667()));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> DAMAGE_TICKS.clear());

		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
			// Client-side or non-server worlds are left alone.
			if (world.method_8608() || !(world instanceof class_3218 serverWorld)) {
				return true;
			}

			if (player instanceof class_3222 serverPlayer && WipeLifecycleManager.isPracticeBuildAllowed(serverWorld, serverPlayer, pos)) {
				return true;
			}

			if (BreachedDimensionRules.containsPlayableArea(serverWorld, pos)) {
				return true;
			}

			player.method_7353(class_2561.method_43470("You cannot break blocks outside the playable area.").method_27692(class_124.field_1061), true);
			ProtectionInteractionGuard.syncRejectedBlockBreak(player, world, pos);
			return false;
		});

		ServerTickEvents.END_SERVER_TICK.register(BreachedSoftBorderManager::tick);
	}

	private static void tick(MinecraftServer server) {
		// Skips four of every five ticks, which is why counters advance by 5.
		if (server.method_3780() % UPDATE_INTERVAL_TICKS != 0 || !BreachedDimensionRules.isBreachedIslandWorld(server)) {
			return;
		}

		for (class_3222 player : server.method_3760().method_14571()) {
			updatePlayer(player);
		}
	}

	private static void updatePlayer(class_3222 player) {
		class_3218 world = player.method_51469();
		UUID playerId = player.method_5667();
		// Every exempt case resets the counter, so re-entering the zone starts again from the
		// first hit.
		if (!world.method_27983().equals(class_1937.field_25179) || player.method_7325() || player.method_56992() && WipeLifecycleManager.getPhase(world.method_8503()) == WipePhase.PRACTICE) {
			DAMAGE_TICKS.remove(playerId);
			return;
		}

		if (WipeLifecycleManager.isInsidePracticeArea(world, player.method_23317(), player.method_23318(), player.method_23321())) {
			DAMAGE_TICKS.remove(playerId);
			return;
		}

		// With no border size known, halfSize is huge and outsideDistance is never positive, so no
		// one is warned or damaged.
		double borderSize = BreachedDimensionRules.getBreachedOverworldBorderSize(world.method_8503()).orElse(Double.MAX_VALUE);
		double halfSize = borderSize / 2.0D;
		// Uses the larger axis distance for a square border: size 1000 and x 512.3 give 12.3
		// blocks outside, shown as 13.
		double outsideDistance = Math.max(Math.abs(player.method_23317()), Math.abs(player.method_23321())) - halfSize;
		if (outsideDistance <= 0.0D) {
			DAMAGE_TICKS.remove(playerId);
			return;
		}

		int blocksOutside = Math.max(1, (int) Math.ceil(outsideDistance));
		if (outsideDistance < DAMAGE_START_DISTANCE) {
			DAMAGE_TICKS.remove(playerId);
			// For example, 3.2 outside gives ceil(6.8) = 7 blocks until damage.
			int blocksUntilDamage = Math.max(1, (int) Math.ceil(DAMAGE_START_DISTANCE - outsideDistance));
			player.method_7353(class_2561.method_43470("Map edge crossed - turn back (damage in " + blocksUntilDamage + " blocks)").method_27692(class_124.field_1054), true);
			return;
		}

		int damageTicks = DAMAGE_TICKS.getOrDefault(playerId, 0) + UPDATE_INTERVAL_TICKS;
		DAMAGE_TICKS.put(playerId, damageTicks);
		player.method_7353(class_2561.method_43470("Turn back - " + blocksOutside + " blocks outside the playable area").method_27692(class_124.field_1061), true);

		// Damage on the first update in the damage zone, then once per damage interval.
		if (damageTicks != UPDATE_INTERVAL_TICKS && damageTicks % DAMAGE_INTERVAL_TICKS != 0) {
			return;
		}

		// At 5 ticks damage is 2. At 20 it is 3 and at 40 it is 4, reaching the cap of 10 at 160
		// ticks.
		int damageSeconds = damageTicks / DAMAGE_INTERVAL_TICKS;
		float damage = Math.min(MAX_DAMAGE, INITIAL_DAMAGE + damageSeconds);
		player.method_64397(world, world.method_48963().method_51847(), damage);
	}
}
