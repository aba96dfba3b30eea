/*
 * Checks the Plinko screen geometry: button hit-testing, peg positions per row and bin centres
 * under the last row.
 */
package nrd.breached.casino.plinko;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PlinkoCasinoLayoutTest {

    @Test
    void buttonsMapToActionsAndWagerValueIsNotClickable() {
        // 286.9, 71.9 lies just inside the next button's far edge; points 260,80 and 257,60 hit
        // nothing.
        assertEquals(PlinkoCasinoLayout.WAGER_PREVIOUS, PlinkoCasinoLayout.actionAt(235, 52));
        assertEquals(PlinkoCasinoLayout.WAGER_NEXT, PlinkoCasinoLayout.actionAt(286.9, 71.9));
        assertEquals(PlinkoCasinoLayout.DROP, PlinkoCasinoLayout.actionAt(260, 120));
        assertEquals(-1, PlinkoCasinoLayout.actionAt(260, 80));
        assertEquals(-1, PlinkoCasinoLayout.actionAt(257, 60));
    }

    @Test
    void pegsAreCentredPerRow() {
        // Row 2 pegs sit 20 pixels apart, and row 8 is at y 135.
        assertEquals(96.0F, PlinkoCasinoLayout.pegX(2, 0));
        assertEquals(116.0F, PlinkoCasinoLayout.pegX(2, 1));
        assertEquals(135.0F, PlinkoCasinoLayout.pegY(8));
    }

    @Test
    void binsSitBetweenLastRowPegs() {
        // Ten bins, 0 to 9, spaced 20 apart: 26 + 9 × 20 = 206.
        assertEquals(26.0F, PlinkoCasinoLayout.binCenterX(0));
        assertEquals(206.0F, PlinkoCasinoLayout.binCenterX(9));
    }

    @Test
    void invalidPegsRowsAndBinsThrow() {
        // Row 2 has no peg 3, rows stop at 8, and bins stop at 9.
        assertThrows(IllegalArgumentException.class, () -> PlinkoCasinoLayout.pegX(2, 3));
        assertThrows(IllegalArgumentException.class, () -> PlinkoCasinoLayout.pegX(9, 0));
        assertThrows(IllegalArgumentException.class, () -> PlinkoCasinoLayout.pegY(-1));
        assertThrows(IllegalArgumentException.class, () -> PlinkoCasinoLayout.binCenterX(10));
    }
}
