/*
 * Drives a test server through combat logout: a player is hit so adrenaline starts, then leaves,
 * and the tests check whether an armor-stand body appears, what killing it drops and scores, and
 * what happens when the owner comes back. Each test starts its own server in a fresh temporary
 * directory and stops it at the end, so no body, penalty or score carries from one test into the
 * next.
 */
package nrd.breached.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.pvp.KillLeaderboardState;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatLogoutBodyManagerTest {
	@TempDir
	Path dir;

	/**
	 * Deals 2 damage to the victim from a source credited to the attacker; the first test's
	 * assertions show this puts the victim under adrenaline with the attacker recorded.
	 */
	private static void hit(class_3222 attacker, class_3222 victim) {
		class_3218 world = victim.method_51469();
		victim.method_64397(world, world.method_48963().method_48802(attacker), 2.0F);
	}

	private static class_238 around(class_3222 player) {
		// The box reaches 3 blocks out from the player's block in every direction, wide enough to
		// hold the body, which spawns at the player's position, and the items it drops.
		return new class_238(player.method_24515()).method_1014(3.0);
	}

	@Test
	void aKilledLogoutBodyDropsTheGearScoresTheKillAndTheOwnerDiesOnReturn() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		// The wipe must be started for the body's death to be scored; the test of the kill
		// leaderboard shows that nothing scores before it.
		BreachedStructurePlacementState.get(server).startWipe();
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		// Bob carries one stack of 3 in his first slot, so the body must copy it and later drop
		// exactly that stack.
		bob.method_31548().method_5447(0, new class_1799(class_1802.field_8477, 3));
		class_3218 world = bob.method_51469();

		hit(alice, bob);
		assertTrue(AdrenalineManager.isActive(alice, server));
		assertTrue(bob.method_6059(Breached.ADRENALINE));
		assertEquals(alice.method_5667(), AdrenalineManager.getActiveAttacker(bob, server).orElseThrow().playerId());
		// Only Bob, the one who was hit, is credited with an attacker, even though adrenaline is
		// active for Alice as well.
		assertTrue(AdrenalineManager.getActiveAttacker(alice, server).isEmpty());

		// What the PlayerManagerMixin calls before the player is saved on leaving.
		CombatLogoutBodyManager.handlePlayerDisconnectBeforeSave(bob);
		server.standinLeave("Bob");
		// Bob's player object still holds the spot where he left, which is where the body was
		// spawned.
		class_1531 body = world.method_8390(class_1531.class, around(bob), CombatLogoutBodyManager::isLogoutBody).getFirst();
		assertEquals("Bob", body.method_5477().getString());

		CombatLogoutBodyManager.handleKilledBody(body, world.method_48963().method_48802(alice));
		// This second call finds no entry left for the stand, so it neither drops the items again
		// nor scores again; the single stack of 3 checked below proves this.
		CombatLogoutBodyManager.handleKilledBody(body);
		List<class_1542> drops = world.method_8390(class_1542.class, around(bob), item -> item.method_6983().method_31574(class_1802.field_8477));
		assertEquals(1, drops.size());
		assertEquals(3, drops.getFirst().method_6983().method_7947());
		KillLeaderboardState ranking = KillLeaderboardState.get(server);
		assertEquals(1, ranking.getStats(alice).kills());

		// On rejoin Bob's killed body is already gone from the map and the pending penalty kills
		// him at once, with his drops suppressed.
		class_3222 returned = server.standinJoin("Bob");
		assertFalse(returned.method_5805());
		assertTrue(returned.standinMessages.stream().anyMatch(message -> message.getString().contains("Your body was killed")));
		// The penalty death is not scored a second time.
		assertEquals(1, ranking.getStats(returned).deaths());
		server.standinStop();
	}

	@Test
	void adrenalineRunsOutAndThenLeavingLeavesNoBody() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		hit(alice, bob);
		// After these 400 ticks Bob's adrenaline has run out, so the disconnect hook returns
		// before spawning anything.
		TestServer.tick(server, 400);
		assertFalse(AdrenalineManager.isActive(bob, server));
		assertTrue(AdrenalineManager.getActiveAttacker(bob, server).isEmpty());

		CombatLogoutBodyManager.handlePlayerDisconnectBeforeSave(bob);
		server.standinLeave("Bob");
		// The check accepts no armor stand at all near Bob, tagged or not.
		assertTrue(bob.method_51469().method_8390(class_1531.class, around(bob), stand -> true).isEmpty());
		server.standinStop();
	}

	@Test
	void aBodyNotLoadedWhenItsPlayerReturnsIsRemovedOnceItLoads() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3222 alice = server.standinJoin("Alice");
		class_3222 bob = server.standinJoin("Bob");
		hit(alice, bob);
		CombatLogoutBodyManager.handlePlayerDisconnectBeforeSave(bob);
		server.standinLeave("Bob");
		class_3218 world = bob.method_51469();
		class_1531 body = world.method_8390(class_1531.class, around(bob), CombatLogoutBodyManager::isLogoutBody).getFirst();

		// The body's chunk unloads with it; Bob returns before its entities load again.
		world.standinRemoveEntity(body);
		// The join finds no loaded entity for the body, so the body is queued to be removed later
		// instead of being removed now.
		server.standinJoin("Bob");
		// Adding the stand back is how the test has the body's chunk load its entities again.
		world.method_8649(body);
		// One end-of-tick pass finds the queued body, removes the stand and takes the body off the
		// queue.
		TestServer.tick(server, 1);
		assertTrue(body.method_31481());
		server.standinStop();
	}
}
