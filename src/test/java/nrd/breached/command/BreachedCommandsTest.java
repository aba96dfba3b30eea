package nrd.breached.command;

import static nrd.breached.WipeTestServer.output;
import static nrd.breached.WipeTestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.WipeTestServer;
import nrd.breached.admin.BreachedAdminPauseState;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachedCommandsTest {
	@TempDir
	Path dir;

	@Test
	void theWipeGoesFromPracticeThroughPrepareToTheStartCountdown() throws IOException {
		MinecraftServer server = WipeTestServer.start(dir);
		writePracticeIsland(server);
		class_3222 player = server.standinJoin("Alex");
		assertEquals(1, run(server, "breached wipe status"));
		assertEquals("Wipe phase: prepare.", output);
		assertEquals(0, run(server, "breached wipe prepare"));
		assertEquals("Practice mode must be active before the wipe can be prepared.", output);

		assertEquals(1, run(server, "breached wipe practice"));
		assertEquals("Practice island placed and practice mode activated at 565 181 -5.", output);
		assertTrue(WipeLifecycleManager.isInsidePracticeArea(server.method_30002(), player.method_23317(), player.method_23318(), player.method_23321()));
		assertEquals(1, run(server, "breached wipe practice"));
		assertTrue(output.startsWith("Practice mode was already active"), output);
		assertEquals(0, run(server, "breached wipe start"));
		assertEquals("Run /breached wipe prepare before starting the wipe.", output);
		assertEquals(0, run(server, "breached wipe prepare"));
		assertTrue(output.startsWith("The Town Hall spawn is not ready yet."), output);

		BreachedStructurePlacementState.get(server).markPlaced("breached:townhall", 100, 100);
		assertEquals(1, run(server, "breached wipe prepare"));
		assertTrue(output.endsWith("Reset 1 online player(s), granted the Archive and 24 emeralds, and moved everyone to 100 1 100."), output);
		assertEquals(1, count(player, Breached.BREACHED_ARCHIVE));
		assertEquals(24, count(player, class_1802.field_8687));
		assertEquals(0, run(server, "breached wipe practice"));
		assertEquals("The wipe has already been prepared; practice mode cannot be reopened.", output);

		player.standinMessages.clear();
		assertEquals(1, run(server, "breached wipe start"));
		assertEquals(0, run(server, "breached wipe start"));
		assertEquals("A wipe countdown is already running.", output);
		WipeTestServer.tick(server, 100);
		List<String> said = player.standinMessages.stream().map(class_2561::getString)
			.filter(text -> text.contains("Wipe")).toList();
		assertEquals(6, said.size(), said.toString());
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
		MinecraftServer server = WipeTestServer.start(dir);
		assertEquals(0, run(server, "breached wipe practice"));
		assertEquals("The practice island template is missing.", output);
		assertEquals(WipePhase.PREPARE, WipeLifecycleManager.getPhase(server));
	}

	@Test
	void pauseFlagsAreKeptInSavedState() {
		MinecraftServer server = WipeTestServer.start(dir);
		assertEquals(1, run(server, "breached pause restocks"));
		assertEquals("Automatic major POI restocks paused.", output);
		assertEquals(0, run(server, "breached pause restocks"));
		assertEquals("Automatic major POI restocks is already paused.", output);
		assertEquals(1, run(server, "breached pause wildchests"));
		server.standinStop();

		server = WipeTestServer.start(dir);
		BreachedAdminPauseState state = BreachedAdminPauseState.get(server);
		assertTrue(state.isMajorRestocksPaused() && state.isWildChestDespawnPaused());
		assertFalse(state.isMinorPoiSpawningPaused());
		assertEquals(1, run(server, "breached unpause restocks"));
		assertFalse(state.isMajorRestocksPaused());
	}

	@Test
	void restockAndForcePlaceAnswerFromThePlacementState() {
		MinecraftServer server = WipeTestServer.start(dir);
		assertEquals(0, run(server, "breached restock status"));
		assertEquals("No active restock-tracked placement found for major POIs.", output);
		assertEquals(0, run(server, "breached restock now casino"));
		assertEquals("Major POI loot restocks are locked until /breached wipe start finishes.", output);
		assertEquals(0, run(server, "breached forceplace nothing"));
		assertTrue(output.startsWith("Unknown major POI 'nothing'. Try: "), output);
		assertEquals(0, run(server, "breached forceplace casino 0 70 0"));
		assertTrue(output.endsWith("because its structure template is missing."), output);
	}

	@Test
	void mapPreloadStartsPausesAndReports() {
		MinecraftServer server = WipeTestServer.start(dir);
		assertEquals(1, run(server, "breached map status"));
		assertTrue(output.startsWith("Breached Map: 0.0% waiting for automatic start, pixels 0/1000000, queued chunks 4096"), output);
		assertEquals(1, run(server, "breached map preload"));
		assertTrue(output.contains("% running"), output);
		WipeTestServer.tick(server, 10);
		assertEquals(1, run(server, "breached map pause"));
		assertTrue(output.contains("% paused"), output);
		assertTrue(output.contains("queued chunks 409"), output);
	}

	@Test
	void onlyStatsAndTopAreOpenToPlayersWhoAreNotOperators() {
		MinecraftServer server = WipeTestServer.start(dir);
		class_3222 player = server.standinJoin("Sam");
		assertEquals(0, server.standinRunCommandAs("Sam", "breached wipe start"));
		assertEquals(0, server.standinRunCommandAs("Sam", "breached pause restocks"));
		assertFalse(BreachedAdminPauseState.get(server).isMajorRestocksPaused());
		assertEquals(WipePhase.PREPARE, WipeLifecycleManager.getPhase(server));
		player.standinMessages.clear();
		assertTrue(server.standinRunCommandAs("Sam", "breached stats") > 0);
		assertTrue(server.standinRunCommandAs("Sam", "breached top") > 0);
		assertTrue(player.standinMessages.stream().anyMatch(text -> text.getString().contains("Wipe Rankings")));
	}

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
	private static void writePracticeIsland(MinecraftServer server) throws IOException {
		List<String> names = List.of("minecraft:stone", "minecraft:jigsaw", "minecraft:pale_oak_button", "minecraft:purple_carpet",
			"minecraft:yellow_carpet", "minecraft:red_carpet", "minecraft:brown_carpet", "minecraft:light_weighted_pressure_plate");
		class_2499 palette = new class_2499();
		names.forEach(name -> palette.add(compound("Name", name)));
		class_2499 blocks = new class_2499();
		for (int x = 0; x < 12; x++) {
			for (int z = 0; z < 12; z++) {
				blocks.add(block(x, 0, z, 0, null));
			}
		}
		String[][] jigsaws = {{"1", "1", "minecraft:spawn"}, {"2", "1", "minecraft:pvpmarker"}, {"4", "4", "minecraft:breakable"},
			{"7", "7", "minecraft:breakable"}, {"9", "1", "minecraft:PracticeLeaderboard"}, {"10", "1", "minecraft:ParkourScoreBoard"}};
		for (String[] jigsaw : jigsaws) {
			int x = Integer.parseInt(jigsaw[0]);
			blocks.add(block(x, x == 7 ? 3 : 1, Integer.parseInt(jigsaw[1]), 1, compound("name", jigsaw[2])));
		}
		blocks.add(block(8, 1, 4, 2, null));
		for (int carpet = 0; carpet < 4; carpet++) {
			blocks.add(block(1 + carpet, 1, 9, 3 + carpet, null));
		}
		blocks.add(block(10, 1, 10, 7, null));
		blocks.add(block(10, 3, 10, 7, null));
		class_2487 template = new class_2487();
		template.method_10566("palette", palette);
		template.method_10566("blocks", blocks);
		template.method_10566("entities", new class_2499());
		template.method_10566("size", ints(12, 6, 12));
		Path file = server.method_30002().method_14183().standinGeneratedPath(Breached.id("skyisland8"));
		Files.createDirectories(file.getParent());
		class_2507.method_30614(template, file);
	}

	private static class_2487 block(int x, int y, int z, int state, class_2487 nbt) {
		class_2487 block = new class_2487();
		block.method_10566("pos", ints(x, y, z));
		block.method_10569("state", state);
		if (nbt != null) {
			block.method_10566("nbt", nbt);
		}
		return block;
	}

	private static class_2487 compound(String key, String value) {
		class_2487 compound = new class_2487();
		compound.method_10582(key, value);
		return compound;
	}

	private static class_2499 ints(int... values) {
		class_2499 list = new class_2499();
		for (int value : values) {
			list.add(class_2497.of(value));
		}
		return list;
	}
}
