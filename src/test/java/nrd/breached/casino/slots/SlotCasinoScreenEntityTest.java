/*
 * Integration test driving a slot screen on a test server by clicking. It checks that a spin takes
 * the wager at once, pays nothing until SPIN_DURATION_TICKS have passed, and then settles to WON
 * or LOST from the symbols shown.
 */
package nrd.breached.casino.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.casino.CasinoCurrency;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SlotCasinoScreenEntityTest {
	@TempDir
	Path dir;

	@Test
	void spinTakesTheBetAndPaysTheWinWhenTheReelsStop() {
		MinecraftServer server = TestServer.start(dir);
		class_3222 player = TestServer.joinAtWall(server, "Gambler", 0, Breached.SLOT_CASINO_SCREEN, 10);
		SlotCasinoScreenEntity screen = TestServer.hangScreen(player, SlotCasinoScreenEntity.class);

		// One step up makes the wager 2, so the spin takes the player from 10 diamonds to 8.
		press(screen, player, SlotCasinoLayout.WAGER_NEXT_RECT);
		press(screen, player, SlotCasinoLayout.SPIN_RECT);
		assertEquals(8, CasinoCurrency.countDiamonds(player));
		assertEquals(SlotCasinoScreenEntity.Status.SPINNING, screen.getStatus());

		// One tick short of the spin length the balance is unchanged; the final tick settles the
		// round.
		TestServer.tick(server, SlotCasinoScreenEntity.SPIN_DURATION_TICKS - 1);
		assertEquals(8, CasinoCurrency.countDiamonds(player));
		TestServer.tick(server, 1);

		int symbol = screen.getSymbolId(0);
		boolean won = symbol == screen.getSymbolId(1) && symbol == screen.getSymbolId(2);
		assertEquals(won ? SlotCasinoScreenEntity.Status.WON : SlotCasinoScreenEntity.Status.LOST, screen.getStatus());
		// Three equal reels pay the wager of 2 times the symbol's multiplier; any other outcome
		// pays 0.
		assertEquals(won ? 2 * SlotSymbol.fromId(symbol).payoutMultiplier() : 0, screen.getPayout());
		assertEquals(8 + screen.getPayout(), CasinoCurrency.countDiamonds(player));
	}

	private static void press(SlotCasinoScreenEntity screen, class_3222 player, SlotCasinoLayout.Rect rect) {
		TestServer.click(screen, player, rect.x() + rect.width() / 2.0, rect.y() + rect.height() / 2.0);
	}
}
