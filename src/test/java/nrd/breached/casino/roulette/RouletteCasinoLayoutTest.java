/*
 * Tests for the roulette screen's pixel layout: betRect gives each bet id's cell, and actionAt
 * maps a point back to a bet id, a control id, or -1. They check that the two directions agree and
 * where numbers, columns, dozens and controls sit.
 */
package nrd.breached.casino.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import nrd.breached.casino.roulette.RouletteCasinoLayout.Rect;
import org.junit.jupiter.api.Test;

class RouletteCasinoLayoutTest {

    @Test
    void everyBetCellMapsBackToItsBetId() {
        for (int betId = 0; betId <= RouletteBet.HIGH; betId++) {
            Rect rect = RouletteCasinoLayout.betRect(betId);
            // Each cell is hit-tested at its top-left corner and at a point 0.01 short of its far
            // edges. This keeps both points inside the cell whether or not those edges count.
            assertEquals(betId, RouletteCasinoLayout.actionAt(rect.x(), rect.y()), "top-left of " + betId);
            assertEquals(betId, RouletteCasinoLayout.actionAt(rect.x() + rect.width() - 0.01,
                rect.y() + rect.height() - 0.01), "bottom-right of " + betId);
        }
    }

    @Test
    void numbersRunInColumnsOfThreeWithOneAtTheBottom() {
        // Number cells are 11 by 18. 1 and 3 share x 138, with 1 lowest (y 70) and 3 highest (y
        // 34). 14, in the fifth group of three, sits four cells right at 138 + 4 * 11 = 182 in the
        // middle row, y 52.
        assertEquals(new Rect(182, 52, 11, 18), RouletteCasinoLayout.betRect(14));
        assertEquals(new Rect(138, 70, 11, 18), RouletteCasinoLayout.betRect(1));
        assertEquals(new Rect(138, 34, 11, 18), RouletteCasinoLayout.betRect(3));
    }

    @Test
    void columnBetsSitBesideTheirRow() {
        assertEquals(RouletteCasinoLayout.betRect(1).y(), RouletteCasinoLayout.betRect(RouletteBet.FIRST_COLUMN).y());
        assertEquals(RouletteCasinoLayout.betRect(3).y(), RouletteCasinoLayout.betRect(RouletteBet.THIRD_COLUMN).y());
    }

    @Test
    void dozensSpanFourNumberColumns() {
        // The second dozen starts at 13's cell, and its 44 width equals four 11-wide number
        // columns.
        assertEquals(RouletteCasinoLayout.betRect(13).x(), RouletteCasinoLayout.betRect(RouletteBet.SECOND_DOZEN).x());
        assertEquals(44, RouletteCasinoLayout.betRect(RouletteBet.SECOND_DOZEN).width());
    }

    @Test
    void controlsMapToActionIds() {
        assertEquals(RouletteCasinoLayout.WAGER_PREVIOUS, RouletteCasinoLayout.actionAt(8, 143));
        assertEquals(RouletteCasinoLayout.WAGER_NEXT, RouletteCasinoLayout.actionAt(87, 162));
        assertEquals(RouletteCasinoLayout.SPIN, RouletteCasinoLayout.actionAt(40, 180));
        assertEquals(RouletteCasinoLayout.UNDO, RouletteCasinoLayout.actionAt(120, 175));
        assertEquals(RouletteCasinoLayout.CLEAR, RouletteCasinoLayout.actionAt(200, 175));
    }

    @Test
    void wagerValueAndEmptySpaceHitNothing() {
        // The wager value readout and blank space both give -1, so only controls and bet cells
        // respond to clicks.
        assertEquals(-1, RouletteCasinoLayout.actionAt(40, 150));
        assertEquals(-1, RouletteCasinoLayout.actionAt(153, 175));
        assertEquals(-1, RouletteCasinoLayout.actionAt(20, 20));
    }

    @Test
    void unknownBetIdsHaveNoCell() {
        assertThrows(IllegalArgumentException.class, () -> RouletteCasinoLayout.betRect(49));
        assertThrows(IllegalArgumentException.class, () -> RouletteCasinoLayout.betRect(-1));
    }
}
