/*
 * Unit tests for the roulette bet slip: adding chips by bet id, the caps on occupied spaces and
 * total wager, undoing chips newest first, and the comma-separated text form it encodes to and
 * decodes from. Each test builds its own slip, so no state carries over between tests.
 */
package nrd.breached.casino.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import nrd.breached.casino.roulette.RouletteBetSlip.AddResult;
import org.junit.jupiter.api.Test;

class RouletteBetSlipTest {

    @Test
    void chipsOnTheSameBetAccumulate() {
        RouletteBetSlip slip = new RouletteBetSlip();
        assertEquals(AddResult.ADDED, slip.add(RouletteBet.RED, 10));
        assertEquals(AddResult.ADDED, slip.add(RouletteBet.RED, 5));
        assertEquals(15, slip.amountOn(RouletteBet.RED));
        assertEquals(1, slip.occupiedBetCount());
        assertEquals(15, slip.totalWager());
    }

    @Test
    void invalidBetIdsAndAmountsAreRefused() {
        RouletteBetSlip slip = new RouletteBetSlip();
        // 49 and -1 fall outside the accepted ids, and a zero chip is refused. isEmpty then shows
        // that none of the three left an entry behind.
        assertEquals(AddResult.INVALID, slip.add(49, 5));
        assertEquals(AddResult.INVALID, slip.add(-1, 5));
        assertEquals(AddResult.INVALID, slip.add(5, 0));
        assertTrue(slip.isEmpty());
    }

    @Test
    void twelveOccupiedBetsLimitNewSpacesButNotExistingOnes() {
        RouletteBetSlip slip = new RouletteBetSlip();
        for (int betId = 0; betId < RouletteBetSlip.MAX_OCCUPIED_BETS; betId++) {
            assertEquals(AddResult.ADDED, slip.add(betId, 1));
        }
        // The loop fills MAX_OCCUPIED_BETS spaces using ids 0 upward, so id 20 would be a new
        // space and is refused. Id 0 already holds chips, so more can still stack on it.
        assertEquals(AddResult.TOO_MANY_BETS, slip.add(20, 1));
        assertEquals(AddResult.ADDED, slip.add(0, 1));
    }

    @Test
    void chipThatWouldExceedTotalLimitIsRejectedWhole() {
        RouletteBetSlip slip = new RouletteBetSlip();
        slip.add(1, 200);
        // After 200 on id 1, a chip of 51 would make 251. The Integer.MAX_VALUE chip shows that a
        // sum which overflows int is refused as well. A refused chip is turned away whole, not
        // trimmed, so 50 still fits and lands exactly on the 250 cap.
        assertEquals(AddResult.TOTAL_LIMIT, slip.add(2, 51));
        assertEquals(AddResult.TOTAL_LIMIT, slip.add(2, Integer.MAX_VALUE));
        assertEquals(AddResult.ADDED, slip.add(2, 50));
        assertEquals(RouletteBetSlip.MAX_TOTAL_WAGER, slip.totalWager());
    }

    @Test
    void undoRemovesChipsInReverseOrderAndFreesEmptySpaces() {
        RouletteBetSlip slip = new RouletteBetSlip();
        slip.add(RouletteBet.RED, 10);
        slip.add(5, 3);
        slip.add(RouletteBet.RED, 4);

        // Undo removes one chip at a time. The first undo takes back only the 4, leaving RED's
        // first 10. The second removes the 3 on id 5, which also frees that space.
        assertTrue(slip.undoLast());
        assertEquals(10, slip.amountOn(RouletteBet.RED));
        assertTrue(slip.undoLast());
        assertEquals(0, slip.amountOn(5));
        assertEquals(1, slip.occupiedBetCount());
        assertEquals(10, slip.totalWager());
        assertTrue(slip.undoLast());
        assertTrue(slip.isEmpty());
        assertFalse(slip.undoLast());
    }

    @Test
    void clearEmptiesSlipAndHistory() {
        RouletteBetSlip slip = new RouletteBetSlip();
        slip.add(5, 10);
        slip.clear();
        assertTrue(slip.isEmpty());
        assertEquals(0, slip.totalWager());
        assertFalse(slip.undoLast());
    }

    @Test
    void encodeListsPairsInInsertionOrderAndDecodeRestoresThem() {
        RouletteBetSlip slip = new RouletteBetSlip();
        slip.add(45, 20);
        slip.add(5, 10);
        slip.add(45, 5);
        // 45 got chips first, so it leads even though 5 was added in between, and its two chips
        // merge into 25.
        assertEquals("45:25,5:10", slip.encode());
        assertEquals(Map.of(45, 25, 5, 10), RouletteBetSlip.decode(slip.encode()));
    }

    @Test
    void decodeSkipsMalformedAndOverLimitPairs() {
        // Only 5:10 and 7:240 survive. junk has no colon, 6:x has no number, 7:1:2 has three parts
        // and 99 is not a bet id. 8:1 would lift the running total of 10 + 240 = 250 to 251.
        assertEquals(Map.of(5, 10, 7, 240),
            RouletteBetSlip.decode("5:10,junk,6:x,7:1:2,99:4,7:240,8:1"));
    }

    @Test
    void decodeOfNothingIsEmpty() {
        // Null and blank input both give an empty map instead of an exception.
        assertTrue(RouletteBetSlip.decode(null).isEmpty());
        assertTrue(RouletteBetSlip.decode("  ").isEmpty());
    }
}
