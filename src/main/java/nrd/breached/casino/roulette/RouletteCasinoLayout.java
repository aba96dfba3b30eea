/*
 * Fixes a 300×200 roulette screen with button rectangles for wager stepping, spin, undo and clear,
 * and computes a rectangle for each bet id. actionAt hit-tests a point against the buttons and
 * then bets 0..48 in id order. It returns an action code, a bet id, or -1 when nothing is hit.
 * Action codes start at 100 so they cannot be mistaken for bet ids 0–48.
 */
package nrd.breached.casino.roulette;

public final class RouletteCasinoLayout {
    public static final int WIDTH = 300;
    public static final int HEIGHT = 200;

    public static final int WAGER_PREVIOUS = 100;
    public static final int WAGER_NEXT = 101;
    public static final int SPIN = 102;
    public static final int UNDO = 103;
    public static final int CLEAR = 104;

    public static final Rect WAGER_PREVIOUS_RECT = new Rect(8, 143, 22, 20);
    public static final Rect WAGER_VALUE_RECT = new Rect(31, 143, 34, 20);
    public static final Rect WAGER_NEXT_RECT = new Rect(66, 143, 22, 20);
    public static final Rect SPIN_RECT = new Rect(8, 168, 80, 22);
    public static final Rect UNDO_RECT = new Rect(101, 170, 50, 18);
    public static final Rect CLEAR_RECT = new Rect(156, 170, 50, 18);

    public static final Rect ZERO_RECT = new Rect(124, 34, 13, 54);
    public static final int NUMBER_GRID_X = 138;
    public static final int NUMBER_GRID_Y = 34;
    public static final int NUMBER_CELL_WIDTH = 11;
    public static final int NUMBER_CELL_HEIGHT = 18;
    public static final int COLUMN_X = 271;
    public static final int COLUMN_WIDTH = 21;
    public static final int DOZEN_Y = 90;
    public static final int DOZEN_WIDTH = 44;
    public static final int OUTSIDE_Y = 110;
    public static final int OUTSIDE_WIDTH = 28;

    private RouletteCasinoLayout() {
    }

    public static int actionAt(double x, double y) {
        if (WAGER_PREVIOUS_RECT.contains(x, y)) {
            return WAGER_PREVIOUS;
        }
        if (WAGER_NEXT_RECT.contains(x, y)) {
            return WAGER_NEXT;
        }
        if (SPIN_RECT.contains(x, y)) {
            return SPIN;
        }
        if (UNDO_RECT.contains(x, y)) {
            return UNDO;
        }
        if (CLEAR_RECT.contains(x, y)) {
            return CLEAR;
        }

        // The first rectangle containing the point wins, so its bet id is returned.
        for (int betId = 0; betId <= RouletteBet.HIGH; betId++) {
            if (betRect(betId).contains(x, y)) {
                return betId;
            }
        }
        return -1;
    }

    public static Rect betRect(int betId) {
        if (betId == 0) {
            return ZERO_RECT;
        }
        if (betId >= 1 && betId <= 36) {
            // Numbers run in columns of three with the lowest at the bottom. For example, 17 gives
            // column 5 and row 2 - 1 = 1, which places it at x 138 + 55 = 193 and y 34 + 18 = 52.
            int column = (betId - 1) / 3;
            int row = 2 - ((betId - 1) % 3);
            return new Rect(NUMBER_GRID_X + column * NUMBER_CELL_WIDTH, NUMBER_GRID_Y + row * NUMBER_CELL_HEIGHT,
                NUMBER_CELL_WIDTH, NUMBER_CELL_HEIGHT);
        }
        if (betId >= RouletteBet.FIRST_DOZEN && betId <= RouletteBet.THIRD_DOZEN) {
            // Each dozen spans four grid columns: 4 × 11 = 44, which is DOZEN_WIDTH.
            return new Rect(NUMBER_GRID_X + (betId - RouletteBet.FIRST_DOZEN) * DOZEN_WIDTH, DOZEN_Y, DOZEN_WIDTH, 18);
        }
        if (betId >= RouletteBet.FIRST_COLUMN && betId <= RouletteBet.THIRD_COLUMN) {
            // A column bet sits at the right end of the row its numbers occupy, so FIRST_COLUMN
            // (1, 4, …) lands on the bottom row 2.
            int visualRow = 2 - (betId - RouletteBet.FIRST_COLUMN);
            return new Rect(COLUMN_X, NUMBER_GRID_Y + visualRow * NUMBER_CELL_HEIGHT, COLUMN_WIDTH,
                NUMBER_CELL_HEIGHT);
        }
        if (betId >= RouletteBet.LOW && betId <= RouletteBet.HIGH) {
            // The six outside boxes run from x 124 in id order: LOW, EVEN, RED, BLACK, ODD, HIGH.
            // They end at x 124 + 6 × 28 = 292.
            return new Rect(124 + (betId - RouletteBet.LOW) * OUTSIDE_WIDTH, OUTSIDE_Y, OUTSIDE_WIDTH, 20);
        }
        throw new IllegalArgumentException("Unsupported roulette bet: " + betId);
    }

    public record Rect(int x, int y, int width, int height) {
        public boolean contains(double pointX, double pointY) {
            // The right and bottom edges are excluded, so neighbours sharing an edge never both
            // match. For example, x = 149 belongs to the cell starting at 149, not the one
            // starting at 138.
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }
}
