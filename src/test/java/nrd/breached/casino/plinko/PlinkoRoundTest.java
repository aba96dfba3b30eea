/*
 * Tests PlinkoRound, where a nine-bit path records one move per peg row, the bin is the count of
 * right moves, and the payout is the wager times that bin's multiplier, reaching MAX_PAYOUT at the
 * top wager in an edge bin.
 */
package nrd.breached.casino.plinko;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nrd.breached.ScriptedRandom;
import org.junit.jupiter.api.Test;

class PlinkoRoundTest {

    @Test
    void eachRowDrawsOnePathBitAndBinCountsRightMoves() {
        // Draw i sets bit i: 1,0,1,1,0,0,0,0,1 sets bits 0, 2, 3 and 8, which is four right moves,
        // so bin 4.
        PlinkoRound round = PlinkoRound.create(10, ScriptedRandom.of(1, 0, 1, 1, 0, 0, 0, 0, 1));
        assertEquals(0b100001101, round.pathBits());
        assertTrue(round.movesRightAt(0));
        assertFalse(round.movesRightAt(1));
        assertEquals(4, round.resultBin());
    }

    @Test
    void binsPaySymmetricMultipliersOfTheWager() {
        int[] expected = {25, 7, 2, 1, 0, 0, 1, 2, 7, 25};
        for (int bin = 0; bin < PlinkoRound.BIN_COUNT; bin++) {
            assertEquals(expected[bin], PlinkoRound.payoutMultiplier(bin));
        }
        assertEquals(PlinkoRound.MAX_PAYOUT, new PlinkoRound(PlinkoRound.MAX_WAGER, 0).payout());
        // Clearing bit 0 leaves eight right moves: bin 8 pays 7 × 10 = 70.
        assertEquals(70, new PlinkoRound(10, 0b111111111 ^ 1).payout());
    }

    @Test
    void oneTimesBinIsAPushNotAWin() {
        // Three right moves land in bin 3, paying 1× back.
        PlinkoRound round = new PlinkoRound(10, 0b000000111);
        assertEquals(10, round.payout());
        assertTrue(round.pushed());
        assertFalse(round.won());
    }

    @Test
    void middleBinsLoseEverything() {
        // Five right moves land in bin 5, which pays 0.
        PlinkoRound round = new PlinkoRound(10, 0b000011111);
        assertEquals(0, round.payout());
        assertFalse(round.pushed());
        assertFalse(round.won());
    }

    @Test
    void higherBinsWin() {
        // Two right moves land in bin 2, which pays 2×.
        assertTrue(new PlinkoRound(10, 0b110000000).won());
    }

    @Test
    void wagerMustBeWithinLimits() {
        // Wagers run from 1 to MAX_WAGER.
        assertThrows(IllegalArgumentException.class, () -> new PlinkoRound(0, 0));
        assertThrows(IllegalArgumentException.class, () -> new PlinkoRound(PlinkoRound.MAX_WAGER + 1, 0));
    }

    @Test
    void pathBitsBeyondTheNineRowsAreRejected() {
        // Bit 9 would be a tenth row.
        assertThrows(IllegalArgumentException.class, () -> new PlinkoRound(10, 1 << 9));
    }

    @Test
    void invalidRowsAndBinsThrow() {
        PlinkoRound round = new PlinkoRound(10, 0);
        assertThrows(IllegalArgumentException.class, () -> round.movesRightAt(9));
        assertThrows(IllegalArgumentException.class, () -> PlinkoRound.payoutMultiplier(10));
        assertThrows(IllegalArgumentException.class, () -> PlinkoRound.payoutMultiplier(-1));
    }
}
