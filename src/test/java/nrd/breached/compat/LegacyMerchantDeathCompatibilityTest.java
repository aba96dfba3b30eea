/*
 * Pins down that LegacyMerchantDeathCompatibility suppresses a status only when both the entity
 * class and the status byte match.
 */
package nrd.breached.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1531;
import net.minecraft.class_1646;

import org.junit.jupiter.api.Test;

class LegacyMerchantDeathCompatibilityTest {
	@Test
	void onlyTheDeathStatusOfMerchantsIsSuppressed() {
		assertTrue(LegacyMerchantDeathCompatibility.shouldSuppressStatus(class_1646.class, (byte) 3));
		assertFalse(LegacyMerchantDeathCompatibility.shouldSuppressStatus(class_1646.class, (byte) 2));
		// The same status byte on a different entity class is let through.
		assertFalse(LegacyMerchantDeathCompatibility.shouldSuppressStatus(class_1531.class, (byte) 3));
	}
}
