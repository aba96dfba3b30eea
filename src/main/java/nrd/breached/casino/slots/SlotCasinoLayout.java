/*
 * Maps points on the 150 by 150 panel to button actions and gives the drawing areas of the three
 * reels. actionAt tests the previous-wager, next-wager and spin rectangles in that order and
 * returns -1 for any other point. reelRect selects a reel rectangle by index 0 to 2.
 */
package nrd.breached.casino.slots;

public final class SlotCasinoLayout {
	public static final int WIDTH = 150;
	public static final int HEIGHT = 150;

	public static final int WAGER_PREVIOUS = 0;
	public static final int WAGER_NEXT = 1;
	public static final int SPIN = 2;

	public static final Rect WAGER_PREVIOUS_RECT = new Rect(6, 77, 18, 17);
	public static final Rect WAGER_VALUE_RECT = new Rect(25, 77, 28, 17);
	public static final Rect WAGER_NEXT_RECT = new Rect(54, 77, 18, 17);
	public static final Rect SPIN_RECT = new Rect(78, 75, 66, 20);
	public static final Rect FIRST_REEL_RECT = new Rect(7, 23, 42, 40);
	public static final Rect SECOND_REEL_RECT = new Rect(54, 23, 42, 40);
	public static final Rect THIRD_REEL_RECT = new Rect(101, 23, 42, 40);
	public static final Rect PAYTABLE_RECT = new Rect(5, 101, 140, 44);

	private SlotCasinoLayout() {
	}

	/**
	 * Points on the wager value, the reels, the paytable or the margins all give -1, so callers
	 * must check for a non-negative result before acting.
	 */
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

		return -1;
	}

	public static Rect reelRect(int index) {
		return switch (index) {
			case 0 -> FIRST_REEL_RECT;
			case 1 -> SECOND_REEL_RECT;
			case 2 -> THIRD_REEL_RECT;
			default -> throw new IllegalArgumentException("Unsupported slot reel: " + index);
		};
	}

	public record Rect(int x, int y, int width, int height) {
		public boolean contains(double pointX, double pointY) {
			// The left and top edges are inside and the right and bottom edges are outside:
			// WAGER_PREVIOUS_RECT accepts x from 6 up to but not including 24, so x 23.9 hits and
			// x 24 misses.
			return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
		}
	}
}
