/*
 * Pins how each BreacherDamageEffect scales breacher damage and durability cost. forClaim picks
 * the effect from three flags. networkId and fromNetworkId must round-trip, with NORMAL as the
 * fallback. hudText is checked on four of the effects.
 */
package nrd.breached.reinforcement;

import static nrd.breached.reinforcement.BreacherDamageEffect.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import org.junit.jupiter.api.Test;

class BreacherDamageEffectTest {

    @Test
    void decayDoublesAndLockdownHalvesDamage() {
        // DECAYED doubles 3 to 6, LOCKDOWN halves 3 to 1.5 kept as 1, and AUTHORIZED_DECAYED
        // leaves 3 unchanged.
        assertEquals(6, DECAYED.scaleDamage(3));
        assertEquals(1, LOCKDOWN.scaleDamage(3));
        assertEquals(3, NORMAL.scaleDamage(3));
        assertEquals(3, AUTHORIZED_DECAYED.scaleDamage(3));
    }

    @Test
    void anyPositiveCostDealsAtLeastOneAndNoCostDealsNone() {
        // Halving 1 gives 0.5, yet any positive cost deals at least 1. Zero and negative costs
        // deal 0.
        assertEquals(1, LOCKDOWN.scaleDamage(1));
        assertEquals(0, DECAYED.scaleDamage(0));
        assertEquals(0, NORMAL.scaleDamage(-4));
    }

    @Test
    void durabilityCostRoundsUpToCoverTheDamage() {
        // The cost is the smallest durability whose scaled damage covers the need. DECAYED: 5
        // needs ceil(5/2) = 3. LOCKDOWN: 5 needs 10. NORMAL: 5 needs 5. Under DECAYED, 1 still
        // costs 1.
        assertEquals(3, DECAYED.durabilityCostForDamage(5));
        assertEquals(10, LOCKDOWN.durabilityCostForDamage(5));
        assertEquals(5, NORMAL.durabilityCostForDamage(5));
        assertEquals(1, DECAYED.durabilityCostForDamage(1));
        assertEquals(0, DECAYED.durabilityCostForDamage(0));
    }

    @Test
    void authorizationWinsThenDecayThenLockdown() {
        // A true first argument gives an authorized effect, and the third chooses its decayed
        // form. Otherwise the third argument gives DECAYED, a true second argument alone gives
        // LOCKDOWN, and all false gives NORMAL.
        assertEquals(AUTHORIZED, forClaim(true, true, false));
        assertEquals(AUTHORIZED_DECAYED, forClaim(true, true, true));
        assertEquals(DECAYED, forClaim(false, true, true));
        assertEquals(LOCKDOWN, forClaim(false, true, false));
        assertEquals(NORMAL, forClaim(false, false, false));
    }

    @Test
    void networkIdsAreUniqueAndUnknownIdsFallBackToNormal() {
        Set<Integer> ids = new HashSet<>();
        // Each networkId must be new to the set and must map back to the same effect. 99 falls
        // back to NORMAL.
        for (BreacherDamageEffect effect : values()) {
            assertTrue(ids.add(effect.networkId()), effect.name());
            assertEquals(effect, fromNetworkId(effect.networkId()));
        }
        assertEquals(NORMAL, fromNetworkId(99));
    }

    @Test
    void onlyDamageChangingEffectsShowHudText() {
        // Of the four effects checked, only DECAYED and LOCKDOWN carry HUD text.
        // AUTHORIZED_DECAYED shows none even though its damage is unchanged.
        assertEquals(Optional.of("2x breacher damage"), DECAYED.hudText());
        assertEquals(Optional.of("1/2x breacher damage"), LOCKDOWN.hudText());
        assertEquals(Optional.empty(), NORMAL.hudText());
        assertEquals(Optional.empty(), AUTHORIZED_DECAYED.hudText());
    }
}
