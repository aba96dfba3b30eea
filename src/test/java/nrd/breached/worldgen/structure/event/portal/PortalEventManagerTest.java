/*
 * Exercises the Nether portal event on a running server with joined players. One test lets the
 * official portal's shared restock timer open the event, then follows the warning and the closing
 * by setting the world time one tick before each due tick. The other opens the event by tracking
 * fire-charge-lit portals and checks that closing clears them all.
 */
package nrd.breached.worldgen.structure.event.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2424;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;

class PortalEventManagerTest {
	private static final String PORTAL = "breached:portal#1";
	private static final String DRAGON = "breached:netherdragon#1";

	@TempDir
	Path dir;

	/**
	 * The official portal's restock timer opens the Nether event: the frame is lit, the countdown
	 * warns, and at the end the portal closes and kills whoever is still in the Nether.
	 */
	@Test
	void dueRestockTimerOpensTheNetherEventWhichWarnsThenClosesAndKills() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		// The frame's opening is 2 wide and 3 high at x 100 to 101, y 65 to 67, z 100, which is
		// where the portal blocks are probed later.
		frame(world, 100, 2, 3);
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		TestServer.markPlaced(server, PORTAL, BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL, new class_2338(98, 63, 99), new class_2382(6, 7, 3));
		TestServer.markPlaced(server, DRAGON, BreachedStructureDefinitions.NETHER_DRAGON, new class_2338(104, 63, 99), new class_2382(3, 3, 3));
		class_3222 watcher = server.standinJoin("watcher");
		class_3222 explorer = server.standinJoin("explorer");
		// The explorer is moved into the Nether world, so the closing has a player there to kill.
		explorer.method_48105(server.method_3847(class_1937.field_25180), 0.5D, 70.0D, 0.5D, Set.of(), 0.0F, 0.0F, false);
		TestServer.tick(server, 20);
		// Twenty ticks without a wipe leave the frame unlit.
		assertFalse(world.method_8320(new class_2338(100, 65, 100)).method_27852(class_2246.field_10316));

		BreachedStructurePlacementManager.startWipe(server);
		// The portal and the Nether dragon share the timer of their event.
		assertEquals(state.getPlacement(PORTAL).orElseThrow().nextRestockTime(), state.getPlacement(DRAGON).orElseThrow().nextRestockTime());
		// Rounds the restock time up to a multiple of 20; for example, 1234 gives (1234 + 19) / 20
		// × 20 = 1240, and the test expects the event to open on that tick.
		long opening = (state.getPlacement(PORTAL).orElseThrow().nextRestockTime() + 19) / 20 * 20;
		// Setting the time one tick earlier and ticking once makes that single tick the opening
		// tick.
		world.standinSetTime(opening - 1);
		TestServer.tick(server, 1);
		// The stored end, under the key NETHER, is the opening tick plus the event duration.
		long end = opening + PortalEventRules.NETHER_EVENT_DURATION_TICKS;
		assertEquals(end, state.getPortalEventEndTime("NETHER").orElseThrow());
		assertTrue(world.method_8320(new class_2338(101, 67, 100)).method_27852(class_2246.field_10316));
		assertEquals("The Nether portal has opened. It closes in 20 minutes.", lastMessage(watcher));
		// The restock that opened it has moved the shared timer a closed-portal delay past the event's end.
		assertTrue(state.getPlacement(PORTAL).orElseThrow().nextRestockTime() >= end + 36000);
		assertEquals(state.getPlacement(PORTAL).orElseThrow().nextRestockTime(), state.getPlacement(DRAGON).orElseThrow().nextRestockTime());

		// 300 seconds × 20 ticks before the end is the five-minute warning tick. The time is again
		// set one tick short.
		world.standinSetTime(end - 300 * 20 - 1);
		TestServer.tick(server, 1);
		assertEquals("The Nether portal closes in 5 minutes. If you are still in the Nether when it closes, you will die.", lastMessage(watcher));

		// Reaching the end tick closes the portal: its blocks are removed, the player in the
		// Nether dies and the one in the overworld lives.
		world.standinSetTime(end - 1);
		TestServer.tick(server, 1);
		assertEquals("The Nether portal has closed.", lastMessage(watcher));
		assertFalse(world.method_8320(new class_2338(100, 65, 100)).method_27852(class_2246.field_10316));
		assertFalse(explorer.method_5805());
		assertTrue(watcher.method_5805());
		server.standinStop();
	}

	/**
	 * A portal a player lights with a fire charge opens the Nether event, and closes with it.
	 */
	@Test
	void fireChargePortalOpensTheNetherEventAndClosesWithIt() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		frame(world, 300, 2, 3);
		// A portal is created in the frame and placed, then tracked as lit by the player's fire
		// charge, which opens the event.
		class_2424.method_30485(world, new class_2338(300, 65, 300), class_2350.class_2351.field_11048).orElseThrow().method_10363(world);
		class_3222 player = server.standinJoin("lighter");
		PortalEventManager.trackFireChargeLitPortal(world, new class_2338(300, 65, 300), player);
		// A large portal lit while the event runs: its 196 blocks close too.
		frame(world, 401, 14, 14);
		// The 14x14 opening at x 401 to 414 and y 65 to 78 gives the 196 blocks that must close
		// with the event.
		class_2424.method_30485(world, new class_2338(401, 65, 401), class_2350.class_2351.field_11048).orElseThrow().method_10363(world);
		PortalEventManager.trackFireChargeLitPortal(world, new class_2338(401, 65, 401), player);
		long end = BreachedStructurePlacementState.get(server).getPortalEventEndTime("NETHER").orElseThrow();
		// Both portals are tracked within the same tick, so the end is that world time plus the
		// duration.
		assertEquals(world.method_75260() + PortalEventRules.NETHER_EVENT_DURATION_TICKS, end);

		// Same round-up as above: with end 24001, the time is set to 24019 so the next tick is
		// 24020.
		world.standinSetTime((end + 19) / 20 * 20 - 1);
		TestServer.tick(server, 1);
		// A block in each opening, including the large portal's far corner, is empty after
		// closing.
		assertTrue(world.method_8320(new class_2338(301, 67, 300)).method_26215());
		assertTrue(world.method_8320(new class_2338(414, 78, 401)).method_26215());
		server.standinStop();
	}

	// An empty obsidian frame around the width x height opening (corner.., 65.., corner), in its loaded chunk.
	private static void frame(class_3218 world, int corner, int width, int height) {
		// corner >> 4 is the chunk coordinate (100 >> 4 = 6). The same value serves for x and z
		// because the frame lies in the plane z = corner.
		world.method_8497(corner >> 4, corner >> 4);
		for (int x = corner - 1; x <= corner + width; x++) {
			for (int y = 64; y <= 65 + height; y++) {
				// Only the border cells are set, leaving the opening from x corner to corner +
				// width - 1 and y 65 to 64 + height empty.
				if (x == corner - 1 || x == corner + width || y == 64 || y == 65 + height) {
					world.method_8652(new class_2338(x, y, corner), class_2246.field_10540.method_9564(), 2);
				}
			}
		}
	}

	/**
	 * getLast throws on an empty list, so a player who received no message fails the test at once.
	 */
	private static String lastMessage(class_3222 player) {
		return player.standinMessages.getLast().getString();
	}
}
