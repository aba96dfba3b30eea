/*
 * Pins the arithmetic of TerrainBlendRules with worked numbers, from footprint checks and slopes
 * to blending and the world-height clamp.
 */
package nrd.breached.worldgen.structure.terrain;

import static nrd.breached.worldgen.structure.terrain.TerrainBlendRules.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TerrainBlendRulesTest {

    @Test
    void footprintBoundsAreInclusive() {
        assertTrue(isInsideFootprint(10, 20, 0, 10, 5, 20));
        assertFalse(isInsideFootprint(11, 20, 0, 10, 5, 20));
        assertFalse(isInsideFootprint(5, 4, 0, 10, 5, 20));
    }

    @Test
    void distanceOutsideIsEuclideanToTheNearestEdgeAndZeroInside() {
        // (-3, 1) is 3 short of x 0 and 4 short of z 5, giving 5; (12, 10) is only 2 past x 10.
        assertEquals(5.0, distanceOutsideFootprint(-3, 1, 0, 10, 5, 20));
        assertEquals(2.0, distanceOutsideFootprint(12, 10, 0, 10, 5, 20));
        assertEquals(0.0, distanceOutsideFootprint(5, 10, 0, 10, 5, 20));
    }

    @Test
    void distanceStepRoundsUpWithFirstRingAtOne() {
        assertEquals(3, distanceStep(2.1));
        assertEquals(1, distanceStep(0.0));
    }

    @Test
    void slopeDropsFromTheSecondStep() {
        // The values fit 70 - (step - 1) × drop: step 4 with drop 2 gives 64 and step 1 gives 70,
        // while a drop of 0 counts as 1 and gives 67.
        assertEquals(64, slopedSurfaceY(70, 4, 2));
        assertEquals(70, slopedSurfaceY(70, 1, 2));
        assertEquals(67, slopedSurfaceY(70, 4, 0));
    }

    @Test
    void surfaceChangeIsCappedByRiseAndCut() {
        // A rise of 6 limits 60 → 70 to 66 and a cut of 3 limits 60 → 50 to 57; a change within
        // both caps is kept, and a negative rise allows no rise.
        assertEquals(66, capSurfaceChange(60, 70, 6, 6));
        assertEquals(57, capSurfaceChange(60, 50, 6, 3));
        assertEquals(62, capSurfaceChange(60, 62, 6, 3));
        assertEquals(60, capSurfaceChange(60, 70, -2, 3));
    }

    @Test
    void adaptiveSurfaceBlendsLinearlyFromBaseToOuter() {
        // The weight fits (distance - 1) / (radius - 1) clamped to 0..1. 3/6 = 0.5 gives the
        // midpoint 70, 0.5 clamps to 0 and gives 80, and 12 clamps to 1 and gives 60.
        assertEquals(70, adaptiveSurfaceY(80, 60, 4, 7));
        assertEquals(80, adaptiveSurfaceY(80, 60, 0.5, 7));
        assertEquals(60, adaptiveSurfaceY(80, 60, 12, 7));
    }

    @Test
    void radiusOfOneOrLessUsesTheOuterSurface() {
        assertEquals(60, adaptiveSurfaceY(80, 60, 1, 1));
    }

    @Test
    void shallowLowTerrainIsLeftAlone() {
        assertEquals(66, lowTerrainSurfaceY(-64, 320, 70, 66, 2, 5, 1, 10));
    }

    @Test
    void deepLowTerrainFollowsTheSlopeCappedByRise() {
        // The slope from 70 at step 3 with drop 1 gives 68. With rise 30, the 50-high ground may
        // reach it; with rise 4, it stops at 54.
        assertEquals(68, lowTerrainSurfaceY(-64, 320, 70, 50, 3, 5, 1, 30));
        assertEquals(54, lowTerrainSurfaceY(-64, 320, 70, 50, 3, 5, 1, 4));
    }

    @Test
    void lowTerrainResultStaysInsideWorldHeight() {
        // The floor case returns -63, one above the minimum of -64, while the top case returns
        // exactly the maximum of 100.
        assertEquals(-63, lowTerrainSurfaceY(-64, 320, 0, -100, 40, 5, 2, 0));
        assertEquals(100, lowTerrainSurfaceY(-64, 100, 200, 150, 1, 5, 1, 100));
    }
}
