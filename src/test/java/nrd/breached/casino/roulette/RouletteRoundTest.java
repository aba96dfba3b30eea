/*
 * Unit tests for a settled roulette round: its bets, winning number, total wager and payout.
 * RouletteRound.create draws the number from the random it is given, while the constructor takes
 * the number directly, so tests can fix the outcome. The constructor enforces the same space and
 * total limits as the bet slip.
 */
package nrd.breached.casino.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import nrd.breached.ScriptedRandom;
import org.junit.jupiter.api.Test;

class RouletteRoundTest {

    @Test
    void winningNumberIsDrawnFromThirtySevenPockets() {
        // A scripted draw of 17 with a bet of 2 on 17 gives 2 * 36 = 72.
        RouletteRound round = RouletteRound.create(17, 2, ScriptedRandom.of(17));
        assertEquals(17, round.winningNumber());
        assertEquals(72, round.payout());
    }

    @Test
    void payoutSumsEveryWinningBetTimesItsMultiplier() {
        Map<Integer, Integer> bets = new LinkedHashMap<>();
        bets.put(7, 5);
        bets.put(RouletteBet.RED, 10);
        bets.put(RouletteBet.FIRST_DOZEN, 4);
        bets.put(RouletteBet.EVEN, 20);
        // On 7, the straight pays 5 * 36 = 180, RED pays 10 * 2 = 20 and the first dozen pays 4 *
        // 3 = 12. EVEN loses because 7 is odd, so 212 comes back from 39 staked.
        RouletteRound round = new RouletteRound(bets, 7);
        assertEquals(39, round.totalWager());
        assertEquals(5 * 36 + 10 * 2 + 4 * 3, round.payout());
        assertTrue(round.won());
    }

    @Test
    void anyPositiveReturnCountsAsWonEvenBelowTheStake() {
        // On 1, RED returns 20 while the 50 on 17 loses. won is true even though 20 is less than
        // the 60 staked.
        RouletteRound round = new RouletteRound(Map.of(RouletteBet.RED, 10, 17, 50), 1);
        assertEquals(20, round.payout());
        assertTrue(round.won());
    }

    @Test
    void allLosingBetsPayNothing() {
        // Zero loses every outside bet, so red and black both lose.
        RouletteRound round = new RouletteRound(Map.of(RouletteBet.RED, 10, RouletteBet.BLACK, 10), 0);
        assertEquals(0, round.payout());
        assertFalse(round.won());
    }

    @Test
    void betsMustBePresentValidAndPositive() {
        // A null map, an empty map, an unknown id, a zero amount and a null amount each throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(null, 1));
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(Map.of(), 1));
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(Map.of(49, 1), 1));
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(Map.of(5, 0), 1));
        Map<Integer, Integer> nullAmount = new HashMap<>();
        nullAmount.put(5, null);
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(nullAmount, 1));
    }

    @Test
    void atMostTwelveBetSpaces() {
        Map<Integer, Integer> bets = new HashMap<>();
        // Thirteen distinct ids go one past the 12-space cap.
        for (int betId = 0; betId < 13; betId++) {
            bets.put(betId, 1);
        }
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(bets, 1));
    }

    @Test
    void totalWagerIsCappedAtTwoHundredFifty() {
        // 240 + 10 reaches 250 exactly and is accepted; 240 + 11 is one over.
        assertEquals(250, new RouletteRound(Map.of(1, 240, 2, 10), 0).totalWager());
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(Map.of(1, 240, 2, 11), 0));
    }

    @Test
    void winningNumberOutsideWheelIsRejected() {
        // Pockets run from 0 to 36, so 37 and -1 are refused.
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(Map.of(1, 1), 37));
        assertThrows(IllegalArgumentException.class, () -> new RouletteRound(Map.of(1, 1), -1));
    }

    @Test
    void betsCannotBeChangedAfterTheSpin() {
        Map<Integer, Integer> bets = new HashMap<>(Map.of(1, 5));
        RouletteRound round = new RouletteRound(bets, 1);
        // A later put on the caller's map does not show in the round, and the map the round
        // returns rejects put.
        bets.put(2, 5);
        assertEquals(Map.of(1, 5), round.bets());
        assertThrows(UnsupportedOperationException.class, () -> round.bets().put(3, 1));
    }
}
