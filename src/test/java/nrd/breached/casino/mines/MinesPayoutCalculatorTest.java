/*
 * Pins down MinesPayoutCalculator on a 25-tile board: survival probability for picking safe tiles
 * without replacement, a multiplier of 0.95 over that probability, and a payout that is floored,
 * never below the wager and capped.
 */
package nrd.breached.casino.mines;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MinesPayoutCalculatorTest {

    @Test
    void survivalIsChanceOfAvoidingMinesWithoutReplacement() {
        // Three mines leave 22 safe tiles: first pick 22/25, second 21/24; zero picks always
        // survive.
        assertEquals(22.0 / 25 * 21 / 24, MinesPayoutCalculator.calculateSurvivalProbability(3, 2), 1e-12);
        assertEquals(1.0, MinesPayoutCalculator.calculateSurvivalProbability(3, 0), 1e-12);
    }

    @Test
    void survivalIsZeroForInvalidMinesOrImpossibleReveals() {
        // Mine counts must be 1 to 10, and reveals 0 up to the number of safe tiles, here 22.
        assertEquals(0.0, MinesPayoutCalculator.calculateSurvivalProbability(0, 1));
        assertEquals(0.0, MinesPayoutCalculator.calculateSurvivalProbability(11, 1));
        assertEquals(0.0, MinesPayoutCalculator.calculateSurvivalProbability(3, -1));
        assertEquals(0.0, MinesPayoutCalculator.calculateSurvivalProbability(3, 23));
    }

    @Test
    void multiplierIsFairOddsLessHouseEdge() {
        // 0.95 / (22/25) = 23.75 / 22 = 1.0795….
        assertEquals(1.0795454545, MinesPayoutCalculator.calculateMultiplier(3, 1), 1e-9);
        assertEquals(0.0, MinesPayoutCalculator.calculateMultiplier(3, 23));
    }

    @Test
    void payoutFloorsWagerTimesMultiplier() {
        // 10 * 0.95 / (22/25 * 21/24) = 12.34
        assertEquals(12, MinesPayoutCalculator.calculatePayout(10, 3, 2));
    }

    @Test
    void payoutToleratesFloatingPointJustBelowAWholeDiamond() {
        // 2 mines, 19 picks: survival is exactly 1/20, so 0.95 * 20 = 19, computed as 18.999...
        assertEquals(19, MinesPayoutCalculator.calculatePayout(1, 2, 19));
    }

    @Test
    void paidRoundNeverReturnsLessThanTheWager() {
        // 1 mine, 1 pick: multiplier 0.95 / (24/25) is below 1.
        assertEquals(10, MinesPayoutCalculator.calculatePayout(10, 1, 1));
    }

    @Test
    void payoutIsCappedAtMaximum() {
        // Ten mines and all 15 safe tiles give a multiplier so large that the result hits the cap.
        assertEquals(MinesPayoutCalculator.MAX_PAYOUT_DIAMONDS, MinesPayoutCalculator.calculatePayout(1, 10, 15));
    }

    @Test
    void nothingIsPaidForInvalidInputs() {
        // Zero reveals pays nothing, even though survival there is 1.
        assertEquals(0, MinesPayoutCalculator.calculatePayout(0, 3, 2));
        assertEquals(0, MinesPayoutCalculator.calculatePayout(10, 0, 2));
        assertEquals(0, MinesPayoutCalculator.calculatePayout(10, 3, 0));
        assertEquals(0, MinesPayoutCalculator.calculatePayout(10, 3, 23));
    }
}
