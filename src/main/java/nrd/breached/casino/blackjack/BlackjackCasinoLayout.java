/*
 * Maps a click on a fixed 300 by 200 panel to one of seven action codes by testing fixed button
 * rectangles. Callers pass panel-relative coordinates to actionAt and compare the result with the
 * code constants, where -1 means no button was hit.
 */
package nrd.breached.casino.blackjack;

/**
 * Pixel hit bounds for the casino blackjack panel.
 */
public final class BlackjackCasinoLayout {

	public static final int WIDTH = 300;
	public static final int HEIGHT = 200;

	/**
	 * Codes run 0 to 6 without gaps and are what actionAt returns.
	 */
	public static final int WAGER_PREVIOUS = 0;
	public static final int WAGER_NEXT = 1;
	public static final int DEAL = 2;
	public static final int HIT = 3;
	public static final int STAND = 4;
	public static final int SPLIT = 5;
	public static final int DOUBLE_DOWN = 6;

	public static final Rect WAGER_PREVIOUS_RECT = new Rect(8, 48, 24, 20);
	public static final Rect WAGER_NEXT_RECT = new Rect(88, 48, 24, 20);
	public static final Rect DEAL_RECT = new Rect(8, 76, 104, 24);
	/**
	 * HIT and STAND split DEAL's 104-pixel width: 8+49=57, a 6-pixel gap, then 63+49=112.
	 */
	public static final Rect HIT_RECT = new Rect(8, 106, 49, 24);
	public static final Rect STAND_RECT = new Rect(63, 106, 49, 24);
	public static final Rect SPLIT_RECT = new Rect(8, 136, 49, 24);
	public static final Rect DOUBLE_DOWN_RECT = new Rect(63, 136, 49, 24);

	private BlackjackCasinoLayout() {
	}

	/**
	 * No two rectangles overlap, so the test order never changes which code a point gets.
	 */
	public static int actionAt(double x, double y) {
		if (WAGER_PREVIOUS_RECT.contains(x, y)) {
			return WAGER_PREVIOUS;
		}
		if (WAGER_NEXT_RECT.contains(x, y)) {
			return WAGER_NEXT;
		}
		if (DEAL_RECT.contains(x, y)) {
			return DEAL;
		}
		if (HIT_RECT.contains(x, y)) {
			return HIT;
		}
		if (STAND_RECT.contains(x, y)) {
			return STAND;
		}
		if (SPLIT_RECT.contains(x, y)) {
			return SPLIT;
		}
		if (DOUBLE_DOWN_RECT.contains(x, y)) {
			return DOUBLE_DOWN;
		}
		return -1;
	}

	public record Rect(int x, int y, int width, int height) {

		/**
		 * Left and top edges are inclusive, right and bottom exclusive, so x=32 misses
		 * WAGER_PREVIOUS_RECT (8+24).
		 */
		public boolean contains(double pointX, double pointY) {
			return pointX >= x && pointX < (x + width) && pointY >= y && pointY < (y + height);
		}
	}
}
