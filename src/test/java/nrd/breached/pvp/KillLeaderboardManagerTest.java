package nrd.breached.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KillLeaderboardManagerTest {
	/**
	 * Alice and Bob share team Red. Carol, Dave and Erin have no team.
	 */
	private static final List<List<String>> TEAMS = List.of(List.of("Red", "Alice", "Bob"));

	@TempDir
	Path dir;

	private static void kill(class_3222 killer, class_3222 victim) {
		class_3218 world = victim.method_51469();
		// 100 damage is well above the 20 health of a fresh player, so each call is a kill.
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

		// A teammate kill gives Alice nothing but still counts Bob's death. Carol's self-kill adds
		// a death and no kill, which leaves her at 3 kills and 1 death.
		kill(alice, bob);
		kill(carol, alice);
		kill(carol, server.standinJoin("Dave"));
		kill(carol, server.standinJoin("Erin"));
		kill(carol, carol);
		KillLeaderboardManager.recordProgressionCraft(bob, new class_1799(Breached.TIER_1_CRAFTING_BENCH));
		KillLeaderboardManager.recordProgressionCraft(carol, new class_1799(Breached.TIER_1_CRAFTING_BENCH));

		KillLeaderboardState state = KillLeaderboardState.get(server);
		assertEquals(0, state.getStats(alice).kills());
		assertEquals(1, state.getStats(bob).deaths());
		assertEquals(List.of(3, 1), List.of(state.getStats(carol).kills(), state.getStats(carol).deaths()));
		// Three kills without a death announce a 3 kill streak.
		assertTrue(said(server.standinConsoleMessages(), "Carol is on a 3 kill streak."));
		// The victim is told the killer's health in hearts, and an undamaged Carol has 20 health,
		// which is 10.0 hearts.
		assertTrue(said(alice.standinMessages, "Carol had 10.0 hearts remaining."));
		// Only the first bench crafted wins the race. Bob's win scores the same points for every
		// Red member and none for Carol.
		assertTrue(said(server.standinConsoleMessages(), "Bob won the iron crafting table race."));
		int teamPoints = state.getStats(alice).progressionPoints();
		assertTrue(teamPoints > 0);
		assertEquals(teamPoints, state.getStats(bob).progressionPoints());
		assertEquals(0, state.getStats(carol).progressionPoints());

		// Stats survive a stop and a restart on the same directory, and are then looked up by UUID
		// and name.
		server.standinStop();
		server = TestServer.start(dir, "island_medium", TEAMS);
		KillLeaderboardState reloaded = KillLeaderboardState.get(server);
		assertEquals(3, reloaded.getStats(carol.method_5667(), "Carol").kills());
		assertEquals(teamPoints, reloaded.getStats(alice.method_5667(), "Alice").progressionPoints());
		server.standinStop();
	}

	@Test
	void nothingScoresBeforeTheWipeStarts() {
		MinecraftServer server = TestServer.start(dir, "island_medium", TEAMS);
		class_3222 carol = server.standinJoin("Carol");
		// Before startWipe, kills are not recorded.
		kill(carol, server.standinJoin("Dave"));
		assertEquals(0, KillLeaderboardState.get(server).getStats(carol).kills());
		server.standinStop();
	}
}
