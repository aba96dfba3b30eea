/*
 * Plans, reserves and places the configured planned structures for each server world, and holds
 * the force-loaded chunks their footprints need until they are released. handleChunkLoad queues
 * reservations whose site lies in a newly loaded chunk. On each tick the caller runs inspectTick,
 * then prepareTick, which reserves candidates, force-loads footprint chunks and releases finished
 * ones, and then placeNextPending, which evaluates the queued candidates and places at most one
 * structure. Static sets keyed by dimension key and world seed carry the pending queue, the forced
 * chunks, the worlds marked complete and the structures already logged as exhausted from call to
 * call.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3499;
import net.minecraft.class_5321;

import nrd.breached.config.BreachedConfig;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.BreachedStructureSpawnManager;
import nrd.breached.worldgen.MajorStructureRestockManager;
import nrd.breached.worldgen.structure.diagnostics.StructureTickDiagnostics;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager;

/**
 * Schedules planned structures.
 * This manager is responsible for reserving future candidates, force-loading required structure footprint chunks, placing prepared structures, and releasing those forced chunks again.
 */
public final class MajorStructurePlacementManager {

    /**
     * Cap on newly counted footprint chunks per forceLoadRequiredReservedChunks pass, which runs
     * once per prepareTick call.
     */
    private static final int REQUIRED_CHUNK_LOADS_PER_TICK = 1;
    /**
     * Number of releaseCompletedForcedChunks passes a forced chunk may age before it is released
     * even though its placement has not finished.
     */
    private static final int MAX_FORCED_CHUNK_TICKS = 200;
    /**
     * Reservations whose candidate can be evaluated, queued by handleChunkLoad and
     * forceLoadRequiredReservedChunks and drained by placeNextPending. Record equality means
     * queuing the same world, structure, placement key and candidate twice keeps one entry.
     */
    private static final Set<PendingStructurePlacement> PENDING_PLACEMENTS = new HashSet<>();
    /**
     * Chunks this class has force-loaded, with an age counter. Entries for every world share the
     * set, so each pass filters by dimension key and seed.
     */
    private static final Set<ForcedStructureChunk> FORCED_CHUNKS = new HashSet<>();
    /**
     * Worlds whose planned placement is finished. Once a key is added, inspectTick never removes
     * it again.
     */
    private static final Set<StructureWorldKey> COMPLETED_PLANNED_STRUCTURE_WORLDS = new HashSet<>();
    /**
     * Structure and world pairs already reported as exhausted, so the log line is printed once
     * until a later reservation succeeds.
     */
    private static final Set<ExhaustedStructureWorldKey> EXHAUSTED_PLANNED_STRUCTURES = new HashSet<>();

    private MajorStructurePlacementManager() {
    }

    /**
     * Hooks every newly loaded chunk so reservations whose site lies in that chunk are queued for placement.
     */
    public static void handleChunkLoad(class_3218 world, class_2818 chunk) {
        // Builds the key from dimension key and seed, so a world with the same dimension key but a
        // different seed is not treated as complete.
        StructureWorldKey worldKey = structureWorldKey(world);
        // Once a world is marked complete, chunk loads skip all reservation work; the mark is
        // sticky and inspectTick never clears it.
        if (COMPLETED_PLANNED_STRUCTURE_WORLDS.contains(worldKey)) {
            return;
        }
        // Placement state is fetched through the world's method_8503 result, not through the
        // chunk.
        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        // Migration of older central spawn state runs only when the dimension key equals
        // class_1937.field_25179.
        if (world.method_27983().equals(class_1937.field_25179)) {
            StructurePlacementSupport.migrateLegacyCentralSpawnState(world, state);
        }
        // Reserving before the scan lets a reservation created right now, whose site falls in this
        // very chunk, be queued on this same load.
        reservePlannedStructures(world, state);
        class_1923 chunkPos = chunk.method_12004();
        for (BreachedStructureDefinition definition : BreachedStructureDefinitions.PLANNED_STRUCTURES) {
            definition = StructurePlacementSupport.getActiveDefinition(world, definition);
            if (!world.method_27983().equals(definition.requiredDimension())) {
                continue;
            }
            String structureKey = BreachedStructureDefinitions.key(definition);
            // Structures that already reached their per-world count get no new pending work.
            if (StructurePlacementSupport.countPlacedStructures(state, structureKey) >= definition.countPerWorld()) {
                continue;
            }
            for (Map.Entry<String, BreachedStructurePlacementState.ReservedPlacement> entry : state.reservations()) {
                BreachedStructurePlacementState.ReservedPlacement reservation = entry.getValue();
                if (!reservation.structureKey().equals(structureKey)) {
                    continue;
                }

                String placementKey = entry.getKey();
                // A reservation that is already placed, has been removed, or whose candidate
                // failed is not queued again.
                if (state.hasPlacement(placementKey) || !state.hasReservation(placementKey)
                        || state.hasFailedCandidate(structureKey, reservation.candidateIndex())) {
                    continue;
                }
                // floorDiv turns block coordinates into chunk coordinates and rounds negatives
                // down: x = -1 gives chunk -1, while plain division would give 0 and match the
                // wrong chunk.
                if (chunkPos.field_9181 != Math.floorDiv(reservation.x(), 16)
                        || chunkPos.field_9180 != Math.floorDiv(reservation.z(), 16)) {
                    continue;
                }

                // A reservation in this dimension that cannot be turned back into a candidate is
                // skipped.
                Optional<BreachedStructureSpawnManager.RadiusCandidate> candidate = MajorStructureCandidatePlanner.getReservedCandidate(world, definition, reservation);
                if (candidate.isEmpty()) {
                    continue;
                }
                // The pending entry records dimension key and seed, so placeNextPending only picks
                // it up for the same world.
                PENDING_PLACEMENTS.add(new PendingStructurePlacement(world.method_27983(), world.method_8412(), structureKey, placementKey, candidate.get()));
            }
        }
    }

    /**
     * Snapshot of the planned-structure work needed for the current tick.
     *
     * @param scheduledPlacementWork true when this world has pending placements or force-loaded chunks.
     * @param plannedWork true when a placement manager tick should try placement work.
     * @param completed whether this world has already finished planned structure placement.
     */
    public record TickState(boolean scheduledPlacementWork, boolean plannedWork, boolean completed) {
        /**
         * A snapshot with no work that reports the world as already complete.
         */
        public static TickState inactive() {
            return new TickState(false, false, true);
        }
    }

    /**
     * Determines whether this tick has enough planned-structure work to run the staged placement loop.
     */
    public static TickState inspectTick(class_3218 world, BreachedStructurePlacementState state) {
        StructureWorldKey worldKey = structureWorldKey(world);
        // Scheduled work counts queued placements and chunks this class still holds forced, even
        // after planned work is done, so forced chunks can still be released.
        boolean scheduledPlacementWork = hasPendingPlacementsForWorld(world) || hasForcedChunksForWorld(world);

        // Avoid re-running planned placement on every server tick after all configured structures
        // have been placed, failed reservations, or exhausted every eligible candidate.
        boolean completedBeforeInspection = COMPLETED_PLANNED_STRUCTURE_WORLDS.contains(worldKey);
        // Once the world is complete this stays false without calling hasPlannedStructureWork.
        // Example: the first tick with open reservations gives plannedWork true. The first tick
        // that finds none adds the key, and every later tick returns false.
        boolean plannedWork = !completedBeforeInspection && hasPlannedStructureWork(world, state);

        if (plannedWork) {
            COMPLETED_PLANNED_STRUCTURE_WORLDS.remove(worldKey);
        } else {
            COMPLETED_PLANNED_STRUCTURE_WORLDS.add(worldKey);
        }

        // completed is always the opposite of plannedWork, because the branch above adds the key
        // exactly when plannedWork is false.
        return new TickState(
                scheduledPlacementWork,
                plannedWork,
                COMPLETED_PLANNED_STRUCTURE_WORLDS.contains(worldKey)
        );
    }

    /**
     * Reads the same sticky completion mark that handleChunkLoad and inspectTick use.
     */
    public static boolean isPlannedStructurePlacementComplete(class_3218 world) {
        return COMPLETED_PLANNED_STRUCTURE_WORLDS.contains(structureWorldKey(world));
    }

    /**
     * Prepares planned reservations and force-loads at most one required footprint chunk for the current tick.
     */
    public static void prepareTick(class_3218 world, BreachedStructurePlacementState state, TickState tickState, StructureTickDiagnostics diagnostics) {
        // Forced chunks alone keep this running, so chunks forced before completion still age and
        // get released.
        if (!tickState.plannedWork()
                && !hasPendingPlacementsForWorld(world)
                && !hasForcedChunksForWorld(world)) {
            return;
        }

        long sectionStartNanos = System.nanoTime();
        // Order matters: new reservations must exist before their footprints can be force-loaded,
        // and the release pass then ages every forced chunk, including one forced in this same
        // call, which goes from 0 to 1.
        reservePlannedStructures(world, state);
        forceLoadRequiredReservedChunks(world, state);
        releaseCompletedForcedChunks(world, state);
        diagnostics.plannedPreparationNanos += elapsedSince(sectionStartNanos);
    }

    /**
     * Chooses and finishes at most one best-ranked ready candidate for planned structure placement on the current tick.
     */
    public static void placeNextPending(class_3218 world, BreachedStructurePlacementState state, StructureTickDiagnostics diagnostics) {
        long sectionStartNanos = System.nanoTime();
        try {
            // Only this world's entries count, since the queue is shared by all worlds.
            if (!hasPendingPlacementsForWorld(world)) {
                return;
            }

            for (BreachedStructureDefinition definition : BreachedStructureDefinitions.PLANNED_STRUCTURES) {
                definition = StructurePlacementSupport.getActiveDefinition(world, definition);
                if (!world.method_27983().equals(definition.requiredDimension())) {
                    continue;
                }

                String structureKey = BreachedStructureDefinitions.key(definition);
                // Reaching the per-world count drops every queued entry for this structure in this
                // world.
                if (StructurePlacementSupport.countPlacedStructures(state, structureKey) >= definition.countPerWorld()) {
                    removePendingPlacements(world, structureKey);
                    continue;
                }

                EvaluatedPlacement bestEvaluation = null;
                int evaluatedCandidates = 0;
                boolean handledPlacement = false;
                List<PendingStructurePlacement> pendingForStructure = new ArrayList<>();
                // Collects into a separate list, because the loop below removes entries from the
                // shared set while it walks the list.
                for (PendingStructurePlacement pendingPlacement : PENDING_PLACEMENTS) {
                    if (!pendingPlacement.worldKey().equals(world.method_27983())
                            || pendingPlacement.worldSeed() != world.method_8412()
                            || !pendingPlacement.structureKey().equals(structureKey)) {
                        continue;
                    }
                    pendingForStructure.add(pendingPlacement);
                }

                // Candidates are tried in ascending index order, so lower-index sites are
                // evaluated first when the per-tick budget cuts the scan short.
                pendingForStructure.sort(Comparator.comparingInt(pending -> pending.candidate().index()));
                for (PendingStructurePlacement pendingPlacement : pendingForStructure) {
                    BreachedStructureSpawnManager.RadiusCandidate candidate = pendingPlacement.candidate();
                    String placementKey = pendingPlacement.placementKey();
                    // Skips entries already removed from the shared set earlier in this pass.
                    if (!PENDING_PLACEMENTS.contains(pendingPlacement)) {
                        continue;
                    }
                    // Stale entries, whose placement exists, whose reservation is gone or whose
                    // candidate failed, are dropped for good.
                    if (state.hasPlacement(placementKey) || !state.hasReservation(placementKey)
                            || state.hasFailedCandidate(structureKey, candidate.index())) {
                        PENDING_PLACEMENTS.remove(pendingPlacement);
                        continue;
                    }

                    diagnostics.plannedCandidateEvaluations++;
                    MajorStructureCandidatePlanner.CandidateEvaluation evaluation = MajorStructureCandidatePlanner.evaluateCandidate(world, state, definition, structureKey, placementKey, candidate);
                    // NOT_READY entries stay queued and are tried again on a later tick.
                    if (evaluation.result() == MajorStructureCandidatePlanner.CandidateResult.NOT_READY) {
                        continue;
                    }

                    // Every result other than NOT_READY leaves the queue here. READY candidates
                    // that lose the ranking are dropped too, and come back only when
                    // handleChunkLoad or forceLoadRequiredReservedChunks queues them again.
                    PENDING_PLACEMENTS.remove(pendingPlacement);
                    // HANDLED means the evaluation finished this candidate itself, so the
                    // structure's scan stops and the method returns after counting it.
                    if (evaluation.result() == MajorStructureCandidatePlanner.CandidateResult.HANDLED) {
                        if (StructurePlacementSupport.countPlacedStructures(state, structureKey) >= definition.countPerWorld()) {
                            removePendingPlacements(world, structureKey);
                        }
                        handledPlacement = true;
                        break;
                    }

                    // Any result that is not READY at this point is discarded without placement.
                    if (evaluation.result() != MajorStructureCandidatePlanner.CandidateResult.READY) {
                        continue;
                    }

                    evaluatedCandidates++;
                    EvaluatedPlacement evaluatedPlacement = new EvaluatedPlacement(pendingPlacement, evaluation);
                    // A negative comparison means the new evaluation ranks ahead of the current
                    // best, so on equal rank the lower candidate index, seen first, wins.
                    if (bestEvaluation == null || MajorStructureCandidatePlanner.compareCandidateEvaluations(evaluation, bestEvaluation.evaluation()) < 0) {
                        bestEvaluation = evaluatedPlacement;
                    }
                    // Only READY results use up the budget. If the configured value is 0 or
                    // negative, the first READY candidate still makes the count 1, which meets it
                    // and ends the scan.
                    if (evaluatedCandidates >= BreachedConfig.get().plannedCandidateEvaluationsPerStructureTick) {
                        break;
                    }
                }

                if (handledPlacement) {
                    diagnostics.plannedStructuresCompleted++;
                    return;
                }
                // At most one structure is placed per call: the method returns after the first
                // structure that placed or handled a candidate, and later definitions wait for the
                // next tick.
                if (bestEvaluation != null) {
                    placeEvaluatedCandidate(world, state, definition, bestEvaluation);
                    if (StructurePlacementSupport.countPlacedStructures(state, structureKey) >= definition.countPerWorld()) {
                        removePendingPlacements(world, structureKey);
                    }
                    diagnostics.plannedStructuresCompleted++;
                    return;
                }
                // With nothing ready, no open reservation and no reservable candidate left, the
                // structure is logged as exhausted once, and the loop moves to the next
                // definition.
                if (!hasOpenReservedPlacement(state, structureKey)
                        && !MajorStructureCandidatePlanner.hasReservableCandidate(world, state, definition, structureKey)) {
                    logExhaustedStructure(world, state, definition, structureKey);
                }
            }
        } finally {
            diagnostics.plannedPlacementNanos += elapsedSince(sectionStartNanos);
        }
    }

    /**
     * Reserves candidate sites for planned structures from the highest-priority definitions downward.
     */
    private static void reservePlannedStructures(class_3218 world, BreachedStructurePlacementState state) {
        // Only definitions for this world's dimension take part, after getActiveDefinition has
        // resolved each one.
        List<BreachedStructureDefinition> definitions = new ArrayList<>();
        for (BreachedStructureDefinition definition : BreachedStructureDefinitions.PLANNED_STRUCTURES) {
            definition = StructurePlacementSupport.getActiveDefinition(world, definition);
            if (world.method_27983().equals(definition.requiredDimension())) {
                definitions.add(definition);
            }
        }
        // Highest priority first, so higher-priority structures claim candidates before
        // lower-priority ones in the same pass.
        definitions.sort(Comparator.comparingInt(BreachedStructureDefinition::priority).reversed());

        for (BreachedStructureDefinition definition : definitions) {
            String structureKey = BreachedStructureDefinitions.key(definition);
            // Example: countPerWorld 3, one placed and one open reservation leaves 1 needed.
            // Failed reservations are not counted, so their slot is reserved again.
            int neededReservations = definition.countPerWorld() - countReservedOrPlacedStructures(state, structureKey);
            if (neededReservations <= 0) {
                continue;
            }

            for (; neededReservations > 0; neededReservations--) {
                // The choice is made again on each iteration, after the previous reservation has
                // been written to state.
                Optional<MajorStructureCandidatePlanner.ReservationChoice> reservationChoice = MajorStructureCandidatePlanner.chooseReservationCandidate(world, state, definition, structureKey);
                if (reservationChoice.isEmpty()) {
                    // No candidate left: exhaustion is logged only if no open reservation remains,
                    // and the structure's loop ends.
                    if (!hasOpenReservedPlacement(state, structureKey)) {
                        logExhaustedStructure(world, state, definition, structureKey);
                    }
                    break;
                }

                BreachedStructureSpawnManager.RadiusCandidate candidate = reservationChoice.get().candidate();
                // The placement key comes from the structure key and the candidate index, and is
                // the key that state, pending entries and forced chunks share.
                String placementKey = StructurePlacementRules.placementKey(structureKey, candidate.index());
                state.reservePlacement(
                        placementKey,
                        structureKey,
                        candidate.index(),
                        candidate.x(),
                        candidate.z()
                );
                // A successful reservation clears the exhausted mark, so a later exhaustion is
                // logged again.
                EXHAUSTED_PLANNED_STRUCTURES.remove(new ExhaustedStructureWorldKey(structureWorldKey(world), structureKey));
                System.out.println("[Breached] Reserved planned structure " + definition.logName()
                        + " candidate " + candidate.index()
                        + " at x " + candidate.x()
                        + ", z " + candidate.z()
                        + " spacing penalty " + Math.round(reservationChoice.get().spacingPenalty())
                        + (reservationChoice.get().overflowCandidate()
                        ? " using deterministic overflow candidates"
                        : "")
                        + (StructurePlacementRules.isStableDesertFallbackCandidate(structureKey, candidate.index())
                        ? " with Desert fallback enabled"
                        : "")
                        + " as " + placementKey + ".");
            }
        }
    }

    /**
     * Reports work while any structure for this dimension is below its count and either has an
     * open reservation or still has room to reserve plus a reservable candidate.
     */
    private static boolean hasPlannedStructureWork(class_3218 world, BreachedStructurePlacementState state) {
        for (BreachedStructureDefinition definition : BreachedStructureDefinitions.PLANNED_STRUCTURES) {
            definition = StructurePlacementSupport.getActiveDefinition(world, definition);
            if (!world.method_27983().equals(definition.requiredDimension())) {
                continue;
            }

            String structureKey = BreachedStructureDefinitions.key(definition);
            // Structures already at their count need nothing, even if stale reservations remain.
            if (StructurePlacementSupport.countPlacedStructures(state, structureKey) >= definition.countPerWorld()) {
                continue;
            }
            if (hasOpenReservedPlacement(state, structureKey)) {
                return true;
            }

            // Open reservations were ruled out above, so this asks whether a new reservation could
            // still be made.
            if (countReservedOrPlacedStructures(state, structureKey) < definition.countPerWorld()
                    && MajorStructureCandidatePlanner.hasReservableCandidate(world, state, definition, structureKey)) {
                return true;
            }
        }
        return false;
    }

    private static void logExhaustedStructure(class_3218 world,
                                              BreachedStructurePlacementState state,
                                              BreachedStructureDefinition definition,
                                              String structureKey) {
        ExhaustedStructureWorldKey exhaustedKey = new ExhaustedStructureWorldKey(structureWorldKey(world), structureKey);
        // Set.add returns false for a pair already recorded, which keeps the message to one print
        // until the pair is cleared.
        if (!EXHAUSTED_PLANNED_STRUCTURES.add(exhaustedKey)) {
            return;
        }

        // The reported maximum comes from the planner for this world and definition, and the
        // failed count from placement state.
        int maximumCandidateCount = MajorStructureCandidatePlanner.getMaximumCandidateCount(world, definition);
        System.out.println("[Breached] Failed to reserve another candidate for " + definition.logName()
                + " after rejecting " + state.failedCandidateCount(structureKey)
                + " candidate(s) from up to " + maximumCandidateCount
                + " unique configured/overflow sites while preserving hard structure spacing. This structure will not keep stalled placement work active.");
    }

    /**
     * Open means the reservation key belongs to this structure, has no placement yet and its
     * candidate has not failed. countReservedOrPlacedStructures uses the same filter.
     */
    private static boolean hasOpenReservedPlacement(BreachedStructurePlacementState state, String structureKey) {
        for (Map.Entry<String, BreachedStructurePlacementState.ReservedPlacement> reservation : state.reservations()) {
            if (StructurePlacementSupport.isPlacementForStructure(reservation.getKey(), structureKey)
                    && !state.hasPlacement(reservation.getKey())
                    && !state.hasFailedCandidate(structureKey, reservation.getValue().candidateIndex())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Placed structures plus open reservations, the figure reservePlannedStructures subtracts from
     * countPerWorld.
     */
    private static int countReservedOrPlacedStructures(BreachedStructurePlacementState state, String structureKey) {
        int count = StructurePlacementSupport.countPlacedStructures(state, structureKey);
        for (Map.Entry<String, BreachedStructurePlacementState.ReservedPlacement> reservation : state.reservations()) {
            if (StructurePlacementSupport.isPlacementForStructure(reservation.getKey(), structureKey)
                    && !state.hasPlacement(reservation.getKey())
                    && !state.hasFailedCandidate(structureKey, reservation.getValue().candidateIndex())) {
                count++;
            }
        }
        return count;
    }

    private static void forceLoadRequiredReservedChunks(class_3218 world, BreachedStructurePlacementState state) {
        // Counts footprint chunks found unavailable in this pass, whether newly forced or already
        // held.
        int loadedThisTick = 0;
        for (Map.Entry<String, BreachedStructurePlacementState.ReservedPlacement> reservationEntry : state.reservations()) {
            // The limit is checked before each reservation, so the one that hit it still gets
            // queued below. Later reservations wait for the next call.
            if (loadedThisTick >= REQUIRED_CHUNK_LOADS_PER_TICK) {
                return;
            }

            String placementKey = reservationEntry.getKey();
            BreachedStructurePlacementState.ReservedPlacement reservation = reservationEntry.getValue();
            // Placed reservations and failed candidates need no chunks.
            if (state.hasPlacement(placementKey)
                    || state.hasFailedCandidate(reservation.structureKey(), reservation.candidateIndex())) {
                continue;
            }

            Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getActiveDefinition(world, reservation.structureKey());
            // Only REQUIRED definitions that are still below their count are force-loaded. Others
            // wait for players to load their chunks through handleChunkLoad.
            if (definition.isEmpty()
                    || definition.get().spawnImportance() != BreachedStructureDefinition.SpawnImportance.REQUIRED
                    || StructurePlacementSupport.countPlacedStructures(state, reservation.structureKey()) >= definition.get().countPerWorld()) {
                continue;
            }

            Optional<BreachedStructureSpawnManager.RadiusCandidate> candidate = MajorStructureCandidatePlanner.getReservedCandidate(world, definition.get(), reservation);
            if (candidate.isEmpty()) {
                continue;
            }

            // The template's footprint size, together with the origin the placement will use,
            // decides which chunks must be present.
            Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition.get());
            if (template.isEmpty()) {
                continue;
            }

            class_2382 footprintSize = BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition.get(), template.get());
            int originX = StructurePlacementSupport.getPlacementOriginX(definition.get(), candidate.get());
            int originZ = StructurePlacementSupport.getPlacementOriginZ(definition.get(), candidate.get());
            // At most one chunk is forced per reservation per pass, and the next chunk of a large
            // footprint is found on a later call.
            Optional<class_1923> unloadedFootprintChunk = getFirstUnavailableFootprintChunk(world, originX, originZ, footprintSize);
            if (unloadedFootprintChunk.isPresent()) {
                class_1923 chunkPos = unloadedFootprintChunk.get();
                ForcedStructureChunk forcedChunk = new ForcedStructureChunk(
                        world.method_27983(),
                        world.method_8412(),
                        reservation.structureKey(),
                        placementKey,
                        reservation.candidateIndex(),
                        chunkPos.field_9181,
                        chunkPos.field_9180
                );
                // A lookup on world, seed, placement key and chunk is used instead of set
                // membership, because the stored record carries an age that a fresh record with
                // age 0 would not match.
                if (!isForceLoaded(world, placementKey, chunkPos.field_9181, chunkPos.field_9180)) {
                    FORCED_CHUNKS.add(forcedChunk);
                    world.method_17988(chunkPos.field_9181, chunkPos.field_9180, true);
                    System.out.println("[Breached] Force-loading required structure footprint chunk "
                            + chunkPos.field_9181
                            + ", " + chunkPos.field_9180
                            + " for " + placementKey + ".");
                }
                // An already-forced chunk still uses up the budget, so a reservation waiting on
                // its chunk holds back later reservations.
                loadedThisTick++;
            }

            // Every open required reservation reached by this pass is queued, whether or not its
            // footprint is fully present, and NOT_READY evaluations keep it waiting.
            PENDING_PLACEMENTS.add(new PendingStructurePlacement(world.method_27983(), world.method_8412(), reservation.structureKey(), placementKey, candidate.get()));
        }
    }

    private static Optional<class_1923> getFirstUnavailableFootprintChunk(class_3218 world, int originX, int originZ, class_2382 footprintSize) {
        // Example: originX -20 with footprint width 40 covers blocks -20 to 19, so chunks
        // floorDiv(-20,16) = -2 through floorDiv(19,16) = 1.
        int minChunkX = Math.floorDiv(originX, 16);
        int minChunkZ = Math.floorDiv(originZ, 16);
        int maxChunkX = Math.floorDiv(originX + footprintSize.method_10263() - 1, 16);
        int maxChunkZ = Math.floorDiv(originZ + footprintSize.method_10260() - 1, 16);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // A chunk counts as unavailable when the chunk source's method_21730 returns null
                // for it. X is scanned outer and Z inner, and the first such chunk is returned.
                if (world.method_14178().method_21730(chunkX, chunkZ) == null) {
                    return Optional.of(new class_1923(chunkX, chunkZ));
                }
            }
        }
        return Optional.empty();
    }

    private static void releaseCompletedForcedChunks(class_3218 world, BreachedStructurePlacementState state) {
        // The set is rebuilt rather than edited in place, because aging replaces each record with
        // a new one.
        Set<ForcedStructureChunk> updatedForcedChunks = new HashSet<>();
        for (ForcedStructureChunk forcedChunk : FORCED_CHUNKS) {
            // Other worlds' entries are copied unchanged and do not age.
            if (!forcedChunk.worldKey().equals(world.method_27983()) || forcedChunk.worldSeed() != world.method_8412()) {
                updatedForcedChunks.add(forcedChunk);
                continue;
            }

            boolean completed = state.hasPlacement(forcedChunk.placementKey())
                    || state.hasFailedCandidate(forcedChunk.structureKey(), forcedChunk.candidateIndex());
            // A chunk forced in some call ages by one in that call and each later one, reaching
            // 200 on the 200th pass and being released on the next.
            boolean expired = forcedChunk.ticksLoaded() >= MAX_FORCED_CHUNK_TICKS;
            if (!completed && !expired) {
                updatedForcedChunks.add(forcedChunk.withAdditionalTick());
                continue;
            }

            // Once released, the record is dropped. If the reservation is still open, a later
            // force-load pass can force the chunk again with a new record at age 0.
            world.method_17988(forcedChunk.chunkX(), forcedChunk.chunkZ(), false);
            System.out.println("[Breached] Released force-loaded structure chunk "
                    + forcedChunk.chunkX()
                    + ", " + forcedChunk.chunkZ()
                    + " for " + forcedChunk.placementKey() + ".");
        }

        // Swapping the contents keeps the same static set instance.
        FORCED_CHUNKS.clear();
        FORCED_CHUNKS.addAll(updatedForcedChunks);
    }

    /**
     * Matches on the identifying fields only, leaving out age and candidate index.
     */
    private static boolean isForceLoaded(class_3218 world, String placementKey, int chunkX, int chunkZ) {
        return FORCED_CHUNKS.stream()
                .anyMatch(forcedChunk -> forcedChunk.worldKey().equals(world.method_27983())
                        && forcedChunk.worldSeed() == world.method_8412()
                        && forcedChunk.placementKey().equals(placementKey)
                        && forcedChunk.chunkX() == chunkX
                        && forcedChunk.chunkZ() == chunkZ);
    }

    /**
     * True when any queued entry has this world's dimension key and seed.
     */
    private static boolean hasPendingPlacementsForWorld(class_3218 world) {
        return PENDING_PLACEMENTS.stream()
                .anyMatch(placement -> placement.worldKey().equals(world.method_27983())
                        && placement.worldSeed() == world.method_8412());
    }

    private static boolean hasForcedChunksForWorld(class_3218 world) {
        return FORCED_CHUNKS.stream()
                .anyMatch(forcedChunk -> forcedChunk.worldKey().equals(world.method_27983())
                        && forcedChunk.worldSeed() == world.method_8412());
    }

    /**
     * Removes only this world's entries for the structure, leaving the same structure's entries
     * for other worlds.
     */
    private static void removePendingPlacements(class_3218 world, String structureKey) {
        PENDING_PLACEMENTS.removeIf(pending -> pending.worldKey().equals(world.method_27983())
                && pending.worldSeed() == world.method_8412()
                && pending.structureKey().equals(structureKey));
    }

    private static void placeEvaluatedCandidate(class_3218 world,
                                                BreachedStructurePlacementState state,
                                                BreachedStructureDefinition definition,
                                                EvaluatedPlacement evaluatedPlacement) {
        // Only the best-ranked READY evaluation reaches here, and its template and site come from
        // that evaluation.
        PendingStructurePlacement pendingPlacement = evaluatedPlacement.pendingPlacement();
        MajorStructureCandidatePlanner.CandidateEvaluation evaluation = evaluatedPlacement.evaluation();
        BreachedStructureSpawnManager.RadiusCandidate candidate = pendingPlacement.candidate();
        // X and Z come from the candidate through the same origin helpers the footprint check
        // used, and Y is worked out from the evaluated site and template.
        BreachedStructurePlacement placement = BreachedStructureSpawnManager.place(
                world,
                definition,
                evaluation.template(),
                StructurePlacementSupport.getPlacementOriginX(definition, candidate),
                BreachedStructurePlacementManager.getPlacementOriginY(world, state, definition, evaluation.site(), evaluation.template()),
                StructurePlacementSupport.getPlacementOriginZ(definition, candidate),
                definition.mirror(),
                definition.rotation(),
                evaluation.site()
        );
        // Protected blocks are collected from the placement's extension blocks, the generated
        // supports and the access features before anything is recorded.
        Set<class_2338> protectedExtensionBlocks = new HashSet<>(placement.extensionBlocks());
        protectedExtensionBlocks.addAll(BreachedStructureSupportGenerator.generate(world, definition, placement));
        protectedExtensionBlocks.addAll(BreachedStructurePlacementManager.applySanctuaryAccessFeatures(world, definition, placement));
        BreachedStructurePlacementManager.restoreSanctuaryPitcherCrops(world, definition, evaluation.template(), placement);
        // Marking placed comes after every block change, so the protected set and the loot
        // containers read from the finished placement are complete.
        state.markPlaced(
                pendingPlacement.placementKey(),
                placement,
                world.method_75260(),
                MajorStructureRestockManager.getSavedLootContainers(world, definition, evaluation.template(), placement),
                MajorStructureRestockManager.createNextLootRestockTime(world, pendingPlacement.placementKey()),
                protectedExtensionBlocks
        );
        // Restock mobs are spawned from the saved placement that markPlaced wrote to state, which
        // is why this runs after it.
        state.getPlacement(pendingPlacement.placementKey()).ifPresent(savedPlacement ->
                MajorStructureRestockManager.spawnMajorRestockMobs(world, pendingPlacement.placementKey(), definition, savedPlacement));
        // Town-hall structures resync the world spawn from state, which now includes this
        // placement.
        if (StructurePlacementSupport.isTownhallStructure(definition)) {
            BreachedStructurePlacementManager.syncTownhallWorldSpawn(world, state);
        }
        // A new portal structure is lit or closed to match whether its event is active at the same
        // method_75260 value given to markPlaced.
        Optional<PortalEventManager.PortalEventType> portalEventType = PortalEventManager.getPortalEventType(definition);
        if (portalEventType.isPresent()) {
            if (PortalEventManager.isPortalEventActive(state, portalEventType.get(), world.method_75260())) {
                PortalEventManager.lightOfficialPortalStructures(world, state, portalEventType.get());
            } else {
                PortalEventManager.closeOfficialPortalStructures(world, state, portalEventType.get());
            }
        }
        if (definition.protectedStructure()) {
            System.out.println("[Breached] Registered protected structure " + definition.logName()
                    + " using strict placement-cuboid protection with "
                    + protectedExtensionBlocks.size()
                    + " generated extension blocks.");
        }
    }

    /**
     * Pairs the dimension key with the seed, since the static sets outlive any one world.
     */
    private static StructureWorldKey structureWorldKey(class_3218 world) {
        return new StructureWorldKey(world.method_27983(), world.method_8412());
    }

    private static long elapsedSince(long startNanos) {
        return System.nanoTime() - startNanos;
    }

    /**
     * World identity for the completion and exhaustion sets: dimension key plus seed.
     */
    private record StructureWorldKey(class_5321<class_1937> worldKey, long worldSeed) {
    }

    /**
     * One structure within one world, used to report exhaustion once.
     */
    private record ExhaustedStructureWorldKey(StructureWorldKey worldKey, String structureKey) {
    }

    /**
     * A queued candidate for one world and structure, identified by placement key and candidate.
     */
    private record PendingStructurePlacement(class_5321<class_1937> worldKey,
                                             long worldSeed,
                                             String structureKey,
                                             String placementKey,
                                             BreachedStructureSpawnManager.RadiusCandidate candidate) {
    }

    /**
     * Links a queued entry with its READY evaluation so the best one can be placed after the scan.
     */
    private record EvaluatedPlacement(PendingStructurePlacement pendingPlacement,
                                      MajorStructureCandidatePlanner.CandidateEvaluation evaluation) {
    }

    /**
     * A chunk held forced for one placement. ticksLoaded counts release passes and is part of
     * record equality.
     */
    private record ForcedStructureChunk(class_5321<class_1937> worldKey,
                                        long worldSeed,
                                        String structureKey,
                                        String placementKey,
                                        int candidateIndex,
                                        int chunkX,
                                        int chunkZ,
                                        int ticksLoaded) {
        /**
         * Creates a newly forced chunk with age 0.
         */
        private ForcedStructureChunk(class_5321<class_1937> worldKey,
                                     long worldSeed,
                                     String structureKey,
                                     String placementKey,
                                     int candidateIndex,
                                     int chunkX,
                                     int chunkZ) {
            this(worldKey, worldSeed, structureKey, placementKey, candidateIndex, chunkX, chunkZ, 0);
        }

        /**
         * Returns a copy one pass older, since records are immutable.
         */
        private ForcedStructureChunk withAdditionalTick() {
            return new ForcedStructureChunk(worldKey, worldSeed, structureKey, placementKey, candidateIndex, chunkX, chunkZ, ticksLoaded + 1);
        }
    }
}
