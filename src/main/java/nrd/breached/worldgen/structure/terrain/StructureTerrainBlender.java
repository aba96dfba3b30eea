/*
 * Reshapes the ground around a structure's rectangular footprint so that the terrain meets it.
 * `blend` picks a blend kind from the definition, runs that kind's passes, and builds the result
 * through one shared MutationRecorder. Each pass walks the columns outside the footprint within a
 * radius and works out a target surface height. It then fills up, cuts down and clears headroom,
 * and a policy object decides which blocks may change and what gets placed. The colosseum and
 * Nether portal kinds run a sloped ring and then a low-terrain fill. The portal kind first aborts
 * if water is nearby, and at the end it clears overhead space inside the footprint.
 */
package nrd.breached.worldgen.structure.terrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3486;

import nrd.breached.worldgen.BreachedStructureDefinition;

public final class StructureTerrainBlender {
    /**
     * Passed unchanged as the flags argument of every block write that MutationRecorder.change
     * makes.
     */
    private static final int BLOCK_UPDATE_FLAGS = 2;
    /**
     * Settings for the colosseum's low-terrain fill pass: it reaches 20 columns out from the
     * footprint and raises a column by at most 56 blocks.
     */
    private static final int COLOSSEUM_LOW_TERRAIN_BLEND_RADIUS = 20;
    private static final int COLOSSEUM_LOW_TERRAIN_DROP_PER_BLOCK = 3;
    private static final int COLOSSEUM_LOW_TERRAIN_DEEP_DROP_THRESHOLD = 12;
    private static final int COLOSSEUM_LOW_TERRAIN_MAX_RISE = 56;
    /**
     * Settings for the Nether portal's low-terrain fill pass. NETHER_PORTAL_LOW_TERRAIN_MAX_RISE
     * also sets how deep hasWaterNearNetherPortalBlendArea looks below the portal base.
     */
    private static final int NETHER_PORTAL_LOW_TERRAIN_BLEND_RADIUS = 8;
    private static final int NETHER_PORTAL_LOW_TERRAIN_DROP_PER_BLOCK = 2;
    private static final int NETHER_PORTAL_LOW_TERRAIN_DEEP_DROP_THRESHOLD = 6;
    private static final int NETHER_PORTAL_LOW_TERRAIN_MAX_RISE = 16;

    private StructureTerrainBlender() {
    }

    /**
     * Entry point. Returns TerrainBlendResult.none() for kind NONE and otherwise a result holding
     * the placed blocks, the recorded mutations and the filled, cut and cleared counts. Original
     * states are captured only when the definition's spacing group is MINOR. Columns of
     * excludedBlocks are skipped only by the colosseum passes. sampledSurfaceY is used only by the
     * gentle and piano kinds; the other kinds take their height from origin's Y.
     */
    public static TerrainBlendResult blend(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_2338 origin,
            class_2382 footprintSize,
            int sampledSurfaceY,
            List<class_2338> excludedBlocks
    ) {
        StructureTerrainBlendCatalog.TerrainBlendKind kind = StructureTerrainBlendCatalog.resolve(definition);
        if (kind == StructureTerrainBlendCatalog.TerrainBlendKind.NONE) {
            return TerrainBlendResult.none();
        }

        boolean captureMutations = definition.spacingGroup() == BreachedStructureDefinition.SpacingGroup.MINOR;
        MutationRecorder recorder = new MutationRecorder(captureMutations);
        // The exclusion list is reduced to (x, z) column keys, so one excluded block protects its
        // whole column at every height.
        Set<Long> excludedColumns = toColumnKeys(excludedBlocks);
        BlendCounts counts = switch (kind) {
            // This arm keeps the switch exhaustive. The early return above means it is never
            // taken.
            case NONE -> new BlendCounts();
            case GENTLE_SURFACE -> blendGentleSurface(world, origin, footprintSize, sampledSurfaceY, recorder);
            case PIANO -> blendPiano(world, definition, origin, footprintSize, sampledSurfaceY, recorder);
            case COLOSSEUM -> blendColosseum(world, origin, footprintSize, excludedColumns, recorder);
            case NETHER_PORTAL -> blendNetherPortal(world, origin, footprintSize, recorder);
        };
        // finish must run after every pass, because it compares each recorded original state with
        // the final world state.
        TerrainBlendResult result = recorder.finish(world, counts);
        logResult(definition, kind, result);
        return result;
    }

    private static BlendCounts blendGentleSurface(
            class_3218 world,
            class_2338 origin,
            class_2382 footprintSize,
            int sampledSurfaceY,
            MutationRecorder recorder
    ) {
        // The policy is built with both flags false. Its meaning is defined by
        // NaturalTerrainBlendPolicy itself.
        TerrainBlendProfile profile = TerrainBlendProfiles.GENTLE_SURFACE;
        TerrainBlendPolicy policy = new NaturalTerrainBlendPolicy(false, false);
        return blendAdaptiveSurface(
                world,
                bounds(origin, footprintSize),
                Math.max(world.method_31607() + 1, Math.min(world.method_31600(), sampledSurfaceY)),
                profile,
                policy,
                recorder
        );
    }

    private static BlendCounts blendPiano(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_2338 origin,
            class_2382 footprintSize,
            int sampledSurfaceY,
            MutationRecorder recorder
    )
    {
        // Whether sand is used is decided once for the whole footprint and is then fixed inside
        // the policy for every column.
        boolean useSand = StructureTerrainMaterialRules.shouldUseSandForMinorPoiTerrain(world, definition, origin, footprintSize);
        // Unlike the gentle kind, the base height is passed unclamped. Each column's target is
        // still clamped inside blendAdaptiveSurface.
        return blendAdaptiveSurface(
                world,
                bounds(origin, footprintSize),
                sampledSurfaceY,
                TerrainBlendProfiles.PIANO_ADAPTIVE_SURFACE,
                new PianoTerrainBlendPolicy(useSand),
                recorder
        );
    }

    /**
     * Works in two passes. The first pass plans each column from surface samples cached before any
     * block changes, so a column's edit never skews its neighbours' targets. The second pass
     * applies the plans. A column is planned only if both it and its outer anchor have natural
     * terrain on top, its target differs from its current surface, and the whole column passes
     * isSafeAdaptiveColumn.
     */
    private static BlendCounts blendAdaptiveSurface(
            class_3218 world,
            Bounds bounds,
            int baseSurfaceY,
            TerrainBlendProfile profile,
            TerrainBlendPolicy policy,
            MutationRecorder recorder
    ) {
        BlendCounts counts = new BlendCounts();
        if (!profile.enabled()) {
            return counts;
        }

        // Caches samples by column key. Outer anchors are shared by many inner columns and are
        // read only once.
        Map<Long, SurfaceSample> samples = new HashMap<>();
        List<AdaptiveColumnPlan> plans = new ArrayList<>();
        for (int x = bounds.minX() - profile.radius(); x <= bounds.maxX() + profile.radius(); x++) {
            for (int z = bounds.minZ() - profile.radius(); z <= bounds.maxZ() + profile.radius(); z++) {
                if (TerrainBlendRules.isInsideFootprint(x, z, bounds.minX(), bounds.maxX(), bounds.minZ(), bounds.maxZ())) {
                    continue;
                }

                double edgeDistance = TerrainBlendRules.distanceOutsideFootprint(
                        x,
                        z,
                        bounds.minX(),
                        bounds.maxX(),
                        bounds.minZ(),
                        bounds.maxZ()
                );
                // Keeps only the ring that lies strictly outside the footprint and no farther than
                // the profile radius from it.
                if (edgeDistance <= 0.0 || edgeDistance > profile.radius()) {
                    continue;
                }

                SurfaceSample existing = sampleSurface(world, x, z, policy, samples);
                if (existing == null || !TerrainBlendBlockRules.isNaturalTerrain(existing.topState())) {
                    continue;
                }

                ColumnAnchor anchor = projectOuterAnchor(bounds, x, z, edgeDistance, profile.radius());
                SurfaceSample outer = sampleSurface(world, anchor.x(), anchor.z(), policy, samples);
                if (outer == null || !TerrainBlendBlockRules.isNaturalTerrain(outer.topState())) {
                    continue;
                }

                // The target blends between the structure's base height and the natural height at
                // the outer anchor according to edge distance. The height change is then capped by
                // maxRise and maxCut and clamped to the world's Y range.
                int targetSurfaceY = TerrainBlendRules.adaptiveSurfaceY(baseSurfaceY, outer.surfaceY(), edgeDistance, profile.radius());
                targetSurfaceY = TerrainBlendRules.capSurfaceChange(
                        existing.surfaceY(),
                        targetSurfaceY,
                        profile.maxRise(),
                        profile.maxCut()
                );
                targetSurfaceY = Math.max(world.method_31607() + 1, Math.min(world.method_31600(), targetSurfaceY));
                if (targetSurfaceY == existing.surfaceY()) {
                    continue;
                }

                // The column's own snow cover is preferred. If it has none, the snow cover found
                // at the anchor is reused, so raised columns can be re-covered.
                class_2680 snowCover = existing.snowCoverState() != null ? existing.snowCoverState() : outer.snowCoverState();
                AdaptiveColumnPlan plan = new AdaptiveColumnPlan(
                        x,
                        z,
                        TerrainBlendRules.distanceStep(edgeDistance),
                        existing,
                        targetSurfaceY,
                        snowCover
                );
                if (isSafeAdaptiveColumn(world, plan, policy)) {
                    plans.add(plan);
                }
            }
        }

        for (AdaptiveColumnPlan plan : plans) {
            int changed;
            // Raising uses fillColumn in normal mode. Only a fill that changed at least one block
            // updates highestRaisedSurfaceY.
            if (plan.targetSurfaceY() > plan.existing().surfaceY()) {
                changed = fillColumn(
                        world,
                        plan.x(),
                        plan.z(),
                        plan.existing().surfaceY(),
                        plan.targetSurfaceY(),
                        plan.existing().topState(),
                        plan.distanceStep(),
                        policy,
                        false,
                        recorder
                );
                counts.filled += changed;
                if (changed > 0) {
                    counts.highestRaisedSurfaceY = Math.max(counts.highestRaisedSurfaceY, plan.targetSurfaceY());
                }
            } else {
                changed = cutColumn(
                        world,
                        plan.x(),
                        plan.z(),
                        plan.existing().surfaceY(),
                        plan.targetSurfaceY(),
                        plan.existing().topState(),
                        plan.distanceStep(),
                        policy,
                        recorder
                );
                counts.cut += changed;
            }

            // A column that changed nothing gets no clearance and no snow restoration.
            if (changed <= 0) {
                continue;
            }

            // Headroom grows by the depth of a cut. For example, with clearance 3, cutting from 70
            // down to 64 clears 3 + 6 = 9 blocks above the new surface. A fill adds nothing extra.
            int clearance = profile.clearance() + Math.max(0, plan.existing().surfaceY() - plan.targetSurfaceY());
            counts.cleared += clearClearance(world, plan.x(), plan.z(), plan.targetSurfaceY(), clearance, policy, recorder);
            restoreSnowCover(world, plan, recorder);
        }
        return counts;
    }

    /**
     * Checks that a plan can be applied all the way. Every position to fill must pass canFill.
     * Every non-empty position to cut must pass canCut, and the block just under the new surface
     * must pass canCap. This is all-or-nothing, whereas fillColumn and cutColumn stop partway.
     */
    private static boolean isSafeAdaptiveColumn(class_3218 world, AdaptiveColumnPlan plan, TerrainBlendPolicy policy) {
        if (plan.targetSurfaceY() > plan.existing().surfaceY()) {
            for (int y = plan.existing().surfaceY(); y < plan.targetSurfaceY(); y++) {
                class_2338 pos = new class_2338(plan.x(), y, plan.z());
                if (!policy.canFill(world, pos, world.method_8320(pos))) {
                    return false;
                }
            }
            return true;
        }

        for (int y = plan.existing().surfaceY() - 1; y >= plan.targetSurfaceY(); y--) {
            class_2338 pos = new class_2338(plan.x(), y, plan.z());
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && !policy.canCut(world, pos, state)) {
                return false;
            }
        }

        class_2338 capPos = new class_2338(plan.x(), plan.targetSurfaceY() - 1, plan.z());
        return policy.canCap(world, capPos, world.method_8320(capPos));
    }

    /**
     * Returns null when prepareChunk refuses the column without forcing its chunk. That null is
     * not cached, so a later request retries the column.
     */
    private static SurfaceSample sampleSurface(
            class_3218 world,
            int x,
            int z,
            TerrainBlendPolicy policy,
            Map<Long, SurfaceSample> samples
    ) {
        long key = columnKey(x, z);
        SurfaceSample cached = samples.get(key);
        if (cached != null) {
            return cached;
        }
        if (!prepareChunk(world, x, z, false)) {
            return null;
        }
        int surfaceY = getBlendSurfaceY(world, x, z, policy);
        // The top state is read one block below the surface, clamped to minimum Y. The block at
        // the surface itself is kept as snow cover only when it is the field_10477 block;
        // otherwise the snow cover is null.
        class_2680 topState = world.method_8320(new class_2338(x, Math.max(world.method_31607(), surfaceY - 1), z));
        class_2680 decoration = world.method_8320(new class_2338(x, surfaceY, z));
        SurfaceSample sample = new SurfaceSample(
                surfaceY,
                topState,
                decoration.method_27852(class_2246.field_10477) ? decoration : null
        );
        samples.put(key, sample);
        return sample;
    }

    /**
     * Projects the column outward from the nearest footprint point, scaling the offset by radius /
     * edgeDistance, so that the anchor lands near the outer rim of the blend ring. For example,
     * with maxX 14, column x 16, edge distance 2 and radius 6, the scale is 3 and the anchor x is
     * 14 + 2 * 3 = 20.
     */
    private static ColumnAnchor projectOuterAnchor(Bounds bounds, int x, int z, double edgeDistance, int radius) {
        int nearestX = Math.max(bounds.minX(), Math.min(bounds.maxX(), x));
        int nearestZ = Math.max(bounds.minZ(), Math.min(bounds.maxZ(), z));
        double scale = radius / edgeDistance;
        return new ColumnAnchor(
                nearestX + (int) Math.round((x - nearestX) * scale),
                nearestZ + (int) Math.round((z - nearestZ) * scale)
        );
    }

    /**
     * Puts the saved snow cover back on the new surface only if that spot is empty and the state's
     * method_26184 check passes there. The block below is then switched to true on its field_12512
     * property, when it has that property and it is false. That second write is not counted as a
     * placed block.
     */
    private static void restoreSnowCover(class_3218 world, AdaptiveColumnPlan plan, MutationRecorder recorder) {
        if (plan.snowCoverState() == null) {
            return;
        }
        class_2338 snowPos = new class_2338(plan.x(), plan.targetSurfaceY(), plan.z());
        if (!world.method_8320(snowPos).method_26215() || !plan.snowCoverState().method_26184(world, snowPos)) {
            return;
        }

        recorder.change(world, snowPos, plan.snowCoverState(), true);
        class_2338 topPos = snowPos.method_10074();
        class_2680 topState = world.method_8320(topPos);
        if (topState.method_28498(class_2741.field_12512) && !topState.method_11654(class_2741.field_12512)) {
            recorder.change(world, topPos, topState.method_11657(class_2741.field_12512, true), false);
        }
    }

    /**
     * Runs a sloped terraced ring at the origin's height and then a deep low-terrain fill over a
     * radius of 20, skipping excluded columns in both. Both passes force their chunks, and their
     * counts are merged.
     */
    private static BlendCounts blendColosseum(
            class_3218 world,
            class_2338 origin,
            class_2382 footprintSize,
            Set<Long> excludedColumns,
            MutationRecorder recorder
    ) {
        Bounds bounds = bounds(origin, footprintSize);
        ColosseumTerrainBlendPolicy policy = new ColosseumTerrainBlendPolicy();
        BlendCounts counts = blendRing(
                world,
                bounds,
                origin.method_10264(),
                TerrainBlendProfiles.COLOSSEUM_TERRACED,
                policy,
                excludedColumns,
                true,
                false,
                CutStyle.COLOSSEUM_TERRACE,
                recorder
        );
        counts.add(blendDeepLowTerrain(
                world,
                bounds,
                origin.method_10264(),
                COLOSSEUM_LOW_TERRAIN_BLEND_RADIUS,
                COLOSSEUM_LOW_TERRAIN_DEEP_DROP_THRESHOLD,
                COLOSSEUM_LOW_TERRAIN_DROP_PER_BLOCK,
                COLOSSEUM_LOW_TERRAIN_MAX_RISE,
                policy,
                excludedColumns,
                true,
                recorder
        ));
        return counts;
    }

    private static BlendCounts blendNetherPortal(
            class_3218 world,
            class_2338 origin,
            class_2382 footprintSize,
            MutationRecorder recorder
    ) {
        Bounds bounds = bounds(origin, footprintSize);
        // If any water is found in the check window, the whole portal blend is skipped and an
        // empty count is returned, so nothing is changed.
        if (hasWaterNearNetherPortalBlendArea(world, bounds, origin.method_10264())) {
            System.out.println("[Breached] Skipped Nether portal terrain blend because water was near or below the portal.");
            return new BlendCounts();
        }

        NetherPortalTerrainBlendPolicy policy = new NetherPortalTerrainBlendPolicy();
        BlendCounts counts = blendRing(
                world,
                bounds,
                origin.method_10264(),
                TerrainBlendProfiles.NETHER_PORTAL_APPROACH,
                policy,
                Set.of(),
                true,
                false,
                CutStyle.NETHER_PORTAL_TERRACE,
                recorder
        );
        counts.add(blendDeepLowTerrain(
                world,
                bounds,
                origin.method_10264(),
                NETHER_PORTAL_LOW_TERRAIN_BLEND_RADIUS,
                NETHER_PORTAL_LOW_TERRAIN_DEEP_DROP_THRESHOLD,
                NETHER_PORTAL_LOW_TERRAIN_DROP_PER_BLOCK,
                NETHER_PORTAL_LOW_TERRAIN_MAX_RISE,
                policy,
                Set.of(),
                true,
                recorder
        ));
        // Runs last, because it needs the highest surface raised by both ring passes. It clears
        // the footprint from the portal base up to just under that height.
        counts.cleared += clearNetherPortalOverheadToBlendHeight(
                world,
                bounds,
                origin.method_10264(),
                counts.highestRaisedSurfaceY,
                policy,
                recorder
        );
        return counts;
    }

    /**
     * Pushes each ring column toward a slope that drops away from the base height with distance,
     * capped by the profile's maxRise and maxCut. Rises are filled to the capped target. Cuts go
     * to resolveCutTargetY, which terraces them instead of using the capped target. Clearance runs
     * only on columns that changed, unless clearUnchangedColumns is set, and it starts at the new
     * surface clamped to the world's maximum Y.
     */
    private static BlendCounts blendRing(
            class_3218 world,
            Bounds bounds,
            int baseSurfaceY,
            TerrainBlendProfile profile,
            TerrainBlendPolicy policy,
            Set<Long> excludedColumns,
            boolean forceChunks,
            boolean clearUnchangedColumns,
            CutStyle cutStyle,
            MutationRecorder recorder
    ) {
        BlendCounts counts = new BlendCounts();
        if (!profile.enabled()) {
            return counts;
        }

        for (int x = bounds.minX() - profile.radius(); x <= bounds.maxX() + profile.radius(); x++) {
            for (int z = bounds.minZ() - profile.radius(); z <= bounds.maxZ() + profile.radius(); z++) {
                if (TerrainBlendRules.isInsideFootprint(x, z, bounds.minX(), bounds.maxX(), bounds.minZ(), bounds.maxZ())) {
                    continue;
                }
                if (excludedColumns.contains(columnKey(x, z))) {
                    continue;
                }

                double edgeDistance = TerrainBlendRules.distanceOutsideFootprint(
                        x,
                        z,
                        bounds.minX(),
                        bounds.maxX(),
                        bounds.minZ(),
                        bounds.maxZ()
                );
                if (edgeDistance <= 0.0 || edgeDistance > profile.radius()) {
                    continue;
                }
                // With forceChunks false, columns whose chunk fails the world check are skipped
                // silently rather than counted.
                if (!prepareChunk(world, x, z, forceChunks)) {
                    continue;
                }

                int distanceStep = TerrainBlendRules.distanceStep(edgeDistance);
                int desiredSurfaceY = TerrainBlendRules.slopedSurfaceY(baseSurfaceY, distanceStep, profile.dropPerBlock());
                int existingSurfaceY = getBlendSurfaceY(world, x, z, policy);
                class_2680 existingTopState = world.method_8320(new class_2338(
                        x,
                        Math.max(world.method_31607(), existingSurfaceY - 1),
                        z
                ));
                int targetSurfaceY = TerrainBlendRules.capSurfaceChange(
                        existingSurfaceY,
                        desiredSurfaceY,
                        profile.maxRise(),
                        profile.maxCut()
                );

                boolean changedColumn = false;
                if (targetSurfaceY > existingSurfaceY) {
                    int filled = fillColumn(
                            world,
                            x,
                            z,
                            existingSurfaceY,
                            targetSurfaceY,
                            existingTopState,
                            distanceStep,
                            policy,
                            false,
                            recorder
                    );
                    counts.filled += filled;
                    changedColumn = filled > 0;
                    if (filled > 0) {
                        counts.highestRaisedSurfaceY = Math.max(counts.highestRaisedSurfaceY, targetSurfaceY);
                    }
                } else if (targetSurfaceY < existingSurfaceY) {
                    int cutTargetY = resolveCutTargetY(world, existingSurfaceY, desiredSurfaceY, distanceStep, cutStyle);
                    int cut = cutColumn(
                            world,
                            x,
                            z,
                            existingSurfaceY,
                            cutTargetY,
                            existingTopState,
                            distanceStep,
                            policy,
                            recorder
                    );
                    counts.cut += cut;
                    changedColumn = cut > 0;
                    // From here on the cut target is the new surface, so clearance starts at the
                    // terrace height rather than at the capped target.
                    targetSurfaceY = cutTargetY;
                }

                if (changedColumn || clearUnchangedColumns) {
                    counts.cleared += clearClearance(
                            world,
                            x,
                            z,
                            Math.min(targetSurfaceY, world.method_31600()),
                            profile.clearance(),
                            policy,
                            recorder
                    );
                }
            }
        }
        return counts;
    }

    /**
     * Only ever raises columns. TerrainBlendRules.lowTerrainSurfaceY gives the height, and any
     * column whose target is not above its current surface is left alone. Fills use the policy's
     * low-terrain states, and each column that changed gets a fixed 2-block headroom clearance.
     */
    private static BlendCounts blendDeepLowTerrain(
            class_3218 world,
            Bounds bounds,
            int baseSurfaceY,
            int radius,
            int deepDropThreshold,
            int dropPerBlock,
            int maxRise,
            TerrainBlendPolicy policy,
            Set<Long> excludedColumns,
            boolean forceChunks,
            MutationRecorder recorder
    ) {
        BlendCounts counts = new BlendCounts();
        for (int x = bounds.minX() - radius; x <= bounds.maxX() + radius; x++) {
            for (int z = bounds.minZ() - radius; z <= bounds.maxZ() + radius; z++) {
                if (TerrainBlendRules.isInsideFootprint(x, z, bounds.minX(), bounds.maxX(), bounds.minZ(), bounds.maxZ())) {
                    continue;
                }
                if (excludedColumns.contains(columnKey(x, z))) {
                    continue;
                }

                double edgeDistance = TerrainBlendRules.distanceOutsideFootprint(
                        x,
                        z,
                        bounds.minX(),
                        bounds.maxX(),
                        bounds.minZ(),
                        bounds.maxZ()
                );
                if (edgeDistance <= 0.0 || edgeDistance > radius) {
                    continue;
                }
                if (!prepareChunk(world, x, z, forceChunks)) {
                    continue;
                }

                int distanceStep = TerrainBlendRules.distanceStep(edgeDistance);
                int existingSurfaceY = getBlendSurfaceY(world, x, z, policy);
                int targetSurfaceY = TerrainBlendRules.lowTerrainSurfaceY(
                        world.method_31607(),
                        world.method_31600(),
                        baseSurfaceY,
                        existingSurfaceY,
                        distanceStep,
                        deepDropThreshold,
                        dropPerBlock,
                        maxRise
                );
                if (targetSurfaceY <= existingSurfaceY) {
                    continue;
                }

                class_2680 existingTopState = world.method_8320(new class_2338(
                        x,
                        Math.max(world.method_31607(), existingSurfaceY - 1),
                        z
                ));
                int filled = fillColumn(
                        world,
                        x,
                        z,
                        existingSurfaceY,
                        targetSurfaceY,
                        existingTopState,
                        distanceStep,
                        policy,
                        true,
                        recorder
                );
                counts.filled += filled;
                if (filled > 0) {
                    counts.highestRaisedSurfaceY = Math.max(counts.highestRaisedSurfaceY, targetSurfaceY);
                    counts.cleared += clearClearance(world, x, z, targetSurfaceY, 2, policy, recorder);
                }
            }
        }
        return counts;
    }

    /**
     * Fills upward from existingSurfaceY up to but not including targetSurfaceY. The top layer at
     * targetSurfaceY - 1 gets topState and every layer below gets fillState. The fill stops at the
     * first position the policy refuses, so a partial column can end without its top layer. It
     * returns how many blocks actually changed.
     */
    private static int fillColumn(
            class_3218 world,
            int x,
            int z,
            int existingSurfaceY,
            int targetSurfaceY,
            class_2680 existingTopState,
            int distanceStep,
            TerrainBlendPolicy policy,
            boolean lowTerrain,
            MutationRecorder recorder
    ) {
        // The lowTerrain flag picks between the policy's low-terrain states and its normal states.
        // Both states are worked out once per column from the original top block.
        class_2680 topState = lowTerrain
                ? policy.lowTerrainTopState(existingTopState, x, z, distanceStep)
                : policy.topState(existingTopState, x, z, distanceStep);
        class_2680 fillState = lowTerrain
                ? policy.lowTerrainFillState(existingTopState, topState, x, z, distanceStep)
                : policy.fillState(existingTopState, topState, x, z, distanceStep);
        int filled = 0;
        for (int y = existingSurfaceY; y < targetSurfaceY; y++) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 currentState = world.method_8320(pos);
            if (!policy.canFill(world, pos, currentState)) {
                break;
            }
            class_2680 generatedState = y == targetSurfaceY - 1 ? topState : fillState;
            filled += recorder.change(world, pos, generatedState, true);
        }
        return filled;
    }

    /**
     * Empties the blocks from just below the surface down to targetSurfaceY, skipping positions
     * that are already empty. A block that canCut refuses halts the cut.
     */
    private static int cutColumn(
            class_3218 world,
            int x,
            int z,
            int existingSurfaceY,
            int targetSurfaceY,
            class_2680 existingTopState,
            int distanceStep,
            TerrainBlendPolicy policy,
            MutationRecorder recorder
    ) {
        int changed = 0;
        boolean reachedTarget = true;
        for (int y = existingSurfaceY - 1; y >= targetSurfaceY; y--) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 currentState = world.method_8320(pos);
            if (currentState.method_26215()) {
                continue;
            }
            if (!policy.canCut(world, pos, currentState)) {
                reachedTarget = false;
                break;
            }
            changed += recorder.change(world, pos, class_2246.field_10124.method_9564(), false);
        }

        // A cap goes on only when something was removed and the cut reached its target. A halted
        // or empty cut leaves the block below as it is.
        if (changed == 0 || !reachedTarget) {
            return changed;
        }

        class_2338 capPos = new class_2338(x, targetSurfaceY - 1, z);
        class_2680 capState = world.method_8320(capPos);
        if (policy.canCap(world, capPos, capState)) {
            changed += recorder.change(world, capPos, policy.capState(existingTopState, x, z, distanceStep), true);
        }
        return changed;
    }

    /**
     * Clears upward from the surface to surfaceY + clearance, skipping positions the policy will
     * not clear. When a block at or above the normal top gets cleared, the scan extends to the
     * policy's maximumClearance limit. In that extended band the first block that cannot be
     * cleared ends the scan. For example, with surface 64, clearance 3 and a maximum of 8,
     * clearing at 67 extends the scan toward 72.
     */
    private static int clearClearance(
            class_3218 world,
            int x,
            int z,
            int surfaceY,
            int clearance,
            TerrainBlendPolicy policy,
            MutationRecorder recorder
    ) {
        int cleared = 0;
        int normalMaxY = Math.min(world.method_31600(), surfaceY + clearance);
        int tallMaxY = Math.min(world.method_31600(), surfaceY + policy.maximumClearance(clearance));
        int maxY = normalMaxY;
        for (int y = Math.max(world.method_31607(), surfaceY); y <= maxY; y++) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = world.method_8320(pos);
            if (!policy.canClear(world, pos, state)) {
                if (y > normalMaxY) {
                    break;
                }
                continue;
            }
            cleared += recorder.change(world, pos, class_2246.field_10124.method_9564(), false);
            // Clearing into the top of the normal band extends the scan up to the policy's tall limit
            if (y >= normalMaxY && y < tallMaxY) {
                maxY = tallMaxY;
            }
        }
        return cleared;
    }

    /**
     * Does nothing unless some column was raised above the portal base. highestRaisedSurfaceY
     * starts at Integer.MIN_VALUE, so a blend that raised nothing returns 0 here. It empties only
     * the positions that canClearOverhead accepts, inside the footprint, at every height below the
     * highest raised surface.
     */
    private static int clearNetherPortalOverheadToBlendHeight(
            class_3218 world,
            Bounds bounds,
            int baseSurfaceY,
            int highestRaisedSurfaceY,
            NetherPortalTerrainBlendPolicy policy,
            MutationRecorder recorder
    )
    {
        if (highestRaisedSurfaceY <= baseSurfaceY) {
            return 0;
        }

        int cleared = 0;
        int minY = Math.max(world.method_31607(), baseSurfaceY);
        int maxY = Math.min(world.method_31600(), highestRaisedSurfaceY - 1);
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                // The chunk is requested for every column before its blocks are read, as the ring
                // passes do with forced chunks.
                world.method_8497(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    if (policy.canClearOverhead(world, pos, state)) {
                        cleared += recorder.change(world, pos, class_2246.field_10124.method_9564(), false);
                    }
                }
            }
        }

        return cleared;
    }

    /**
     * Limits how deep a ring cut goes, with the limit easing off in steps farther from the
     * footprint. For a colosseum column at distance step 3 (offset 2), desired height 60 and
     * existing height 80, the result is max(60 + 4, 80 - 10) = 70. The portal case uses half-steps
     * with a smaller cap. The result never goes below the world's minimum Y + 1.
     */
    private static int resolveCutTargetY(
            class_3218 world,
            int existingSurfaceY,
            int desiredSurfaceY,
            int distanceStep,
            CutStyle cutStyle
    ) {
        int terraceOffset = Math.max(0, distanceStep - 1);
        return switch (cutStyle) {
            case COLOSSEUM_TERRACE -> Math.max(
                    world.method_31607() + 1,
                    Math.max(desiredSurfaceY + terraceOffset * 2, existingSurfaceY - Math.max(3, 12 - terraceOffset))
            );
            case NETHER_PORTAL_TERRACE -> Math.max(
                    world.method_31607() + 1,
                    Math.max(desiredSurfaceY + terraceOffset, existingSurfaceY - Math.max(2, 6 - terraceOffset))
            );
        };
    }

    /**
     * Starts from the policy's heightmap and steps down past each block the policy treats as a
     * surface obstruction. It stops at the world's minimum Y + 1, so the top state below it can
     * still be read.
     */
    private static int getBlendSurfaceY(class_3218 world, int x, int z, TerrainBlendPolicy policy) {
        int surfaceY = world.method_8624(policy.surfaceHeightmap(), x, z);
        while (surfaceY > world.method_31607() + 1
                && policy.isSurfaceObstruction(world.method_8320(new class_2338(x, surfaceY - 1, z)))) {
            surfaceY--;
        }
        return surfaceY;
    }

    /**
     * Without forcing, returns false for chunks that fail the world's method_8393 check. With
     * forcing, it calls method_8497 on the chunk and always returns true. Chunk coordinates use
     * floorDiv, so x = -1 falls in chunk -1.
     */
    private static boolean prepareChunk(class_3218 world, int x, int z, boolean forceChunks) {
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        if (!forceChunks && !world.method_8393(chunkX, chunkZ)) {
            return false;
        }
        if (forceChunks) {
            world.method_8497(chunkX, chunkZ);
        }
        return true;
    }

    /**
     * Scans every column within 8 blocks of the footprint, the footprint included. It checks two
     * windows: one around the heightmap surface, from surfaceY - 2 to surfaceY + 1, and one from
     * the portal base down past the deepest low-terrain fill. Any water found in either window
     * stops the portal blend.
     */
    private static boolean hasWaterNearNetherPortalBlendArea(class_3218 world, Bounds bounds, int baseSurfaceY) {
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int x = bounds.minX() - 8; x <= bounds.maxX() + 8; x++) {
            for (int z = bounds.minZ() - 8; z <= bounds.maxZ() + 8; z++) {
                double edgeDistance = TerrainBlendRules.distanceOutsideFootprint(
                        x,
                        z,
                        bounds.minX(),
                        bounds.maxX(),
                        bounds.minZ(),
                        bounds.maxZ()
                );
                if (edgeDistance > 8.0) {
                    continue;
                }

                int surfaceY = world.method_8624(class_2902.class_2903.field_13203, x, z);
                if (hasWaterInVerticalWindow(world, cursor, x, z, surfaceY - 2, surfaceY + 1)) {
                    return true;
                }
                if (hasWaterInVerticalWindow(
                        world,
                        cursor,
                        x,
                        z,
                        baseSurfaceY - NETHER_PORTAL_LOW_TERRAIN_MAX_RISE - 2,
                        baseSurfaceY + 2
                )) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clamps the window to the world's Y range first and reuses the mutable cursor rather than
     * allocating a position for each block. An empty window after clamping reports no water.
     */
    private static boolean hasWaterInVerticalWindow(
            class_3218 world,
            class_2338.class_2339 cursor,
            int x,
            int z,
            int minY,
            int maxY
    ) {
        minY = Math.max(world.method_31607(), minY);
        maxY = Math.min(world.method_31600(), maxY);
        for (int y = minY; y <= maxY; y++) {
            cursor.method_10103(x, y, z);
            if (world.method_8320(cursor).method_26227().method_15767(class_3486.field_15517)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes inclusive bounds. For example, origin x 10 with footprint width 5 gives minX 10 and
     * maxX 14, so a footprint size of zero gives max < min.
     */
    private static Bounds bounds(class_2338 origin, class_2382 footprintSize) {
        return new Bounds(
                origin.method_10263(),
                origin.method_10263() + footprintSize.method_10263() - 1,
                origin.method_10260(),
                origin.method_10260() + footprintSize.method_10260() - 1
        );
    }

    private static Set<Long> toColumnKeys(List<class_2338> blocks) {
        Set<Long> columns = new HashSet<>();
        for (class_2338 block : blocks) {
            columns.add(columnKey(block.method_10263(), block.method_10260()));
        }
        return columns;
    }

    /**
     * Puts x in the high 32 bits and z's raw bits in the low 32, so every (x, z) pair gets its own
     * key. For example, x 1 and z -1 give 0x1FFFFFFFF.
     */
    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Prints nothing when the blend changed no blocks at all.
     */
    private static void logResult(
            BreachedStructureDefinition definition,
            StructureTerrainBlendCatalog.TerrainBlendKind kind,
            TerrainBlendResult result
    ) {
        if (result.filledBlocks() == 0 && result.cutBlocks() == 0 && result.clearedBlocks() == 0) {
            return;
        }
        System.out.println("[Breached] Applied " + kind.name().toLowerCase() + " terrain blend to "
                + definition.logName() + ": filled " + result.filledBlocks() + ", cut " + result.cutBlocks()
                + ", cleared " + result.clearedBlocks() + " blocks.");
    }

    /**
     * Chooses which terracing formula resolveCutTargetY applies to ring cuts.
     */
    private enum CutStyle {
        COLOSSEUM_TERRACE,
        NETHER_PORTAL_TERRACE
    }

    private record Bounds(int minX, int maxX, int minZ, int maxZ) {
    }

    private record ColumnAnchor(int x, int z) {
    }

    /**
     * snowCoverState is null unless the block at the surface is the snow-cover block sampled by
     * sampleSurface.
     */
    private record SurfaceSample(int surfaceY, class_2680 topState, class_2680 snowCoverState) {
    }

    private record AdaptiveColumnPlan(
            int x,
            int z,
            int distanceStep,
            SurfaceSample existing,
            int targetSurfaceY,
            class_2680 snowCoverState
    ) {
    }

    /**
     * Running totals for a blend. highestRaisedSurfaceY stays at Integer.MIN_VALUE until a fill
     * changes a block, and add merges two totals by summing the counts and keeping the higher
     * raised surface.
     */
    private static final class BlendCounts {
        private int filled;
        private int cut;
        private int cleared;
        private int highestRaisedSurfaceY = Integer.MIN_VALUE;

        private void add(BlendCounts other) {
            this.filled += other.filled;
            this.cut += other.cut;
            this.cleared += other.cleared;
            this.highestRaisedSurfaceY = Math.max(this.highestRaisedSurfaceY, other.highestRaisedSurfaceY);
        }
    }

    /**
     * Makes every block write for one blend call. It skips writes that would change nothing,
     * remembers the first original state of each position when capture is on, and collects, in
     * first-change order, the positions where a non-empty block was placed.
     */
    private static final class MutationRecorder {
        private final boolean captureMutations;
        private final Map<class_2338, class_2680> originalStates = new LinkedHashMap<>();
        private final Set<class_2338> placedBlocks = new LinkedHashSet<>();

        private MutationRecorder(boolean captureMutations) {
            this.captureMutations = captureMutations;
        }

        /**
         * Returns 1 for a real change and 0 for a no-op, which is why the pass counts reflect
         * actual edits. putIfAbsent keeps the state from before the first write, even when a
         * position is rewritten later by another pass. Positions are stored through method_10062
         * before they go into the collections.
         */
        private int change(class_3218 world, class_2338 pos, class_2680 generatedState, boolean placed) {
            class_2680 currentState = world.method_8320(pos);
            if (currentState.equals(generatedState)) {
                return 0;
            }

            if (captureMutations) {
                originalStates.putIfAbsent(pos.method_10062(), currentState);
            }

            world.method_8652(pos, generatedState, BLOCK_UPDATE_FLAGS);
            if (placed && !generatedState.method_26215()) {
                placedBlocks.add(pos.method_10062());
            }
            return 1;
        }

        /**
         * Emits a mutation only where the final world state differs from the recorded original, so
         * a position changed and later restored drops out. placedBlocks is copied into an
         * immutable list.
         */
        private TerrainBlendResult finish(class_3218 world, BlendCounts counts) {
            List<TerrainMutation> mutations = new ArrayList<>();
            for (Map.Entry<class_2338, class_2680> entry : originalStates.entrySet()) {
                class_2680 generatedState = world.method_8320(entry.getKey());
                if (!generatedState.equals(entry.getValue())) {
                    mutations.add(new TerrainMutation(entry.getKey(), entry.getValue(), generatedState));
                }
            }
            return new TerrainBlendResult(
                    List.copyOf(placedBlocks),
                    mutations,
                    counts.filled,
                    counts.cut,
                    counts.cleared
            );
        }
    }
}
