/*
 * Swaps in tighter collision tolerances when a player is found resting on top of a boat, and
 * otherwise passes the caller's vanilla tolerance through. Both public getters share
 * isStandingOnBoat. It searches the world for class_10255 entities inside a vertically grown probe
 * around the player's box, then keeps only the ones whose box passes isBoatSupportGeometry.
 */
package nrd.breached.vehicle;

import net.minecraft.class_10255;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;

public final class BoatPhysicsFix {
	public static final double MOVEMENT_COLLISION_TOLERANCE = 0.0625;
	/**
	 * 0.00048828125 is 1/2048, far tighter than the 1/16 movement tolerance.
	 */
	public static final double POSE_COLLISION_TOLERANCE = 0.00048_828_125;
	/**
	 * Used both to grow the search probe and as the allowed gap either side of the boat top.
	 */
	private static final double SUPPORT_VERTICAL_TOLERANCE = 0.125;

	private BoatPhysicsFix() {
	}

	public static double getMovementCollisionTolerance(class_1657 player, double vanillaTolerance) {
		return isStandingOnBoat(player) ? MOVEMENT_COLLISION_TOLERANCE : vanillaTolerance;
	}

	public static double getPoseCollisionTolerance(class_1657 player, double vanillaTolerance) {
		return isStandingOnBoat(player) ? POSE_COLLISION_TOLERANCE : vanillaTolerance;
	}

	static boolean isStandingOnBoat(class_1657 player) {
		// A true result from method_5765 rules the player out before any world query.
		if (player.method_5765())
			return false;
		class_1937 world = player.method_73183();
		class_238 playerBox = player.method_5829();
		// Grow the box vertically so boats just below the player's feet are found
		class_238 supportProbe = playerBox.method_1009(0.0, SUPPORT_VERTICAL_TOLERANCE, 0.0);
		// One match is enough, and a boat counts only while method_31481 is false.
		return !world.method_8390(class_10255.class, supportProbe,
				boat -> !boat.method_31481() && isBoatSupportGeometry(playerBox, boat.method_5829())
		).isEmpty();
	}

	// The player's feet must be near the boat's top and the boxes must overlap horizontally
	static boolean isBoatSupportGeometry(class_238 playerBox, class_238 boatBox) {
		// Example: feet at 64.0 and a boat top at 63.9 give a gap of 0.1, which is inside ±0.125.
		// The strict horizontal checks reject boxes that only touch at an edge.
		var verticalGap = playerBox.field_1322 - boatBox.field_1325;
		return verticalGap >= -SUPPORT_VERTICAL_TOLERANCE && verticalGap <= SUPPORT_VERTICAL_TOLERANCE
				&& playerBox.field_1320 > boatBox.field_1323 && playerBox.field_1323 < boatBox.field_1320
				&& playerBox.field_1324 > boatBox.field_1321 && playerBox.field_1321 < boatBox.field_1324;
	}
}
