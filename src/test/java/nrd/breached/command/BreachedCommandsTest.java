/*
 * Runs /breached commands on a test server started with the island_small preset, checking return
 * codes and the text left in TestServer.output. The tests cover the wipe lifecycle from prepare
 * through practice and the start countdown, and the refusals when the practice template or town
 * hall is missing. They also cover pause flags that must survive a restart, restock and
 * force-place answers from the placement state, map preloading, and which subcommands a
 * non-operator may run. In these tests a 0 return always comes with a refusal message.
 */
package nrd.breached.command;

import static nrd.breached.TestServer.output;
import static nrd.breached.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.admin.BreachedAdminPauseState;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachedCommandsTest {
	@TempDir
	Path dir;

	@Test
	void theWipeGoesFromPracticeThroughPrepareToTheStartCountdown() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		// The island template must exist before the practice command runs. Without it the command
		// is refused, as the next test shows.
		writePracticeIsland(server);
		class_3222 player = server.standinJoin("Alex");
		assertEquals(1, run(server, "breached wipe status"));
		// A new server reports the prepare phase, yet the prepare command itself is refused until
		// practice mode has run.
		assertEquals("Wipe phase: prepare.", output);
		assertEquals(0, run(server, "breached wipe prepare"));
		assertEquals("Practice mode must be active before the wipe can be prepared.", output);

		assertEquals(1, run(server, "breached wipe practice"));
		assertEquals("Practice island placed and practice mode activated at 565 181 -5.", output);
		assertTrue(WipeLifecycleManager.isInsidePracticeArea(server.method_30002(), player.method_23317(), player.method_23318(), player.method_23321()));
		// The Trim Broker stands on the island's brown carpet.
		assertEquals(List.of(new class_243(568.5, 181.0625, 3.5)), server.method_30002().method_18198(class_5575.method_31795(class_1646.class),
			trader -> trader.method_5752().contains("breached_practice_trim_trader")).stream().map(class_1297::method_73189).toList());
		// A second practice call still returns 1 but reports that practice is already active.
		assertEquals(1, run(server, "breached wipe practice"));
		assertTrue(output.startsWith("Practice mode was already active"), output);
		assertEquals(0, run(server, "breached wipe start"));
		assertEquals("Run /breached wipe prepare before starting the wipe.", output);
		assertEquals(0, run(server, "breached wipe prepare"));
		// Prepare now gets past the practice check and stops at the town hall check.
		assertTrue(output.startsWith("The Town Hall spawn is not ready yet."), output);

		// Marking breached:townhall as placed at 100, 100 is enough for prepare to succeed and
		// move everyone to 100 1 100.
		BreachedStructurePlacementState.get(server).markPlaced("breached:townhall", 100, 100);
		assertEquals(1, run(server, "breached wipe prepare"));
		assertTrue(output.endsWith("Reset 1 online player(s), granted the Archive and 24 emeralds, and moved everyone to 100 1 100."), output);
		// The grant in the message is checked in the inventory: one Archive and 24 of
		// class_1802.field_8687.
		assertEquals(1, count(player, Breached.BREACHED_ARCHIVE));
		assertEquals(24, count(player, class_1802.field_8687));
		assertEquals(0, run(server, "breached wipe practice"));
		assertEquals("The wipe has already been prepared; practice mode cannot be reopened.", output);

		// Messages are cleared so that only the countdown's lines are counted below.
		player.standinMessages.clear();
		assertEquals(1, run(server, "breached wipe start"));
		assertEquals(0, run(server, "breached wipe start"));
		assertEquals("A wipe countdown is already running.", output);
		// After 100 ticks, six lines containing Wipe are expected: five countdown steps and the
		// start message.
		TestServer.tick(server, 100);
		List<String> said = player.standinMessages.stream().map(class_2561::getString)
			.filter(text -> text.contains("Wipe")).toList();
		assertEquals(6, said.size(), said.toString());
		// i = 0 expects "starting in 5" and i = 4 expects "starting in 1".
		for (int i = 0; i < 5; i++) {
			assertTrue(said.get(i).endsWith("Wipe starting in " + (5 - i)), said.toString());
		}
		assertTrue(said.get(5).endsWith("Wipe has started."), said.toString());
		assertEquals(WipePhase.STARTED, WipeLifecycleManager.getPhase(server));
		assertEquals(0, run(server, "breached wipe start"));
		assertEquals("The wipe has already started.", output);
		assertEquals(0, run(server, "breached wipe practice"));
		assertEquals("Practice mode cannot be entered after the wipe starts.", output);
	}

	@Test
	void practiceWithoutTheIslandTemplateIsRefused() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		// No island template was written here, so the command returns 0 and the phase stays
		// PREPARE.
		assertEquals(0, run(server, "breached wipe practice"));
		assertEquals("The practice island template is missing.", output);
		assertEquals(WipePhase.PREPARE, WipeLifecycleManager.getPhase(server));
	}

	@Test
	void pauseFlagsAreKeptInSavedState() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		assertEquals(1, run(server, "breached pause restocks"));
		assertEquals("Automatic major POI restocks paused.", output);
		assertEquals(0, run(server, "breached pause restocks"));
		assertEquals("Automatic major POI restocks is already paused.", output);
		assertEquals(1, run(server, "breached pause wildchests"));
		// Restarting on the same dir makes the second server read the flags saved by the first.
		server.standinStop();

		server = TestServer.start(dir, "island_small");
		BreachedAdminPauseState state = BreachedAdminPauseState.get(server);
		assertTrue(state.isMajorRestocksPaused() && state.isWildChestDespawnPaused());
		// Only the two flags paused earlier come back set, since minor POI spawning was never
		// paused.
		assertFalse(state.isMinorPoiSpawningPaused());
		assertEquals(1, run(server, "breached unpause restocks"));
		// The object fetched before the command reflects the unpause, so the command changes the
		// state in place.
		assertFalse(state.isMajorRestocksPaused());
	}

	@Test
	void restockAndForcePlaceAnswerFromThePlacementState() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		assertEquals(0, run(server, "breached restock status"));
		assertEquals("No active restock-tracked placement found for major POIs.", output);
		assertEquals(0, run(server, "breached restock now casino"));
		// Before the wipe starts, restock now is refused outright.
		assertEquals("Major POI loot restocks are locked until /breached wipe start finishes.", output);
		assertEquals(0, run(server, "breached forceplace nothing"));
		// An unknown name is answered with the valid names after "Try: ".
		assertTrue(output.startsWith("Unknown major POI 'nothing'. Try: "), output);
		assertEquals(0, run(server, "breached forceplace casino 0 70 0"));
		// casino is a known POI, but its template was never written for this server.
		assertTrue(output.endsWith("because its structure template is missing."), output);
		assertEquals(0, run(server, "breached forceplace netherfight 0 70 0"));
		// netherfight is refused in the dimension the command runs in.
		assertTrue(output.startsWith("Cannot force-place ") && output.contains(" in this dimension."), output);
		// After startWipe the lock is lifted, and restock now fails only because no casino has
		// been placed.
		BreachedStructurePlacementManager.startWipe(server);
		assertEquals(0, run(server, "breached restock now casino"));
		assertTrue(output.startsWith("No placed major POI found for "), output);
	}

	@Test
	void restockStatusShowsTheNetherStructuresOnThePortalsSharedTimer() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		TestServer.markPlaced(server, "breached:portal#1", BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL, new class_2338(300, 64, 0), new class_2382(5, 5, 5));
		TestServer.markPlaced(server, "breached:netherdragon#2", BreachedStructureDefinitions.NETHER_DRAGON, new class_2338(-300, 64, 0), new class_2382(5, 5, 5));
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		state.startWipe();
		// The portal is given 40000 as its next time and the dragon 45000.
		state.setRestockTimes("breached:portal#1", 0L, 40000L);
		state.setRestockTimes("breached:netherdragon#2", 0L, 45000L);
		// The return of 2 matches the two placements marked above.
		assertEquals(2, run(server, "breached restock status"));
		// The dragon's line shows next=40000 taken from the portal's timer, while savedNext keeps
		// its own 45000. At 20 ticks per second, 40000 ticks is 2000 seconds, which is 33m 20s.
		assertTrue(output.contains("breached:netherdragon#2 [breached:netherdragon, placement=minecraft:overworld, timer=minecraft:overworld, linked to Nether Portal]: next in 33m 20s (time=0, last=0, next=40000, savedNext=45000,"), output);
	}

	@Test
	void mapPreloadStartsPausesAndReports() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		assertEquals(1, run(server, "breached map status"));
		// Before any preload the status shows 0 of 1000000 pixels and 4096 queued chunks.
		assertTrue(output.startsWith("Breached Map: 0.0% waiting for automatic start, pixels 0/1000000, queued chunks 4096"), output);
		assertEquals(1, run(server, "breached map preload"));
		assertTrue(output.contains("% running"), output);
		TestServer.tick(server, 10);
		assertEquals(1, run(server, "breached map pause"));
		assertTrue(output.contains("% paused"), output);
		// This is a substring check, so it also passes for counts such as 4090 that begin with
		// 409.
		assertTrue(output.contains("queued chunks 409"), output);
	}

	@Test
	void onlyStatsAndTopAreOpenToPlayersWhoAreNotOperators() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		class_3222 player = server.standinJoin("Sam");
		// Operator-only subcommands return 0 for Sam and leave the pause flag and the phase
		// unchanged.
		assertEquals(0, server.standinRunCommandAs("Sam", "breached wipe start"));
		assertEquals(0, server.standinRunCommandAs("Sam", "breached pause restocks"));
		assertFalse(BreachedAdminPauseState.get(server).isMajorRestocksPaused());
		assertEquals(WipePhase.PREPARE, WipeLifecycleManager.getPhase(server));
		player.standinMessages.clear();
		assertTrue(server.standinRunCommandAs("Sam", "breached stats") > 0);
		assertTrue(server.standinRunCommandAs("Sam", "breached top") > 0);
		// Wipe Rankings must appear among the messages Sam received after stats and top.
		assertTrue(player.standinMessages.stream().anyMatch(text -> text.getString().contains("Wipe Rankings")));
	}

	/**
	 * Adds up the stack counts of the given item over slots 0 to method_5439 - 1 of the player's
	 * inventory. Other items add nothing.
	 */
	private static int count(class_3222 player, class_1792 item) {
		int total = 0;
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			total += stack.method_31574(item) ? stack.method_7947() : 0;
		}
		return total;
	}

	// A small practice island: a floor, the jigsaw markers, the reset button beside the breakable
	// room, the four trader carpets and two parkour plates at different heights.
	private static void writePracticeIsland(MinecraftServer server) {
		// Palette indices follow this list: 0 stone, 1 jigsaw, 2 button, 3 to 6 the carpets, 7 the
		// pressure plate. The first argument of templateBlock picks from these indices.
		List<String> names = List.of("minecraft:stone", "minecraft:jigsaw", "minecraft:pale_oak_button", "minecraft:purple_carpet",
			"minecraft:yellow_carpet", "minecraft:red_carpet", "minecraft:brown_carpet", "minecraft:light_weighted_pressure_plate");
		class_2499 palette = new class_2499();
		names.forEach(name -> palette.add(compound("Name", name)));
		class_2499 blocks = new class_2499();
		// A 12 by 12 stone floor at y 0 covers the template's full x and z extent.
		for (int x = 0; x < 12; x++) {
			for (int z = 0; z < 12; z++) {
				blocks.add(TestServer.templateBlock(0, x, 0, z, null));
			}
		}
		String[][] jigsaws = {{"1", "1", "minecraft:spawn"}, {"2", "1", "minecraft:pvpmarker"}, {"4", "4", "minecraft:breakable"},
			{"7", "7", "minecraft:breakable"}, {"9", "1", "minecraft:PracticeLeaderboard"}, {"10", "1", "minecraft:ParkourScoreBoard"}};
		for (String[] jigsaw : jigsaws) {
			int x = Integer.parseInt(jigsaw[0]);
			// Each row gives x, z and the jigsaw name. The breakable at x 7 sits at y 3, the
			// others at y 1.
			blocks.add(TestServer.templateBlock(1, x, x == 7 ? 3 : 1, Integer.parseInt(jigsaw[1]), compound("name", jigsaw[2])));
		}
		blocks.add(TestServer.templateBlock(2, 8, 1, 4, null));
		for (int carpet = 0; carpet < 4; carpet++) {
			// The carpets go at x 1 to 4 and z 9, taking palette entries 3 to 6 in turn, so the
			// brown carpet ends up at x 4.
			blocks.add(TestServer.templateBlock(3 + carpet, 1 + carpet, 1, 9, null));
		}
		// Two pressure plates share x 10, z 10, one at y 1 and one at y 3.
		blocks.add(TestServer.templateBlock(7, 10, 1, 10, null));
		blocks.add(TestServer.templateBlock(7, 10, 3, 10, null));
		// Saved as skyisland8 with size 12, 6, 12 and an empty final list.
		TestServer.writeTemplate(server.method_30002(), Breached.id("skyisland8"), new class_2382(12, 6, 12), palette, blocks, new class_2499());
	}

	/**
	 * Builds a one-entry compound, used both for palette block names and for jigsaw names.
	 */
	private static class_2487 compound(String key, String value) {
		class_2487 compound = new class_2487();
		compound.method_10582(key, value);
		return compound;
	}
}
