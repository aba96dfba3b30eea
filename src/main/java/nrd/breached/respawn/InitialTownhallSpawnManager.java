package nrd.breached.respawn;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_3222;

/**
 * Keeps each player's "initial town hall spawn done" flag with their saved data. Only players
 * whose flag is set are stored; the flag is written back just as it was read.
 */
public final class InitialTownhallSpawnManager {
	private static final String FLAG_KEY = "breached_initial_townhall_spawn";
	private static final Set<UUID> SPAWNED_PLAYERS = new HashSet<>();

	private InitialTownhallSpawnManager() {
	}

	/**
	 * A player who would rather not use a saved bed clears the respawn point, so the next respawn
	 * uses the world spawn, which the respawn mixin puts at the town hall. Saved beds stay
	 * selectable on the map.
	 */
	public static void requestTownhallRespawn(class_3222 player) {
		player.method_26284(null, false);
	}

	public static void readInitialTownhallSpawnFlag(class_3222 player, class_11368 view) {
		// A missing key reads as false, so this also drops a UUID left over from an earlier load.
		// The set then mirrors what was just read.
		if (view.method_71433(FLAG_KEY, false)) {
			SPAWNED_PLAYERS.add(player.method_5667());
		} else {
			SPAWNED_PLAYERS.remove(player.method_5667());
		}
	}

	public static void writeInitialTownhallSpawnFlag(class_3222 player, class_11372 view) {
		// Nothing is written when the flag is unset. Reading a missing key gives false, so the two
		// round-trip the same.
		if (SPAWNED_PLAYERS.contains(player.method_5667())) {
			view.method_71472(FLAG_KEY, true);
		}
	}
}
