package nrd.breached.crafting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

// The rule CraftingScreenHandlerMixin applies to every crafted result.
class CraftingTierRulesTest {
	@Test
	void resultsNeedTheirTableTierAndBlockedOnesNeverCraft() {
		// Each line pairs a table tier with a result. Some results need a higher table, and the
		// last one is refused even at TIER_3.
		assertTrue(CraftingTierRules.canCraft(CraftingTier.TIER_0, new class_1799(class_1802.field_8386)));
		assertFalse(CraftingTierRules.canCraft(CraftingTier.TIER_2, new class_1799(class_1802.field_8536)));
		// The same result fails at TIER_1 and passes at TIER_2, so its tier is a minimum, not an
		// exact match.
		assertFalse(CraftingTierRules.canCraft(CraftingTier.TIER_1, new class_1799(class_1802.field_8802)));
		assertTrue(CraftingTierRules.canCraft(CraftingTier.TIER_2, new class_1799(class_1802.field_8802)));
		assertFalse(CraftingTierRules.canCraft(CraftingTier.TIER_3, new class_1799(class_1802.field_8466)));
	}
}
