/*
 * Deletes, in place, every tracked zone entry whose player id is absent from the online set.
 */
package nrd.breached.worldgen;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class MajorZoneMessageRules {
	private MajorZoneMessageRules() {
	}

	static void removeOfflinePlayers(Map<UUID, String> trackedZoneKeys, Set<UUID> onlinePlayerIds) {
		trackedZoneKeys.keySet().removeIf(playerId -> !onlinePlayerIds.contains(playerId));
	}
}
