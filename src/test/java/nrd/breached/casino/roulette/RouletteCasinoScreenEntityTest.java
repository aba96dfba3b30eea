/*
 * Integration tests that start a test server, place a player with diamonds in front of a hanging
 * roulette screen, and drive it by clicking the centres of layout rectangles. They check that bets
 * and undo build the slip, that a spin takes the stake at once and pays after SPIN_DURATION_TICKS,
 * and that both limits refuse extra chips with a message to the player.
 */
package nrd.breached.casino.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.casino.CasinoCurrency;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RouletteCasinoScreenEntityTest {
	@TempDir
	Path dir;

	@Test
	void spinTakesTheSlipAndWinningBetsPayByKind() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Roller", 0, Breached.ROULETTE_CASINO_SCREEN, 20);
		RouletteCasinoScreenEntity screen = TestServer.hangScreen(player, RouletteCasinoScreenEntity.class);
		// Five one-diamond chips go on 0, RED, BLACK, the first dozen and HIGH. The undo then
		// takes back the HIGH chip, leaving four.
		press(screen, player, RouletteCasinoLayout.betRect(0));
		press(screen, player, RouletteCasinoLayout.betRect(RouletteBet.RED));
		press(screen, player, RouletteCasinoLayout.betRect(RouletteBet.BLACK));
		press(screen, player, RouletteCasinoLayout.betRect(RouletteBet.FIRST_DOZEN));
		press(screen, player, RouletteCasinoLayout.betRect(RouletteBet.HIGH));
		press(screen, player, RouletteCasinoLayout.UNDO_RECT);
		assertEquals(Map.of(0, 1, RouletteBet.RED, 1, RouletteBet.BLACK, 1, RouletteBet.FIRST_DOZEN, 1), screen.getBets());

		press(screen, player, RouletteCasinoLayout.SPIN_RECT);
		// The four staked diamonds are taken as soon as the spin starts, so 20 drops to 16 before
		// any ticks pass.
		assertEquals(16, CasinoCurrency.countDiamonds(player));
		TestServer.tick(server, RouletteCasinoScreenEntity.SPIN_DURATION_TICKS);

		// A straight returns 36 times its chip, a dozen 3 times, red or black 2 times.
		int number = screen.getWinningNumber();
		// On 1 to 36, exactly one of red or black wins and returns 2, and a number up to 12 adds
		// the dozen's 3. For example, 5 pays 5 and 30 pays 2, while 0 pays only the straight's 36.
		int payout = number == 0 ? 36 : 2 + (number <= 12 ? 3 : 0);
		assertEquals(payout, screen.getPayout());
		assertEquals(16 + payout, CasinoCurrency.countDiamonds(player));
	}

	@Test
	void clearEmptiesTheSlipAndTheLimitsRefuseMoreBets() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Roller", 0, Breached.ROULETTE_CASINO_SCREEN, 0);
		RouletteCasinoScreenEntity screen = TestServer.hangScreen(player, RouletteCasinoScreenEntity.class);
		// Thirteen different numbers are tried, so the last one runs into the 12-space limit.
		for (int number = 1; number <= 13; number++) {
			press(screen, player, RouletteCasinoLayout.betRect(number));
		}
		assertEquals(12, screen.getBets().size());
		assertEquals("Roulette supports up to 12 occupied betting spaces.", player.standinMessages.getLast().getString());

		press(screen, player, RouletteCasinoLayout.CLEAR_RECT);
		assertEquals(Map.of(), screen.getBets());
		// An empty owner name shows that clearing also drops the screen's owner.
		assertEquals("", screen.getOwnerName());

		for (int chip = 0; chip < 5; chip++) {
			// Five steps raise the chip size. The six RED presses then reach exactly 250, and a
			// press past that is refused with the total-limit message.
			press(screen, player, RouletteCasinoLayout.WAGER_NEXT_RECT);
		}
		for (int bet = 0; bet < 6; bet++) {
			press(screen, player, RouletteCasinoLayout.betRect(RouletteBet.RED));
		}
		assertEquals(250, screen.getTotalWager());
		assertEquals("Roulette supports up to 250 diamonds per spin.", player.standinMessages.getLast().getString());
	}

	private static void press(RouletteCasinoScreenEntity screen, class_3222 player, RouletteCasinoLayout.Rect rect) {
		// Clicking at the centre keeps the point well inside the rectangle.
		TestServer.click(screen, player, rect.x() + rect.width() / 2.0, rect.y() + rect.height() / 2.0);
	}
}
