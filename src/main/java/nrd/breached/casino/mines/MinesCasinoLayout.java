/*
 * Maps pixel positions on the 300 by 200 Mines panel to numbered actions, and gives the pixel
 * rectangle of each board tile. actionAt tests the six control rectangles first and then scans
 * every tile rectangle, so a point inside a control never resolves to a tile. Tile actions are
 * encoded as TILE_START plus the tile index.
 */
package nrd.breached.casino.mines;

public final class MinesCasinoLayout {
    public static final int WIDTH = 300;
    public static final int HEIGHT = 200;

    public static final int WAGER_PREVIOUS = 0;
    public static final int WAGER_NEXT = 1;
    public static final int MINES_DECREASE = 2;
    public static final int MINES_INCREASE = 3;
    public static final int START = 4;
    public static final int CASH_OUT = 5;
    /**
     * Tile actions start at 100 so they cannot collide with the control ids 0 to 5; tile 24
     * becomes action 124.
     */
    public static final int TILE_START = 100;

    public static final Rect WAGER_PREVIOUS_RECT = new Rect(8, 48, 24, 20);
    public static final Rect WAGER_NEXT_RECT = new Rect(88, 48, 24, 20);
    public static final Rect MINES_DECREASE_RECT = new Rect(8, 82, 24, 20);
    public static final Rect MINES_INCREASE_RECT = new Rect(88, 82, 24, 20);
    public static final Rect START_RECT = new Rect(8, 112, 104, 24);
    public static final Rect CASH_OUT_RECT = new Rect(8, 142, 104, 24);

    public static final int BOARD_X = 132;
    public static final int BOARD_Y = 36;
    public static final int TILE_SIZE = 28;
    public static final int TILE_GAP = 4;

    private MinesCasinoLayout() {
    }

    public static int actionAt(double panelX, double panelY) {
        if (WAGER_PREVIOUS_RECT.contains(panelX, panelY)) return WAGER_PREVIOUS;
        if (WAGER_NEXT_RECT.contains(panelX, panelY)) return WAGER_NEXT;
        if (MINES_DECREASE_RECT.contains(panelX, panelY)) return MINES_DECREASE;
        if (MINES_INCREASE_RECT.contains(panelX, panelY)) return MINES_INCREASE;
        if (START_RECT.contains(panelX, panelY)) return START;
        if (CASH_OUT_RECT.contains(panelX, panelY)) return CASH_OUT;

        for (int tile = 0; tile < MinesPayoutCalculator.TOTAL_TILES; tile++) {
            if (tileRect(tile).contains(panelX, panelY)) {
                return TILE_START + tile;
            }
        }
        // Gaps between tiles and the panel margins give -1, which callers treat as no action.
        return -1;
    }

    public static Rect tileRect(int tileIndex) {
        if (tileIndex < 0 || tileIndex >= MinesPayoutCalculator.TOTAL_TILES) {
            throw new IllegalArgumentException("Invalid Mines tile: " + tileIndex);
        }
        // Tiles run row by row: tile 7 with BOARD_SIZE 5 is column 2, row 1, so with a 32-pixel
        // stride its rectangle starts at (196, 68). The last tile ends at x 288 and y 192, inside
        // the panel.
        int column = tileIndex % MinesPayoutCalculator.BOARD_SIZE;
        int row = tileIndex / MinesPayoutCalculator.BOARD_SIZE;
        int stride = TILE_SIZE + TILE_GAP;
        return new Rect(BOARD_X + column * stride, BOARD_Y + row * stride, TILE_SIZE, TILE_SIZE);
    }

    public record Rect(int x, int y, int width, int height) {
        public boolean contains(double pointX, double pointY) {
            // Bounds are half-open, so a point exactly on the right or bottom edge falls outside
            // and two touching rectangles never both claim it.
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }
}
