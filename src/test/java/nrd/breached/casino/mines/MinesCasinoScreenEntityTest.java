/*
 * Drives the Mines screen through simulated clicks on a test server and checks diamond balances as
 * rounds start, reveal tiles, cash out, hit mines or are abandoned. Each press clicks the centre
 * of a layout rectangle.
 */
package nrd.breached.casino.mines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.casino.CasinoCurrency;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinesCasinoScreenEntityTest {
	@TempDir
	Path dir;

	@Test
	void safeTilesRaiseTheHeldPayoutCashOutPaysItAndAMineLosesIt() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Miner", 0, Breached.MINES_CASINO_SCREEN, 64);
		MinesCasinoScreenEntity screen = TestServer.hangScreen(player, MinesCasinoScreenEntity.class);
		// Two presses raise the wager; the loop then treats five diamonds as the amount each start
		// takes.
		press(screen, player, MinesCasinoLayout.WAGER_NEXT_RECT);
		press(screen, player, MinesCasinoLayout.WAGER_NEXT_RECT);

		// The mines lie where chance puts them: rounds go on until one was cashed out after two
		// safe tiles and one hit a mine.
		boolean cashedOut = false;
		boolean lost = false;
		// The 12-round cap keeps an unlucky run finite; the final assertion fails if either
		// outcome never occurred.
		for (int round = 0; round < 12 && !(cashedOut && lost); round++) {
			int stake = CasinoCurrency.countDiamonds(player) - 5;
			press(screen, player, MinesCasinoLayout.START_RECT);
			assertEquals(stake, CasinoCurrency.countDiamonds(player));
			// Tiles are clicked in order from 0 while the round is active; a cash-out or a loss
			// ends this inner loop.
			for (int tile = 0; screen.getStatus() == MinesCasinoScreenEntity.Status.ACTIVE; tile++) {
				int held = screen.getPotentialPayout();
				press(screen, player, MinesCasinoLayout.tileRect(tile));
				if (screen.getStatus() == MinesCasinoScreenEntity.Status.LOST) {
					assertEquals(0, screen.getPotentialPayout());
					assertEquals(stake, CasinoCurrency.countDiamonds(player));
					lost = true;
				} else if (screen.getStatus() == MinesCasinoScreenEntity.Status.ACTIVE) {
					// A safe tile raises the held payout but pays nothing until cash-out.
					assertTrue(screen.getPotentialPayout() > held);
					assertEquals(stake, CasinoCurrency.countDiamonds(player));
					if (!cashedOut && screen.getRevealedSafeTiles() == 2) {
						press(screen, player, MinesCasinoLayout.CASH_OUT_RECT);
						assertEquals(MinesCasinoScreenEntity.Status.CASHED_OUT, screen.getStatus());
						// Cash-out pays exactly the calculator's value for a five-diamond wager,
						// three mines and two safe tiles.
						assertEquals(stake + MinesPayoutCalculator.calculatePayout(5, 3, 2), CasinoCurrency.countDiamonds(player));
						cashedOut = true;
					}
				}
			}
		}
		assertTrue(cashedOut && lost);
	}

	@Test
	void aRoundLeftByItsOwnerResolvesByItself() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Miner", 0, Breached.MINES_CASINO_SCREEN, 10);
		MinesCasinoScreenEntity screen = TestServer.hangScreen(player, MinesCasinoScreenEntity.class);
		press(screen, player, MinesCasinoLayout.START_RECT);

		player.method_5814(0.5, 64.0, 20.5);
		// One tick later the abandoned round, with no safe tile found, is settled as LOST and the
		// staked diamond is not returned, leaving 9.
		TestServer.tick(server, 1);

		// No safe tile was found yet, so the round counts as lost.
		assertEquals(MinesCasinoScreenEntity.Status.LOST, screen.getStatus());
		assertEquals("", screen.getOwnerName());
		assertEquals(9, CasinoCurrency.countDiamonds(player));
		assertEquals("You moved too far from Mines, so your round was automatically resolved.", player.standinMessages.getLast().getString());
	}

	private static void press(MinesCasinoScreenEntity screen, class_3222 player, MinesCasinoLayout.Rect rect) {
		// Clicks at the rectangle's centre, so hit-testing at edges never matters.
		TestServer.click(screen, player, rect.x() + rect.width() / 2.0, rect.y() + rect.height() / 2.0);
	}
}
