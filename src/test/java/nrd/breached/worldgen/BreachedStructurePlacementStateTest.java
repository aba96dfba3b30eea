/*
 * Walks a fresh BreachedStructurePlacementState through its wipe phases and checks which
 * transition calls return true.
 */
package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nrd.breached.wipe.WipePhase;

class BreachedStructurePlacementStateTest {
	@Test
	void practiceCycleLeadsFromPrepareThroughPracticeToStartedAndNeverBack() {
		BreachedStructurePlacementState state = new BreachedStructurePlacementState();
		assertEquals(WipePhase.PREPARE, state.getWipePhase());
		// prepareWipe is refused from the initial PREPARE phase and only succeeds after practice
		// has been entered.
		assertFalse(state.prepareWipe());
		assertTrue(state.enterPractice());
		assertTrue(state.prepareWipe());
		// A used practice cycle cannot be entered again.
		assertFalse(state.enterPractice());
		// startWipe succeeds only once; after it, neither a second start nor entering practice is
		// accepted, and the phase stays STARTED.
		assertTrue(state.startWipe());
		assertFalse(state.startWipe());
		assertFalse(state.enterPractice());
		assertEquals(WipePhase.STARTED, state.getWipePhase());
	}
}
