/*
 * Checks the pixel geometry of the Mines screen: tile rectangles on a 5 × 5 board, the button each
 * point maps to, and the -1 returned where nothing is hit.
 */
package nrd.breached.casino.mines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MinesCasinoLayoutTest {

    @Test
    void tilesSitRowMajorOnA32PixelStride() {
        // Tile 7 is row 1, column 2: x = 132 + 2 × 32 = 196, y = 36 + 32 = 68; each tile is 28
        // wide, leaving 4-pixel gaps.
        assertEquals(new MinesCasinoLayout.Rect(196, 68, 28, 28), MinesCasinoLayout.tileRect(7));
        assertEquals(new MinesCasinoLayout.Rect(260, 164, 28, 28), MinesCasinoLayout.tileRect(24));
    }

    @Test
    void tileIndexOutsideBoardThrows() {
        assertThrows(IllegalArgumentException.class, () -> MinesCasinoLayout.tileRect(-1));
        assertThrows(IllegalArgumentException.class, () -> MinesCasinoLayout.tileRect(25));
    }

    @Test
    void buttonsMapToTheirActions() {
        assertEquals(MinesCasinoLayout.WAGER_PREVIOUS, MinesCasinoLayout.actionAt(10, 50));
        assertEquals(MinesCasinoLayout.WAGER_NEXT, MinesCasinoLayout.actionAt(90, 50));
        assertEquals(MinesCasinoLayout.MINES_DECREASE, MinesCasinoLayout.actionAt(10, 90));
        assertEquals(MinesCasinoLayout.MINES_INCREASE, MinesCasinoLayout.actionAt(111, 101));
        assertEquals(MinesCasinoLayout.START, MinesCasinoLayout.actionAt(60, 120));
        assertEquals(MinesCasinoLayout.CASH_OUT, MinesCasinoLayout.actionAt(60, 150));
    }

    @Test
    void tileHitsReturnTileStartPlusIndex() {
        assertEquals(MinesCasinoLayout.TILE_START, MinesCasinoLayout.actionAt(132, 36));
        // 223.9, 95.9 lies just inside tile 7's far corner (196 + 28, 68 + 28), so the right and
        // bottom edges are exclusive.
        assertEquals(MinesCasinoLayout.TILE_START + 7, MinesCasinoLayout.actionAt(223.9, 95.9));
    }

    @Test
    void gapsBetweenTilesAndEmptySpaceHitNothing() {
        // x 160 and y 64 fall in the gaps after the first column and the first row.
        assertEquals(-1, MinesCasinoLayout.actionAt(160, 40));
        assertEquals(-1, MinesCasinoLayout.actionAt(140, 64));
        assertEquals(-1, MinesCasinoLayout.actionAt(50, 190));
    }
}
