/*
 * Exercises the pure placement helpers with hand-computed numbers: coordinate stepping, keys, ring
 * and square distance checks, candidate orderings, pair separation, count expansion, bounded
 * random picks and the stable's desert fallback.
 */
package nrd.breached.worldgen.structure.placement;

import static nrd.breached.worldgen.structure.placement.StructurePlacementRules.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

class StructurePlacementRulesTest {

    @Test
    void steppedCoordinatesIncludeBothEnds() {
        // Step 4 from 0 gives 0, 4 and 8, and then the end 10 is appended although it is off the
        // step; with step 5 the last step lands on 10 and is not repeated.
        assertEquals(List.of(0, 4, 8, 10), createSteppedCoordinates(0, 10, 4));
        assertEquals(List.of(0, 5, 10), createSteppedCoordinates(0, 10, 5));
        assertEquals(List.of(7), createSteppedCoordinates(7, 7, 3));
    }

    @Test
    void nonPositiveStepIsOneAndInvertedRangeIsEmpty() {
        assertEquals(List.of(3, 4, 5), createSteppedCoordinates(3, 5, 0));
        assertEquals(List.of(), createSteppedCoordinates(5, 3, 1));
    }

    @Test
    void placementKeyRoundTripsToStructureKey() {
        assertEquals("breached:casino#3", placementKey("breached:casino", 3));
        assertEquals("breached:casino", structureKey(placementKey("breached:casino", 3)));
        // Only the text before the first # is kept, so a#1#2 gives a.
        assertEquals("a", structureKey("a#1#2"));
        assertEquals("breached:casino", structureKey("breached:casino"));
    }

    @Test
    void legacyColosseumKeyIsRenamed() {
        assertEquals("breached:colosseum", normalizeLegacyStructureKey("breached:coloseum"));
        assertEquals("breached:casino", normalizeLegacyStructureKey("breached:casino"));
    }

    @Test
    void definitionRadiusIsAnInclusiveRing() {
        // For the ring from 5 to 10 around the origin, (3, 4) at exactly 5 and (6, 8) at exactly
        // 10 are accepted. (3, 3) at about 4.24 and (7, 8) at about 10.63 are rejected.
        assertTrue(isInsideDefinitionRadius(0, 0, 5, 10, 3, 4));
        assertTrue(isInsideDefinitionRadius(0, 0, 5, 10, 6, 8));
        assertFalse(isInsideDefinitionRadius(0, 0, 5, 10, 3, 3));
        assertFalse(isInsideDefinitionRadius(0, 0, 5, 10, 7, 8));
        // The point is 59,999,999 from the centre, and its square is far beyond int range, so
        // squaring in int arithmetic would break this case.
        assertTrue(isInsideDefinitionRadius(30_000_000, 0, 0, 60_000_000, -29_999_999, 0));
    }

    @Test
    void distanceFromCenterIsRoundedEuclidean() {
        assertEquals(5, distanceFromDefinitionCenter(10, 10, 13, 14));
        assertEquals(3, distanceFromDefinitionCenter(0, 0, 2, 2));
    }

    @Test
    void squareExtentUsesChebyshevDistanceInclusive() {
        // The larger axis gap counts: (10, -10) gives 10 and (5, 1) gives 5, both inside 5..10,
        // while (4, 4) gives 4 and (11, 0) gives 11.
        assertTrue(isInsideSquareExtent(0, 0, 5, 10, 10, -10));
        assertTrue(isInsideSquareExtent(0, 0, 5, 10, 5, 1));
        assertFalse(isInsideSquareExtent(0, 0, 5, 10, 4, 4));
        assertFalse(isInsideSquareExtent(0, 0, 5, 10, 11, 0));
        assertTrue(isInsideSquareExtent(Integer.MAX_VALUE, 0, 0, Integer.MAX_VALUE, 0, 0));
    }

    @Test
    void negativeOrInvertedSquareExtentAlwaysRejects() {
        assertFalse(isInsideSquareExtent(0, 0, -1, 10, 0, 0));
        assertFalse(isInsideSquareExtent(0, 0, 5, 4, 5, 0));
    }

    @Test
    void predictedCenterAddsHalfTheSizeRoundedDown() {
        // The values fit 10 + 2 + 7/2 rounded down = 15, while a size of -7 adds nothing and gives
        // 12.
        assertEquals(15, predictedPlacementCenterCoordinate(10, 2, 7));
        assertEquals(12, predictedPlacementCenterCoordinate(10, 2, -7));
    }

    @Test
    void reservationCandidatesPreferNoOverflowThenFarthestThenLeastPenaltyThenLowestIndex() {
        // The fields are overflow flag, distance, penalty and index, and each line shows one
        // tie-breaker deciding. No overflow beats a distance of 100, 50 beats 10, penalty 1 beats
        // 2, and index 3 beats 4.
        assertTrue(compareReservationCandidates(false, 1, 9, 9, true, 100, 0, 0) < 0);
        assertTrue(compareReservationCandidates(false, 50, 9, 9, false, 10, 0, 0) < 0);
        assertTrue(compareReservationCandidates(false, 50, 1, 9, false, 50, 2, 0) < 0);
        assertTrue(compareReservationCandidates(false, 50, 1, 3, false, 50, 1, 4) < 0);
        assertEquals(0, compareReservationCandidates(true, 50, 1, 3, true, 50, 1, 3));
    }

    @Test
    void variableSpacingCandidatesPreferNoOverflowThenLeastPenaltyThenLowestIndex() {
        // There is no distance field here. An overflowing candidate loses, penalty 1 beats 2 even
        // with index 9 against 0, and with equal penalties index 5 sorts after 4.
        assertTrue(compareVariableSpacingReservationCandidates(true, 0, 0, false, 9, 9) > 0);
        assertTrue(compareVariableSpacingReservationCandidates(false, 1, 9, false, 2, 0) < 0);
        assertTrue(compareVariableSpacingReservationCandidates(false, 1, 5, false, 1, 4) > 0);
    }

    @Test
    void candidateEvaluationsOrderByScoreThenIndex() {
        assertTrue(compareCandidateEvaluations(1.0, 9, 2.0, 0) < 0);
        assertTrue(compareCandidateEvaluations(1.0, 9, 1.0, 0) > 0);
    }

    @Test
    void pairsMatchInEitherOrder() {
        assertTrue(isOverworldPortalPair("breached:portal", "breached:netherdragon"));
        assertTrue(isOverworldPortalPair("breached:netherdragon", "breached:portal"));
        assertFalse(isOverworldPortalPair("breached:portal", "breached:portal"));
        assertTrue(isEndPortalEyeballPair("breached:eyeball", "breached:endportal"));
        assertTrue(isEndPortalEyeballPair("breached:endportal", "breached:eyeball"));
        assertFalse(isEndPortalEyeballPair("breached:endportal", "breached:portal"));
        assertTrue(isEndPortalStructureKey("breached:endportal"));
    }

    @Test
    void endPortalAndEyeballNeedThreeHundredBlocks() {
        // 180² + 240² = 90,000 = 300², so exactly 300 passes; with 239 the sum is 89,521 and the
        // check fails.
        assertTrue(hasEndPortalEyeballSeparation(0, 0, 180, 240));
        assertFalse(hasEndPortalEyeballSeparation(0, 0, 180, 239));
    }

    @Test
    void portalPairNeedsDistanceAndOneHundredTwentyDegrees() {
        // Both candidates are 200 from the centre but 400 from each other. A minimum of 300 passes
        // and 401 fails, so the minimum is checked against their mutual distance. (0, 200) sits
        // only 90 degrees away and fails.
        assertTrue(hasRequiredPortalPairSeparation(0, 0, 200, 0, -200, 0, 300));
        assertFalse(hasRequiredPortalPairSeparation(0, 0, 200, 0, -200, 0, 401));
        assertFalse(hasRequiredPortalPairSeparation(0, 0, 200, 0, 0, 200, 100));
        // (-100, 173) sits at 120.03 degrees from (200, 0), (-99, 174) at 119.64 degrees.
        assertTrue(hasRequiredPortalPairSeparation(0, 0, 200, 0, -100, 173, 100));
        assertFalse(hasRequiredPortalPairSeparation(0, 0, 200, 0, -99, 174, 100));
    }

    @Test
    void candidateOnTheCenterFailsPortalSeparation() {
        assertFalse(hasRequiredPortalPairSeparation(0, 0, 0, 0, -200, 0, 0));
    }

    @Test
    void expandedCountNeverDropsBelowConfiguredCount() {
        // 10 × 3 = 30 is capped at 25, but the cap never pulls the result below the configured 10;
        // a multiplier of 0 leaves 10, and a negative count gives 0.
        assertEquals(25, expandCandidateCount(10, 3, 25));
        assertEquals(30, expandCandidateCount(10, 3, 100));
        assertEquals(10, expandCandidateCount(10, 3, 5));
        assertEquals(10, expandCandidateCount(10, 0, 100));
        assertEquals(0, expandCandidateCount(-4, 3, 100));
    }

    @Test
    void randomBetweenIsInclusiveAndSkipsRandomForEmptyRanges() {
        // The override asserts a bound of 8 - 5 + 1 = 4 and returns the top value 3, giving 5 + 3
        // = 8. The null random below shows that single-value or inverted ranges return the first
        // bound without touching the random.
        Random highest = new Random() {
            @Override
            public int nextInt(int bound) {
                assertEquals(4, bound);
                return bound - 1;
            }
        };
        assertEquals(8, randomBetween(highest, 5, 8));
        assertEquals(7, randomBetween(null, 7, 3));
        assertEquals(7, randomBetween(null, 7, 7));
    }

    @Test
    void hillsideNeedsAHeightRangeOfEight() {
        assertTrue(isHillsideTerrain(8));
        assertFalse(isHillsideTerrain(7));
    }

    @Test
    void stableDesertFallbackCandidatesAreOffsetByOneMillion() {
        // The offset is 1,000,000, and Integer.MAX_VALUE raises ArithmeticException instead of
        // wrapping.
        int fallback = getStableDesertFallbackCandidateIndex(5);
        assertEquals(1_000_005, fallback);
        assertTrue(isStableDesertFallbackCandidate("breached:stable", fallback));
        assertFalse(isStableDesertFallbackCandidate("breached:stable", 5));
        assertFalse(isStableDesertFallbackCandidate("breached:casino", fallback));
        assertThrows(ArithmeticException.class, () -> getStableDesertFallbackCandidateIndex(Integer.MAX_VALUE));
    }

    @Test
    void onlyTheStableIsKeptOutOfDesertsUnlessFallbackIsAllowed() {
        // With the second argument true, only the stable is refused, and a third argument of true
        // lets it through.
        assertFalse(isAllowedSurfaceBiome("breached:stable", true));
        assertTrue(isAllowedSurfaceBiome("breached:stable", true, true));
        assertTrue(isAllowedSurfaceBiome("breached:stable", false));
        assertTrue(isAllowedSurfaceBiome("breached:casino", true));
    }
}
