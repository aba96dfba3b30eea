package nrd.breached.crafting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CraftingTierTest {

	@Test
	void tableAllowsItsOwnTierAndEveryLowerOne() {
		// allows is inclusive: a tier permits itself and every lower tier, never a higher one.
		assertTrue(CraftingTier.TIER_2.allows(CraftingTier.TIER_2));
		assertTrue(CraftingTier.TIER_2.allows(CraftingTier.TIER_0));
		assertFalse(CraftingTier.TIER_2.allows(CraftingTier.TIER_3));
		assertFalse(CraftingTier.TIER_0.allows(CraftingTier.TIER_1));
	}
}
