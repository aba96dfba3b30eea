// Stand-in for Minecraft's WaypointS2CPacket (class_11173): tracks or untracks a locator-bar waypoint.
package net.minecraft;

import java.util.UUID;

public record class_11173(Operation operation, UUID waypointId, class_11208.class_11209 config, class_2338 pos) implements class_2596<class_2602> {
	public enum Operation {
		TRACK,
		UNTRACK,
		UPDATE
	}

	// trackPos
	public static class_11173 method_70587(UUID waypointId, class_11208.class_11209 config, class_2382 pos) {
		return new class_11173(Operation.TRACK, waypointId, config, new class_2338(pos));
	}

	// untrack
	public static class_11173 method_70584(UUID waypointId) {
		return new class_11173(Operation.UNTRACK, waypointId, null, null);
	}
}
