/*
 * Checks kill leaderboard scoring on a test server: which kills, deaths, streaks and progression
 * crafts count once a wipe has started, that nothing counts before it, and that scores survive a
 * restart on the same directory. It also checks that when a saved board display loads after a
 * board is already standing, only one display remains.
 */
package nrd.breached.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KillLeaderboardManagerTest {
	/**
	 * Alice and Bob are put on one team here; Carol, Dave and Erin are on none.
	 */
	private static final List<List<String>> TEAMS = List.of(List.of("Red", "Alice", "Bob"));

	@TempDir
	Path dir;

	private static void kill(class_3222 killer, class_3222 victim) {
		class_3218 world = victim.method_51469();
		// 100 damage from a source credited to the killer, enough for each victim in these tests
		// to die from one call.
		victim.method_64397(world, world.method_48963().method_48802(killer), 100.0F);
	}

	private static boolean said(List<class_2561> messages, String text) {
		return messages.stream().anyMatch(message -> message.getString().contains(text));
	}

	@Test
	void startedWipeScoresRealKillsStreaksAndTheFirstBenchAndKeepsThemOverARestart() {
		MinecraftServer server = TestServer.start(dir, "island_medium", TEAMS);
		BreachedStructurePlacementState.get(server).startWipe();
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		class_3222 carol = server.standinJoin("Carol");

		// Alice and Bob are teammates, and the test expects Alice's kill of Bob to leave her at
		// zero kills while Bob still gets a death.
		kill(alice, bob);
		kill(carol, alice);
		kill(carol, server.standinJoin("Dave"));
		kill(carol, server.standinJoin("Erin"));
		// Carol killing herself adds a death but no kill, so she ends at 3 kills, for Alice, Dave
		// and Erin, and 1 death.
		kill(carol, carol);
		// Bob crafts the first bench before Carol does, so Bob wins the race; the points go to
		// both Bob and his teammate Alice, while Carol's later craft earns nothing.
		KillLeaderboardManager.recordProgressionCraft(bob, new class_1799(Breached.TIER_1_CRAFTING_BENCH));
		KillLeaderboardManager.recordProgressionCraft(carol, new class_1799(Breached.TIER_1_CRAFTING_BENCH));

		KillLeaderboardState state = KillLeaderboardState.get(server);
		assertEquals(0, state.getStats(alice).kills());
		assertEquals(1, state.getStats(bob).deaths());
		assertEquals(List.of(3, 1), List.of(state.getStats(carol).kills(), state.getStats(carol).deaths()));
		assertTrue(said(server.standinConsoleMessages(), "Carol is on a 3 kill streak."));
		// Alice, whom Carol killed, is told how much health her killer had left.
		assertTrue(said(alice.standinMessages, "Carol had 10.0 hearts remaining."));
		assertTrue(said(server.standinConsoleMessages(), "Bob won the iron crafting table race."));
		int teamPoints = state.getStats(alice).progressionPoints();
		assertTrue(teamPoints > 0);
		assertEquals(teamPoints, state.getStats(bob).progressionPoints());
		assertEquals(0, state.getStats(carol).progressionPoints());

		server.standinStop();
		// Starting again on the same directory must load the saved scores back.
		server = TestServer.start(dir, "island_medium", TEAMS);
		KillLeaderboardState reloaded = KillLeaderboardState.get(server);
		// Stats are looked up here by UUID and name instead of by a player object.
		assertEquals(3, reloaded.getStats(carol.method_5667(), "Carol").kills());
		assertEquals(teamPoints, reloaded.getStats(alice.method_5667(), "Alice").progressionPoints());
		server.standinStop();
	}

	@Test
	void nothingScoresBeforeTheWipeStarts() {
		// No wipe is started in this test, so Carol's kill of Dave must stay unscored.
		MinecraftServer server = TestServer.start(dir, "island_medium", TEAMS);
		class_3222 carol = server.standinJoin("Carol");
		kill(carol, server.standinJoin("Dave"));
		assertEquals(0, KillLeaderboardState.get(server).getStats(carol).kills());
		server.standinStop();
	}

	@Test
	void aBoardThatLoadsAfterARefreshReplacedItIsMergedIntoOne() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		// With the town hall marked as placed at 100, 100, the test expects exactly one board
		// display near 100, 3, 94 once 600 ticks have run.
		BreachedStructurePlacementState.get(server).markPlaced("breached:townhall", 100, 100);
		world.method_8501(new class_2338(100, 0, 96), class_2246.field_10106.method_9564());
		class_238 around = new class_238(new class_2338(100, 3, 94)).method_1014(4.0);
		TestServer.tick(server, 600);
		assertEquals(1, world.method_8390(class_8113.class_8123.class, around, display -> true).size());

		// A board saved in the town hall chunk comes back when the chunk's entities load.
		class_8113.class_8123 saved = class_1299.field_42457.method_5883(world, class_3730.field_16461);
		// The board's tag makes this display count as a saved board, and after one tick the test
		// expects the count near the town hall to still be one.
		saved.method_5780("breached_kill_leaderboard");
		saved.method_5814(100.5, 3.5, 94.5);
		world.method_8649(saved);
		TestServer.tick(server, 1);
		assertEquals(1, world.method_8390(class_8113.class_8123.class, around, display -> true).size());
		server.standinStop();
	}
}
