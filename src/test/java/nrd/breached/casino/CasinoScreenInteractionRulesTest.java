/*
 * Pins down the numbers for canPreferScreenTarget, with the eye at 1.6 and both points straight
 * ahead. With no block hit, a screen counts up to the 6.0 range (5.0 yes, 6.5 no). Behind a block
 * hit at 3.0, a screen still wins at 3.7 but not at 3.8.
 */
package nrd.breached.casino;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

// The rule ClientPlayerEntityMixin applies (through CasinoScreenTargeting) to prefer a casino screen over a block.
class CasinoScreenInteractionRulesTest {
	private static final class_243 EYE = new class_243(0.0, 1.6, 0.0);

	@Test
	void aScreenWinsWithinRangeUnlessItSitsFarBehindTheBlockHit() {
		assertTrue(CasinoScreenInteractionRules.canPreferScreenTarget(EYE, new class_243(0.0, 1.6, 5.0), null, 6.0));
		assertFalse(CasinoScreenInteractionRules.canPreferScreenTarget(EYE, new class_243(0.0, 1.6, 6.5), null, 6.0));
		assertTrue(CasinoScreenInteractionRules.canPreferScreenTarget(EYE, new class_243(0.0, 1.6, 3.7), new class_243(0.0, 1.6, 3.0), 6.0));
		assertFalse(CasinoScreenInteractionRules.canPreferScreenTarget(EYE, new class_243(0.0, 1.6, 3.8), new class_243(0.0, 1.6, 3.0), 6.0));
	}
}
