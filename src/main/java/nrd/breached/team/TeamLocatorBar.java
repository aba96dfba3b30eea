/*
 * Decides which waypoints a receiving player may track, and re-submits every world's waypoints so
 * those rules are applied again. Pings use their own visibility check, other players are shown
 * only to teammates, and any other waypoint passes.
 */
package nrd.breached.team;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_11212;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class TeamLocatorBar {
	private TeamLocatorBar() {
	}

	public static boolean canTrackWaypoint(class_3222 receiver, class_11212 waypoint) {
		if (waypoint instanceof TeamPingWaypoint ping) {
			return ping.canBeSeenBy(receiver);
		}

		// A player is never filtered out for itself, and a receiver with no team sees no other
		// player.
		if (waypoint instanceof class_3222 trackedPlayer && receiver != trackedPlayer) {
			Optional<TeamData> receiverTeam = TeamState.get(receiver.method_51469().method_8503())
				.getPlayerTeam(receiver.method_5667());
			return receiverTeam.isPresent() && receiverTeam.get().hasMember(trackedPlayer.method_5667());
		}

		return true;
	}

	public static void refresh(MinecraftServer server) {
		for (class_3218 world : server.method_3738()) {
			// The snapshot means the world's live collection is not iterated while each entry is
			// handed to method_70657.
			List<class_11212> waypoints = List.copyOf(world.method_70636().method_70647());
			for (class_11212 waypoint : waypoints) {
				world.method_70636().method_70657(waypoint);
			}
		}
	}
}
