/*
 * Unit tests for the slot symbol tables: an appearance roll and a winning roll, each a walk over
 * cumulative weights in declaration order, plus lookup by id.
 */
package nrd.breached.casino.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import nrd.breached.ScriptedRandom;
import org.junit.jupiter.api.Test;

class SlotSymbolTest {

	@Test
	void weightsAddUpToTheDeclaredTotals() {
		int appearance = 0;
		int win = 0;
		for (SlotSymbol symbol : SlotSymbol.values()) {
			appearance += symbol.appearanceWeight();
			win += symbol.winningWeight();
		}
		assertEquals(SlotSymbol.TOTAL_APPEARANCE_WEIGHT, appearance);
		assertEquals(SlotSymbol.TOTAL_WIN_WEIGHT, win);
	}

	@Test
	void appearanceRollWalksCumulativeWeights() {
		// Appearance ranges: COAL covers 0..59 and COPPER 60..107, LAPIS starts at 108, GOLD runs
		// up to 194 and DIAMOND starts at 195.
		assertEquals(SlotSymbol.COAL, SlotSymbol.rollAppearance(ScriptedRandom.of(59)));
		assertEquals(SlotSymbol.COPPER, SlotSymbol.rollAppearance(ScriptedRandom.of(60)));
		assertEquals(SlotSymbol.COPPER, SlotSymbol.rollAppearance(ScriptedRandom.of(107)));
		assertEquals(SlotSymbol.LAPIS, SlotSymbol.rollAppearance(ScriptedRandom.of(108)));
		assertEquals(SlotSymbol.DIAMOND, SlotSymbol.rollAppearance(ScriptedRandom.of(195)));
		assertEquals(SlotSymbol.GOLD, SlotSymbol.rollAppearance(ScriptedRandom.of(194)));
	}

	@Test
	void winningRollCoversOnlyTheFirst952OutOf10000() {
		// On the winning roll, COAL starts at 0 and GOLD ends at 949, and DIAMOND holds only 950
		// and 951. Every draw from 952 to 9999 returns null, which means no win.
		assertEquals(SlotSymbol.COAL, SlotSymbol.rollWinningResult(ScriptedRandom.of(0)));
		assertEquals(SlotSymbol.COPPER, SlotSymbol.rollWinningResult(ScriptedRandom.of(400)));
		assertEquals(SlotSymbol.GOLD, SlotSymbol.rollWinningResult(ScriptedRandom.of(949)));
		assertEquals(SlotSymbol.DIAMOND, SlotSymbol.rollWinningResult(ScriptedRandom.of(950)));
		assertEquals(SlotSymbol.DIAMOND, SlotSymbol.rollWinningResult(ScriptedRandom.of(951)));
		assertNull(SlotSymbol.rollWinningResult(ScriptedRandom.of(952)));
		assertNull(SlotSymbol.rollWinningResult(ScriptedRandom.of(9_999)));
	}

	@Test
	void idsRoundTripAndUnknownIdsFallBackToCoal() {
		for (SlotSymbol symbol : SlotSymbol.values()) {
			assertEquals(symbol, SlotSymbol.fromId(symbol.id()));
		}
		// Ids with no symbol, such as 6 and -1, return COAL instead of throwing.
		assertEquals(SlotSymbol.COAL, SlotSymbol.fromId(6));
		assertEquals(SlotSymbol.COAL, SlotSymbol.fromId(-1));
	}
}
