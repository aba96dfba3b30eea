/*
 * Unit tests for one slot spin. create first rolls for a winning result on a 10000-point scale; if
 * that misses, it rolls each reel from appearance weights and keeps the three reels from matching.
 * The constructor takes the reels directly and checks the wager range and that no reel is null.
 */
package nrd.breached.casino.slots;

import static nrd.breached.casino.slots.SlotSymbol.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nrd.breached.ScriptedRandom;
import org.junit.jupiter.api.Test;

class SlotRoundTest {

	@Test
	void winningOutcomeShowsThreeOfTheSymbolAndPaysItsMultiplier() {
		// 900 lands in GOLD's win weight (900..949).
		SlotRound round = SlotRound.create(10, ScriptedRandom.of(900));
		assertEquals(GOLD, round.first());
		assertTrue(round.won());
		// A wager of 10 paying 300 means GOLD's multiplier is 30.
		assertEquals(300, round.payout());
	}

	@Test
	void losingOutcomeRollsEachReelFromAppearanceWeights() {
		// 5000 is past the 952-point winning range, so there is no win. 0, 60 and 199 then land in
		// the appearance ranges of COAL, COPPER and DIAMOND.
		SlotRound round = SlotRound.create(10, ScriptedRandom.of(5_000, 0, 60, 199));
		assertEquals(COAL, round.first());
		assertEquals(COPPER, round.second());
		assertEquals(DIAMOND, round.third());
		assertFalse(round.won());
		assertEquals(0, round.payout());
	}

	@Test
	void losingOutcomeNeverShowsThreeMatchingSymbols() {
		// Three COAL appearances; the third reel is shifted by 1 + 1 symbols.
		SlotRound round = SlotRound.create(10, ScriptedRandom.of(5_000, 0, 0, 0, 1));
		// Two steps on from COAL passes COPPER and reaches LAPIS.
		assertEquals(LAPIS, round.third());
		assertFalse(round.won());
		assertEquals(0, round.payout());
	}

	@Test
	void matchingShiftWrapsPastTheLastSymbol() {
		// A draw of 0 shifts by one, so from DIAMOND, the last symbol, the third reel wraps back
		// to COAL.
		SlotRound round = SlotRound.create(10, ScriptedRandom.of(5_000, 199, 199, 199, 0));
		assertEquals(COAL, round.third());
	}

	@Test
	void largestPayoutIsMaxWagerOnDiamonds() {
		// MAX_PAYOUT is pinned at 20000, the payout of MAX_WAGER on three DIAMONDs.
		SlotRound round = new SlotRound(SlotRound.MAX_WAGER, DIAMOND, DIAMOND, DIAMOND);
		assertEquals(SlotRound.MAX_PAYOUT, round.payout());
		assertEquals(20_000, SlotRound.MAX_PAYOUT);
	}

	@Test
	void wagerMustBeWithinLimitsAndSymbolsPresent() {
		// Wagers of 0 and 51 fall outside the range, and a null reel throws.
		assertThrows(IllegalArgumentException.class, () -> new SlotRound(0, COAL, COAL, COAL));
		assertThrows(IllegalArgumentException.class, () -> new SlotRound(51, COAL, COAL, COAL));
		assertThrows(IllegalArgumentException.class, () -> new SlotRound(1, COAL, null, COAL));
	}
}
