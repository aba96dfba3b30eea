/*
 * Builds, ranks and checks placement candidates for the planned structures of the Breached worlds.
 * generateCandidates picks a generator by structure kind or placement mode, and every generator
 * seeds its Random from the world seed XOR the definition's seed salt, so one world always gets
 * the same candidate list. chooseReservationCandidate scores the unplaced, unreserved and unfailed
 * candidates against saved placements and live reservations in BreachedStructurePlacementState,
 * then tries an enlarged overflow list and a stable desert fallback list if needed.
 * evaluateCandidate then runs the world checks in order and records failures in that same state
 * object, so later reservation passes skip them. PredictedCenterResolver caches template footprint
 * sizes within one reservation pass.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.BreachedStructureSite;
import nrd.breached.worldgen.BreachedStructureSpawnManager;
import nrd.breached.worldgen.structure.StructureGeometry;

/**
 * Only static helpers and nested types; the private constructor blocks instantiation.
 */
public final class MajorStructureCandidatePlanner {
    /**
     * Half-width of the portal scan, so hasActivePortal looks at a 33 by 33 block column square
     * around the candidate.
     */
    private static final int PORTAL_ACTIVE_CHECK_RADIUS = 16;
    /**
     * Inset from the effective border for the eyeball corner, applied on both sides of each axis.
     */
    private static final int EYEBALL_BORDER_MARGIN_BLOCKS = 100;
    /**
     * Maximum jitter, in blocks, of each eyeball candidate after the first around the base corner,
     * giving offsets from -48 to 48.
     */
    private static final int EYEBALL_CANDIDATE_SPREAD_BLOCKS = 48;
    /**
     * Border inset used when sanctuary candidates are generated and again when the underground fit
     * is checked, so both stages use the same bounds.
     */
    private static final int SANCTUARY_BORDER_MARGIN_BLOCKS = 16;
    /**
     * Border inset shared by the square-region, End Portal and border-clamping paths.
     */
    private static final int PLANNED_STRUCTURE_BORDER_MARGIN_BLOCKS = 8;
    /**
     * Multiplier and cap handed to StructurePlacementRules.expandCandidateCount when a required
     * major structure needs an overflow list.
     */
    private static final int REQUIRED_MAJOR_OVERFLOW_MULTIPLIER = 4;
    private static final int REQUIRED_MAJOR_MAX_OVERFLOW_CANDIDATES = 1024;
    /**
     * The big boat list holds at least 384 and at most 768 candidates, unless its configured count
     * is already larger.
     */
    private static final int BIG_BOAT_MIN_EXPANDED_CANDIDATES = 384;
    private static final int BIG_BOAT_MAX_EXPANDED_CANDIDATES = 768;
    /**
     * Attempt budget for random square and sky generators: candidateCount times 8 draws, which
     * leaves room for draws rejected by the extent test or as duplicates.
     */
    private static final int SQUARE_CANDIDATE_ATTEMPT_MULTIPLIER = 8;
    /**
     * The top of a sanctuary must sit at least this many blocks below the lowest surface Y the
     * site reported.
     */
    private static final int SANCTUARY_MIN_SURFACE_CLEARANCE = 24;
    /**
     * Grid step for both the volume samples and the shell samples.
     */
    private static final int SANCTUARY_VOLUME_SAMPLE_STEP = 6;
    /**
     * Penalty weights: one shell air sample costs more than one inside air sample, and both
     * outweigh 33 non-deepslate samples (33 × 3,000 = 99,000 < 100,000), so open space dominates
     * rock type in the sanctuary penalty.
     */
    private static final double SANCTUARY_AIR_SAMPLE_PENALTY = 100_000.0D;
    private static final double SANCTUARY_SHELL_AIR_SAMPLE_PENALTY = 180_000.0D;
    private static final double SANCTUARY_NON_DEEPSLATE_SAMPLE_PENALTY = 3_000.0D;

    private MajorStructureCandidatePlanner() {
    }

    /**
     * The order of the checks matters: a definition that matches an earlier branch never reaches a
     * later one, so, for example, a sanctuary whose placement mode is SQUARE_REGION uses the
     * square generator, not the sanctuary border generator.
     */
    static List<BreachedStructureSpawnManager.RadiusCandidate> generateCandidates(class_3218 world, BreachedStructureDefinition definition) {
        if (definition.structureId().equals(BreachedStructureDefinitions.EYEBALL.structureId())) {
            return generateEyeballCornerCandidates(world, definition);
        }
        if (StructurePlacementSupport.isTownhallStructure(definition) || StructurePlacementSupport.isNetherFightStructure(definition)) {
            return generateTownhallCenteredCandidate(world, definition);
        }
        if (StructurePlacementSupport.isEndPortalStructure(definition)) {
            return generateEndPortalSkyCandidates(world, definition);
        }
        if (StructurePlacementSupport.isBigBoatStructure(definition)) {
            return generateBigBoatExpandedCandidates(world, definition);
        }
        // Candidate count is the larger of countPerWorld and plannedCandidateCount, the same rule
        // every generator here uses.
        if (definition.placementMode() == BreachedStructureDefinition.PlacementMode.SQUARE_REGION) {
            return generateSquareRegionCandidates(world, definition, Math.max(definition.countPerWorld(), definition.plannedCandidateCount()));
        }
        // A sword statue reaches this branch only when its mode is not SQUARE_REGION, because the
        // square check above runs first.
        if (definition.structureId()
            .equals(BreachedStructureDefinitions.SWORD_STATUE.structureId())) {
            return generateSwordStatueCandidatesOpposedToPinkTree(world, definition);
        }
        if (StructurePlacementSupport.isSanctuaryStructure(definition)) {
            return generateSanctuaryBorderCandidates(world, definition);
        }

        // Default: ring candidates from BreachedStructureSpawnManager, clamped inside the world
        // border.
        return generateRadiusCandidates(world, definition);
    }

    /**
     * Three passes, each returning at once on success: the configured list; then, for required
     * majors that qualify, the expanded list scanned from position configuredCandidates.size() and
     * flagged as overflow; then, only for stable structure keys, a copy of the last list tried
     * whose indices are remapped as stable desert fallbacks, also flagged as overflow. If every
     * pass finds nothing, the result is empty.
     */
    static Optional<ReservationChoice> chooseReservationCandidate(
        class_3218 world,
        BreachedStructurePlacementState state,
        BreachedStructureDefinition definition,
        String structureKey
    ) {
        // One resolver serves all three passes, so each structure template is loaded and measured
        // at most once per call.
        PredictedCenterResolver centerResolver = new PredictedCenterResolver(world);
        List<BreachedStructureSpawnManager.RadiusCandidate> configuredCandidates = generateCandidates(world, definition);
        Optional<ReservationChoice> configuredChoice = chooseReservationCandidate(
            state,
            definition,
            structureKey,
            configuredCandidates,
            0,
            false,
            centerResolver
        );
        if (configuredChoice.isPresent()) {
            return configuredChoice;
        }

        // The fallback pass copies whichever list was scanned last: the expanded list when
        // overflow ran, otherwise the configured one.
        List<BreachedStructureSpawnManager.RadiusCandidate> fallbackSource = configuredCandidates;
        if (canGenerateRequiredMajorOverflow(definition)) {
            // In SQUARE_REGION mode the expanded list is drawn from the same seeded Random as the
            // configured list, so its first entries repeat the configured candidates; starting at
            // configuredCandidates.size() avoids scoring those twice.
            List<BreachedStructureSpawnManager.RadiusCandidate> expandedCandidates = generateExpandedRadiusCandidates(world, definition);
            Optional<ReservationChoice> overflowChoice = chooseReservationCandidate(
                state,
                definition,
                structureKey,
                expandedCandidates,
                configuredCandidates.size(),
                true,
                centerResolver
            );
            if (overflowChoice.isPresent()) {
                return overflowChoice;
            }
            fallbackSource = expandedCandidates;
        }
        // Non-stable keys get no desert fallback pass, so an empty Optional here means nothing
        // could be reserved.
        if (!StructurePlacementRules.isStableStructureKey(structureKey)) {
            return Optional.empty();
        }

        // The fallback scan starts at position 0 because the remapped indices give new placement
        // keys, so none of these entries were checked in the earlier passes.
        return chooseReservationCandidate(
            state,
            definition,
            structureKey,
            createStableDesertFallbackCandidates(fallbackSource),
            0,
            true,
            centerResolver
        );
    }

    /**
     * Linear scan that keeps the best accepted candidate under compareReservationChoices. A
     * candidate is skipped when its placement key is already placed or reserved, when its index is
     * marked failed for this structure key, or when spacing rejects it. Returns empty when nothing
     * passes.
     */
    private static Optional<ReservationChoice> chooseReservationCandidate(
            BreachedStructurePlacementState state,
        BreachedStructureDefinition definition,
        String structureKey,
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates,
        int firstCandidatePosition,
        boolean overflowCandidates,
        PredictedCenterResolver centerResolver
    ) {
        ReservationChoice bestChoice = null;
        // A negative start position is treated as 0.
        for (int position = Math.max(0, firstCandidatePosition); position < candidates.size(); position++) {
            BreachedStructureSpawnManager.RadiusCandidate candidate = candidates.get(position);
            // Placement keys are built from the structure key and candidate index, so two
            // candidates that share an index also share a key.
            String placementKey = StructurePlacementRules.placementKey(structureKey, candidate.index());
            if (state.hasPlacement(placementKey)
                || state.hasReservation(placementKey)
                || state.hasFailedCandidate(structureKey, candidate.index())
            ) {
                continue;
            }

            StructurePlacementSupport.SpacingEvaluation spacing = evaluateSpacing(
                state,
                definition,
                structureKey,
                placementKey,
                candidate,
                centerResolver
            );
            if (!spacing.accepted()) {
                continue;
            }

            // The choice records whether it came from an overflow or fallback pass; the
            // comparators receive that flag along with the penalty and distance.
            ReservationChoice choice = new ReservationChoice(
                candidate,
                spacing.penalty(),
                spacing.nearestDistance(),
                overflowCandidates
            );
            // Structures with seeded candidate order are ranked without nearestDistance; all
            // others also weigh it (see compareReservationChoices).
            if (bestChoice == null || compareReservationChoices(
                choice,
                bestChoice,
                usesSeededCandidateOrder(definition, structureKey)
            ) < 0) {
                bestChoice = choice;
            }
        }
        return Optional.ofNullable(bestChoice);
    }

    /**
     * Checks run in order from cheapest to costliest: portal pre-check, spacing, template, chunk
     * loading, site, Landlock claims, obstruction, underground fit. FAILED marks the candidate
     * failed in state. SKIPPED and NOT_READY leave it open for a later try.
     */
    static CandidateEvaluation evaluateCandidate(
        class_3218 world,
        BreachedStructurePlacementState state,
        BreachedStructureDefinition definition,
        String structureKey,
        String placementKey,
        BreachedStructureSpawnManager.RadiusCandidate candidate
    ) {
        // An existing active portal counts as this candidate's placement; HANDLED carries no
        // template or site and a score of 0.
        if (isHandledByPrePlacementCheck(world, state, definition, placementKey, candidate)) {
            return new CandidateEvaluation(candidate, null, null, 0.0D, CandidateResult.HANDLED);
        }

        // A fresh resolver is built here, so footprint sizes are not cached between separate
        // evaluateCandidate calls.
        StructurePlacementSupport.SpacingEvaluation spacing = evaluateSpacing(state, definition, structureKey, placementKey, candidate, new PredictedCenterResolver(world));
        if (!spacing.accepted()) {
            rejectCandidate(state, definition, structureKey, candidate, spacing.rejectionReason());
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.FAILED);
        }

        // A missing template is not the candidate's fault, so it is not marked failed and can be
        // retried once the template loads.
        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
        if (template.isEmpty()) {
            System.out.println("[Breached] Skipped planned candidate " + candidate.index() + " for "
                + definition.logName() + " because the structure template is missing; it was not marked failed.");
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.SKIPPED);
        }

        // Footprint size and the offset-adjusted origin are needed by the loaded-area check, the
        // site check and the claim overlap check below.
        class_2382 footprintSize = BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition, template.get());
        int originX = StructurePlacementSupport.getPlacementOriginX(definition, candidate);
        int originZ = StructurePlacementSupport.getPlacementOriginZ(definition, candidate);
        // If any chunk under the footprint is unloaded, return NOT_READY without touching state,
        // so the same candidate is tried again later.
        if (!StructureGeometry.footprintLoaded(world, originX, originZ, footprintSize)) {
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.NOT_READY);
        }

        BreachedStructureSite site = BreachedStructureSpawnManager.evaluateSite(
            world,
            definition,
            template.get(),
            originX,
            originZ,
            candidate.radius(),
            StructurePlacementRules.isStableDesertFallbackCandidate(structureKey, candidate.index())
        );
        if (!site.accepted()) {
            rejectCandidate(state, definition, structureKey, candidate, site.rejectionReason());
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.FAILED);
        }

        // Placement Y is known only after the site is accepted, and the Landlock claim overlap
        // check needs it.
        int placementOriginY = BreachedStructurePlacementManager.getPlacementOriginY(world, state, definition, site, template.get());
        if (StructurePlacementSupport.overlapsLandlockClaim(world, new class_2338(originX, placementOriginY, originZ), footprintSize)) {
            rejectCandidate(state, definition, structureKey, candidate, "footprint overlapped a Landlock claim");
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.FAILED);
        }
        StructurePlacementSupport.ObstructionEvaluation obstruction = StructurePlacementSupport.evaluateObstruction(world, definition, footprintSize, site, placementOriginY);
        if (!obstruction.accepted()) {
            rejectCandidate(state, definition, structureKey, candidate, obstruction.rejectionReason());
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.FAILED);
        }

        // Adds sanctuary-only underground checks; for any other structure this passes with zero
        // penalty.
        StructurePlacementSupport.ObstructionEvaluation undergroundFit = evaluateUndergroundMajorPlacement(world, definition, template.get(), footprintSize, site);
        if (!undergroundFit.accepted()) {
            rejectCandidate(state, definition, structureKey, candidate, undergroundFit.rejectionReason());
            return new CandidateEvaluation(candidate, null, null, Double.MAX_VALUE, CandidateResult.FAILED);
        }

        // The READY score adds the site score to the obstruction, underground-fit and spacing
        // penalties; failed results carry Double.MAX_VALUE instead.
        return new CandidateEvaluation(candidate, template.get(), site, site.score() + obstruction.penalty() + undergroundFit.penalty() + spacing.penalty(), CandidateResult.READY);
    }

    /**
     * Applies only to sanctuaries. It recomputes the border-contained origin bounds, requires the
     * top of the structure to stay clear of the surface, then samples the footprint volume on a
     * 6-block grid. Any fluid or blocked sample rejects the site; air, shell air and non-deepslate
     * samples only add penalty.
     */
    private static StructurePlacementSupport.ObstructionEvaluation evaluateUndergroundMajorPlacement(
        class_3218 world,
        BreachedStructureDefinition definition,
        class_3499 template,
        class_2382 footprintSize,
        BreachedStructureSite site
    ) {
        if (!StructurePlacementSupport.isSanctuaryStructure(definition)) {
            return new StructurePlacementSupport.ObstructionEvaluation(true, 0.0D, null);
        }

        int originY = BreachedStructurePlacementManager.getSanctuaryOriginY(world, definition, site, template);
        int sizeX = Math.max(1, footprintSize.method_10263());
        int sizeZ = Math.max(1, footprintSize.method_10260());
        // The same bounds and margin used to generate sanctuary candidates, checked again against
        // the site's actual origin, which can differ from the candidate's.
        StructureOriginBounds borderBounds = getBorderContainedOriginBounds(world, sizeX, sizeZ, SANCTUARY_BORDER_MARGIN_BLOCKS);
        if (!borderBounds.valid()) {
            return new StructurePlacementSupport.ObstructionEvaluation(false, Double.MAX_VALUE, "sanctuary footprint was too large for the active world border");
        }

        if (!borderBounds.contains(site.originX(), site.originZ())) {
            return new StructurePlacementSupport.ObstructionEvaluation(false, Double.MAX_VALUE, "sanctuary footprint was outside the active world border");
        }

        // Worked example: originY -40 and height 30 give a top at -11; with minSurfaceY 60 the
        // limit is 60 - 24 = 36, so this passes. An originY of 20 would give a top of 49 and be
        // rejected.
        int maxY = originY + Math.max(1, footprintSize.method_10264()) - 1;
        int maxAllowedY = site.minSurfaceY() - SANCTUARY_MIN_SURFACE_CLEARANCE;
        if (maxY > maxAllowedY) {
            return new StructurePlacementSupport.ObstructionEvaluation(false, Double.MAX_VALUE, "sanctuary was too close to surface: top y " + maxY + ", max " + maxAllowedY);
        }

        int sampledBlocks = 0;
        int airSamples = 0;
        int fluidSamples = 0;
        int blockedSamples = 0;
        int deepslateSamples = 0;
        class_2338 origin = new class_2338(site.originX(), originY, site.originZ());
        // Samples every coordinate that StructurePlacementRules.createSteppedCoordinates yields
        // between the footprint's inclusive minimum and maximum on each axis.
        for (int x : StructurePlacementRules.createSteppedCoordinates(origin.method_10263(), origin.method_10263() + footprintSize.method_10263() - 1, SANCTUARY_VOLUME_SAMPLE_STEP)) {
            for (int y : StructurePlacementRules.createSteppedCoordinates(origin.method_10264(), origin.method_10264() + footprintSize.method_10264() - 1, SANCTUARY_VOLUME_SAMPLE_STEP)) {
                for (int z : StructurePlacementRules.createSteppedCoordinates(origin.method_10260(), origin.method_10260() + footprintSize.method_10260() - 1, SANCTUARY_VOLUME_SAMPLE_STEP)) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    sampledBlocks++;
                    // The order of this chain matters. A position with a non-null method_8321
                    // result counts as blocked even if it also holds fluid. Any fluid rejects the
                    // site. A state that passes method_26215, or whose method_26220 shape passes
                    // method_1110, counts as air. Any state outside the natural cave replacement
                    // set counts as blocked. Among the replaceable states, only the deepslate set
                    // is counted as deepslate; the rest fall through uncounted.
                    if (world.method_8321(pos) != null) {
                        blockedSamples++;
                    } else if (!state.method_26227().method_15769()) {
                        fluidSamples++;
                    } else if (state.method_26215() || state.method_26220(world, pos).method_1110()) {
                        airSamples++;
                    } else if (!StructurePlacementSupport.isNaturalCaveReplacementState(state)) {
                        blockedSamples++;
                    } else if (isDeepslateCaveReplacementState(state)) {
                        deepslateSamples++;
                    }
                }
            }
        }

        // Guards against an empty sample grid, which would otherwise be accepted with only the
        // shell penalty.
        if (sampledBlocks == 0) {
            return new StructurePlacementSupport.ObstructionEvaluation(false, Double.MAX_VALUE, "sanctuary had no underground volume samples");
        }
        if (fluidSamples > 0) {
            return new StructurePlacementSupport.ObstructionEvaluation(false, Double.MAX_VALUE, "sanctuary underground volume had " + fluidSamples + " fluid samples");
        }
        if (blockedSamples > 0) {
            return new StructurePlacementSupport.ObstructionEvaluation(false, Double.MAX_VALUE, "sanctuary underground volume had " + blockedSamples + " blocked samples");
        }

        // Only after the volume passes are the shell samples counted, since a rejected site needs
        // no penalty.
        int shellAirSamples = countSanctuaryShellAirSamples(world, origin, footprintSize);
        // Air samples are also included in sampledBlocks - deepslateSamples. Example: 50 samples,
        // 2 air, 40 deepslate and 1 shell air give 200,000 + 180,000 + 10 × 3,000 = 410,000.
        double penalty = airSamples * SANCTUARY_AIR_SAMPLE_PENALTY
            + shellAirSamples * SANCTUARY_SHELL_AIR_SAMPLE_PENALTY
            + (sampledBlocks - deepslateSamples) * SANCTUARY_NON_DEEPSLATE_SAMPLE_PENALTY;
        return new StructurePlacementSupport.ObstructionEvaluation(true, penalty, null);
    }

    /**
     * Counts open, fluid-free samples on the faces of a box one block larger than the footprint on
     * every side. Y is clamped to method_31607 and method_31600 of the world, so a footprint at
     * the world's lower limit gets no face below it.
     */
    private static int countSanctuaryShellAirSamples(class_3218 world, class_2338 origin, class_2382 footprintSize) {
        int minX = origin.method_10263() - 1;
        int maxX = origin.method_10263() + footprintSize.method_10263();
        int minY = Math.max(world.method_31607(), origin.method_10264() - 1);
        int maxY = Math.min(world.method_31600(), origin.method_10264() + footprintSize.method_10264());
        int minZ = origin.method_10260() - 1;
        int maxZ = origin.method_10260() + footprintSize.method_10260();
        int airSamples = 0;
        for (int x : StructurePlacementRules.createSteppedCoordinates(minX, maxX, SANCTUARY_VOLUME_SAMPLE_STEP)) {
            for (int y : StructurePlacementRules.createSteppedCoordinates(minY, maxY, SANCTUARY_VOLUME_SAMPLE_STEP)) {
                for (int z : StructurePlacementRules.createSteppedCoordinates(minZ, maxZ, SANCTUARY_VOLUME_SAMPLE_STEP)) {
                    // Grid points strictly inside the box are skipped; only points with at least
                    // one coordinate equal to a box bound are sampled.
                    if (x != minX && x != maxX && y != minY && y != maxY && z != minZ && z != maxZ) {
                        continue;
                    }

                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    // Unlike the volume scan, fluid is simply not counted here; the volume scan
                    // alone rejects fluid.
                    if (state.method_26227().method_15769()
                        && (state.method_26215() || state.method_26220(world, pos).method_1110())) {
                        airSamples++;
                    }
                }
            }
        }
        return airSamples;
    }

    /**
     * True only for the nine block constants listed; these set how many volume samples escape the
     * non-deepslate penalty.
     */
    private static boolean isDeepslateCaveReplacementState(class_2680 state) {
        return state.method_27852(net.minecraft.class_2246.field_28888)
            || state.method_27852(net.minecraft.class_2246.field_29219)
            || state.method_27852(net.minecraft.class_2246.field_29027)
            || state.method_27852(net.minecraft.class_2246.field_29221)
            || state.method_27852(net.minecraft.class_2246.field_29026)
            || state.method_27852(net.minecraft.class_2246.field_29030)
            || state.method_27852(net.minecraft.class_2246.field_29220)
            || state.method_27852(net.minecraft.class_2246.field_29028)
            || state.method_27852(net.minecraft.class_2246.field_29029);
    }

    /**
     * Delegates to StructurePlacementRules with score first and candidate index as the
     * tie-breaker.
     */
    static int compareCandidateEvaluations(CandidateEvaluation left, CandidateEvaluation right) {
        return StructurePlacementRules.compareCandidateEvaluations(
            left.score(),
            left.candidate().index(),
            right.score(),
            right.candidate().index()
        );
    }

    /**
     * Rebuilds a candidate from a stored reservation so it can be evaluated again. Radius and
     * angle are recomputed from the definition center, and the angle is atan2 in radians, from -π
     * to π. The result is always present.
     */
    static Optional<BreachedStructureSpawnManager.RadiusCandidate> getReservedCandidate(
        class_3218 world,
        BreachedStructureDefinition definition,
        BreachedStructurePlacementState.ReservedPlacement reservation
    ) {
        return Optional.of(new BreachedStructureSpawnManager.RadiusCandidate(
            reservation.candidateIndex(),
            reservation.x(),
            reservation.z(),
            StructurePlacementSupport.distanceFromDefinitionCenter(definition, reservation.x(), reservation.z()),
            Math.atan2(reservation.z() - definition.centerZ(), reservation.x() - definition.centerX())
        ));
    }

    /**
     * Runs the full three-pass selection, including template loads and spacing scans, only to test
     * whether any candidate would be picked; it reserves nothing.
     */
    static boolean hasReservableCandidate(
        class_3218 world,
        BreachedStructurePlacementState state,
        BreachedStructureDefinition definition,
        String structureKey
    ) {
        return chooseReservationCandidate(world, state, definition, structureKey).isPresent();
    }

    /**
     * Upper bound on candidate slots: the expanded list size when overflow applies, otherwise the
     * configured size. Stable keys double it, since the desert fallback list copies the primary
     * list one for one; for example, 60 expanded candidates give 120.
     */
    static int getMaximumCandidateCount(class_3218 world, BreachedStructureDefinition definition) {
        int primaryCandidateCount = canGenerateRequiredMajorOverflow(definition)
            ? generateExpandedRadiusCandidates(world, definition).size()
            : generateCandidates(world, definition).size();
            return StructurePlacementRules.isStableStructureKey(BreachedStructureDefinitions.key(definition))
            ? primaryCandidateCount * 2
            : primaryCandidateCount;
    }

    /**
     * Keeps each position, radius and angle, replacing only the index with
     * StructurePlacementRules.getStableDesertFallbackCandidateIndex; placement keys and failure
     * records follow that new index.
     */
    static List<BreachedStructureSpawnManager.RadiusCandidate> createStableDesertFallbackCandidates(List<BreachedStructureSpawnManager.RadiusCandidate> candidates) {
        return candidates.stream()
            .map(candidate -> new BreachedStructureSpawnManager.RadiusCandidate(
                StructurePlacementRules.getStableDesertFallbackCandidateIndex(candidate.index()),
                candidate.x(),
                candidate.z(),
                candidate.radius(),
                candidate.angle()
            ))
            .toList();
    }

    /**
     * Returns the first active placement whose key maps to the townhall structure key, in the
     * iteration order of state.placements().
     */
    public static Optional<BreachedStructurePlacementState.SavedPlacement> getActiveTownhallPlacement(BreachedStructurePlacementState state) {
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            if (placement.getValue().active()
                    && StructurePlacementRules.structureKey(placement.getKey()).equals(BreachedStructureDefinitions.key(BreachedStructureDefinitions.TOWNHALL))) {
                return Optional.of(placement.getValue());
            }
        }
        return Optional.empty();
    }

    /**
     * Seeded order compares overflow flag, spacing penalty and index only. The other comparator
     * also takes nearestDistance, so distance to neighbours affects the ranking.
     */
    private static int compareReservationChoices(ReservationChoice left, ReservationChoice right, boolean seededCandidateOrder) {
        if (seededCandidateOrder) {
            return StructurePlacementRules.compareVariableSpacingReservationCandidates(
                left.overflowCandidate(),
                left.spacingPenalty(),
                left.candidate().index(),
                right.overflowCandidate(),
                right.spacingPenalty(),
                right.candidate().index()
            );
        }
        return StructurePlacementRules.compareReservationCandidates(
            left.overflowCandidate(),
            left.nearestDistance(),
            left.spacingPenalty(),
            left.candidate().index(),
            right.overflowCandidate(),
            right.nearestDistance(),
            right.spacingPenalty(),
            right.candidate().index()
        );
    }

    /**
     * The failure mark lives in the shared placement state, so reservation scans skip this
     * candidate index for the structure key from then on.
     */
    private static void rejectCandidate(BreachedStructurePlacementState state, BreachedStructureDefinition definition, String structureKey, BreachedStructureSpawnManager.RadiusCandidate candidate, String rejectionReason) {
        state.markCandidateFailed(structureKey, candidate.index());
        System.out.println("[Breached] Rejected planned candidate " + candidate.index() + " for " + definition.logName() + " at x " + candidate.x() + ", z " + candidate.z() + ", radius " + candidate.radius() + ": " + rejectionReason + ".");
    }

    /**
     * Applies only to definitions with NO_ACTIVE_NETHER_PORTAL_NEARBY. When a portal is found, the
     * candidate is marked as placed at its raw coordinates, so it fills the slot and spacing
     * checks count it like a built structure.
     */
    private static boolean isHandledByPrePlacementCheck(class_3218 world, BreachedStructurePlacementState state, BreachedStructureDefinition definition, String placementKey, BreachedStructureSpawnManager.RadiusCandidate candidate) {
        if (definition.prePlacementCheck() != BreachedStructureDefinition.PrePlacementCheck.NO_ACTIVE_NETHER_PORTAL_NEARBY) {
            return false;
        }

        if (!hasActivePortal(world, candidate.x(), candidate.z())) {
            return false;
        }

        state.markPlaced(placementKey, candidate.x(), candidate.z());
        System.out.println("[Breached] Registered existing active Nether portal for " + definition.logName() + " candidate " + candidate.index() + " at x " + candidate.x() + ", z " + candidate.z() + "; structure placement was skipped.");
        return true;
    }

    /**
     * Scans Y from 32 below to 32 above the heightmap top at the center column, clamped to
     * method_31607 and method_31600, across the 33 by 33 square, and returns at the first
     * field_10316 state. A miss costs up to 33 × 33 × 65 = 70,785 block reads.
     */
    private static boolean hasActivePortal(class_3218 world, int centerX, int centerZ) {
        int topY = world.method_8624(class_2902.class_2903.field_13203, centerX, centerZ);
        int minY = Math.max(world.method_31607(), topY - 32);
        int maxY = Math.min(world.method_31600(), topY + 32);

        for (int xOffset = -PORTAL_ACTIVE_CHECK_RADIUS; xOffset <= PORTAL_ACTIVE_CHECK_RADIUS; xOffset++) {
            for (int zOffset = -PORTAL_ACTIVE_CHECK_RADIUS; zOffset <= PORTAL_ACTIVE_CHECK_RADIUS; zOffset++) {
                for (int y = minY; y <= maxY; y++) {
                    if (world.method_8320(new class_2338(centerX + xOffset, y, centerZ + zOffset)).method_27852(net.minecraft.class_2246.field_10316)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clamps minimum spacing to at least 0 and preferred spacing to at least the minimum. For
     * example, a minimum of 200 with a configured preference of 150 gives a preference of 200.
     * General majors in SQUARE_REGION mode instead take a preference chosen from the world seed,
     * seed salt and structure key, clamped the same way.
     */
    private static StructurePlacementSupport.SpacingEvaluation evaluateSpacing(
        BreachedStructurePlacementState state,
        BreachedStructureDefinition definition,
        String structureKey,
        String placementKey,
        BreachedStructureSpawnManager.RadiusCandidate candidate,
        PredictedCenterResolver centerResolver
    ) {
        int minimumSpacing = Math.max(0, definition.minimumSpacingFromBreachedStructures());
        int preferredSpacing = Math.max(minimumSpacing, definition.preferredSpacingFromBreachedStructures());
        if (usesVariableGeneralSpacing(definition, structureKey)) {
            preferredSpacing = Math.max(
                minimumSpacing,
                MajorStructurePlacementProfiles.selectRegularGeneralPreferredSpacing(
                    centerResolver.world().method_8412(),
                    definition.seedSalt(),
                    structureKey
                )
            );
        }
        return evaluateSpacing(
            state,
            definition,
            structureKey,
            placementKey,
            candidate,
            minimumSpacing,
            preferredSpacing,
            centerResolver
        );
    }

    /**
     * Variable spacing applies only to general majors in SQUARE_REGION mode.
     */
    private static boolean usesVariableGeneralSpacing(BreachedStructureDefinition definition, String structureKey) {
        return definition.placementMode() == BreachedStructureDefinition.PlacementMode.SQUARE_REGION
            && MajorStructurePlacementProfiles.isGeneralMajor(structureKey);
    }

    /**
     * End Portal candidates also use seeded order, though their spacing preference stays as
     * configured.
     */
    private static boolean usesSeededCandidateOrder(BreachedStructureDefinition definition, String structureKey) {
        return usesVariableGeneralSpacing(definition, structureKey)
            || StructurePlacementSupport.isEndPortalStructure(definition);
    }

    /**
     * Compares the candidate's predicted center with every counted saved placement, and then with
     * every live reservation of a planned structure, in the same dimension whose pair passes
     * shouldCheckSpacingAgainst. The first hard violation returns a rejection. Otherwise each
     * neighbour closer than preferredSpacing adds its shortfall to the penalty: with a preference
     * of 400 and neighbours at 300 and 350, the penalty is 100 + 50 = 150 and nearestDistance is
     * 300. With no neighbours, nearestDistance stays positive infinity.
     */
    private static StructurePlacementSupport.SpacingEvaluation evaluateSpacing(
            BreachedStructurePlacementState state,
            BreachedStructureDefinition definition,
            String structureKey,
            String placementKey,
            BreachedStructureSpawnManager.RadiusCandidate candidate,
            int minimumSpacing,
            int preferredSpacing,
            PredictedCenterResolver centerResolver
    ) {
        double penalty = 0.0D;
        double nearestDistance = Double.POSITIVE_INFINITY;
        // Squared distances are kept in long because coordinate gaps of tens of thousands of
        // blocks, squared, exceed the int range.
        long minimumSpacingSquared = (long) minimumSpacing * minimumSpacing;
        PlacementCenter candidateCenter = centerResolver.resolve(definition, candidate.x(), candidate.z());
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            // The candidate's own placement key is skipped, so an earlier placement under the same
            // key does not block it.
            if (placement.getKey().equals(placementKey)
                    || !StructurePlacementSupport.shouldCountPlacement(placement.getKey(), placement.getValue())) {
                continue;
            }

            String otherStructureKey = StructurePlacementRules.structureKey(placement.getKey());
            Optional<BreachedStructureDefinition> otherDefinition = StructurePlacementSupport.getBaseDefinition(otherStructureKey);
            if (otherDefinition.isEmpty()
                || !otherDefinition.get().requiredDimension().equals(definition.requiredDimension())
                || !shouldCheckSpacingAgainst(definition, structureKey, otherStructureKey)) {
                continue;
            }

            // Saved placements already store their real center, while the candidate's center is
            // predicted from its template footprint.
            long xDistance = candidateCenter.x() - placement.getValue().centerX();
            long zDistance = candidateCenter.z() - placement.getValue().centerZ();
            long distanceSquared = xDistance * xDistance + zDistance * zDistance;
            if (StructurePlacementRules.isEndPortalEyeballPair(structureKey, otherStructureKey)
                    && !StructurePlacementRules.hasEndPortalEyeballSeparation(
                            candidateCenter.x(),
                            candidateCenter.z(),
                            placement.getValue().centerX(),
                            placement.getValue().centerZ()
                    )) {
                return new StructurePlacementSupport.SpacingEvaluation(
                        false,
                        Double.MAX_VALUE,
                        "End Portal and Eyeball require at least 300 blocks of horizontal separation"
                );
            }
            // The portal pair check is given the definition center and preferredSpacing, and the
            // rejection message names both a distance and an angular gap from that center.
            if (StructurePlacementRules.isOverworldPortalPair(structureKey, otherStructureKey)
                    && !StructurePlacementRules.hasRequiredPortalPairSeparation(
                            definition.centerX(),
                            definition.centerZ(),
                            candidateCenter.x(),
                            candidateCenter.z(),
                            placement.getValue().centerX(),
                            placement.getValue().centerZ(),
                            preferredSpacing
                    )) {
                return new StructurePlacementSupport.SpacingEvaluation(
                        false,
                        Double.MAX_VALUE,
                        "portal pair requires at least " + preferredSpacing + " blocks and 120 degrees of separation"
                );
            }
            if (distanceSquared < minimumSpacingSquared) {
                return new StructurePlacementSupport.SpacingEvaluation(
                    false,
                    Double.MAX_VALUE,
                    "too close to existing " + otherStructureKey + " placement at x " + placement.getValue().centerX() + ", z " + placement.getValue().centerZ() + "; minimum spacing " + minimumSpacing
                );
            }

            double distance = Math.sqrt(distanceSquared);
            nearestDistance = Math.min(nearestDistance, distance);
            if (distance < preferredSpacing) {
                penalty += preferredSpacing - distance;
            }
        }

        // Reservations already turned into placements are skipped because the first loop counted
        // them; failed and non-planned reservations are ignored.
        for (Map.Entry<String, BreachedStructurePlacementState.ReservedPlacement> reservation : state.reservations()) {
            if (reservation.getKey().equals(placementKey)
                    || state.hasPlacement(reservation.getKey())
                    || state.hasFailedCandidate(reservation.getValue().structureKey(), reservation.getValue().candidateIndex())
                    || !MajorStructureCandidatePlanner.isPlannedStructureKey(reservation.getValue().structureKey())) {
                continue;
            }

            Optional<BreachedStructureDefinition> reservationDefinition = StructurePlacementSupport.getBaseDefinition(reservation.getValue().structureKey());
            if (reservationDefinition.isEmpty()
                || !reservationDefinition.get().requiredDimension().equals(definition.requiredDimension())
                || !shouldCheckSpacingAgainst(definition, structureKey, reservation.getValue().structureKey())) {
                continue;
            }

            // A reservation's center is predicted with that structure's active definition, so its
            // own offsets and template size apply.
            BreachedStructureDefinition activeReservationDefinition = StructurePlacementSupport.getActiveDefinition(
                    centerResolver.world(),
                    reservationDefinition.get()
            );
            PlacementCenter reservationCenter = centerResolver.resolve(
                    activeReservationDefinition,
                    reservation.getValue().x(),
                    reservation.getValue().z()
            );
            long xDistance = candidateCenter.x() - reservationCenter.x();
                long zDistance = candidateCenter.z() - reservationCenter.z();
                long distanceSquared = xDistance * xDistance + zDistance * zDistance;
                if (StructurePlacementRules.isEndPortalEyeballPair(structureKey, reservation.getValue().structureKey())
                        && !StructurePlacementRules.hasEndPortalEyeballSeparation(
                                candidateCenter.x(),
                                candidateCenter.z(),
                                reservationCenter.x(),
                                reservationCenter.z()
                        )) {
                    return new StructurePlacementSupport.SpacingEvaluation(
                            false,
                            Double.MAX_VALUE,
                            "End Portal and Eyeball require at least 300 blocks of horizontal separation"
                    );
                }
                if (StructurePlacementRules.isOverworldPortalPair(structureKey, reservation.getValue().structureKey())
                        && !StructurePlacementRules.hasRequiredPortalPairSeparation(
                                definition.centerX(),
                                definition.centerZ(),
                                candidateCenter.x(),
                                candidateCenter.z(),
                                reservationCenter.x(),
                                reservationCenter.z(),
                                preferredSpacing
                        )) {
                    return new StructurePlacementSupport.SpacingEvaluation(
                            false,
                            Double.MAX_VALUE,
                            "portal pair requires at least " + preferredSpacing + " blocks and 120 degrees of separation"
                    );
                }
                if (distanceSquared < minimumSpacingSquared) {
                    return new StructurePlacementSupport.SpacingEvaluation(
                            false,
                            Double.MAX_VALUE,
                            "too close to reserved " + reservation.getValue().structureKey() + " candidate " + reservation.getValue().candidateIndex()
                                    + " with predicted center x " + reservationCenter.x() + ", z " + reservationCenter.z()
                                    + "; minimum spacing " + minimumSpacing
                    );
                }

            double distance = Math.sqrt(distanceSquared);
            nearestDistance = Math.min(nearestDistance, distance);
            if (distance < preferredSpacing) {
                penalty += preferredSpacing - distance;
            }
        }

        return new StructurePlacementSupport.SpacingEvaluation(true, penalty, null, nearestDistance);
    }

    /**
     * Caches one Optional footprint size per structure id for one reservation pass; empty results
     * are cached as well, so a missing template is not looked up again within that pass.
     */
    private static final class PredictedCenterResolver {
        private final class_3218 world;
        private final Map<String, Optional<class_2382>> placementSizes = new HashMap<>();

        private PredictedCenterResolver(class_3218 world) {
            this.world = world;
        }

        private class_3218 world() {
            return world;
        }

        /**
         * Without a template the raw candidate coordinates are used as the center; otherwise each
         * axis goes through predictedPlacementCenterCoordinate with the definition's offset and
         * footprint size.
         */
        private PlacementCenter resolve(BreachedStructureDefinition definition, int candidateX, int candidateZ) {
            Optional<class_2382> placementSize = placementSizes.computeIfAbsent(
                    definition.structureId().toString(),
                    ignored -> BreachedStructureSpawnManager.loadTemplate(world, definition)
                            .map(template -> BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition, template))
            );
            if (placementSize.isEmpty()) {
                return new PlacementCenter(candidateX, candidateZ);
            }

            return new PlacementCenter(
                    StructurePlacementRules.predictedPlacementCenterCoordinate(
                            candidateX,
                            definition.placementOffsetX(),
                            placementSize.get().method_10263()
                    ),
                    StructurePlacementRules.predictedPlacementCenterCoordinate(
                            candidateZ,
                            definition.placementOffsetZ(),
                            placementSize.get().method_10260()
                    )
            );
        }
    }

    /**
     * Predicted horizontal center of a placement, in block coordinates.
     */
    private record PlacementCenter(int x, int z) {
    }

    /**
     * End Portal–Eyeball pairs are always checked; any other pair that involves an End Portal
     * never is. All other pairs follow the spacing policy of the candidate's own definition, not
     * the other structure's, and an unknown other key counts as not checked under SAME_GROUP and
     * MAJOR_ONLY.
     */
    private static boolean shouldCheckSpacingAgainst(BreachedStructureDefinition definition, String structureKey, String otherStructureKey) {
        if (StructurePlacementRules.isEndPortalEyeballPair(structureKey, otherStructureKey)) {
            return true;
        }
        if (StructurePlacementRules.isEndPortalStructureKey(structureKey) || StructurePlacementRules.isEndPortalStructureKey(otherStructureKey)) {
            return false;
        }

        return switch (definition.spacingPolicy()) {
            case NONE -> false;
            case SAME_STRUCTURE -> structureKey.equals(otherStructureKey);
            case SAME_GROUP -> StructurePlacementSupport.getBaseDefinition(otherStructureKey)
                    .map(otherDefinition -> otherDefinition.spacingGroup() == definition.spacingGroup())
                    .orElse(false);
            case MAJOR_ONLY -> StructurePlacementSupport.getBaseDefinition(otherStructureKey)
                    .map(otherDefinition -> otherDefinition.spacingGroup() == BreachedStructureDefinition.SpacingGroup.MAJOR)
                    .orElse(false);
            case ALL_BREACHED -> true;
        };
    }

    /**
     * Normalizes legacy keys first, so reservations saved under an older key format still count as
     * planned.
     */
    public static boolean isPlannedStructureKey(String structureKey) {
        String normalizedStructureKey = StructurePlacementRules.normalizeLegacyStructureKey(structureKey);
        return BreachedStructureDefinitions.PLANNED_STRUCTURES.stream()
                .anyMatch(definition -> BreachedStructureDefinitions.key(definition).equals(normalizedStructureKey));
    }

    /**
     * Produces a single candidate, index 1 with radius 0, whose footprint is centered on the
     * definition center. For example, a center X of 0 and a rotated width of 31 give origin X -15.
     * Without a template the footprint is taken as 1 × 1 × 1.
     */
    public static List<BreachedStructureSpawnManager.RadiusCandidate> generateTownhallCenteredCandidate(class_3218 world, BreachedStructureDefinition definition) {
        Optional<class_3499> template = world.method_14183().method_15094(definition.structureId());
        class_2382 footprintSize = template
                .map(value -> BreachedStructureSpawnManager.getRotatedSize(value.method_15160(), definition.rotation()))
                .orElse(new class_2382(1, 1, 1));
        int originX = definition.centerX() - Math.max(1, footprintSize.method_10263()) / 2;
        int originZ = definition.centerZ() - Math.max(1, footprintSize.method_10260()) / 2;
        return List.of(new BreachedStructureSpawnManager.RadiusCandidate(1, originX, originZ, 0, 0.0D));
    }

    /**
     * Draws origins uniformly inside the border-contained bounds, ignoring the definition's radius
     * range. Radius and angle describe the footprint center relative to the definition center.
     * Indices are attempt + 1, so they are fixed per seed but can skip numbers where a draw was a
     * duplicate.
     */
    static List<BreachedStructureSpawnManager.RadiusCandidate> generateEndPortalSkyCandidates(
        class_3218 world,
        BreachedStructureDefinition definition
    ) {
        int candidateCount = Math.max(definition.countPerWorld(), definition.plannedCandidateCount());
        if (candidateCount <= 0) {
            return List.of();
        }

        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
        class_2382 footprintSize = template
                .map(value -> BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition, value))
                .orElse(new class_2382(1, 1, 1));
        int sizeX = Math.max(1, footprintSize.method_10263());
        int sizeZ = Math.max(1, footprintSize.method_10260());
        StructureOriginBounds bounds = getBorderContainedOriginBounds(
                world,
                sizeX,
                sizeZ,
                PLANNED_STRUCTURE_BORDER_MARGIN_BLOCKS
        );
        if (!bounds.valid()) {
            return List.of();
        }

        Random random = new Random(world.method_8412() ^ definition.seedSalt());
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = new ArrayList<>(candidateCount);
        Set<Long> candidatePositions = new HashSet<>();
        // multiplyExact throws instead of wrapping when candidateCount × 8 overflows an int.
        int maxAttempts = Math.max(candidateCount, Math.multiplyExact(candidateCount, SQUARE_CANDIDATE_ATTEMPT_MULTIPLIER));
        for (int attempt = 0; attempt < maxAttempts && candidates.size() < candidateCount; attempt++) {
            int originX = StructurePlacementRules.randomBetween(random, bounds.minX(), bounds.maxX());
            int originZ = StructurePlacementRules.randomBetween(random, bounds.minZ(), bounds.maxZ());
            // Converts the drawn placement origin back to candidate coordinates by removing the
            // placement offset.
            int candidateX = originX - definition.placementOffsetX();
            int candidateZ = originZ - definition.placementOffsetZ();
            // Packs x into the high 32 bits and z into the low 32 bits, so each x,z pair maps to a
            // distinct key.
            long positionKey = ((long) candidateX << 32) ^ (candidateZ & 0xFFFF_FFFFL);
            if (!candidatePositions.add(positionKey)) {
                continue;
            }

            int placementCenterX = originX + sizeX / 2;
            int placementCenterZ = originZ + sizeZ / 2;
            int radius = distanceBetween(definition.centerX(), definition.centerZ(), placementCenterX, placementCenterZ);
            double angle = Math.atan2(placementCenterZ - definition.centerZ(), placementCenterX - definition.centerX());
            candidates.add(new BreachedStructureSpawnManager.RadiusCandidate(attempt + 1, candidateX, candidateZ, radius, angle));
        }

        return candidates;
    }

    /**
     * Places candidates near the border corner with the lowest X and highest Z, inset by 100
     * blocks plus the footprint. The first candidate sits exactly on that corner; later ones are
     * jittered and clamped. Radius and angle are measured from the corner, not from the definition
     * center. Example: a 2,500-block border centered at 0 and a depth of 20 give a corner at
     * (-1150, 1250 - 100 - 20 = 1130).
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateEyeballCornerCandidates(class_3218 world, BreachedStructureDefinition definition) {
        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
        class_2382 footprintSize = template
                .map(value -> BreachedStructureSpawnManager.getRotatedSize(value.method_15160(), definition.rotation()))
                .orElse(new class_2382(1, 1, 1));
        int sizeX = Math.max(1, footprintSize.method_10263());
        int sizeZ = Math.max(1, footprintSize.method_10260());
        double borderSize = getEffectiveOverworldBorderSize(world);
        double borderHalfSize = borderSize / 2.0D;
        int minBorderX = (int) Math.ceil(world.method_8621().method_11964() - borderHalfSize);
        int maxBorderX = (int) Math.floor(world.method_8621().method_11964() + borderHalfSize);
        int minBorderZ = (int) Math.ceil(world.method_8621().method_11980() - borderHalfSize);
        int maxBorderZ = (int) Math.floor(world.method_8621().method_11980() + borderHalfSize);
        int minOriginX = minBorderX + EYEBALL_BORDER_MARGIN_BLOCKS;
        int maxOriginX = maxBorderX - EYEBALL_BORDER_MARGIN_BLOCKS - sizeX;
        int minOriginZ = minBorderZ + EYEBALL_BORDER_MARGIN_BLOCKS;
        int maxOriginZ = maxBorderZ - EYEBALL_BORDER_MARGIN_BLOCKS - sizeZ;
        int baseOriginX = minOriginX;
        int baseOriginZ = maxOriginZ;
        int candidateCount = Math.max(definition.countPerWorld(), definition.plannedCandidateCount());
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = new ArrayList<>();
        Random random = new Random(world.method_8412() ^ definition.seedSalt());
        for (int candidateIndex = 0; candidateIndex < candidateCount; candidateIndex++) {
            // nextInt(97) - 48 yields offsets from -48 to 48 inclusive; candidate 0 draws nothing,
            // so later candidates do not depend on it.
            int xOffset = candidateIndex == 0 ? 0 : random.nextInt(EYEBALL_CANDIDATE_SPREAD_BLOCKS * 2 + 1) - EYEBALL_CANDIDATE_SPREAD_BLOCKS;
            int zOffset = candidateIndex == 0 ? 0 : random.nextInt(EYEBALL_CANDIDATE_SPREAD_BLOCKS * 2 + 1) - EYEBALL_CANDIDATE_SPREAD_BLOCKS;
            int x = clampStructureOrigin(baseOriginX + xOffset, minOriginX, maxOriginX);
            int z = clampStructureOrigin(baseOriginZ + zOffset, minOriginZ, maxOriginZ);
            int radius = distanceBetween(baseOriginX, baseOriginZ, x, z);
            double angle = Math.atan2(z - baseOriginZ, x - baseOriginX);
            candidates.add(new BreachedStructureSpawnManager.RadiusCandidate(candidateIndex + 1, x, z, radius, angle));
        }

        return candidates;
    }

    /**
     * Each candidate is an independent draw inside the border-contained bounds, aiming for the
     * definition's radius ring. Invalid bounds yield an empty list.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateSanctuaryBorderCandidates(class_3218 world, BreachedStructureDefinition definition) {
        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
        class_2382 footprintSize = template
                .map(value -> BreachedStructureSpawnManager.getRotatedSize(value.method_15160(), definition.rotation()))
                .orElse(new class_2382(1, 1, 1));
        int sizeX = Math.max(1, footprintSize.method_10263());
        int sizeZ = Math.max(1, footprintSize.method_10260());
        StructureOriginBounds bounds = getBorderContainedOriginBounds(world, sizeX, sizeZ, SANCTUARY_BORDER_MARGIN_BLOCKS);
        if (!bounds.valid()) {
            return List.of();
        }

        int candidateCount = Math.max(definition.countPerWorld(), definition.plannedCandidateCount());
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = new ArrayList<>();
        Random random = new Random(world.method_8412() ^ definition.seedSalt());
        for (int candidateIndex = 0; candidateIndex < candidateCount; candidateIndex++) {
            BreachedStructureSpawnManager.RadiusCandidate candidate = createSanctuaryBorderCandidate(definition, bounds, sizeX, sizeZ, random, candidateIndex + 1);
            if (candidate != null) {
                candidates.add(candidate);
            }
        }

        return candidates;
    }

    /**
     * Makes up to 64 random draws and returns the first whose footprint center lies within
     * minRadius to maxRadius. Otherwise it keeps the draw closest to the ring: with a ring of 300
     * to 600, radii 250 and 650 both miss by 50, and the first of them wins because only a
     * strictly smaller miss replaces it.
     */
    private static BreachedStructureSpawnManager.RadiusCandidate createSanctuaryBorderCandidate(
        BreachedStructureDefinition definition,
        StructureOriginBounds bounds,
        int sizeX,
        int sizeZ,
        Random random,
        int candidateIndex
    ) {
        int attempts = 64;
        int fallbackX = bounds.minX();
        int fallbackZ = bounds.minZ();
        int fallbackRadius = Integer.MAX_VALUE;
        double fallbackAngle = 0.0D;
        int fallbackPenalty = Integer.MAX_VALUE;
        for (int attempt = 0; attempt < attempts; attempt++) {
            int x = StructurePlacementRules.randomBetween(random, bounds.minX(), bounds.maxX());
            int z = StructurePlacementRules.randomBetween(random, bounds.minZ(), bounds.maxZ());
            int centerX = x + sizeX / 2;
            int centerZ = z + sizeZ / 2;
            int radius = StructurePlacementSupport.distanceFromDefinitionCenter(definition, centerX, centerZ);
            double angle = Math.atan2(centerZ - definition.centerZ(), centerX - definition.centerX());
            if (radius >= definition.minRadius() && radius <= definition.maxRadius()) {
                return new BreachedStructureSpawnManager.RadiusCandidate(candidateIndex, x, z, radius, angle);
            }

            int ringPenalty = radius < definition.minRadius()
                ? definition.minRadius() - radius
                : radius - definition.maxRadius();
            if (ringPenalty < fallbackPenalty) {
                fallbackX = x;
                fallbackZ = z;
                fallbackRadius = radius;
                fallbackAngle = angle;
                fallbackPenalty = ringPenalty;
            }
        }

        if (fallbackPenalty != Integer.MAX_VALUE) {
            return new BreachedStructureSpawnManager.RadiusCandidate(candidateIndex, fallbackX, fallbackZ, fallbackRadius, fallbackAngle);
        }
        return null;
    }

    /**
     * Borders of 100,000 blocks or more are replaced by the configured Breached overworld size, or
     * 2,500 when none is set.
     */
    private static double getEffectiveOverworldBorderSize(class_3218 world) {
        double borderSize = world.method_8621().method_11965();
        if (borderSize < 100_000.0D) {
            return borderSize;
        }

        return BreachedDimensionRules.getBreachedOverworldBorderSize(world.method_8503())
                .orElse(2500.0D);
    }

    /**
     * Leaves the value unchanged when the range is empty instead of forcing it into it.
     */
    private static int clampStructureOrigin(int value, int min, int max) {
        if (min > max) {
            return value;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns inclusive origin bounds that keep the whole footprint inside the effective border
     * with the given inset. Example: a 2,500-block border at 0 with width 40 and margin 8 gives X
     * from -1242 to 1250 - 8 - 40 = 1202. An axis where the margin leaves no room falls back to
     * zero margin, and a footprint wider than the border still yields invalid bounds.
     */
    private static StructureOriginBounds getBorderContainedOriginBounds(class_3218 world, int sizeX, int sizeZ, int margin) {
        double borderSize = getEffectiveOverworldBorderSize(world);
        double borderHalfSize = borderSize / 2.0D;
        int minBorderX = (int) Math.ceil(world.method_8621().method_11964() - borderHalfSize);
        int maxBorderX = (int) Math.floor(world.method_8621().method_11964() + borderHalfSize);
        int minBorderZ = (int) Math.ceil(world.method_8621().method_11980() - borderHalfSize);
        int maxBorderZ = (int) Math.floor(world.method_8621().method_11980() + borderHalfSize);
        int inset = Math.max(0, margin);
        int minOriginX = minBorderX + inset;
        int maxOriginX = maxBorderX - inset - sizeX;
        int minOriginZ = minBorderZ + inset;
        int maxOriginZ = maxBorderZ - inset - sizeZ;
        if (minOriginX > maxOriginX) {
            minOriginX = minBorderX;
            maxOriginX = maxBorderX - sizeX;
        }
        if (minOriginZ > maxOriginZ) {
            minOriginZ = minBorderZ;
            maxOriginZ = maxBorderZ - sizeZ;
        }
        return new StructureOriginBounds(minOriginX, maxOriginX, minOriginZ, maxOriginZ);
    }

    /**
     * Euclidean distance rounded to the nearest block, using long math so the squares do not
     * overflow.
     */
    private static int distanceBetween(int firstX, int firstZ, int secondX, int secondZ) {
        long xDistance = secondX - firstX;
        long zDistance = secondZ - firstZ;
        return (int) Math.round(Math.sqrt(xDistance * xDistance + zDistance * zDistance));
    }

    /**
     * Inclusive origin ranges on both axes.
     */
    private record StructureOriginBounds(int minX, int maxX, int minZ, int maxZ) {
        private boolean valid() {
            return minX <= maxX && minZ <= maxZ;
        }

        private boolean contains(int x, int z) {
            return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
        }
    }

    /**
     * Mirrors each pink tree candidate through the sword statue's center and keeps the pink tree
     * indices, so candidate n lies opposite pink tree candidate n. Example: center (0, 0) and a
     * pink tree at (300, -100) give (-300, 100). The angle adds π without wrapping, so it can
     * exceed π.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateSwordStatueCandidatesOpposedToPinkTree(class_3218 world, BreachedStructureDefinition definition) {
        BreachedStructureDefinition pinkTreeDefinition = StructurePlacementSupport.getActiveDefinition(world, BreachedStructureDefinitions.PINK_TREE);
        List<BreachedStructureSpawnManager.RadiusCandidate> pinkTreeCandidates = generateRadiusCandidates(world, pinkTreeDefinition);
        List<BreachedStructureSpawnManager.RadiusCandidate> swordCandidates = new ArrayList<>();
        for (BreachedStructureSpawnManager.RadiusCandidate pinkTreeCandidate : pinkTreeCandidates) {
            int x = definition.centerX() - (pinkTreeCandidate.x() - definition.centerX());
            int z = definition.centerZ() - (pinkTreeCandidate.z() - definition.centerZ());
            swordCandidates.add(new BreachedStructureSpawnManager.RadiusCandidate(
                pinkTreeCandidate.index(),
                x,
                z,
                StructurePlacementSupport.distanceFromDefinitionCenter(definition, x, z),
                pinkTreeCandidate.angle() + Math.PI
            ));
        }

        return constrainCandidatesToWorldBorder(world, definition, swordCandidates);
    }

    /**
     * Uses the configured count; the ring pattern itself comes from
     * BreachedStructureSpawnManager.generateRadiusCandidates.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateRadiusCandidates(class_3218 world, BreachedStructureDefinition definition) {
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = BreachedStructureSpawnManager.generateRadiusCandidates(
            world.method_8412(),
            definition.seedSalt(),
            definition.centerX(),
            definition.centerZ(),
            definition.minRadius(),
            definition.maxRadius(),
            Math.max(definition.countPerWorld(), definition.plannedCandidateCount()),
            definition.roughlyOpposed()
        );
        return constrainCandidatesToWorldBorder(world, definition, candidates);
    }

    /**
     * Draws footprint centers from the square around the definition center, intersected with the
     * center range allowed by the border. The isInsideSquareExtent test then rejects centers
     * outside the band from minRadius to maxRadius. Indices are attempt + 1, and duplicate
     * candidate positions are dropped.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateSquareRegionCandidates(
            class_3218 world,
            BreachedStructureDefinition definition,
            int candidateCount
    ) {
        if (candidateCount <= 0 || definition.maxRadius() < 0) {
            return List.of();
        }

        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
        class_2382 footprintSize = template
                .map(value -> BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition, value))
                .orElse(new class_2382(1, 1, 1));
        int sizeX = Math.max(1, footprintSize.method_10263());
        int sizeZ = Math.max(1, footprintSize.method_10260());
        int halfSizeX = sizeX / 2;
        int halfSizeZ = sizeZ / 2;
        StructureOriginBounds borderBounds = getBorderContainedOriginBounds(
                world,
                sizeX,
                sizeZ,
                PLANNED_STRUCTURE_BORDER_MARGIN_BLOCKS
        );
        if (!borderBounds.valid()) {
            return List.of();
        }

        int extent = Math.max(0, definition.maxRadius());
        // Border bounds apply to origins, so adding half the footprint turns them into center
        // bounds on each axis.
        int minCenterX = Math.max(definition.centerX() - extent, borderBounds.minX() + halfSizeX);
        int maxCenterX = Math.min(definition.centerX() + extent, borderBounds.maxX() + halfSizeX);
        int minCenterZ = Math.max(definition.centerZ() - extent, borderBounds.minZ() + halfSizeZ);
        int maxCenterZ = Math.min(definition.centerZ() + extent, borderBounds.maxZ() + halfSizeZ);
        if (minCenterX > maxCenterX || minCenterZ > maxCenterZ) {
            return List.of();
        }

        int minimumExtent = Math.max(0, definition.minRadius());
        Random random = new Random(world.method_8412() ^ definition.seedSalt());
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = new ArrayList<>(candidateCount);
        Set<Long> candidatePositions = new HashSet<>();
        int maxAttempts = Math.max(candidateCount, Math.multiplyExact(candidateCount, SQUARE_CANDIDATE_ATTEMPT_MULTIPLIER));
        for (int attempt = 0; attempt < maxAttempts && candidates.size() < candidateCount; attempt++) {
            int placementCenterX = StructurePlacementRules.randomBetween(random, minCenterX, maxCenterX);
            int placementCenterZ = StructurePlacementRules.randomBetween(random, minCenterZ, maxCenterZ);
            if (!StructurePlacementRules.isInsideSquareExtent(
                    definition.centerX(),
                    definition.centerZ(),
                    minimumExtent,
                    extent,
                    placementCenterX,
                    placementCenterZ
            )) {
                continue;
            }

            // Converts a center back to candidate coordinates. Example: center X 120, offset 0 and
            // width 31 give half 15 and candidate X 105.
            int candidateX = placementCenterX - definition.placementOffsetX() - halfSizeX;
            int candidateZ = placementCenterZ - definition.placementOffsetZ() - halfSizeZ;
            long positionKey = ((long) candidateX << 32) ^ (candidateZ & 0xFFFF_FFFFL);
            if (!candidatePositions.add(positionKey)) {
                continue;
            }

            int radius = distanceBetween(definition.centerX(), definition.centerZ(), placementCenterX, placementCenterZ);
            double angle = Math.atan2(placementCenterZ - definition.centerZ(), placementCenterX - definition.centerX());
            candidates.add(new BreachedStructureSpawnManager.RadiusCandidate(
                    attempt + 1,
                    candidateX,
                    candidateZ,
                    radius,
                    angle
            ));
        }

        return candidates;
    }

    /**
     * SQUARE_REGION definitions reuse the square generator with the larger count; others request
     * more ring candidates and clamp them to the border.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateExpandedRadiusCandidates(class_3218 world, BreachedStructureDefinition definition) {
        int expandedCandidateCount = getRequiredMajorExpandedCandidateCount(definition);
        if (definition.placementMode() == BreachedStructureDefinition.PlacementMode.SQUARE_REGION) {
            return generateSquareRegionCandidates(world, definition, expandedCandidateCount);
        }
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = BreachedStructureSpawnManager.generateRadiusCandidates(
            world.method_8412(),
            definition.seedSalt(),
            definition.centerX(),
            definition.centerZ(),
            definition.minRadius(),
            definition.maxRadius(),
            expandedCandidateCount,
            definition.roughlyOpposed()
        );
        return constrainCandidatesToWorldBorder(world, definition, candidates);
    }

    /**
     * True only for required major, non-cave structures that have no dedicated generator (sword
     * statues only in SQUARE_REGION mode), and only when expansion actually yields more candidates
     * than configured.
     */
    private static boolean canGenerateRequiredMajorOverflow(BreachedStructureDefinition definition) {
        return definition.spawnImportance() == BreachedStructureDefinition.SpawnImportance.REQUIRED
            && definition.spacingGroup() == BreachedStructureDefinition.SpacingGroup.MAJOR
            && definition.placementMode() != BreachedStructureDefinition.PlacementMode.CAVE
            && !StructurePlacementSupport.isTownhallStructure(definition)
            && !StructurePlacementSupport.isNetherFightStructure(definition)
            && !StructurePlacementSupport.isEndPortalStructure(definition)
            && !StructurePlacementSupport.isBigBoatStructure(definition)
            && !StructurePlacementSupport.isSanctuaryStructure(definition)
            && !definition.structureId().equals(BreachedStructureDefinitions.EYEBALL.structureId())
            && (!definition.structureId().equals(BreachedStructureDefinitions.SWORD_STATUE.structureId())
                || definition.placementMode() == BreachedStructureDefinition.PlacementMode.SQUARE_REGION)
            && getRequiredMajorExpandedCandidateCount(definition) > Math.max(definition.countPerWorld(), definition.plannedCandidateCount());
    }

    /**
     * Passes the configured count with multiplier 4 and cap 1,024 to
     * StructurePlacementRules.expandCandidateCount.
     */
    static int getRequiredMajorExpandedCandidateCount(BreachedStructureDefinition definition) {
        int configuredCount = Math.max(definition.countPerWorld(), definition.plannedCandidateCount());
        return StructurePlacementRules.expandCandidateCount(
            configuredCount,
            REQUIRED_MAJOR_OVERFLOW_MULTIPLIER,
            REQUIRED_MAJOR_MAX_OVERFLOW_CANDIDATES
        );
    }

    /**
     * Returns the input list unchanged when it is empty, when the template is missing or when the
     * border bounds are invalid. Otherwise it clamps each origin and keeps only the first
     * candidate for each clamped position, so several far-out candidates pressed onto the same
     * border point shrink to one.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> constrainCandidatesToWorldBorder(
            class_3218 world,
            BreachedStructureDefinition definition,
            List<BreachedStructureSpawnManager.RadiusCandidate> candidates
    ) {
        if (candidates.isEmpty()) {
            return candidates;
        }

        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
        if (template.isEmpty()) {
            return candidates;
        }

        class_2382 footprintSize = BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition, template.get());
        StructureOriginBounds bounds = getBorderContainedOriginBounds(
                world,
                Math.max(1, footprintSize.method_10263()),
                Math.max(1, footprintSize.method_10260()),
                PLANNED_STRUCTURE_BORDER_MARGIN_BLOCKS
        );
        if (!bounds.valid()) {
            return candidates;
        }

        List<BreachedStructureSpawnManager.RadiusCandidate> constrainedCandidates = new ArrayList<>(candidates.size());
        Set<Long> constrainedPositions = new HashSet<>();
        for (BreachedStructureSpawnManager.RadiusCandidate candidate : candidates) {
            BreachedStructureSpawnManager.RadiusCandidate constrainedCandidate = constrainCandidateToWorldBorder(definition, candidate, bounds);
            long positionKey = ((long) constrainedCandidate.x() << 32) ^ (constrainedCandidate.z() & 0xFFFF_FFFFL);
            if (constrainedPositions.add(positionKey)) {
                constrainedCandidates.add(constrainedCandidate);
            }
        }

        return constrainedCandidates;
    }

    /**
     * Returns the same instance when the origin is already inside. Otherwise it moves the origin
     * to the nearest bound and rebuilds the candidate with the same index; radius and angle are
     * taken from the new candidate x,z rather than from the footprint center.
     */
    private static BreachedStructureSpawnManager.RadiusCandidate constrainCandidateToWorldBorder(
            BreachedStructureDefinition definition,
            BreachedStructureSpawnManager.RadiusCandidate candidate,
            StructureOriginBounds bounds
    ) {
        int originX = StructurePlacementSupport.getPlacementOriginX(definition, candidate);
        int originZ = StructurePlacementSupport.getPlacementOriginZ(definition, candidate);
        int clampedOriginX = clampStructureOrigin(originX, bounds.minX(), bounds.maxX());
        int clampedOriginZ = clampStructureOrigin(originZ, bounds.minZ(), bounds.maxZ());
        if (clampedOriginX == originX && clampedOriginZ == originZ) {
            return candidate;
        }

        int x = clampedOriginX - definition.placementOffsetX();
        int z = clampedOriginZ - definition.placementOffsetZ();
        return new BreachedStructureSpawnManager.RadiusCandidate(
                candidate.index(),
                x,
                z,
                StructurePlacementSupport.distanceFromDefinitionCenter(definition, x, z),
                Math.atan2(z - definition.centerZ(), x - definition.centerX())
        );
    }

    /**
     * Example counts: a base of 10 gives max(384, 40) = 384; a base of 200 gives min(768, 800) =
     * 768; a base of 1,000 keeps 1,000.
     */
    private static List<BreachedStructureSpawnManager.RadiusCandidate> generateBigBoatExpandedCandidates(class_3218 world, BreachedStructureDefinition definition) {
        int baseCandidateCount = Math.max(definition.countPerWorld(), definition.plannedCandidateCount());
        int expandedCandidateCount = Math.max(baseCandidateCount, Math.min(
            BIG_BOAT_MAX_EXPANDED_CANDIDATES,
            Math.max(BIG_BOAT_MIN_EXPANDED_CANDIDATES, baseCandidateCount * 4)
        ));
        List<BreachedStructureSpawnManager.RadiusCandidate> candidates = BreachedStructureSpawnManager.generateRadiusCandidates(
            world.method_8412(),
            definition.seedSalt(),
            definition.centerX(),
            definition.centerZ(),
            definition.minRadius(),
            definition.maxRadius(),
            expandedCandidateCount,
            definition.roughlyOpposed()
        );
        return constrainCandidatesToWorldBorder(world, definition, candidates);
    }

    /**
     * HANDLED means an existing active portal was recorded as the placement; READY is the only
     * result that carries a template and site.
     */
    enum CandidateResult {
        READY,
        HANDLED,
        FAILED,
        SKIPPED,
        NOT_READY
    }

    /**
     * The template and site are non-null only for READY results; the score is Double.MAX_VALUE for
     * FAILED, SKIPPED and NOT_READY, and 0 for HANDLED.
     */
    record CandidateEvaluation(
        BreachedStructureSpawnManager.RadiusCandidate candidate,
        class_3499 template,
        BreachedStructureSite site,
        double score,
        CandidateResult result
    ) {
    }

    /**
     * spacingPenalty and nearestDistance come from evaluateSpacing; overflowCandidate marks
     * choices from the expanded or desert fallback passes.
     */
    record ReservationChoice(
        BreachedStructureSpawnManager.RadiusCandidate candidate,
        double spacingPenalty,
        double nearestDistance,
        boolean overflowCandidate
    ) {
    }
}
