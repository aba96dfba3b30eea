/*
 * Calls PracticeIslandRules.canModifyPracticeBlock directly, with no server. The island has its
 * origin at (100, 60, 100) and a size of 20x10x20. The break room is given by two corners relative
 * to that origin.
 */
package nrd.breached.wipe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2338;
import net.minecraft.class_2382;

import org.junit.jupiter.api.Test;

// The practice build rule WorldMixin applies (through WipeLifecycleManager.isPracticeBuildAllowed).
class PracticeIslandRulesTest {
	private static final class_2338 ORIGIN = new class_2338(100, 60, 100);
	private static final class_2382 SIZE = new class_2382(20, 10, 20);
	/**
	 * The corners are swapped on x and z, so the room covers relative x and z 4 to 8 and y 1 to 3.
	 * In absolute terms that is x and z 104 to 108 and y 61 to 63.
	 */
	private static final class_2338 BREAK_START = new class_2338(8, 1, 4);
	private static final class_2338 BREAK_END = new class_2338(4, 3, 8);

	@Test
	void survivalEditsStayInTheBreakRoomWhileCreativeReachesThePaddedIsland() {
		// In survival, y 63 is the room's top layer and is allowed, while y 64, one layer above,
		// is refused.
		assertTrue(PracticeIslandRules.canModifyPracticeBlock(false, new class_2338(104, 63, 108), ORIGIN, SIZE, BREAK_START, BREAK_END));
		assertFalse(PracticeIslandRules.canModifyPracticeBlock(false, new class_2338(104, 64, 108), ORIGIN, SIZE, BREAK_START, BREAK_END));
		// In creative, x 127 and z 92 lie eight blocks beyond the island's 100..119, and y 40 is
		// twenty below it, yet all are allowed; x 128 is refused.
		assertTrue(PracticeIslandRules.canModifyPracticeBlock(true, new class_2338(127, 40, 92), ORIGIN, SIZE, BREAK_START, BREAK_END));
		assertFalse(PracticeIslandRules.canModifyPracticeBlock(true, new class_2338(128, 60, 100), ORIGIN, SIZE, BREAK_START, BREAK_END));
		// With no break-room start, a survival edit is refused even at a point that lies inside
		// the room.
		assertFalse(PracticeIslandRules.canModifyPracticeBlock(false, new class_2338(104, 63, 108), ORIGIN, SIZE, null, BREAK_END));
	}
}
