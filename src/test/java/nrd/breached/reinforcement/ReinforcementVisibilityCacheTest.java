/*
 * Drives the static client-side cache that answers whether a position shows a reinforcement tier
 * and whether the player is authorized there. Each setVisibleStrengths call replaces both the
 * strengths and the authorized set, and clear empties the cache.
 */
package nrd.breached.reinforcement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

// What BlockBreakingDeltaMixin asks on the client, where no reinforcement data exists.
class ReinforcementVisibilityCacheTest {
	@Test
	void eachSnapshotReplacesTheLastAndKeepsOnlyPositiveStrengths() {
		class_2338 strong = new class_2338(1, 64, 1);
		class_2338 spent = new class_2338(2, 64, 1);
		// strong has strength 3 and spent has 0, so only strong shows a tier. strong is also in
		// the authorized set.
		ReinforcementVisibilityCache.setVisibleStrengths(Map.of(strong, 3, spent, 0), Set.of(strong));
		assertTrue(ReinforcementVisibilityCache.hasVisibleTier(strong));
		assertFalse(ReinforcementVisibilityCache.hasVisibleTier(spent));
		assertTrue(ReinforcementVisibilityCache.isAuthorized(strong));

		// The next snapshot leaves strong out of both arguments, so strong loses its tier and its
		// authorization rather than keeping them.
		ReinforcementVisibilityCache.setVisibleStrengths(Map.of(spent, 2), Set.of());
		assertFalse(ReinforcementVisibilityCache.isAuthorized(strong));
		assertFalse(ReinforcementVisibilityCache.hasVisibleTier(strong));
		// clear empties the shared static cache so no other test inherits these entries.
		ReinforcementVisibilityCache.clear();
	}
}
