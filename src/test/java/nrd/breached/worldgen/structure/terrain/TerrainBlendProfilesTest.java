/*
 * Checks that, among the predefined profiles listed, only NONE reports enabled() as false; by
 * TerrainBlendProfileTest, that means its first number is 0, or its second and third are both 0.
 */
package nrd.breached.worldgen.structure.terrain;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TerrainBlendProfilesTest {

    @Test
    void onlyTheNoneProfileLeavesTerrainAlone() {
        assertFalse(TerrainBlendProfiles.NONE.enabled());
        assertTrue(TerrainBlendProfiles.GENTLE_SURFACE.enabled());
        assertTrue(TerrainBlendProfiles.PIANO_ADAPTIVE_SURFACE.enabled());
        assertTrue(TerrainBlendProfiles.COLOSSEUM_TERRACED.enabled());
        assertTrue(TerrainBlendProfiles.NETHER_PORTAL_APPROACH.enabled());
    }
}
