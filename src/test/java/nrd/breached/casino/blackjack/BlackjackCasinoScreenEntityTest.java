/*
 * Plays blackjack through a hung screen the way a player would. Each test hangs a screen on a
 * wall, presses buttons by clicking the centre of their rectangles, and checks the cards, the
 * status and the diamonds paid. The deck is not scripted, so deal() deals again until a hand fits
 * the case: any hand, one that can double, or one that can split. assertPaid works out the
 * expected payout from whatever outcome happened.
 */
package nrd.breached.casino.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.TestServer;
import nrd.breached.casino.CasinoCurrency;
import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity.Status;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlackjackCasinoScreenEntityTest {
	@TempDir
	Path dir;

	/**
	 * These are set by start(), which every test calls first.
	 */
	private MinecraftServer server;
	private class_3222 player;
	private BlackjackCasinoScreenEntity screen;

	private void start() {
		server = TestServer.start(dir);
		player = TestServer.joinAtWall(server, "Dealer", 0, Breached.BLACKJACK_CASINO_SCREEN, 0);
		// Five stacks (320 diamonds) outlast up to 250 one-diamond deals plus one extra wager.
		for (int stack = 0; stack < 5; stack++) {
			player.method_31548().method_7394(new class_1799(class_1802.field_8477, 64));
		}
		screen = TestServer.hangScreen(player, BlackjackCasinoScreenEntity.class);
	}

	@Test
	void hitAndStandPlayTheDealerOutAndPayTheHand() {
		start();
		int stake = deal(screen -> true);
		press(BlackjackCasinoLayout.HIT_RECT);
		// A hit can bust and end the hand. Only a hand still open has three cards and still needs
		// standing.
		if (screen.getStatus() == Status.ACTIVE) {
			assertEquals(3, screen.getPlayerCards().length);
			press(BlackjackCasinoLayout.STAND_RECT);
		}

		// After settlement, no dealer card stays hidden, and either the player busted or the
		// dealer drew to at least 17.
		assertFalse(Arrays.stream(screen.getDealerCards()).anyMatch(card -> card == BlackjackCasinoScreenEntity.HIDDEN_CARD));
		assertTrue(screen.getPlayerTotal() > 21 || screen.getDealerTotal() >= 17);
		assertPaid(stake, 1);
	}

	@Test
	void doubleTakesASecondWagerAndDrawsOneLastCard() {
		start();
		int stake = deal(BlackjackCasinoScreenEntity::canDoubleDown);
		press(BlackjackCasinoLayout.DOUBLE_DOWN_RECT);

		assertEquals(3, screen.getPlayerCards().length);
		// stake - 1 is used because doubling took one more diamond. A multiple of 2 makes a win
		// pay 4 and a push pay 2.
		assertPaid(stake - 1, 2);
	}

	@Test
	void splitPlaysTwoHandsForAnotherWager() {
		start();
		int stake = deal(BlackjackCasinoScreenEntity::canSplit);
		press(BlackjackCasinoLayout.SPLIT_RECT);

		// Each STAND press finishes one hand, so the loop ends once both hands are done.
		assertEquals(2, screen.getSecondPlayerCards().length);
		while (screen.getStatus() == Status.ACTIVE) {
			press(BlackjackCasinoLayout.STAND_RECT);
		}
		// The split hand's wager was taken as well.
		assertEquals(stake - 1 + screen.getPayout(), CasinoCurrency.countDiamonds(player));
	}

	@Test
	void theDecisionTimeoutStandsTheOpenHand() {
		start();
		int stake = deal(screen -> true);
		// One tick short of DECISION_TIMEOUT_TICKS the hand is still open. The next tick stands it
		// with its two dealt cards.
		TestServer.tick(server, BlackjackCasinoScreenEntity.DECISION_TIMEOUT_TICKS - 1);
		assertEquals(Status.ACTIVE, screen.getStatus());

		TestServer.tick(server, 1);
		assertEquals(2, screen.getPlayerCards().length);
		assertPaid(stake, 1);
	}

	// Deals hands (standing on those that do not fit) until an open hand matches; returns the
	// diamonds left after its stake.
	private int deal(Predicate<BlackjackCasinoScreenEntity> wanted) {
		// Runs at most 250 rounds. An open hand that doesn't fit is stood, so the next DEAL starts
		// a fresh hand.
		for (int round = 0; round < 250; round++) {
			press(BlackjackCasinoLayout.DEAL_RECT);
			if (screen.getStatus() == Status.ACTIVE && wanted.test(screen)) {
				return CasinoCurrency.countDiamonds(player);
			}
			if (screen.getStatus() == Status.ACTIVE) {
				press(BlackjackCasinoLayout.STAND_RECT);
			}
		}
		throw new AssertionError("no fitting hand dealt");
	}

	// A single hand of the given stake multiple pays twice its stake on a win and the stake on a push.
	private void assertPaid(int stake, int multiple) {
		// For example, a push at a multiple of 1 pays 1, taking the count from stake to stake + 1.
		int expected = switch (screen.getStatus()) {
			case PLAYER_WIN -> 2 * multiple;
			case PUSH -> multiple;
			case DEALER_WIN -> 0;
			default -> throw new AssertionError(screen.getStatus());
		};
		assertEquals(expected, screen.getPayout());
		assertEquals(stake + expected, CasinoCurrency.countDiamonds(player));
	}

	private void press(BlackjackCasinoLayout.Rect rect) {
		// Clicks the rectangle's centre: x 10 with width 20 gives panel x 20. TestServer.click
		// turns panel units into a hit position.
		TestServer.click(screen, player, rect.x() + rect.width() / 2.0, rect.y() + rect.height() / 2.0);
	}
}
