/*
 * Pins the wipe ranking formulas. Base breach points come from claim-cost bands, and the offline
 * and decayed factors scale them. The checks also cover the kill/death bonus, exploration points
 * per hundred credits and the progression milestone bits.
 */
package nrd.breached.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class WipeRankingRulesTest {

	/**
	 * Under 500 a claim is worth nothing. 500, 1000, 2000 and 4000 give 8, 16, 24 and 32, and 32
	 * is the cap. Between marks the value is linear: 750 gives 12, and 3999 gives 24 + 8 ×
	 * 1999/2000 = 31.996.
	 */
	@ParameterizedTest(name = "claim cost {0} gives {1} points")
	@CsvSource({"499, 0", "500, 8", "750, 12", "1000, 16", "1500, 20", "2000, 24", "3000, 28",
		"3999, 31.996", "4000, 32", "100000, 32"})
	void breachPointsRiseLinearlyInsideEachBand(int claimCost, double points) {
		assertEquals(points, WipeRankingRules.getBaseBreachPoints(claimCost), 1e-9);
	}

	@Test
	void offlineHalvesAndDecayedQuartersPoints() {
		// 1500 is worth 20, offline halves it to 10, and decayed quarters it to 5.
		assertEquals(20, WipeRankingRules.getAdjustedBreachPoints(1500, false, false));
		assertEquals(10, WipeRankingRules.getAdjustedBreachPoints(1500, true, false));
		assertEquals(5, WipeRankingRules.getAdjustedBreachPoints(1500, false, true));
	}

	@Test
	void stackedFactorsLeaveAnEighthRoundedHalfUp() {
		// Both factors leave an eighth: 20/8 = 2.5 rounds up to 3, and 32/8 = 4.
		assertEquals(3, WipeRankingRules.getAdjustedBreachPoints(1500, true, true));
		assertEquals(4, WipeRankingRules.getAdjustedBreachPoints(4000, true, true));
	}

	@Test
	void killDeathBonusNeedsTwoKillsAndMoreKillsThanDeaths() {
		// The bonus needs at least two kills and more kills than deaths: 1-0 has too few kills,
		// 5-5 is a tie, and 6-5 passes.
		assertEquals(WipeRankingRules.KILL_DEATH_BONUS_POINTS, WipeRankingRules.getKillDeathBonus(2, 0));
		assertEquals(0, WipeRankingRules.getKillDeathBonus(1, 0));
		assertEquals(0, WipeRankingRules.getKillDeathBonus(5, 5));
		assertEquals(WipeRankingRules.KILL_DEATH_BONUS_POINTS, WipeRankingRules.getKillDeathBonus(6, 5));
	}

	@Test
	void explorationPointsFloorPerHundredCreditsAndIgnoreNegatives() {
		// 299 credits floor to 2 points, and -500 gives 0, not a negative.
		assertEquals(2, WipeRankingRules.getExplorationPoints(299));
		assertEquals(0, WipeRankingRules.getExplorationPoints(-500));
	}

	@Test
	void progressionMilestonesHaveDistinctBits() {
		int mask = 0;
		for (WipeRankingRules.ProgressionMilestone milestone : WipeRankingRules.ProgressionMilestone.values()) {
			// Each bit must be a single set bit that no earlier milestone used.
			assertEquals(0, mask & milestone.bit(), milestone.name());
			assertEquals(1, Integer.bitCount(milestone.bit()), milestone.name());
			mask |= milestone.bit();
		}
	}
}
