/*
 * Scores candidate spots for a breached structure and generates the spots to test. evaluate
 * samples surface heights over a grid spanning the footprint and counts liquid and
 * disallowed-biome samples. It then applies a fixed chain of rejections: biome, surface liquid,
 * height range, hillside flatness and colosseum drop. Only after that does it pick a base Y and
 * compute a score. Every rejected result carries Integer.MAX_VALUE as score and a text reason,
 * while an accepted one carries a null reason. generateRadiusCandidates supplies origins as
 * seeded, deduplicated chunk-center points on a ring around a center.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructureSite;
import nrd.breached.worldgen.structure.terrain.StructureTerrainBlendCatalog;

public final class StructureSiteEvaluator {
    /**
     * Largest allowed gap between the chosen base Y and the lowest sampled surface for the
     * colosseum; bigger drops are rejected in getLowTerrainRejectionReason, while smaller ones
     * still raise its score in getSiteScore.
     */
    private static final int COLOSSEUM_MAX_LOW_TERRAIN_DROP = 64;
    /**
     * Caps ring attempts at this many per requested candidate, so positions that keep landing in
     * an already used chunk cannot make generateRadiusCandidates loop without end.
     */
    private static final int UNIQUE_CANDIDATE_ATTEMPT_MULTIPLIER = 16;
    /**
     * How many blocks below the raw surface the forest-aware surface search may go through
     * vegetation.
     */
    private static final int FOREST_GROUND_SEARCH_DEPTH = 48;
    /**
     * Height-range limit that replaces MEDIUM's 4 for blendable minor POIs; package-private, so it
     * is visible to the rest of this package.
     */
    static final int BLENDABLE_MINOR_POI_MAX_HEIGHT_RANGE = 6;

    private StructureSiteEvaluator() {
    }

    /**
     * Standard evaluation: no stable desert fallback and no blendable terrain allowance.
     */
    public static BreachedStructureSite evaluate(class_3218 world, BreachedStructureDefinition definition, class_2382 footprintSize, int originX, int originZ, int distanceScore) {
        return evaluate(world, definition, footprintSize, originX, originZ, distanceScore, false);
    }

    public static BreachedStructureSite evaluate(class_3218 world, BreachedStructureDefinition definition, class_2382 footprintSize, int originX, int originZ, int distanceScore, boolean allowStableDesertFallback) {
        return evaluate(world, definition, footprintSize, originX, originZ, distanceScore, allowStableDesertFallback, false);
    }

    /**
     * Same checks, but a MEDIUM-validation definition that the terrain blend catalog supports may
     * have a height range up to BLENDABLE_MINOR_POI_MAX_HEIGHT_RANGE.
     */
    public static BreachedStructureSite evaluateBlendableMinorPoi(class_3218 world, BreachedStructureDefinition definition, class_2382 footprintSize, int originX, int originZ, int distanceScore) {
        return evaluate(world, definition, footprintSize, originX, originZ, distanceScore, false, true);
    }

    /**
     * The order of the checks decides the reported reason: a site with both disallowed biome
     * samples and water reports only the biome reason. Rejections before the base Y is chosen
     * report base Y 0, while the low-terrain rejection reports the chosen base Y.
     */
    private static BreachedStructureSite evaluate(class_3218 world, BreachedStructureDefinition definition, class_2382 footprintSize, int originX, int originZ, int distanceScore, boolean allowStableDesertFallback, boolean allowBlendableMinorPoiTerrain) {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int liquidSamples = 0;
        int disallowedBiomeSamples = 0;
        List<Integer> surfaceHeights = new ArrayList<>();

        // Sample coordinates cover the footprint inclusively on each axis; e.g. a 10-wide
        // footprint at originX 100 with step 4 samples 100, 104, 108 and 109.
        List<Integer> xSamples = createSamples(originX, originX + footprintSize.method_10263() - 1, definition.sampleStep());
        List<Integer> zSamples = createSamples(originZ, originZ + footprintSize.method_10260() - 1, definition.sampleStep());

        for (int x : xSamples) {
            for (int z : zSamples) {
                // Uses the forest-aware variant, so a canopy over the column does not count as the
                // surface for forest-compatible POIs.
                int surfaceY = getSurfaceY(world, definition, x, z);
                class_2680 surfaceState = world.method_8320(new class_2338(x, surfaceY - 1, z));

                // A sample counts as liquid when the block just below the surface height is POI
                // water equivalent or is field_10164.
                if (StructurePlacementSupport.isPoiWaterEquivalent(surfaceState) || surfaceState.method_27852(class_2246.field_10164)) {
                    liquidSamples++;
                }

                // The biome is read at the surface height itself, and a single disallowed sample
                // is enough to reject the whole site below.
                boolean desertBiome = world.method_23753(new class_2338(x, surfaceY, z)).method_40225(class_1972.field_9424);
                if (!StructurePlacementRules.isAllowedSurfaceBiome(definition.structureId().toString(), desertBiome, allowStableDesertFallback)) {
                    disallowedBiomeSamples++;
                }

                minY = Math.min(minY, surfaceY);
                maxY = Math.max(maxY, surfaceY);
                surfaceHeights.add(surfaceY);
            }
        }

        if (disallowedBiomeSamples > 0) {
            return new BreachedStructureSite(originX, originZ, 0, minY, maxY, maxY - minY, Integer.MAX_VALUE, "rejected " + disallowedBiomeSamples + " desert biome samples");
        }

        // Checks the liquid count against the definition's surface requirement, using the total
        // number of samples as the base.
        Optional<String> rejection = getSurfaceRejectionReason(definition, liquidSamples, surfaceHeights.size());
        if (rejection.isPresent()) {
            return new BreachedStructureSite(originX, originZ, 0, minY, maxY, maxY - minY, Integer.MAX_VALUE, rejection.get());
        }

        int heightRange = maxY - minY;
        int maxAllowedHeightRange = getMaxAllowedHeightRange(definition, allowBlendableMinorPoiTerrain);

        // A negative limit means no height limit applies.
        if (maxAllowedHeightRange >= 0 && heightRange > maxAllowedHeightRange) {
            return new BreachedStructureSite(originX, originZ, 0, minY, maxY, heightRange, Integer.MAX_VALUE, "height range " + heightRange + " exceeded max " + maxAllowedHeightRange);
        }

        // Hillside needs uneven ground instead; isHillsideTerrain decides whether the sampled
        // range is steep enough.
        if (definition.structureId().equals(BreachedStructureDefinitions.HILLSIDE.structureId())
            && !StructurePlacementRules.isHillsideTerrain(heightRange)) {
            return new BreachedStructureSite(originX, originZ, 0, minY, maxY, heightRange, Integer.MAX_VALUE, "required hillside terrain but height range " + heightRange + " was too flat");
        }

        // ORIGIN_SURFACE samples the origin column again, MEDIAN_SURFACE takes the middle sampled
        // height and HIGHEST_SURFACE the largest one.
        int surfaceY = switch (definition.heightSelection()) {
            case ORIGIN_SURFACE -> getSurfaceY(world, definition, originX, originZ);
            case MEDIAN_SURFACE -> getMedianSurfaceY(surfaceHeights);
            case HIGHEST_SURFACE -> maxY;
        };

        Optional<String> lowTerrainRejection = getLowTerrainRejectionReason(definition, surfaceY, minY);
        if (lowTerrainRejection.isPresent()) {
            return new BreachedStructureSite(originX, originZ, surfaceY, minY, maxY, heightRange, Integer.MAX_VALUE, lowTerrainRejection.get());
        }

        int score = getSiteScore(definition, heightRange, distanceScore, surfaceY, minY);
        return new BreachedStructureSite(originX, originZ, surfaceY, minY, maxY, heightRange, score, null);
    }

    /**
     * Draws up to count distinct chunk-center positions on a ring between minRadius and maxRadius
     * around the center. The Random is seeded from worldSeed XOR seedSalt, so the same inputs
     * always give the same list. It expects maxRadius to be at least minRadius. Attempts stop at
     * count times UNIQUE_CANDIDATE_ATTEMPT_MULTIPLIER, so fewer than count candidates come back
     * when many land in the same chunk. multiplyExact throws rather than wrapping if that product
     * overflows.
     */
    public static List<RadiusCandidate> generateRadiusCandidates(long worldSeed, long seedSalt, int centerX, int centerZ, int minRadius, int maxRadius, int count, boolean roughlyOpposed) {
        if (count <= 0) {
            return List.of();
        }

        Random random = new Random(worldSeed ^ seedSalt);
        List<RadiusCandidate> candidates = new ArrayList<>();
        Set<Long> candidatePositions = new HashSet<>();
        double firstAngle = random.nextDouble() * Math.PI * 2.0D;
        // The opposed angle is half a turn from the first, shifted by up to 0.35 radians either
        // way. It is drawn even when roughlyOpposed is false, so every later random draw is the
        // same in both cases.
        double secondAngle = firstAngle + Math.PI + (random.nextDouble() - 0.5D) * 0.7D;
        int maxAttempts = Math.max(count, Math.multiplyExact(count, UNIQUE_CANDIDATE_ATTEMPT_MULTIPLIER));

        for (int attempt = 0; attempt < maxAttempts && candidates.size() < count; attempt++) {
            double angle;
            // Attempt 0 always uses firstAngle; with roughlyOpposed set, attempt 1 uses the
            // opposed angle; all others are uniform over a full turn.
            if (attempt == 0) {
                angle = firstAngle;
            } else if (attempt == 1 && roughlyOpposed) {
                angle = secondAngle;
            } else {
                angle = random.nextDouble() * Math.PI * 2.0D;
            }

            // Radius is uniform over minRadius to maxRadius inclusive.
            int radius = minRadius + random.nextInt((maxRadius - minRadius) + 1);
            int x = toChunkCenterCoordinate(centerX + (Math.cos(angle) * radius));
            int z = toChunkCenterCoordinate(centerZ + (Math.sin(angle) * radius));
            // Packs x into the high 32 bits and z into the low 32 bits, giving one key per
            // distinct x,z pair, so a repeated chunk center is dropped.
            long positionKey = ((long) x << 32) ^ (z & 0xFFFFFFFFL);
            if (candidatePositions.add(positionKey)) {
                // index is the attempt number plus one, so numbers are skipped where duplicates
                // were dropped; e.g. a duplicate on the third attempt leaves indices 1, 2, 4.
                candidates.add(new RadiusCandidate(attempt + 1, x, z, radius, angle));
            }
        }

        return candidates;
    }

    /**
     * When the chunk lookup returns a chunk, reads its heightmap at the local column and adds one;
     * otherwise asks the world with the same heightmap type. floorDiv and floorMod keep negative
     * coordinates in the right chunk: x = -1 gives chunk -1, local column 15.
     */
    public static int getSurfaceY(class_3218 world, int x, int z) {
        class_2818 chunk = world.method_14178().method_21730(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
        if (chunk != null) {
            return chunk.method_12005(class_2902.class_2903.field_13203, Math.floorMod(x, 16), Math.floorMod(z, 16)) + 1;
        }

        return world.method_8624(class_2902.class_2903.field_13203, x, z);
    }

    private static int getSurfaceY(class_3218 world, BreachedStructureDefinition definition, int x, int z) {
        int surfaceY = getSurfaceY(world, x, z);
        // Only forest-compatible surface POIs look through vegetation, and a surface at or one
        // above the world bottom leaves no room to search.
        if (!StructurePlacementSupport.isForestCompatibleSurfacePoi(definition) || surfaceY <= world.method_31607() + 1) {
            return surfaceY;
        }

        class_2680 surfaceGroundState = world.method_8320(new class_2338(x, surfaceY - 1, z));
        if (!StructurePlacementSupport.isVegetation(surfaceGroundState)) {
            return surfaceY;
        }

        // Search down through vegetation for the first solid ground block.
        int minimumSearchY = Math.max(world.method_31607() + 1, surfaceY - FOREST_GROUND_SEARCH_DEPTH);
        // The search never reaches the world bottom and covers at most FOREST_GROUND_SEARCH_DEPTH
        // blocks; e.g. surface 80 over leaves from 72 to 79 with ground at 71 returns 72.
        for (int searchSurfaceY = surfaceY; searchSurfaceY > minimumSearchY; searchSurfaceY--) {
            class_2680 belowState = world.method_8320(new class_2338(x, searchSurfaceY - 1, z));
            if (!belowState.method_26215() && !StructurePlacementSupport.isVegetation(belowState)) {
                return searchSurfaceY;
            }
        }

        // No ground found within range, so the lowest searched height is used.
        return minimumSearchY;
    }

    /**
     * REQUIRE_WATER accepts only when every sample is liquid. MOSTLY_WATER accepts when at least
     * half are: 4 of 9 fails because 8 < 9, 5 of 9 passes, and exactly 2 of 4 passes.
     */
    private static Optional<String> getSurfaceRejectionReason(BreachedStructureDefinition definition, int liquidSamples, int sampleCount) {
        return switch (definition.surfaceRequirement()) {
            case ALLOW_WATER -> Optional.empty();
            case AVOID_WATER -> liquidSamples > 0 ? Optional.of("rejected " + liquidSamples + " liquid surface samples") : Optional.empty();
            case REQUIRE_WATER -> liquidSamples < sampleCount ? Optional.of("required water at every surface sample but found " + liquidSamples + " of " + sampleCount) : Optional.empty();
            case MOSTLY_WATER -> liquidSamples * 2 < sampleCount ? Optional.of("required mostly water but found " + liquidSamples + " liquid surface samples of " + sampleCount) : Optional.empty();
        };
    }

    /**
     * Sorts the given list in place; with an even count the upper middle is used, e.g. heights 60,
     * 62, 65, 70 give 65.
     */
    private static int getMedianSurfaceY(List<Integer> surfaceHeights) {
        surfaceHeights.sort(Integer::compareTo);
        return surfaceHeights.get(surfaceHeights.size() / 2);
    }

    /**
     * Returns -1 when no limit applies.
     */
    static int getMaxAllowedHeightRange(BreachedStructureDefinition definition, boolean allowBlendableMinorPoiTerrain) {
        return getMaxAllowedHeightRange(
            definition.needsFlatGround(),
            definition.terrainValidation(),
            allowBlendableMinorPoiTerrain,
            StructureTerrainBlendCatalog.supportsBlendableMinorPoiSite(definition)
        );
    }

    /**
     * Only flat-ground definitions get a limit: MEDIUM allows 4, STRICT 2 and LENIENT none.
     * Blendable minor POI evaluation raises only MEDIUM, and only for catalog-supported
     * definitions, to max(4, 6) = 6; e.g. a range of 5 passes there but fails plain MEDIUM.
     */
    static int getMaxAllowedHeightRange(boolean needsFlatGround, BreachedStructureDefinition.TerrainValidation terrainValidation, boolean allowBlendableMinorPoiTerrain, boolean supportsBlendableMinorPoiSite) {
        if (!needsFlatGround) {
            return -1;
        }

        int configuredMaximum = switch (terrainValidation) {
            case LENIENT -> -1;
            case MEDIUM -> 4;
            case STRICT -> 2;
        };

        if (allowBlendableMinorPoiTerrain
            && terrainValidation == BreachedStructureDefinition.TerrainValidation.MEDIUM
            && supportsBlendableMinorPoiSite) {
            return Math.max(configuredMaximum, BLENDABLE_MINOR_POI_MAX_HEIGHT_RANGE);
        }

        return configuredMaximum;
    }

    /**
     * Applies to the colosseum only; e.g. base Y 140 over a lowest sample of 70 is a drop of 70,
     * which exceeds 64 and rejects the site.
     */
    private static Optional<String> getLowTerrainRejectionReason(BreachedStructureDefinition definition, int surfaceY, int minY) {
        if (!definition.structureId().equals(BreachedStructureDefinitions.COLOSSEUM.structureId())) {
            return Optional.empty();
        }

        int lowTerrainDrop = surfaceY - minY;
        return lowTerrainDrop > COLOSSEUM_MAX_LOW_TERRAIN_DROP
            ? Optional.of("low terrain drop " + lowTerrainDrop + " exceeded max " + COLOSSEUM_MAX_LOW_TERRAIN_DROP)
            : Optional.empty();
    }

    /**
     * Hillside scores on distance alone. For other structures each block of height range weighs
     * 100000: range 3 with distanceScore 1200 gives 301200. The colosseum also adds 50000 per
     * block of base Y above the lowest sample, so base 70 over a low of 66 adds 200000.
     */
    private static int getSiteScore(BreachedStructureDefinition definition, int heightRange, int distanceScore, int surfaceY, int minY) {
        if (definition.structureId().equals(BreachedStructureDefinitions.HILLSIDE.structureId())) {
            return distanceScore;
        }

        int score = heightRange * 100_000 + distanceScore;
        if (definition.structureId().equals(BreachedStructureDefinitions.COLOSSEUM.structureId())) {
            score += Math.max(0, surfaceY - minY) * 50_000;
        }
        return score;
    }

    /**
     * Steps from start by sampleStep, treated as at least 1, and appends end when the step skips
     * it, so both edges are sampled; start 0, end 10, step 4 gives 0, 4, 8, 10.
     */
    private static List<Integer> createSamples(int start, int end, int sampleStep) {
        int step = Math.max(1, sampleStep);
        List<Integer> samples = new ArrayList<>();
        for (int value = start; value <= end; value += step) {
            samples.add(value);
        }

        if (samples.getLast() != end) {
            samples.add(end);
        }

        return samples;
    }

    /**
     * Rounds to the nearest block, then snaps to offset 8 within its 16-block chunk: 37.6 becomes
     * 38 and then 40; -5.2 becomes -5, floorDiv gives -1, and the result is -8.
     */
    private static int toChunkCenterCoordinate(double coordinate) {
        return Math.floorDiv((int) Math.round(coordinate), 16) * 16 + 8;
    }

    /**
     * One ring candidate: index is the attempt number plus one, angle is in radians and radius is
     * the drawn distance before snapping.
     */
    public record RadiusCandidate(int index, int x, int z, int radius, double angle) {
    }
}
