/*
 * Sends CreateTeamPingPayload packets as if from connected players and inspects three things: the
 * TeamPingPayload objects each player was sent, the TeamPingWaypoint entries in the world's
 * waypoint list, and TeamLocatorBar. Both tests start island_medium with one team, given as Red
 * followed by Alice and Bob, so Carol in the first test has no team. The helpers reduce a player's
 * recorded payloads, and the world's waypoint list, to just the ping types.
 */
package nrd.breached.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11212;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.network.CreateTeamPingPayload;
import nrd.breached.network.TeamPingPayload;
import nrd.breached.pvp.PlayerNameTagRules;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamPingManagerTest {
	@TempDir
	Path dir;

	/**
	 * standinPayloads holds every payload sent to the player; only the TeamPingPayload ones are
	 * kept.
	 */
	private static List<TeamPingPayload> pings(class_3222 player) {
		return player.standinPayloads.stream().filter(TeamPingPayload.class::isInstance).map(TeamPingPayload.class::cast).toList();
	}

	/**
	 * The list is reached through method_70636 and method_70647, and anything that is not a
	 * TeamPingWaypoint is dropped.
	 */
	private static List<class_11212> waypoints(MinecraftServer server) {
		return server.method_30002().method_70636().method_70647().stream().filter(TeamPingWaypoint.class::isInstance).toList();
	}

	@Test
	void aPingReachesTheSenderAndTeammatesOnlyAndAddsAWaypoint() {
		MinecraftServer server = TestServer.start(dir, "island_medium", List.of(List.of("Red", "Alice", "Bob")));
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		class_3222 carol = server.standinJoin("Carol");

		ServerPlayNetworking.standinReceive(alice, new CreateTeamPingPayload(10, 70, -20));

		TeamPingPayload ping = pings(bob).getFirst();
		assertEquals("Alice", ping.sender());
		assertEquals(alice.method_5667(), ping.id());
		// The coordinates come back unchanged, and a fresh ping carries 100 remaining ticks.
		assertEquals(List.of(10, 70, -20, 100), List.of(ping.x(), ping.y(), ping.z(), ping.remainingTicks()));
		// The sender receives its own ping exactly once, while the player outside the team
		// receives none.
		assertEquals(1, pings(alice).size());
		assertTrue(pings(carol).isEmpty());
		assertEquals(1, waypoints(server).size());
		// Only a teammate of the sender may track the ping's waypoint.
		assertTrue(TeamLocatorBar.canTrackWaypoint(bob, waypoints(server).getFirst()));
		assertFalse(TeamLocatorBar.canTrackWaypoint(carol, waypoints(server).getFirst()));
		// A player's own waypoint is tracked by teammates only.
		assertTrue(TeamLocatorBar.canTrackWaypoint(bob, alice));
		assertFalse(TeamLocatorBar.canTrackWaypoint(carol, alice));
		// The scoreboard mirrors the team for the client's name tags.
		assertTrue(PlayerNameTagRules.areBreachedTeammates(alice.method_5781().method_1197(), bob.method_5781().method_1197()));
		// Carol is outside the configured team and has no scoreboard team at all.
		assertNull(carol.method_5781());
		server.standinStop();
	}

	@Test
	void theCooldownAndThePlayableAreaRefusePings() {
		MinecraftServer server = TestServer.start(dir, "island_medium", List.of(List.of("Red", "Alice", "Bob")));
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");

		ServerPlayNetworking.standinReceive(alice, new CreateTeamPingPayload(0, 70, 0));
		ServerPlayNetworking.standinReceive(alice, new CreateTeamPingPayload(5, 70, 5));
		// The medium island is 1500 blocks across, so x 800 lies outside it.
		ServerPlayNetworking.standinReceive(bob, new CreateTeamPingPayload(800, 70, 0));
		// Of the three packets, only the first reaches Bob: Alice's second falls within her
		// cooldown, and Bob's own lies outside the playable area.
		assertEquals(1, pings(bob).size());

		// Twenty ticks are enough for Alice's cooldown to run out, so the same packet is now
		// accepted.
		TestServer.tick(server, 20);
		ServerPlayNetworking.standinReceive(alice, new CreateTeamPingPayload(5, 70, 5));
		assertEquals(2, pings(bob).size());
		// The new ping replaced the sender's older one.
		assertEquals(1, waypoints(server).size());
		server.standinStop();
	}
}
