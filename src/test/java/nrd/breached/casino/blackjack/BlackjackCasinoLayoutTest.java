/*
 * Checks BlackjackCasinoLayout.actionAt, which maps a panel point to a button's action constant,
 * or to -1 when the point hits no button.
 */
package nrd.breached.casino.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BlackjackCasinoLayoutTest {

	@Test
	void eachButtonMapsToItsAction() {
		assertEquals(BlackjackCasinoLayout.WAGER_PREVIOUS, BlackjackCasinoLayout.actionAt(8, 48));
		assertEquals(BlackjackCasinoLayout.WAGER_NEXT, BlackjackCasinoLayout.actionAt(100, 60));
		assertEquals(BlackjackCasinoLayout.DEAL, BlackjackCasinoLayout.actionAt(60, 90));
		assertEquals(BlackjackCasinoLayout.HIT, BlackjackCasinoLayout.actionAt(20, 110));
		assertEquals(BlackjackCasinoLayout.STAND, BlackjackCasinoLayout.actionAt(63, 110));
		// This point lies just short of the split button's far corner and still counts as a hit.
		assertEquals(BlackjackCasinoLayout.SPLIT, BlackjackCasinoLayout.actionAt(56.9, 159.9));
		assertEquals(BlackjackCasinoLayout.DOUBLE_DOWN, BlackjackCasinoLayout.actionAt(111, 140));
	}

	@Test
	void rightAndBottomEdgesAndGapsHitNothing() {
		// These points fall on a right or bottom edge, in a gap, or outside every button, so they
		// map to -1.
		assertEquals(-1, BlackjackCasinoLayout.actionAt(32, 50));
		assertEquals(-1, BlackjackCasinoLayout.actionAt(20, 68));
		assertEquals(-1, BlackjackCasinoLayout.actionAt(60, 110));
		assertEquals(-1, BlackjackCasinoLayout.actionAt(200, 100));
	}
}
