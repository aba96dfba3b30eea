/*
 * Runs one colosseum challenge end to end on a flat patch of blocks. A joined player presses a
 * button inside a recorded colosseum placement, and the test removes the spawned wave itself. It
 * then checks the event state, chat messages, ceiling blocks and dropped items, and finally that a
 * second press is refused.
 */
package nrd.breached.worldgen.structure.event.colosseum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructureDefinitions;

class ColosseumEventManagerTest {
	private static final String COLOSSEUM = "breached:colosseum#1";

	@TempDir
	Path dir;

	/**
	 * The easy button starts a one-wave run under a temporary glass ceiling; once the wave is gone
	 * the ceiling comes down, the rewards drop, and the arena stays spent until it restocks.
	 */
	@Test
	void difficultyButtonStartsARunWhoseClearedWaveDropsTheRewardsOnce() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		// Loads chunks 12 and 13 on both axes; together they cover x and z 192 to 223, so the
		// arena area starting at 200 is loaded.
		for (int chunk = 0; chunk < 4; chunk++) {
			world.method_8497(12 + chunk / 2, 12 + chunk % 2);
		}
		for (int x = 200; x < 220; x++) {
			for (int z = 200; z < 220; z++) {
				world.method_8652(new class_2338(x, 64, z), class_2246.field_10340.method_9564(), 2);
			}
		}
		// The button sits at (210, 65, 202), inside the placement box that starts at (200, 62,
		// 200) and spans 20x12x20.
		class_2338 button = new class_2338(210, 65, 202);
		world.method_8652(button, class_2246.field_10057.method_9564(), 2);
		TestServer.markPlaced(server, COLOSSEUM, BreachedStructureDefinitions.COLOSSEUM, new class_2338(200, 62, 200), new class_2382(20, 12, 20));
		class_3222 player = server.standinJoin("gladiator");
		player.method_5814(210.5D, 65.0D, 210.5D);

		TestServer.use(player, button, class_2350.field_11036);
		assertTrue(saw(player, "[Breached] Colosseum easy challenge started. Survive 1 wave to claim the reward."));
		// The entry for this colosseum's current cycle shows the run started by the press: four
		// tracked mob UUIDs and a non-empty ceiling list.
		ColosseumEventState.EventEntry event = ColosseumEventState.get(server).getOrCreateCurrentCycle(COLOSSEUM, 0L);
		assertEquals(ColosseumEventState.EventStatus.ACTIVE, event.status());
		assertEquals(4, event.activeMobUuids().size());
		assertFalse(event.arenaCeilingBlocks().isEmpty());

		// After twenty ticks with the mobs still present, the run stays active.
		TestServer.tick(server, 20);
		assertEquals(ColosseumEventState.EventStatus.ACTIVE, ColosseumEventState.get(server).getOrCreateCurrentCycle(COLOSSEUM, 0L).status());
		// Each tracked mob is resolved from its UUID and removed, so the wave ends without combat.
		for (UUID mob : event.activeMobUuids()) {
			world.method_66347(mob).method_31472();
		}
		// The next twenty ticks notice the empty wave. The status becomes COMPLETED, the
		// completion message is sent and every ceiling block is empty again.
		TestServer.tick(server, 20);
		assertEquals(ColosseumEventState.EventStatus.COMPLETED, ColosseumEventState.get(server).getOrCreateCurrentCycle(COLOSSEUM, 0L).status());
		assertTrue(saw(player, "Colosseum challenge completed. Arena loot dropped."));
		assertTrue(event.arenaCeilingBlocks().stream().allMatch(pos -> world.method_8320(pos).method_26215()));
		// Easy drops one weapon and one piece of armor.
		assertEquals(2, world.method_8390(class_1542.class, new class_238(200, 62, 200, 220, 74, 220), entity -> true).size());

		// A second press in the same cycle finds the loot already dropped and is refused with the
		// restock message.
		TestServer.use(player, button, class_2350.field_11036);
		assertEquals("[Breached] Colosseum loot has already dropped. Try again after the structure restocks.", player.standinMessages.getLast().getString());
		server.standinStop();
	}

	/**
	 * Searches every message the player has received, not just the last, because other messages
	 * may follow the one being checked.
	 */
	private static boolean saw(class_3222 player, String message) {
		return player.standinMessages.stream().anyMatch(text -> text.getString().equals(message));
	}
}
