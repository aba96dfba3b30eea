/*
 * Checks WitherLifetimeRules as plain arithmetic on tick counts, with no server involved.
 */
package nrd.breached.wither;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WitherLifetimeRulesTest {

	@Test
	void despawnIsScheduledTenMinutesAhead() {
		// 1,000 + 12,000 = 13,000, and at 20 ticks per second, 12,000 ticks are ten minutes.
		assertEquals(13_000L, WitherLifetimeRules.scheduleDespawn(1_000L));
	}

	@Test
	void expiresFromTheDespawnTickOn() {
		// Expiry is inclusive: one tick before the despawn tick, the wither is not yet expired.
		assertFalse(WitherLifetimeRules.isExpired(12_999L, 13_000L));
		assertTrue(WitherLifetimeRules.isExpired(13_000L, 13_000L));
	}

	@Test
	void unsetDespawnTickNeverExpires() {
		// UNSET_DESPAWN_TICK never counts as expired, even at the largest possible current tick.
		assertFalse(WitherLifetimeRules.isExpired(Long.MAX_VALUE, WitherLifetimeRules.UNSET_DESPAWN_TICK));
	}
}
