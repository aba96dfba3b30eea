/*
 * Per-tick accumulator for structure work. Callers add elapsed nanoseconds to the public timing
 * fields and bump the public counters directly, and record minor POI outcomes through the record
 * methods. Those methods keep per-structure spawn tallies and separate surface and cave fairness
 * tallies. At the end of a tick, logMinorPoiSpawnDebugIfDue and logIfSlow read everything back and
 * print to standard output when the diagnostics config allows it. Nothing is reset, so one
 * instance holds one tick's totals, stamped with the world time passed at construction.
 */
package nrd.breached.worldgen.structure.diagnostics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3218;

import nrd.breached.config.BreachedConfig;
import nrd.breached.worldgen.MinorPoiSpawnRejection;

public final class StructureTickDiagnostics {
    /**
     * Fixed at construction; both log methods print it, and the minor POI log also uses it to
     * decide whether the logging interval has come due.
     */
    public final long worldTime;
    /**
     * Compared with the configured slow-tick threshold in logIfSlow; the section timings below are
     * only printed and never summed or checked against it.
     */
    public long totalNanos;
    public long stateSetupNanos;
    public long plannedPreparationNanos;
    public long minorDespawnNanos;
    public long pendingMinorNanos;
    public long playerMinorNanos;
    public long majorRestockNanos;
    public long plannedPlacementNanos;

    /**
     * Plain public counters with no synchronization; callers increment them directly, and only the
     * two log methods read them back.
     */
    public int pendingMinorChunksAttempted;
    public int pendingMinorChunksResolved;
    public int pendingMinorPoisPlaced;
    public int playerMinorChunksChecked;
    public int playerMinorPoisPlaced;
    public int playerMinorCatchUpChunksChecked;
    public int playerMinorCatchUpPoisPlaced;
    public int minorPoiSurfaceRollSkipped;
    public int minorPoiCatchUpNoEligibleStructures;
    /**
     * A LinkedHashMap keeps structure keys in first-recorded order, so the per-structure debug
     * lines come out in a stable order.
     */
    private final Map<String, MinorPoiSpawnStats> minorPoiSpawnStats = new LinkedHashMap<>();
    /**
     * Surface and cave outcomes are tallied separately; minorPoiFairnessStats picks between them
     * by the cave flag.
     */
    private final MinorPoiFairnessStats surfaceMinorPoiFairness = new MinorPoiFairnessStats();
    private final MinorPoiFairnessStats caveMinorPoiFairness = new MinorPoiFairnessStats();
    public int minorPoiPlacementsScanned;
    public int minorPoiDueForDespawn;
    public int minorPoiEvaluated;
    public int minorPoiExpectedBlocksChecked;
    public int minorPoiFootprintBlocksChecked;
    public int minorPoiFootprintClaimChecks;
    public int minorPoiPlayerTouched;
    public int minorPoiRetired;
    public int minorDespawnChunksForceLoaded;

    public int majorPlacementsScanned;
    public int majorPlacementsDue;
    public int majorLootBackfillAttempts;
    public int majorLootBackfillsCompleted;
    public int majorLootContainersTracked;
    public int majorLootContainersChecked;
    public int majorStructuresRestocked;
    public int majorContainersRestocked;
    public int majorRestockChunksForceLoaded;

    public int plannedCandidateEvaluations;
    public int plannedStructuresCompleted;

    public StructureTickDiagnostics(long worldTime) {
        this.worldTime = worldTime;
    }

    /**
     * Each record method creates the structure's stats entry on first use, so any key, including a
     * new one, can be passed without setup.
     */
    public void recordMinorPoiCandidateAttempt(String structureKey) {
        minorPoiSpawnStats(structureKey).candidateAttempts++;
    }

    /**
     * The blendable counter is a subset of the valid count: it only rises in the same call that
     * raises validCandidates.
     */
    public void recordMinorPoiCandidateValid(String structureKey, boolean blendableTerrain) {
        MinorPoiSpawnStats stats = minorPoiSpawnStats(structureKey);
        stats.validCandidates++;
        if (blendableTerrain) {
            stats.blendableValidCandidates++;
        }
    }

    public void recordMinorPoiPlaced(String structureKey, boolean blendableTerrain) {
        MinorPoiSpawnStats stats = minorPoiSpawnStats(structureKey);
        stats.placed++;
        if (blendableTerrain) {
            stats.blendablePlaced++;
        }
    }

    /**
     * Each listed rejection reason bumps exactly one counter for the structure; a constant not
     * listed in the switch changes nothing.
     */
    public void recordMinorPoiRejection(String structureKey, MinorPoiSpawnRejection rejection) {
        MinorPoiSpawnStats stats = minorPoiSpawnStats(structureKey);
        switch (rejection) {
            case CAP_FULL -> stats.capFull++;
            case USED_OR_FAILED_CANDIDATE -> stats.usedOrFailedCandidate++;
            case MISSING_TEMPLATE -> stats.missingTemplate++;
            case OUTSIDE_PLAYABLE_AREA -> stats.outsidePlayableArea++;
            case SPREAD_CELL_FULL -> stats.spreadCellFull++;
            case SPACING_BLOCKED -> stats.spacingBlocked++;
            case NOT_READY -> stats.notReady++;
            case WATER -> stats.waterRejected++;
            case TERRAIN -> stats.terrainRejected++;
            case OBSTRUCTION -> stats.obstructionRejected++;
            case MAJOR_OVERLAP -> stats.majorOverlap++;
            case CLAIM_OVERLAP -> stats.claimOverlap++;
        }
    }

    /**
     * The tier and eligible set are overwritten on every attempt, so the summary shows only the
     * most recent attempt's values, not an aggregate.
     */
    public void recordMinorPoiFairnessAttempt(boolean cave, int activeCountTier, Set<String> eligibleStructureKeys) {
        MinorPoiFairnessStats stats = minorPoiFairnessStats(cave);
        stats.attempts++;
        stats.latestActiveCountTier = activeCountTier;
        // Set.copyOf takes an unmodifiable snapshot, so later changes to the caller's set do not
        // alter what is logged; it throws on a null set or null elements.
        stats.latestEligibleStructureKeys = Set.copyOf(eligibleStructureKeys);
    }

    /**
     * The outcomes are exclusive in priority order: placed wins over notReady, and anything that
     * is neither counts as noFit.
     */
    public void recordMinorPoiFairnessResult(boolean cave, boolean placed, boolean notReady) {
        MinorPoiFairnessStats stats = minorPoiFairnessStats(cave);
        if (placed) {
            stats.placed++;
        } else if (notReady) {
            stats.notReady++;
        } else {
            stats.noFit++;
        }
    }

    public void recordMinorPoiFairnessNoEligible(boolean cave) {
        minorPoiFairnessStats(cave).noEligible++;
    }

    private MinorPoiFairnessStats minorPoiFairnessStats(boolean cave) {
        return cave ? caveMinorPoiFairness : surfaceMinorPoiFairness;
    }

    private MinorPoiSpawnStats minorPoiSpawnStats(String structureKey) {
        // The lambda ignores the key and always starts a fresh, all-zero stats object for a key
        // not seen before.
        return minorPoiSpawnStats.computeIfAbsent(structureKey, ignored -> new MinorPoiSpawnStats());
    }

    /**
     * Prints one summary line and then one line per structure that has activity, but only on ticks
     * that match the configured interval and have something to report.
     */
    public void logMinorPoiSpawnDebugIfDue(class_3218 world) {
        BreachedConfig.DiagnosticsSettings diagnosticsConfig = BreachedConfig.get().diagnostics;
        // The check that the interval is positive comes before the modulo, so a zero interval
        // disables logging instead of dividing by zero. With an interval of 200, world time 1200
        // logs and 1250 does not.
        if (!diagnosticsConfig.minorPoiSpawnLoggingEnabled
                || diagnosticsConfig.minorPoiSpawnLogIntervalTicks <= 0
                || worldTime % diagnosticsConfig.minorPoiSpawnLogIntervalTicks != 0L) {
            return;
        }
        // Skips ticks where nothing was attempted, so quiet intervals print nothing rather than a
        // line of zeros.
        if (!hasMinorPoiSpawnDebugActivity()) {
            return;
        }

        System.out.println("[Breached][MinorPOI] Spawn debug at world time " + worldTime
                + ": pendingChunks[attempted=" + pendingMinorChunksAttempted + ", placed=" + pendingMinorPoisPlaced + "]"
                + " playerScan[chunks=" + playerMinorChunksChecked + ", placed=" + playerMinorPoisPlaced + ", catchUpChunks=" + playerMinorCatchUpChunksChecked + ", catchUpPlaced=" + playerMinorCatchUpPoisPlaced + ", rollSkipped=" + minorPoiSurfaceRollSkipped + ", noCatchUpEligible=" + minorPoiCatchUpNoEligibleStructures + "]"
                + " fairness[surface=" + surfaceMinorPoiFairness.summary() + ", cave=" + caveMinorPoiFairness.summary() + "].");
        // Structures whose stats show no activity are left out of the log.
        for (Map.Entry<String, MinorPoiSpawnStats> entry : minorPoiSpawnStats.entrySet()) {
            MinorPoiSpawnStats stats = entry.getValue();
            if (!stats.hasActivity()) {
                continue;
            }
            System.out.println("[Breached][MinorPOI] " + entry.getKey()
                    + ": candidates=" + stats.candidateAttempts
                    + ", valid=" + stats.validCandidates
                    + " (blendable=" + stats.blendableValidCandidates + ")"
                    + ", placed=" + stats.placed
                    + " (blendable=" + stats.blendablePlaced + ")"
                    + ", rejected[cap=" + stats.capFull
                    + ", usedOrFailed=" + stats.usedOrFailedCandidate
                    + ", missingTemplate=" + stats.missingTemplate
                    + ", playableArea=" + stats.outsidePlayableArea
                    + ", spread=" + stats.spreadCellFull
                    + ", spacing=" + stats.spacingBlocked
                    + ", notReady=" + stats.notReady
                    + ", water=" + stats.waterRejected
                    + ", terrain=" + stats.terrainRejected
                    + ", obstruction=" + stats.obstructionRejected
                    + ", major=" + stats.majorOverlap
                    + ", claim=" + stats.claimOverlap
                    + "].");
        }
    }

    /**
     * Mirrors the summary line. pendingMinorPoisPlaced and playerMinorPoisPlaced are not checked
     * on their own, so they only show up when their matching chunk counter is also non-zero.
     */
    private boolean hasMinorPoiSpawnDebugActivity() {
        return pendingMinorChunksAttempted > 0
                || playerMinorChunksChecked > 0
                || playerMinorCatchUpChunksChecked > 0
                || minorPoiSurfaceRollSkipped > 0
                || minorPoiCatchUpNoEligibleStructures > 0
                || surfaceMinorPoiFairness.hasActivity()
                || caveMinorPoiFairness.hasActivity()
                || minorPoiSpawnStats.values().stream().anyMatch(MinorPoiSpawnStats::hasActivity);
    }

    /**
     * Prints two lines, timings then work counts, only when structure tick logging is enabled and
     * totalNanos reaches the threshold; equal to the threshold counts as slow.
     */
    public void logIfSlow() {
        BreachedConfig.DiagnosticsSettings diagnosticsConfig = BreachedConfig.get().diagnostics;
        if (!diagnosticsConfig.structureTickLoggingEnabled) {
            return;
        }

        // Multiplying by a long literal keeps the conversion in long arithmetic. A threshold of 50
        // ms becomes 50,000,000 ns, so a 49.9 ms tick is not logged.
        long slowTickThresholdNanos = diagnosticsConfig.slowStructureTickThresholdMs * 1_000_000L;
        if (totalNanos < slowTickThresholdNanos) {
            return;
        }

        System.out.println("[Breached][Perf] Slow structure tick at world time " + worldTime
                + ": total=" + toMillis(totalNanos) + "ms"
                + " sections[state=" + toMillis(stateSetupNanos)
                + "ms, plannedPrep=" + toMillis(plannedPreparationNanos)
                + "ms, minorDespawn=" + toMillis(minorDespawnNanos)
                + "ms, pendingMinor=" + toMillis(pendingMinorNanos)
                + "ms, playerMinor=" + toMillis(playerMinorNanos)
                + "ms, majorRestock=" + toMillis(majorRestockNanos)
                + "ms, plannedPlacement=" + toMillis(plannedPlacementNanos) + "ms]");
        System.out.println("[Breached][Perf] Slow structure tick work at world time " + worldTime
                + ": major[scanned=" + majorPlacementsScanned
                + ", due=" + majorPlacementsDue
                + ", backfillAttempts=" + majorLootBackfillAttempts
                + ", backfills=" + majorLootBackfillsCompleted
                + ", trackedContainers=" + majorLootContainersTracked
                + ", checkedContainers=" + majorLootContainersChecked
                + ", restockedStructures=" + majorStructuresRestocked
                + ", restockedContainers=" + majorContainersRestocked
                + ", forcedChunks=" + majorRestockChunksForceLoaded
                + "]"
                + " minor[scanned=" + minorPoiPlacementsScanned
                + ", due=" + minorPoiDueForDespawn
                + ", evaluated=" + minorPoiEvaluated
                + ", expectedBlocks=" + minorPoiExpectedBlocksChecked
                + ", footprintBlocks=" + minorPoiFootprintBlocksChecked
                + ", footprintClaimChecks=" + minorPoiFootprintClaimChecks
                + ", playerTouched=" + minorPoiPlayerTouched
                + ", retired=" + minorPoiRetired
                + ", forcedChunks=" + minorDespawnChunksForceLoaded
                + "]"
                + " pendingMinor[attempted=" + pendingMinorChunksAttempted
                + ", resolved=" + pendingMinorChunksResolved
                + ", placed=" + pendingMinorPoisPlaced
                + "]"
                + " playerMinor[chunksChecked=" + playerMinorChunksChecked
                + ", placed=" + playerMinorPoisPlaced
                + "]"
                + " planned[evaluations=" + plannedCandidateEvaluations
                + ", completed=" + plannedStructuresCompleted + "]");
    }

    /**
     * Integer division truncates, so 2,999,999 ns prints as 2 ms. A negative value of a
     * millisecond or more would come out below zero and is clamped to 0.
     */
    private static long toMillis(long nanos) {
        return Math.max(0L, nanos / 1_000_000L);
    }

    /**
     * One entry per structure key. Every field starts at zero and is only incremented by the
     * enclosing record methods.
     */
    private static final class MinorPoiSpawnStats {
        private int candidateAttempts;
        private int validCandidates;
        private int blendableValidCandidates;
        private int placed;
        private int blendablePlaced;
        private int capFull;
        private int usedOrFailedCandidate;
        private int missingTemplate;
        private int outsidePlayableArea;
        private int spreadCellFull;
        private int spacingBlocked;
        private int notReady;
        private int waterRejected;
        private int terrainRejected;
        private int obstructionRejected;
        private int majorOverlap;
        private int claimOverlap;

        /**
         * The blendable counters are not checked, because they only ever rise together with
         * validCandidates or placed.
         */
        private boolean hasActivity() {
            return candidateAttempts > 0
                    || validCandidates > 0
                    || placed > 0
                    || capFull > 0
                    || usedOrFailedCandidate > 0
                    || missingTemplate > 0
                    || outsidePlayableArea > 0
                    || spreadCellFull > 0
                    || spacingBlocked > 0
                    || notReady > 0
                    || waterRejected > 0
                    || terrainRejected > 0
                    || obstructionRejected > 0
                    || majorOverlap > 0
                    || claimOverlap > 0;
        }
    }

    private static final class MinorPoiFairnessStats {
        private int attempts;
        private int placed;
        private int noFit;
        private int notReady;
        private int noEligible;
        /**
         * Stays -1 until the first fairness attempt writes a real tier, so -1 in the log means no
         * attempt has been recorded.
         */
        private int latestActiveCountTier = -1;
        private Set<String> latestEligibleStructureKeys = Set.of();

        private String summary() {
            return "attempted=" + attempts
                    + ", placed=" + placed
                    + ", noFit=" + noFit
                    + ", notReady=" + notReady
                    + ", noEligible=" + noEligible
                    + ", tier=" + latestActiveCountTier
                    + ", eligible=" + latestEligibleStructureKeys;
        }

        /**
         * Only attempts and noEligible count as activity; placed, noFit and notReady counts coming
         * from results alone do not make this true.
         */
        private boolean hasActivity() {
            return attempts > 0 || noEligible > 0;
        }
    }
}
