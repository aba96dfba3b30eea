/*
 * Tests MinesRound's state machine with scripted shuffles that make mine positions known: reveals,
 * repeats, mines, clearing, cashing out, closing early and the resolved board. A round moves from
 * ACTIVE to LOST, CLEARED or CASHED_OUT, and after a loss or cash-out every reveal is REJECTED.
 */
package nrd.breached.casino.mines;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nrd.breached.ScriptedRandom;
import nrd.breached.casino.mines.MinesRound.RevealResult;
import nrd.breached.casino.mines.MinesRound.State;
import nrd.breached.casino.mines.MinesRound.TileState;
import org.junit.jupiter.api.Test;

class MinesRoundTest {

    /** With an order-keeping shuffle the mines are tiles 0 .. mineCount - 1. */
    private static MinesRound round(int mineCount) {
        return new MinesRound(mineCount, ScriptedRandom.highest());
    }

    @Test
    void shuffleTakesFirstMineCountTilesAsMines() {
        // Always drawing 0 rotates the tiles, leaving tiles 1..3 at the front.
        MinesRound round = new MinesRound(3, ScriptedRandom.of(new int[24]));
        assertEquals(RevealResult.SAFE, round.reveal(0));
        assertEquals(RevealResult.MINE, round.reveal(3));
    }

    @Test
    void unsupportedMineCountsAreRejected() {
        // Only 1 to 10 mines are accepted.
        assertThrows(IllegalArgumentException.class, () -> round(0));
        assertThrows(IllegalArgumentException.class, () -> round(11));
    }

    @Test
    void safeRevealsCountAndKeepRoundActive() {
        MinesRound round = round(3);
        assertEquals(RevealResult.SAFE, round.reveal(10));
        assertEquals(RevealResult.SAFE, round.reveal(24));
        assertEquals(2, round.getRevealedSafeTiles());
        assertEquals(State.ACTIVE, round.getState());
        // Only revealed tiles show their kind; tile 11, never revealed, reads HIDDEN.
        assertEquals(TileState.SAFE, round.getVisibleTileState(10));
        assertEquals(TileState.HIDDEN, round.getVisibleTileState(11));
    }

    @Test
    void repeatedRevealIsReportedAndNotCountedAgain() {
        MinesRound round = round(3);
        round.reveal(10);
        // Repeats return ALREADY_REVEALED and leave the count at 1, so clicking one tile twice
        // cannot inflate the safe count.
        assertEquals(RevealResult.ALREADY_REVEALED, round.reveal(10));
        assertEquals(1, round.getRevealedSafeTiles());
    }

    @Test
    void hittingAMineLosesAndEndsTheRound() {
        MinesRound round = round(3);
        round.reveal(10);
        assertEquals(RevealResult.MINE, round.reveal(1));
        assertEquals(State.LOST, round.getState());
        assertEquals(TileState.MINE, round.getVisibleTileState(1));
        assertEquals(RevealResult.REJECTED, round.reveal(11));
        assertFalse(round.cashOut());
    }

    @Test
    void outOfRangeTilesAreRejected() {
        MinesRound round = round(3);
        assertEquals(RevealResult.REJECTED, round.reveal(-1));
        assertEquals(RevealResult.REJECTED, round.reveal(25));
        // Out-of-range lookups return HIDDEN instead of throwing and leave the round active.
        assertEquals(TileState.HIDDEN, round.getVisibleTileState(25));
        assertEquals(State.ACTIVE, round.getState());
    }

    @Test
    void revealingEverySafeTileClearsTheRound() {
        MinesRound round = round(10);
        // Ten mines on tiles 0 to 9 leave 15 safe tiles: 10 to 23 report SAFE and the fifteenth,
        // 24, reports CLEARED.
        for (int tile = 10; tile < 24; tile++) {
            assertEquals(RevealResult.SAFE, round.reveal(tile));
        }
        assertEquals(RevealResult.CLEARED, round.reveal(24));
        assertEquals(State.CLEARED, round.getState());
    }

    @Test
    void cashOutNeedsAtLeastOneSafeReveal() {
        MinesRound round = round(3);
        // Cash-out with zero safe tiles is refused and the round stays playable; after one reveal
        // it succeeds and ends the round.
        assertFalse(round.cashOut());
        round.reveal(5);
        assertTrue(round.cashOut());
        assertEquals(State.CASHED_OUT, round.getState());
        assertEquals(RevealResult.REJECTED, round.reveal(6));
    }

    @Test
    void closeWithoutPayoutOnlyBeforeAnySafeReveal() {
        MinesRound played = round(3);
        played.reveal(5);
        // closeWithoutPayout refuses once a safe tile is found; an untouched round closes as LOST.
        assertFalse(played.closeWithoutPayout());

        MinesRound untouched = round(3);
        assertTrue(untouched.closeWithoutPayout());
        assertEquals(State.LOST, untouched.getState());
    }

    @Test
    void resolvedBoardShowsAllMinesAndOnlyRevealedSafeTiles() {
        MinesRound round = round(2);
        // The board can be built only after the round ends.
        assertThrows(IllegalStateException.class, round::createResolvedBoard);
        round.reveal(7);
        round.cashOut();
        // Mines sit on 0 and 1, tile 7 is the only revealed safe tile, and every other entry keeps
        // the array default, so unrevealed safe tiles stay undisclosed.
        int[] expected = new int[25];
        expected[0] = TileState.MINE;
        expected[1] = TileState.MINE;
        expected[7] = TileState.SAFE;
        assertArrayEquals(expected, round.createResolvedBoard());
    }
}
