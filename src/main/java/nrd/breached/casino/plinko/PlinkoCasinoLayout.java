/*
 * Static geometry for the 300 by 200 Plinko panel: button rectangles for hit-testing clicks, and
 * peg and bin positions on the board. actionAt maps a panel point to one of the three action codes
 * or to -1. The peg and bin helpers reject rows, columns or bins outside PlinkoRound's ranges.
 */
package nrd.breached.casino.plinko;

public final class PlinkoCasinoLayout {
    public static final int WIDTH = 300;
    public static final int HEIGHT = 200;
    public static final int WAGER_PREVIOUS = 0;
    public static final int WAGER_NEXT = 1;
    public static final int DROP = 2;

    public static final Rect BOARD_RECT = new Rect(8, 24, 216, 156);
    public static final Rect WAGER_PREVIOUS_RECT = new Rect(235, 52, 22, 20);
    public static final Rect WAGER_VALUE_RECT = new Rect(235, 76, 52, 20);
    public static final Rect WAGER_NEXT_RECT = new Rect(265, 52, 22, 20);
    public static final Rect DROP_RECT = new Rect(235, 104, 52, 28);

    public static final float BOARD_CENTER_X = 116.0F;
    public static final float START_Y = 29.0F;
    public static final float FIRST_PEG_Y = 39.0F;
    public static final float PEG_ROW_SPACING = 12.0F;
    public static final float PEG_COLUMN_SPACING = 20.0F;
    public static final float BIN_CENTER_Y = 149.0F;

    private PlinkoCasinoLayout() {
    }

    /**
     * The three rectangles do not overlap, so at most one matches; the wager value box and the
     * board are not actions and give -1.
     */
    public static int actionAt(double x, double y) {
        if (WAGER_PREVIOUS_RECT.contains(x, y)) {
            return WAGER_PREVIOUS;
        }
        if (WAGER_NEXT_RECT.contains(x, y)) {
            return WAGER_NEXT;
        }
        if (DROP_RECT.contains(x, y)) {
            return DROP;
        }
        return -1;
    }

    public static float pegX(int row, int column) {
        if (row < 0 || row >= PlinkoRound.ROWS || column < 0 || column > row) {
            throw new IllegalArgumentException("Invalid Plinko peg");
        }
        // Row r holds r+1 pegs centred on BOARD_CENTER_X: in row 2, columns 0, 1 and 2 land at 96,
        // 116 and 136.
        return BOARD_CENTER_X + (column - row / 2.0F) * PEG_COLUMN_SPACING;
    }

    public static float pegY(int row) {
        if (row < 0 || row >= PlinkoRound.ROWS) {
            throw new IllegalArgumentException("Invalid Plinko row");
        }
        return FIRST_PEG_Y + row * PEG_ROW_SPACING;
    }

    public static float binCenterX(int bin) {
        if (bin < 0 || bin >= PlinkoRound.BIN_COUNT) {
            throw new IllegalArgumentException("Invalid Plinko bin");
        }
        // Bins are centred around the midpoint of bins 4 and 5, so bin 0 sits at 26 and bin 9 at
        // 206.
        return BOARD_CENTER_X + (bin - 4.5F) * PEG_COLUMN_SPACING;
    }

    public record Rect(int x, int y, int width, int height) {
        public boolean contains(double pointX, double pointY) {
            // Half-open bounds: left and top edges are inside, right and bottom edges are not, so
            // neighbouring rectangles never both claim a shared edge.
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }
}
