/*
 * Checks WipePhase name parsing: every phase survives a round trip through its serialized name,
 * parsing ignores case, and null, blank or unknown input gives an empty Optional instead of
 * throwing.
 */
package nrd.breached.wipe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;
import org.junit.jupiter.api.Test;

class WipePhaseTest {

	@Test
	void serializedNamesRoundTripIgnoringCase() {
		for (WipePhase phase : WipePhase.values()) {
			assertEquals(Optional.of(phase), WipePhase.fromSerializedName(phase.serializedName()));
		}
		assertEquals("prepare", WipePhase.PREPARE.serializedName());
		// The mixed-case "Practice" still parses.
		assertEquals(Optional.of(WipePhase.PRACTICE), WipePhase.fromSerializedName("Practice"));
	}

	@Test
	void nullBlankAndUnknownNamesAreEmpty() {
		assertEquals(Optional.empty(), WipePhase.fromSerializedName(null));
		assertEquals(Optional.empty(), WipePhase.fromSerializedName("  "));
		assertEquals(Optional.empty(), WipePhase.fromSerializedName("ended"));
	}
}
