/*
 * Checks the TerrainBlendProfile constructor's argument checks and when a profile reports itself
 * enabled.
 */
package nrd.breached.worldgen.structure.terrain;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TerrainBlendProfileTest {

    @Test
    void blankNameOrNegativeValuesOrZeroDropAreRejected() {
        // Each line breaks one rule: a null or blank name, a negative first, second, third or
        // fifth number, or a fourth number of 0. The fourth must be positive, while the others may
        // be 0.
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile(null, 1, 1, 1, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile(" ", 1, 1, 1, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile("p", -1, 1, 1, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile("p", 1, -1, 1, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile("p", 1, 1, -1, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile("p", 1, 1, 1, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> new TerrainBlendProfile("p", 1, 1, 1, 1, -1));
    }

    @Test
    void enabledNeedsRadiusAndEitherRiseOrCut() {
        // The fourth and fifth numbers play no part in enabled(), and a first number of 0 disables
        // the profile even with 5 as both the second and third.
        assertTrue(new TerrainBlendProfile("p", 3, 0, 2, 1, 0).enabled());
        assertTrue(new TerrainBlendProfile("p", 3, 2, 0, 1, 0).enabled());
        assertFalse(new TerrainBlendProfile("p", 3, 0, 0, 1, 0).enabled());
        assertFalse(new TerrainBlendProfile("p", 0, 5, 5, 1, 0).enabled());
    }
}
