/*
 * Puts a player above a boat spawned at (0.5, 64, 0.5) and asks BoatPhysicsFix for collision
 * tolerances, passing in the default values it should return when the rule does not apply.
 */
package nrd.breached.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_10255;
import net.minecraft.class_1299;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The tolerances PlayerEntityMixin and ServerPlayNetworkHandlerMixin pass to vanilla's collision checks.
class BoatPhysicsFixTest {
	@TempDir
	Path dir;

	@Test
	void onlyAPlayerStandingOnABoatGetsTheWiderTolerances() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("Sailor");
		class_10255 boat = new class_10255(class_1299.STANDIN_OAK_BOAT, world);
		boat.method_5814(0.5, 64.0, 0.5);
		world.method_8649(boat);

		// A height of 0.05 above boat.method_17682() counts as standing on the boat, so both
		// passed-in defaults are replaced by the class's own constants.
		player.method_5814(0.5, 64.0 + boat.method_17682() + 0.05, 0.5);
		assertEquals(BoatPhysicsFix.MOVEMENT_COLLISION_TOLERANCE, BoatPhysicsFix.getMovementCollisionTolerance(player, 1.0E-5));
		assertEquals(BoatPhysicsFix.POSE_COLLISION_TOLERANCE, BoatPhysicsFix.getPoseCollisionTolerance(player, 1.0E-7));

		// At 0.5 above, the player no longer counts as standing on the boat, and the passed-in
		// 1.0E-5 is returned unchanged.
		player.method_5814(0.5, 64.0 + boat.method_17682() + 0.5, 0.5);
		assertEquals(1.0E-5, BoatPhysicsFix.getMovementCollisionTolerance(player, 1.0E-5));
	}
}
