/*
 * Checks GuideMilestone's bit mask. OR-ing every milestone's bit must give ALL_MASK, which is 127,
 * the low seven bits. firstIncomplete returns the earliest milestone whose bit is unset, and empty
 * once all are set.
 */
package nrd.breached.onboarding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;
import org.junit.jupiter.api.Test;

class GuideMilestoneTest {

	@Test
	void allMaskHasOneBitPerMilestone() {
		int mask = 0;
		for (GuideMilestone milestone : GuideMilestone.values()) {
			mask |= milestone.bit();
		}
		assertEquals(GuideMilestone.ALL_MASK, mask);
		assertEquals(127, GuideMilestone.ALL_MASK);
	}

	@Test
	void firstIncompleteIsTheEarliestUnsetBit() {
		assertEquals(Optional.of(GuideMilestone.OPEN_ARCHIVE), GuideMilestone.firstIncomplete(0));
		// With OPEN_ARCHIVE, OPEN_MAP and PLACE_LANDLOCK set, VISIT_MAJOR_POI must be the earliest
		// milestone still unset.
		int done = GuideMilestone.OPEN_ARCHIVE.bit() | GuideMilestone.OPEN_MAP.bit() | GuideMilestone.PLACE_LANDLOCK.bit();
		assertEquals(Optional.of(GuideMilestone.VISIT_MAJOR_POI), GuideMilestone.firstIncomplete(done));
	}

	@Test
	void nothingIsIncompleteOnceEveryBitIsSet() {
		assertEquals(Optional.empty(), GuideMilestone.firstIncomplete(GuideMilestone.ALL_MASK));
	}
}
