/*
 * Checks ArmorDurabilityRules.getMaxDurability: a listed item returns its configured maximum as a
 * present OptionalInt (500 and 25 here), and the diamond item returns empty, so it keeps its own
 * durability.
 */
package nrd.breached.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.OptionalInt;

import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class ArmorDurabilityRulesTest {
	@Test
	void listedItemsGetTheirDurabilityAndOthersKeepTheirOwn() {
		assertEquals(OptionalInt.of(500), ArmorDurabilityRules.getMaxDurability(class_1802.field_22028));
		assertEquals(OptionalInt.of(25), ArmorDurabilityRules.getMaxDurability(class_1802.field_49814));
		assertTrue(ArmorDurabilityRules.getMaxDurability(class_1802.field_8477).isEmpty());
	}
}
