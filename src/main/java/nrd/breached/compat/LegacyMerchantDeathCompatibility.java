/*
 * Suppresses status byte 3 only for entities whose class is class_3988 or a subclass of it; the
 * Class overload runs the same check without needing an entity instance.
 */
package nrd.breached.compat;

import net.minecraft.class_1297;
import net.minecraft.class_3988;

public final class LegacyMerchantDeathCompatibility {
	private LegacyMerchantDeathCompatibility() {
	}

	public static boolean shouldSuppressStatus(class_1297 entity, byte status) {
		return shouldSuppressStatus(entity.getClass(), status);
	}

	static boolean shouldSuppressStatus(Class<?> entityClass, byte status) {
		return status == 3 && class_3988.class.isAssignableFrom(entityClass);
	}
}
