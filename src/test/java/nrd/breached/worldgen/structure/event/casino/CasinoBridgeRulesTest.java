/*
 * Drives the pure bridge rules with fixed inputs and scripted random draws, so each expected path,
 * progress value or deadline can be traced by hand.
 */
package nrd.breached.worldgen.structure.event.casino;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import nrd.breached.ScriptedRandom;
import org.junit.jupiter.api.Test;

class CasinoBridgeRulesTest {
	/**
	 * Path produced by the draws 1, 0, 1, 1, 0, 0, where a draw of 1 gives true for that pair.
	 */
	private static final boolean[] PATH = {true, false, true, true, false, false};

	@Test
	void safePathTakesOneRandomSidePerPair() {
		assertArrayEquals(PATH, CasinoBridgeRules.generateSafePath(ScriptedRandom.of(1, 0, 1, 1, 0, 0), null));
	}

	@Test
	void pathMatchingThePreviousOneHasOnePairFlipped() {
		// The first six draws reproduce PATH, so the seventh draw, 4, picks the pair to flip:
		// index 4 turns from false to true.
		boolean[] path = CasinoBridgeRules.generateSafePath(ScriptedRandom.of(1, 0, 1, 1, 0, 0, 4), PATH);
		assertArrayEquals(new boolean[] {true, false, true, true, true, false}, path);
	}

	@Test
	void previousPathOfAnotherLengthIsIgnored() {
		boolean[] shorter = {true, false, true};
		// A previous path of length 3 is not compared, so no seventh draw is needed and PATH comes
		// out unchanged.
		assertArrayEquals(PATH, CasinoBridgeRules.generateSafePath(ScriptedRandom.of(1, 0, 1, 1, 0, 0), shorter));
	}

	@Test
	void safeLandingOnTheNextPairAdvances() {
		// The arguments are the current progress, the pair landed on and whether it was safe: a
		// safe landing on pair 2 at progress 2 gives 3.
		assertEquals(3, CasinoBridgeRules.advanceProgress(2, 2, true));
	}

	@Test
	void landingOnAnEarlierPairOrAfterFinishingKeepsProgress() {
		assertEquals(3, CasinoBridgeRules.advanceProgress(3, 1, true));
		assertEquals(6, CasinoBridgeRules.advanceProgress(6, 5, true));
	}

	@Test
	void skippingAheadOrAnUnsafePaneResets() {
		assertEquals(0, CasinoBridgeRules.advanceProgress(2, 4, true));
		assertEquals(0, CasinoBridgeRules.advanceProgress(6, 5, false));
	}

	@Test
	void outOfRangeProgressIsClampedFirst() {
		// Progress -3 is clamped to 0, so a safe landing on pair 0 gives 1; progress 40 is clamped
		// to 6 and stays 6.
		assertEquals(1, CasinoBridgeRules.advanceProgress(-3, 0, true));
		assertEquals(6, CasinoBridgeRules.advanceProgress(40, 2, true));
	}

	@Test
	void nextPairRevealsOnlyFromTheLatestRevealedPair() {
		// Only the pair just reached reveals the next one. Pair 2 at progress 3 does. An earlier
		// pair, an unsafe landing, index -1 or the last pair do not.
		assertTrue(CasinoBridgeRules.shouldRevealNextPair(3, 2, true));
		assertFalse(CasinoBridgeRules.shouldRevealNextPair(3, 1, true));
		assertFalse(CasinoBridgeRules.shouldRevealNextPair(3, 2, false));
		assertFalse(CasinoBridgeRules.shouldRevealNextPair(0, -1, true));
		assertFalse(CasinoBridgeRules.shouldRevealNextPair(6, 5, true));
	}

	@Test
	void paneEntryNeedsANewStepOfAtMostFourBlocks() {
		// 16.0 passes and 16.01 fails, so the distance is compared squared against 4 squared. An
		// entry already seen is refused.
		assertTrue(CasinoBridgeRules.shouldProcessPaneEntry(false, 16.0));
		assertFalse(CasinoBridgeRules.shouldProcessPaneEntry(false, 16.01));
		assertFalse(CasinoBridgeRules.shouldProcessPaneEntry(true, 1.0));
	}

	@Test
	void roundExpiresOnItsDeadlineTick() {
		// The deadline lies 300 ticks after the start tick, and the round counts as expired from
		// that tick on.
		long deadline = CasinoBridgeRules.roundDeadlineTick(1_000);
		assertEquals(1_300, deadline);
		assertFalse(CasinoBridgeRules.isRoundExpired(1_299, deadline));
		assertTrue(CasinoBridgeRules.isRoundExpired(1_300, deadline));
	}

	@Test
	void qualifiedOnlyAfterEveryPair() {
		assertTrue(CasinoBridgeRules.isQualified(6));
		assertFalse(CasinoBridgeRules.isQualified(5));
	}

	@Test
	void onlyTheOwnerControlsTheRound() {
		UUID owner = new UUID(0, 1);
		assertTrue(CasinoBridgeRules.canControlRound(owner, new UUID(0, 1)));
		assertFalse(CasinoBridgeRules.canControlRound(owner, new UUID(0, 2)));
	}
}
