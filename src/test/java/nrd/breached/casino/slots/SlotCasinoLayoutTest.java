/*
 * Tests for the slot screen's hit map: actionAt gives a button id or -1, and reelRect returns the
 * reel rectangles by index.
 */
package nrd.breached.casino.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SlotCasinoLayoutTest {

	@Test
	void buttonsMapToTheirActions() {
		assertEquals(SlotCasinoLayout.WAGER_PREVIOUS, SlotCasinoLayout.actionAt(6, 77));
		// 71.9, 93.9 probes just inside the far corner of the next-wager button.
		assertEquals(SlotCasinoLayout.WAGER_NEXT, SlotCasinoLayout.actionAt(71.9, 93.9));
		assertEquals(SlotCasinoLayout.SPIN, SlotCasinoLayout.actionAt(100, 80));
	}

	@Test
	void wagerValueReelsAndEdgesAreNotClickable() {
		// The wager readout, the reels and the edges give -1, so clicks there do nothing.
		assertEquals(-1, SlotCasinoLayout.actionAt(30, 80));
		assertEquals(-1, SlotCasinoLayout.actionAt(24, 80));
		assertEquals(-1, SlotCasinoLayout.actionAt(144, 80));
		assertEquals(-1, SlotCasinoLayout.actionAt(20, 40));
	}

	@Test
	void reelRectsByIndexAndUnknownIndexThrows() {
		assertSame(SlotCasinoLayout.FIRST_REEL_RECT, SlotCasinoLayout.reelRect(0));
		assertSame(SlotCasinoLayout.THIRD_REEL_RECT, SlotCasinoLayout.reelRect(2));
		// Only indexes 0 to 2 have reels; 3 throws.
		assertThrows(IllegalArgumentException.class, () -> SlotCasinoLayout.reelRect(3));
	}
}
