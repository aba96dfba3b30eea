/*
 * Unit tests for the fixed rules of roulette bets on a single-zero wheel: which pocket wins each
 * bet id, and what each bet returns per chip. Ids 0 to 36 are straight bets on that number, and
 * the named constants from FIRST_DOZEN up to HIGH are outside bets.
 */
package nrd.breached.casino.roulette;

import static nrd.breached.casino.roulette.RouletteBet.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RouletteBetTest {

    @Test
    void straightBetsWinOnlyTheirNumberIncludingZero() {
        assertTrue(wins(0, 0));
        assertTrue(wins(17, 17));
        assertFalse(wins(17, 18));
    }

    @Test
    void everyOutsideBetLosesOnZero() {
        // The loop relies on every outside-bet constant sitting in the contiguous range
        // FIRST_DOZEN..HIGH.
        for (int betId = FIRST_DOZEN; betId <= HIGH; betId++) {
            assertFalse(wins(betId, 0), label(betId));
        }
    }

    @Test
    void dozensSplitOneToThirtySixIntoTwelves() {
        assertTrue(wins(FIRST_DOZEN, 12));
        assertFalse(wins(FIRST_DOZEN, 13));
        assertTrue(wins(SECOND_DOZEN, 13));
        assertTrue(wins(SECOND_DOZEN, 24));
        assertFalse(wins(SECOND_DOZEN, 25));
        assertTrue(wins(THIRD_DOZEN, 25));
        assertFalse(wins(THIRD_DOZEN, 24));
    }

    @Test
    void columnsFollowNumberModuloThree() {
        // Columns follow the remainder mod 3. 1 and 34 leave 1 (first column), 35 leaves 2
        // (second), and 36 leaves 0 (third).
        assertTrue(wins(FIRST_COLUMN, 1));
        assertTrue(wins(FIRST_COLUMN, 34));
        assertFalse(wins(FIRST_COLUMN, 2));
        assertTrue(wins(SECOND_COLUMN, 35));
        assertFalse(wins(SECOND_COLUMN, 36));
        assertTrue(wins(THIRD_COLUMN, 36));
        assertFalse(wins(THIRD_COLUMN, 1));
    }

    @Test
    void evenMoneyBetsSplitLowHighEvenOdd() {
        assertTrue(wins(LOW, 18));
        assertFalse(wins(LOW, 19));
        assertTrue(wins(HIGH, 19));
        assertFalse(wins(HIGH, 18));
        assertTrue(wins(EVEN, 2));
        assertFalse(wins(EVEN, 3));
        assertTrue(wins(ODD, 3));
        assertFalse(wins(ODD, 2));
    }

    @Test
    void colorsFollowTheSingleZeroWheel() {
        int reds = 0;
        for (int number = 1; number <= 36; number++) {
            // Exactly one of RED and BLACK wins on each of 1 to 36. isRed counts 18 reds, so black
            // has the other 18. 10 and 11 are both black, so colour does not simply alternate with
            // the number.
            assertTrue(wins(RED, number) != wins(BLACK, number), "number " + number);
            if (isRed(number)) {
                reds++;
            }
        }
        assertEquals(18, reds);
        assertTrue(wins(RED, 12));
        assertTrue(wins(BLACK, 10));
        assertTrue(wins(BLACK, 11));
        assertTrue(wins(RED, 19));
    }

    @Test
    void invalidBetsOrNumbersNeverWin() {
        // Out-of-range ids and numbers return false instead of throwing, unlike payoutMultiplier.
        assertFalse(wins(-1, 5));
        assertFalse(wins(HIGH + 1, 20));
        assertFalse(wins(5, 37));
        assertFalse(wins(RED, -1));
    }

    @Test
    void multipliersIncludeTheStake() {
        // Multipliers count the chip itself. A straight's 36 is 35 won plus the stake, a dozen or
        // column returns 3, and an even-money bet returns 2.
        assertEquals(36, payoutMultiplier(0));
        assertEquals(36, payoutMultiplier(36));
        assertEquals(3, payoutMultiplier(FIRST_DOZEN));
        assertEquals(3, payoutMultiplier(THIRD_COLUMN));
        assertEquals(2, payoutMultiplier(LOW));
        assertEquals(2, payoutMultiplier(HIGH));
        assertThrows(IllegalArgumentException.class, () -> payoutMultiplier(HIGH + 1));
        assertThrows(IllegalArgumentException.class, () -> payoutMultiplier(-1));
    }
}
