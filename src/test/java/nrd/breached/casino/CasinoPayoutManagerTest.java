/*
 * Runs CasinoPayoutManager on a test server to show that a payout reaches the winner whatever
 * their state is when it comes due. An offline winner is paid on join. A dead winner is paid on
 * respawn. Held and scheduled payouts are saved to the world's breached_casino_payouts data and
 * still pay after a restart. A full inventory makes the diamonds drop as item entities near the
 * player.
 */
package nrd.breached.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CasinoPayoutManagerTest {
	@TempDir
	Path dir;

	@Test
	void aPayoutDueWhileTheWinnerIsOfflineIsPaidOnJoin() {
		MinecraftServer server = TestServer.start(dir);
		// This is the UUID the player will join with, so the payout can be scheduled before the
		// player exists.
		UUID winner = server.method_3760().standinUuidFor("Winner");
		CasinoPayoutManager.schedule(server, winner, 5, 12);
		// Ten ticks take the server past the due point given as 5 while nobody is online, so the
		// 12 diamonds have to wait for the join.
		TestServer.tick(server, 10);

		class_3222 player = server.standinJoin("Winner");

		assertEquals(12, CasinoCurrency.countDiamonds(player));
	}

	@Test
	void aPayoutDueWhileTheWinnerIsDeadIsPaidOnRespawn() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = server.standinJoin("Winner");
		class_3218 world = player.method_51469();
		CasinoPayoutManager.schedule(server, player.method_5667(), 5, 12);
		// 1000 damage kills the player before the payout is due, and nothing is paid while dead.
		player.method_64397(world, world.method_48963().method_48830(), 1000.0F);
		TestServer.tick(server, 10);
		assertEquals(0, CasinoCurrency.countDiamonds(player));

		player.standinRevive();
		// After revival the respawn event is invoked directly, and the pending 12 diamonds arrive
		// through its listener.
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);

		assertEquals(12, CasinoCurrency.countDiamonds(player));
	}

	@Test
	void heldAndScheduledPayoutsSurviveARestartAndHeldOnesAreReleased() {
		MinecraftServer server = TestServer.start(dir);
		UUID winner = server.method_3760().standinUuidFor("Winner");
		CasinoPayoutManager.scheduleHeld(server, winner, 7);
		CasinoPayoutManager.schedule(server, winner, 100, 5);
		// Stopping the server saves the payouts, and the file check shows they reached disk before
		// the restart.
		server.standinStop();
		assertTrue(Files.isRegularFile(server.method_30002().method_17983().standinFile("breached_casino_payouts")));

		MinecraftServer restarted = TestServer.start(dir);
		class_3222 player = restarted.standinJoin("Winner");
		// The held 7 are released on join. The scheduled 5 follow once 100 ticks pass, making 7 +
		// 5 = 12.
		assertEquals(7, CasinoCurrency.countDiamonds(player));
		TestServer.tick(restarted, 100);
		assertEquals(12, CasinoCurrency.countDiamonds(player));
	}

	@Test
	void diamondsDropAtTheWinnersFeetWhenTheInventoryIsFull() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = server.standinJoin("Winner");
		// Full stacks of 64 in slots 0 to 35 fill the main inventory, so no diamond fits.
		for (int slot = 0; slot < 36; slot++) {
			player.method_31548().method_5447(slot, new class_1799(class_1802.field_8687, 64));
		}

		CasinoPayoutManager.queueNow(server, player.method_5667(), 70);

		// Adds up the diamond stacks of every item entity within 3 blocks of the player, since 70
		// can be more than one entity.
		int dropped = player.method_51469().method_8390(class_1542.class, player.method_5829().method_1014(3),
			item -> item.method_6983().method_31574(class_1802.field_8477)).stream().mapToInt(item -> item.method_6983().method_7947()).sum();
		assertEquals(70, dropped);
	}
}
