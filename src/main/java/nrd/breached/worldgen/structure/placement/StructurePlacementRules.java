/*
 * Stateless rules for choosing structure placement candidates: building coordinate grids, packing
 * candidate indices into placement keys, and testing candidates against ring, square and
 * pair-separation limits. Candidates are ordered by comparators that fall back to the candidate
 * index, so every ordering is deterministic. Structure keys are compared as plain strings, and the
 * legacy colosseum key is mapped to the current one. The stable structure is kept out of desert
 * biomes unless the candidate is a desert fallback, whose indices start at
 * STABLE_DESERT_FALLBACK_CANDIDATE_OFFSET. No method keeps state, so they can be called in any
 * order.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class StructurePlacementRules {
    private static final String LEGACY_COLOSSEUM_STRUCTURE_KEY = "breached:coloseum";
    private static final String COLOSSEUM_STRUCTURE_KEY = "breached:colosseum";
    private static final String OFFICIAL_NETHER_PORTAL_STRUCTURE_KEY = "breached:portal";
    private static final String NETHER_DRAGON_STRUCTURE_KEY = "breached:netherdragon";
    private static final String END_PORTAL_STRUCTURE_KEY = "breached:endportal";
    private static final String EYEBALL_STRUCTURE_KEY = "breached:eyeball";
    private static final String STABLE_STRUCTURE_KEY = "breached:stable";
    /**
     * Stable desert fallback candidates are numbered from here, which keeps them apart from
     * ordinary indices below 1,000,000.
     */
    private static final int STABLE_DESERT_FALLBACK_CANDIDATE_OFFSET = 1_000_000;
    /**
     * Smallest angle allowed between the two structures of a portal pair, measured at the
     * definition center.
     */
    private static final double PORTAL_PAIR_MINIMUM_ANGLE_RADIANS = Math.toRadians(120.0);
    private static final int HILLSIDE_MINIMUM_HEIGHT_RANGE = 8;

    private StructurePlacementRules() {
    }

    /**
     * Inclusive grid from start to end, with the last step shortened so end is always included.
     * Example: 0, 10, step 4 gives 0, 4, 8, 10. A step of 0 or less is treated as 1, and an end
     * below start gives an empty list.
     */
    public static List<Integer> createSteppedCoordinates(int start, int end, int step) {
        if (end < start) {
            return List.of();
        }

        List<Integer> values = new ArrayList<>();
        int safeStep = Math.max(1, step);
        for (int value = start; value <= end; value += safeStep) {
            values.add(value);
        }
        if (values.isEmpty() || values.get(values.size() - 1) != end) {
            values.add(end);
        }
        return values;
    }

    /**
     * Joins with '#', so breached:stable and 3 give breached:stable#3. structureKey reverses this
     * by cutting at the first '#', and a key without '#' comes back unchanged.
     */
    public static String placementKey(String structureKey, int candidateIndex) {
        return structureKey + "#" + candidateIndex;
    }

    public static String structureKey(String placementKey) {
        int separator = placementKey.indexOf('#');
        return separator >= 0 ? placementKey.substring(0, separator) : placementKey;
    }

    public static String normalizeLegacyStructureKey(String structureKey) {
        return LEGACY_COLOSSEUM_STRUCTURE_KEY.equals(structureKey) ? COLOSSEUM_STRUCTURE_KEY : structureKey;
    }

    /**
     * Inclusive ring test on squared distances, so no square root is taken. Example: center 0,0,
     * radii 10 and 20, point 12,16 has squared distance 400, equal to 20 squared, so it is inside.
     */
    public static boolean isInsideDefinitionRadius(
            int centerX,
            int centerZ,
            int minRadius,
            int maxRadius,
            int x,
            int z
    ) {
        long xDistance = x - centerX;
        long zDistance = z - centerZ;
        long distanceSquared = xDistance * xDistance + zDistance * zDistance;
        return distanceSquared >= (long) minRadius * minRadius
                && distanceSquared <= (long) maxRadius * maxRadius;
    }

    /**
     * Euclidean distance rounded to the nearest integer; an offset of 3,4 gives 5.
     */
    public static int distanceFromDefinitionCenter(int centerX, int centerZ, int x, int z) {
        long xDistance = x - centerX;
        long zDistance = z - centerZ;
        return (int) Math.round(Math.sqrt(xDistance * xDistance + zDistance * zDistance));
    }

    /**
     * Uses the larger of the X and Z offsets, so the allowed area is a square band. A negative
     * minimum, or a maximum below the minimum, rejects every point. Example: an offset of 5,-9 has
     * square distance 9.
     */
    public static boolean isInsideSquareExtent(
            int centerX,
            int centerZ,
            int minimumExtent,
            int maximumExtent,
            int x,
            int z
    ) {
        if (minimumExtent < 0 || maximumExtent < minimumExtent) {
            return false;
        }
        long xDistance = Math.abs((long) x - centerX);
        long zDistance = Math.abs((long) z - centerZ);
        long squareDistance = Math.max(xDistance, zDistance);
        return squareDistance >= minimumExtent && squareDistance <= maximumExtent;
    }

    /**
     * Adds the offset and half the size, using integer division, with a negative size treated as
     * 0. Example: candidate 100, offset 4, size 15 gives 111.
     */
    public static int predictedPlacementCenterCoordinate(int candidateCoordinate, int placementOffset, int placementSize) {
        return candidateCoordinate + placementOffset + Math.max(0, placementSize) / 2;
    }

    /**
     * Negative when left should sort first. Non-overflow candidates come first, then the larger
     * nearest distance, since the arguments are swapped in that compare. Next comes the smaller
     * spacing penalty, and last the lower index, so distinct indices never tie.
     */
    public static int compareReservationCandidates(
            boolean leftOverflowCandidate,
            double leftNearestDistance,
            double leftSpacingPenalty,
            int leftCandidateIndex,
            boolean rightOverflowCandidate,
            double rightNearestDistance,
            double rightSpacingPenalty,
            int rightCandidateIndex
    ) {
        if (leftOverflowCandidate != rightOverflowCandidate) {
            return leftOverflowCandidate ? 1 : -1;
        }

        int distanceCompare = Double.compare(rightNearestDistance, leftNearestDistance);
        if (distanceCompare != 0) {
            return distanceCompare;
        }

        int spacingCompare = Double.compare(leftSpacingPenalty, rightSpacingPenalty);
        if (spacingCompare != 0) {
            return spacingCompare;
        }

        return Integer.compare(leftCandidateIndex, rightCandidateIndex);
    }

    /**
     * Same order as compareReservationCandidates but without the nearest-distance step.
     */
    public static int compareVariableSpacingReservationCandidates(
            boolean leftOverflowCandidate,
            double leftSpacingPenalty,
            int leftCandidateIndex,
            boolean rightOverflowCandidate,
            double rightSpacingPenalty,
            int rightCandidateIndex
    ) {
        if (leftOverflowCandidate != rightOverflowCandidate) {
            return leftOverflowCandidate ? 1 : -1;
        }
        int spacingCompare = Double.compare(leftSpacingPenalty, rightSpacingPenalty);
        if (spacingCompare != 0) {
            return spacingCompare;
        }
        return Integer.compare(leftCandidateIndex, rightCandidateIndex);
    }

    /**
     * Symmetric, so the order of the two keys does not matter.
     */
    public static boolean isOverworldPortalPair(String structureKey, String otherStructureKey) {
        return OFFICIAL_NETHER_PORTAL_STRUCTURE_KEY.equals(structureKey)
                && NETHER_DRAGON_STRUCTURE_KEY.equals(otherStructureKey)
                || NETHER_DRAGON_STRUCTURE_KEY.equals(structureKey)
                && OFFICIAL_NETHER_PORTAL_STRUCTURE_KEY.equals(otherStructureKey);
    }

    public static boolean isEndPortalEyeballPair(String structureKey, String otherStructureKey) {
        return END_PORTAL_STRUCTURE_KEY.equals(structureKey) && EYEBALL_STRUCTURE_KEY.equals(otherStructureKey)
                || EYEBALL_STRUCTURE_KEY.equals(structureKey) && END_PORTAL_STRUCTURE_KEY.equals(otherStructureKey);
    }

    public static boolean isEndPortalStructureKey(String structureKey) {
        return END_PORTAL_STRUCTURE_KEY.equals(structureKey);
    }

    /**
     * Inclusive on the MajorStructurePlacementProfiles minimum, compared in squared form with long
     * math.
     */
    public static boolean hasEndPortalEyeballSeparation(
            int firstCenterX,
            int firstCenterZ,
            int secondCenterX,
            int secondCenterZ
    ) {
        long xDistance = (long) firstCenterX - secondCenterX;
        long zDistance = (long) firstCenterZ - secondCenterZ;
        long minimumSpacing = MajorStructurePlacementProfiles.END_PORTAL_EYEBALL_MINIMUM_SPACING;
        return xDistance * xDistance + zDistance * zDistance >= minimumSpacing * minimumSpacing;
    }

    /**
     * Both conditions must hold: the two structures are at least minimumDistance apart, and the
     * angle between their directions from the center is at least 120 degrees. A structure exactly
     * at the center has no direction and fails. Example: center 0,0, candidate 100,0 and other
     * -60,80 are about 179 apart with cosine -0.6, about 126.9 degrees, which passes. Other -50,87
     * gives about 119.9 degrees and fails.
     */
    public static boolean hasRequiredPortalPairSeparation(
            int centerX,
            int centerZ,
            int candidateX,
            int candidateZ,
            int otherX,
            int otherZ,
            int minimumDistance
    ) {
        long xDistance = (long) candidateX - otherX;
        long zDistance = (long) candidateZ - otherZ;
        if (xDistance * xDistance + zDistance * zDistance < (long) minimumDistance * minimumDistance) {
            return false;
        }

        double candidateVectorX = candidateX - centerX;
        double candidateVectorZ = candidateZ - centerZ;
        double otherVectorX = otherX - centerX;
        double otherVectorZ = otherZ - centerZ;
        double candidateLength = Math.hypot(candidateVectorX, candidateVectorZ);
        double otherLength = Math.hypot(otherVectorX, otherVectorZ);
        if (candidateLength == 0.0 || otherLength == 0.0) {
            return false;
        }

        double cosine = (candidateVectorX * otherVectorX + candidateVectorZ * otherVectorZ)
                / (candidateLength * otherLength);
        // Clamping keeps acos defined when rounding pushes the cosine just outside -1 to 1. The
        // 1e-9 slack lets a pair at exactly 120 degrees pass despite rounding.
        double angle = Math.acos(Math.max(-1.0, Math.min(1.0, cosine)));
        return angle + 1.0e-9 >= PORTAL_PAIR_MINIMUM_ANGLE_RADIANS;
    }

    /**
     * Lower score sorts first, and equal scores fall back to the lower candidate index.
     */
    public static int compareCandidateEvaluations(
            double leftScore,
            int leftCandidateIndex,
            double rightScore,
            int rightCandidateIndex
    ) {
        int scoreCompare = Double.compare(leftScore, rightScore);
        if (scoreCompare != 0) {
            return scoreCompare;
        }
        return Integer.compare(leftCandidateIndex, rightCandidateIndex);
    }

    /**
     * The result never goes below the configured count, even when the cap is smaller. Negative
     * counts become 0, multipliers below 1 become 1, and the product is taken in long. Example:
     * 10, 4 with cap 25 gives 25, and with cap 5 it gives 10.
     */
    public static int expandCandidateCount(int configuredCount, int multiplier, int maximumExpandedCount) {
        int safeConfiguredCount = Math.max(0, configuredCount);
        long expandedCount = (long) safeConfiguredCount * Math.max(1, multiplier);
        return Math.max(safeConfiguredCount, (int) Math.min(Math.max(0, maximumExpandedCount), expandedCount));
    }

    /**
     * Both ends are inclusive, so 3 and 5 can return 3, 4 or 5. When min is not below max, min is
     * returned and random is not used.
     */
    public static int randomBetween(Random random, int min, int max) {
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isHillsideTerrain(int heightRange) {
        return heightRange >= HILLSIDE_MINIMUM_HEIGHT_RANGE;
    }

    public static boolean isStableStructureKey(String structureKey) {
        return STABLE_STRUCTURE_KEY.equals(structureKey);
    }

    /**
     * Math.addExact throws ArithmeticException instead of wrapping when candidateIndex is near
     * Integer.MAX_VALUE.
     */
    public static int getStableDesertFallbackCandidateIndex(int candidateIndex) {
        return Math.addExact(STABLE_DESERT_FALLBACK_CANDIDATE_OFFSET, candidateIndex);
    }

    /**
     * Only stable-key candidates can be desert fallbacks, however high the index.
     */
    public static boolean isStableDesertFallbackCandidate(String structureKey, int candidateIndex) {
        return isStableStructureKey(structureKey) && candidateIndex >= STABLE_DESERT_FALLBACK_CANDIDATE_OFFSET;
    }

    public static boolean isAllowedSurfaceBiome(String structureKey, boolean desertBiome) {
        return isAllowedSurfaceBiome(structureKey, desertBiome, false);
    }

    /**
     * Only the stable structure is ever rejected, and only in a desert without the fallback flag;
     * every other key passes in any biome. The two-argument overload passes false for the flag.
     */
    public static boolean isAllowedSurfaceBiome(
            String structureKey,
            boolean desertBiome,
            boolean allowStableDesertFallback
    ) {
        return !isStableStructureKey(structureKey) || !desertBiome || allowStableDesertFallback;
    }
}
