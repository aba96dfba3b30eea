/*
 * Plays Plinko on a test server through clicks, checking that a drop takes the wager at once and
 * pays only when its flight time ends, and that the display refuses balls beyond eight in flight.
 */
package nrd.breached.casino.plinko;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.casino.CasinoCurrency;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlinkoCasinoScreenEntityTest {
	@TempDir
	Path dir;

	@Test
	void dropTakesTheBetAndTheLandingBinPaysItsMultiplier() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Dropper", 0, Breached.PLINKO_CASINO_SCREEN, 10);
		PlinkoCasinoScreenEntity screen = TestServer.hangScreen(player, PlinkoCasinoScreenEntity.class);
		// One press raises the wager to 2, since the drop then takes two diamonds.
		press(screen, player, PlinkoCasinoLayout.WAGER_NEXT_RECT);

		press(screen, player, PlinkoCasinoLayout.DROP_RECT);
		assertEquals(8, CasinoCurrency.countDiamonds(player));
		assertEquals(PlinkoCasinoScreenEntity.Status.DROPPING, screen.getStatus());
		int bin = screen.getBallResultBin(0);

		// One tick short of DROP_DURATION_TICKS nothing is paid; the final tick lands the ball in
		// the bin fixed at drop time and credits 2 × its multiplier.
		TestServer.tick(server, PlinkoCasinoScreenEntity.DROP_DURATION_TICKS - 1);
		assertEquals(8, CasinoCurrency.countDiamonds(player));
		TestServer.tick(server, 1);

		assertEquals(bin, screen.getResultBin());
		assertEquals(2 * PlinkoRound.payoutMultiplier(bin), screen.getPayout());
		assertEquals(8 + screen.getPayout(), CasinoCurrency.countDiamonds(player));
		assertEquals(0, screen.getActiveBallCount());
	}

	@Test
	void theNinthBallInFlightIsRefused() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Dropper", 0, Breached.PLINKO_CASINO_SCREEN, 10);
		PlinkoCasinoScreenEntity screen = TestServer.hangScreen(player, PlinkoCasinoScreenEntity.class);

		// Nine drops at the base wager: eight are charged one diamond each, leaving 2, and the
		// ninth is refused with a message.
		for (int ball = 0; ball < 9; ball++) {
			press(screen, player, PlinkoCasinoLayout.DROP_RECT);
		}

		assertEquals(8, screen.getActiveBallCount());
		assertEquals(2, CasinoCurrency.countDiamonds(player));
		assertEquals("This Plinko display already has 8 active balls.", player.standinMessages.getLast().getString());
	}

	private static void press(PlinkoCasinoScreenEntity screen, class_3222 player, PlinkoCasinoLayout.Rect rect) {
		// Clicks the rectangle's centre.
		TestServer.click(screen, player, rect.x() + rect.width() / 2.0, rect.y() + rect.height() / 2.0);
	}
}
