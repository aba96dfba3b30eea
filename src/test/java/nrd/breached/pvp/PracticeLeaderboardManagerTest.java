/*
 * Checks the practice leaderboards on a test server set up with a practice island. Practice kills
 * fill the K/D board, and stepping from one parkour plate to the other records a time. Both are
 * written to practice_leaderboard.dat when the server stops and read back when it starts again.
 * Kills between teammates, and kills by a killer off the island, are left out.
 */
package nrd.breached.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PracticeLeaderboardManagerTest {
	private static final class_2338 ORIGIN = new class_2338(0, 64, 0);

	@TempDir
	Path dir;

	// A 40x20x40 practice island, all of it PvP, with both parkour plates and both boards.
	private static MinecraftServer practiceServer(Path dir, List<List<String>> teams) {
		MinecraftServer server = TestServer.start(dir, "island_medium", teams);
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		state.enterPractice();
		// The tests use this placement's ORIGIN, its 40 by 20 by 40 size, the K/D board at offset
		// 30, 3, 10 and the parkour plates at offsets 2, 1, 2 and 8, 1, 2, all measured from
		// ORIGIN at 0, 64, 0.
		state.setPracticeIslandPlacement(new BreachedStructurePlacementState.PracticeIslandPlacement(ORIGIN, ORIGIN.method_10069(20, 2, 20),
			new class_2382(40, 20, 40), new class_2338(-1, 100, 0), List.of(), null, null, null, new class_2338(30, 3, 10),
			new class_2338(30, 3, 20), new class_2338(2, 1, 2), new class_2338(8, 1, 2), null, true));
		// Puts a block at each plate position, world 2, 65, 2 and 8, 65, 2, where Alice steps
		// later.
		server.method_30002().method_8652(ORIGIN.method_10069(2, 1, 2), class_2246.field_10224.method_9564(), 3);
		server.method_30002().method_8652(ORIGIN.method_10069(8, 1, 2), class_2246.field_10224.method_9564(), 3);
		return server;
	}

	private static boolean said(class_3222 player, String text) {
		return player.standinMessages.stream().anyMatch(message -> message.getString().contains(text));
	}

	@Test
	void practiceKillsAndParkourTimesFillTheBoardsAndTheFileKeepsThem() {
		MinecraftServer server = practiceServer(dir, List.of());
		class_3218 world = server.method_30002();
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		// Both players stand near 20, 66, 20, inside the island that spans 0 to 40 on x and z, so
		// Alice's kill of Bob counts.
		alice.method_5814(20.5, 66.0, 20.5);
		bob.method_5814(21.5, 66.0, 20.5);
		bob.method_64397(world, world.method_48963().method_48802(alice), 100.0F);

		PracticeLeaderboardState.PlayerPracticeStatsView top = PracticeLeaderboardState.get(server).getTopByKd(5).getFirst();
		assertEquals(List.of("Alice", 1, 0), List.of(top.playerName(), top.kills(), top.deaths()));
		class_238 board = new class_238(ORIGIN.method_10069(30, 3, 10)).method_1014(4.0);
		assertTrue(world.method_8390(class_8113.class_8123.class, board, display -> display.standinText().getString().startsWith("#1 Alice")).size() == 1);
		// A display saved in the board's chunk comes back when the chunk's entities load.
		int displays = world.method_8390(class_8113.class_8123.class, board, display -> true).size();
		class_8113.class_8123 saved = class_1299.field_42457.method_5883(world, class_3730.field_16461);
		saved.method_5780("breached_practice_kd_leaderboard");
		saved.method_5814(30.5, 67.5, 10.5);
		world.method_8649(saved);
		server.standinTick();
		assertEquals(displays, world.method_8390(class_8113.class_8123.class, board, display -> true).size());

		// Standing on the first plate at 2, 65, 2 starts the timer on the next tick.
		alice.method_5814(2.5, 65.0, 2.5);
		server.standinTick();
		assertTrue(said(alice, "Parkour timer started."));
		// These 30 ticks plus the tick taken after reaching the end plate make 31 ticks, which at
		// 20 ticks a second is the 1.55s reported and the 31 stored below.
		TestServer.tick(server, 30);
		alice.method_5814(8.5, 65.0, 2.5);
		server.standinTick();
		assertTrue(said(alice, "Parkour finished in 1.55s - new personal best!"));

		server.standinStop();
		// Stopping the server writes the board to practice_leaderboard.dat under breached-data in
		// the test directory.
		assertTrue(Files.isRegularFile(dir.resolve("breached-data").resolve("practice_leaderboard.dat")));
		server = practiceServer(dir, List.of());
		PracticeLeaderboardState reloaded = PracticeLeaderboardState.get(server);
		assertEquals(1, reloaded.getTopByKd(5).getFirst().kills());
		assertEquals(31, reloaded.getTopByParkourTime(5).getFirst().bestTicks());
		server.standinStop();
	}

	@Test
	void teammateKillsAndKillsFromOffTheIslandAreNotCounted() {
		MinecraftServer server = practiceServer(dir, List.of(List.of("Red", "Alice", "Bob")));
		class_3218 world = server.method_30002();
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		class_3222 carol = server.standinJoin("Carol");
		bob.method_5814(20.5, 66.0, 20.5);
		carol.method_5814(21.5, 66.0, 20.5);
		alice.method_5814(20.5, 66.0, 20.5);
		// Alice and Bob are teammates, so this kill must not count.
		bob.method_64397(world, world.method_48963().method_48802(alice), 100.0F);
		// At x 200.5 Alice is far outside the 40-block island, so her kill of Carol, who is still
		// on the island, must not count either.
		alice.method_5814(200.5, 66.0, 20.5);
		carol.method_64397(world, world.method_48963().method_48802(alice), 100.0F);

		// Neither kill counted, so the K/D board has no rows at all.
		assertTrue(PracticeLeaderboardState.get(server).getTopByKd(5).isEmpty());
		server.standinStop();
	}
}
