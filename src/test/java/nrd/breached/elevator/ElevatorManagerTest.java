/*
 * Builds a small elevator shaft in the overworld of a test server and checks ElevatorManager
 * through it. A redstone block powers a stop to start a move. The tests cover a rider carried to
 * the upper stop, a blocked shaft that leaves the platform in place, and a call from the upper
 * stop. After a move, the server is ticked until the car has arrived, and the test checks that no
 * moving elevator entities remain near the shaft. A last test fills a flat area with elevator
 * blocks to hit the cap of platform discovery.
 */
package nrd.breached.elevator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElevatorManagerTest {
	private static final class_2338 CAR = new class_2338(0, 64, 0);

	@TempDir
	Path dir;

	// An elevator with a stop beside it at y 64 (UP) and another six blocks higher; a redstone
	// block powers the lower stop.
	private class_3218 shaft(MinecraftServer server) {
		class_3218 world = server.method_30002();
		// Loaded as the chunk around a player is.
		world.method_8497(0, 0);
		world.method_8652(CAR, Breached.ELEVATOR_BLOCK.method_9564(), 3);
		world.method_8652(CAR.method_10069(1, 0, 0), Breached.ELEVATOR_STOP_BLOCK.method_9564(), 3);
		// The upper stop is six blocks above the lower one, so arrival is checked at CAR plus 6.
		world.method_8652(CAR.method_10069(1, 0, 0).method_10086(6), Breached.ELEVATOR_STOP_BLOCK.method_9564(), 3);
		return world;
	}

	@Test
	void risingEdgeCarriesTheRiderUpToTheNextStop() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = shaft(server);
		class_3222 rider = server.standinJoin("Rider");
		// The rider stands on top of the car, one block above it.
		rider.method_5814(0.5, 65.0, 0.5);

		world.method_8652(CAR.method_10069(2, 0, 0), class_2246.field_10002.method_9564(), 3);
		// Right after powering, the car block is already gone from its start position.
		assertTrue(world.method_8320(CAR).method_26215());
		// The test allows 60 ticks for the six-block trip.
		TestServer.tick(server, 60);

		assertTrue(world.method_8320(CAR.method_10086(6)).method_27852(Breached.ELEVATOR_BLOCK));
		// Feet at 65 plus six blocks of travel put the rider at exactly 71.
		assertEquals(71.0, rider.method_23318(), 1.0E-6);
		// The search box runs from 10 below to 10 above the car; an empty result means the move
		// finished and no moving parts were left.
		assertTrue(world.method_8390(MovingElevatorEntity.class, new class_238(CAR).method_1009(0, 10, 0), part -> true).isEmpty());
	}

	@Test
	void anObstructedShaftRefusesAndKeepsThePlatform() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = shaft(server);
		// This block, three above the car, sits between the two stops and obstructs the path up.
		world.method_8652(CAR.method_10086(3), class_2246.field_10340.method_9564(), 3);

		world.method_8652(CAR.method_10069(2, 0, 0), class_2246.field_10002.method_9564(), 3);
		// A single tick is enough: the platform refuses to start, so nothing moves at all.
		server.standinTick();

		assertTrue(world.method_8320(CAR).method_27852(Breached.ELEVATOR_BLOCK));
		assertTrue(world.method_8390(MovingElevatorEntity.class, new class_238(CAR).method_1009(0, 10, 0), part -> true).isEmpty());
	}

	@Test
	void aStopBesideTheShaftCallsThePlatformToItsLevel() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = shaft(server);

		// Powering the upper stop (two blocks out, six up) calls the car up to that level with no
		// rider aboard.
		world.method_8652(CAR.method_10069(2, 6, 0), class_2246.field_10002.method_9564(), 3);
		TestServer.tick(server, 60);

		assertTrue(world.method_8320(CAR.method_10086(6)).method_27852(Breached.ELEVATOR_BLOCK));
		assertTrue(world.method_8320(CAR).method_26215());
	}

	@Test
	void discoveryStopsPastSixtyFourBlocks() {
		MinecraftServer server = TestServer.start(dir);
		class_3218 world = server.method_30002();
		world.method_8497(0, 0);
		// The filled box spans x 0 to 4 and z 0 to 12 inclusive, 5 by 13 = 65 connected elevator
		// blocks, one more than discovery takes.
		for (class_2338 pos : class_2338.method_10097(CAR, CAR.method_10069(4, 0, 12))) {
			world.method_8652(pos, Breached.ELEVATOR_BLOCK.method_9564(), 3);
		}

		ElevatorManager.PlatformDiscovery discovery = ElevatorManager.discoverConnectedPlatform(world, CAR);

		// Discovery returns only 64 of the 65 blocks and marks the result incomplete.
		assertEquals(64, discovery.blocks().size());
		assertFalse(discovery.complete());
	}
}
