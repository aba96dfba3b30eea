/*
 * Removes whole natural trees that overlap a structure footprint, along with any leaves that lose
 * all remaining trunk support, and reports each change as a TerrainMutation. clearImpactedTrees
 * first gathers trunk and leaf blocks inside the footprint column. It then walks from those leaves
 * to their nearest trunk blocks, flood-fills each trunk component within SearchBounds, and keeps
 * only complete components that touch leaves. Finally it collects the leaves near the removed
 * trunks, keeps those still reachable from surviving trunks, and removes the rest from the top
 * down. All block reads go through one ScanContext, which loads each chunk once per call.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.structure.terrain.TerrainMutation;

public final class StructureTreeCleanup {
    /**
     * Margins for SearchBounds.around: the box extends 12 blocks sideways past the footprint and 8
     * below the origin. Upward it reaches at least 64 above the origin, or 12 above the footprint
     * top if that is higher.
     */
    private static final int HORIZONTAL_SEARCH_MARGIN = 12;
    private static final int SEARCH_BELOW_ORIGIN = 8;
    private static final int MINIMUM_SEARCH_ABOVE_ORIGIN = 64;
    private static final int SEARCH_ABOVE_STRUCTURE = 12;

    /**
     * Caps: one trunk component above 2,048 blocks is treated as incomplete. One placement removes
     * at most 8,192 trunk blocks. The leaf walks stop at 16,384 leaves.
     */
    private static final int MAX_STRUCTURAL_BLOCKS_PER_TREE = 2_048;
    private static final int MAX_STRUCTURAL_BLOCKS_PER_PLACEMENT = 8_192;
    private static final int MAX_LEAF_SEARCH_BLOCKS = 16_384;
    /**
     * Leaf walks never go more than this many steps from a trunk block, so only leaves within six
     * face steps of a trunk count as attached to it.
     */
    private static final int LEAF_SUPPORT_DISTANCE = 6;

    private StructureTreeCleanup() {
    }

    /**
     * Summary of one cleanup call: the mutations applied in removal order, plus counts for
     * logging. leafSearchComplete is false when orphan-leaf discovery reached
     * MAX_LEAF_SEARCH_BLOCKS.
     */
    public record TreeCleanupResult(
            List<TerrainMutation> mutations,
            int removedTrees,
            int removedStructuralBlocks,
            int removedLeafBlocks,
            int skippedIncompleteTrees,
            boolean leafSearchComplete
    ) {
        /**
         * List.copyOf rejects null entries and detaches the stored list from the caller's list.
         */
        public TreeCleanupResult {
            mutations = List.copyOf(mutations);
        }

        /**
         * One shared empty result, used for every early exit. It reports the leaf search as
         * complete because no search ran.
         */
        private static final TreeCleanupResult NONE =
                new TreeCleanupResult(List.of(), 0, 0, 0, 0, true);

        public static TreeCleanupResult none() {
            return NONE;
        }
    }

    /**
     * Entry point. It edits the world directly and returns the mutations it made, with each
     * original state kept. It returns the shared empty result when the definition is excluded,
     * when the footprint has a non-positive size on any axis, or when nothing is removed.
     */
    public static TreeCleanupResult clearImpactedTrees(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_2338 origin,
            class_2382 footprintSize
    ) {
        // A zero or negative size on any axis would give an empty or inverted scan range, so it
        // exits before any chunk is loaded.
        if (!shouldCleanTrees(definition)
                || footprintSize.method_10263() <= 0
                || footprintSize.method_10264() <= 0
                || footprintSize.method_10260() <= 0) {
            return TreeCleanupResult.none();
        }

        SearchBounds bounds = SearchBounds.around(world, origin, footprintSize);
        ScanContext scan = new ScanContext(world);
        // Only blocks inside the footprint column can start a removal. Trees that are merely
        // nearby are reached only when they connect to these seeds.
        SeedBlocks seeds = findSeedBlocks(scan, origin, footprintSize);

        if (seeds.structural().isEmpty() && seeds.leaves().isEmpty()) {
            return TreeCleanupResult.none();
        }

        // Trunk seeds include both trunks inside the footprint and trunks that are the nearest
        // support of footprint leaves. This means a tree whose canopy hangs over the structure is
        // also removed. LinkedHashSet keeps insertion order, which makes the greedy cap below
        // deterministic.
        Set<class_2338> structuralSeeds = new LinkedHashSet<>(seeds.structural());
        structuralSeeds.addAll(findLeafSupportingStructuralBlocks(scan, bounds, seeds.leaves()));

        Set<class_2338> processedStructural = new HashSet<>();
        Set<class_2338> removedStructural = new HashSet<>();
        int removedTrees = 0;
        int skippedIncompleteTrees = 0;

        // Each seed whose block was already collected into an earlier component is skipped, so a
        // tree reached by many seeds is flood-filled once.
        for (class_2338 structuralSeed : structuralSeeds) {
            if (processedStructural.contains(structuralSeed)) {
                continue;
            }

            StructuralComponent component = collectStructuralComponent(scan, bounds, structuralSeed);
            // Blocks are marked processed before the completeness check, so later seeds inside an
            // already-collected incomplete component are not re-scanned.
            processedStructural.addAll(component.blocks());

            // A component that hit the size cap or left the bounds is left standing whole, rather
            // than being cut part-way through.
            if (!component.complete()) {
                skippedIncompleteTrees++;
                continue;
            }

            // Empty components come from seeds outside bounds or no longer structural. Components
            // with no leaf within one block, for example bare log structures, are not treated as
            // trees.
            if (component.blocks().isEmpty() || !touchesNaturalLeaves(scan, component.blocks())) {
                continue;
            }

            // This is a greedy cap: with 7,000 blocks already chosen, a 1,500-block tree gives
            // 8,500, which is over 8,192, so it is skipped. A later 900-block tree still fits.
            if (removedStructural.size() + component.blocks().size() > MAX_STRUCTURAL_BLOCKS_PER_PLACEMENT) {
                continue;
            }

            removedStructural.addAll(component.blocks());
            removedTrees++;
        }

        if (removedStructural.isEmpty()) {
            return TreeCleanupResult.none();
        }

        // Candidate orphans are leaves within six steps of the removed trunks. Those still within
        // six steps of a surviving trunk are then excluded.
        LeafCollection leafCollection = collectPotentialOrphanLeaves(scan, bounds, removedStructural);
        Set<class_2338> supportedLeaves = findLeavesSupportedByRemainingTrees(
                scan,
                leafCollection.blocks(),
                removedStructural
        );
        Set<class_2338> blocksToRemove = new HashSet<>(removedStructural);

        // A candidate leaf is removed only if no path through candidate leaves reaches a surviving
        // trunk within the support distance.
        for (class_2338 leafPos : leafCollection.blocks()) {
            if (!supportedLeaves.contains(leafPos)) {
                blocksToRemove.add(leafPos);
            }
        }

        // The sort is by y descending, then x and z ascending, so (0,70,0) is removed before
        // (0,65,0), and (1,70,0) before (2,70,0). Removal therefore runs from the canopy down.
        List<class_2338> orderedBlocks = blocksToRemove.stream()
                .sorted(Comparator
                        .comparingInt(class_2382::method_10264).reversed()
                        .thenComparingInt(class_2382::method_10263)
                        .thenComparingInt(class_2382::method_10260))
                .toList();

        List<TerrainMutation> mutations = new ArrayList<>(orderedBlocks.size());
        int removedLeafBlocks = 0;

        // The state is read again just before removal. A position is skipped if it no longer holds
        // a trunk or leaf, or if world.method_8321 returns non-null for it, so only the plain
        // blocks collected here are changed.
        for (class_2338 pos : orderedBlocks) {
            class_2680 originalState = scan.state(pos);
            if (world.method_8321(pos) != null
                    || !(isTreeStructuralBlock(originalState) || isNaturalLeaf(originalState))) {
                continue;
            }

            // The mutation stores the state read just before removal and the same replacement
            // state that ScanContext.state returns outside the height range.
            StructurePlacementSupport.removeBlockWithoutDrops(world, pos);
            mutations.add(new TerrainMutation(pos, originalState, class_2246.field_10124.method_9564()));

            if (isNaturalLeaf(originalState)) {
                removedLeafBlocks++;
            }
        }

        // Each mutation is either a leaf or a trunk block, because of the check above, so the
        // trunk count is the remainder.
        int removedStructuralBlocks = mutations.size() - removedLeafBlocks;

        // Logging happens only when something changed. It also notes skipped oversized trees and a
        // capped leaf search.
        if (!mutations.isEmpty()) {
            System.out.println("[Breached] Removed "
                    + removedTrees
                    + " complete natural tree(s) intersecting "
                    + definition.logName()
                    + ": "
                    + removedStructuralBlocks
                    + " trunk/root blocks and "
                    + removedLeafBlocks
                    + " unsupported leaf blocks."
                    + (skippedIncompleteTrees > 0
                    ? " Skipped "
                    + skippedIncompleteTrees
                    + " tree component(s) that exceeded the bounded scan."
                    : "")
                    + (leafCollection.complete()
                    ? ""
                    : " Leaf discovery reached its safety cap."));
        }

        return new TreeCleanupResult(
                mutations,
                removedTrees,
                removedStructuralBlocks,
                removedLeafBlocks,
                skippedIncompleteTrees,
                leafCollection.complete()
        );
    }

    /**
     * Cleanup applies to definitions accepted by isForestCompatibleSurfacePoi, except the
     * PINK_TREE structure.
     */
    private static boolean shouldCleanTrees(BreachedStructureDefinition definition) {
        return StructurePlacementSupport.isForestCompatibleSurfacePoi(definition)
                && !definition.structureId().equals(BreachedStructureDefinitions.PINK_TREE.structureId());
    }

    /**
     * Scans the footprint column from the origin upward through the footprint top plus five more
     * layers, clamped to the world range. For example, origin y 64 and height 10 give y 64 to 79.
     */
    private static SeedBlocks findSeedBlocks(
            ScanContext scan,
            class_2338 origin,
            class_2382 footprintSize
    ) {
        Set<class_2338> structural = new LinkedHashSet<>();
        Set<class_2338> leaves = new LinkedHashSet<>();

        int minY = Math.max(scan.world().method_31607(), origin.method_10264());
        int maxY = Math.min(
                scan.world().method_31600(),
                origin.method_10264() + footprintSize.method_10264() + LEAF_SUPPORT_DISTANCE - 1
        );

        for (int x = origin.method_10263(); x < origin.method_10263() + footprintSize.method_10263(); x++) {
            for (int z = origin.method_10260(); z < origin.method_10260() + footprintSize.method_10260(); z++) {
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = scan.state(pos);

                    if (isTreeStructuralBlock(state)) {
                        structural.add(pos);
                    } else if (isNaturalLeaf(state)) {
                        leaves.add(pos);
                    }
                }
            }
        }

        return new SeedBlocks(structural, leaves);
    }

    /**
     * For each footprint leaf, it walks outward through leaves breadth-first and records every
     * trunk block at the smallest distance found. Ties all count. A leaf with no trunk within six
     * steps contributes nothing.
     */
    private static Set<class_2338> findLeafSupportingStructuralBlocks(
            ScanContext scan,
            SearchBounds bounds,
            Set<class_2338> leafSeeds
    ) {
        Set<class_2338> supportingBlocks = new LinkedHashSet<>();
        int searchedLeafBlocks = 0;

        for (class_2338 leafSeed : leafSeeds) {
            // The cap is checked only between seeds, so the last seed's walk can push the total
            // somewhat past 16,384.
            if (searchedLeafBlocks >= MAX_LEAF_SEARCH_BLOCKS) {
                break;
            }

            Map<class_2338, Integer> leafDistances = new HashMap<>();
            ArrayDeque<LeafStep> pending = new ArrayDeque<>();
            class_2338 immutableSeed = leafSeed.method_10062();

            leafDistances.put(immutableSeed, 0);
            pending.addLast(new LeafStep(immutableSeed, 0));

            // Tracks the best trunk distance so far, letting the walk stop expanding steps that
            // cannot improve or tie it.
            int nearestStructuralDistance = Integer.MAX_VALUE;
            Set<class_2338> nearestStructuralBlocks = new LinkedHashSet<>();

            while (!pending.isEmpty()) {
                LeafStep step = pending.removeFirst();

                if (step.distance() + 1 > nearestStructuralDistance) {
                    continue;
                }

                for (class_2350 direction : class_2350.values()) {
                    class_2338 neighbor = step.pos().method_10093(direction);
                    class_2680 neighborState = scan.state(neighbor);

                    // Trunk neighbours end a path and are never walked through. They are recorded
                    // even outside bounds; collectStructuralComponent later returns an empty
                    // component for those.
                    if (isTreeStructuralBlock(neighborState)) {
                        int structuralDistance = step.distance() + 1;

                        if (structuralDistance < nearestStructuralDistance) {
                            nearestStructuralDistance = structuralDistance;
                            nearestStructuralBlocks.clear();
                        }

                        if (structuralDistance == nearestStructuralDistance) {
                            nearestStructuralBlocks.add(neighbor.method_10062());
                        }

                        continue;
                    }

                    // Leaves are only walked while still under the support distance and closer
                    // than the best structural hit so far. A seed leaf more than six steps from any
                    // trunk adds nothing, so no tree is pulled in through it.
                    if (step.distance() >= LEAF_SUPPORT_DISTANCE - 1
                            || step.distance() + 1 >= nearestStructuralDistance
                            || !bounds.contains(neighbor)
                            || !isNaturalLeaf(neighborState)) {
                        continue;
                    }

                    int nextDistance = step.distance() + 1;
                    Integer previousDistance = leafDistances.get(neighbor);

                    // A leaf is queued again if a shorter path is found, and each map entry counts
                    // toward the search cap.
                    if (previousDistance == null || previousDistance > nextDistance) {
                        class_2338 immutableNeighbor = neighbor.method_10062();
                        leafDistances.put(immutableNeighbor, nextDistance);
                        pending.addLast(new LeafStep(immutableNeighbor, nextDistance));
                    }
                }
            }

            supportingBlocks.addAll(nearestStructuralBlocks);
            // The size of the distance map is the number of leaves this seed visited, which is
            // added to the cap budget.
            searchedLeafBlocks += leafDistances.size();
        }

        return supportingBlocks;
    }

    /**
     * Flood-fills trunk blocks through all 26 neighbours, so diagonal branches stay in one
     * component. The result is incomplete if it grows past 2,048 blocks or touches a trunk block
     * outside the bounds.
     */
    private static StructuralComponent collectStructuralComponent(
            ScanContext scan,
            SearchBounds bounds,
            class_2338 seed
    ) {
        // An out-of-bounds or non-trunk seed yields an empty but complete component, which the
        // caller skips.
        if (!bounds.contains(seed) || !isTreeStructuralBlock(scan.state(seed))) {
            return new StructuralComponent(Set.of(), true);
        }

        Set<class_2338> blocks = new LinkedHashSet<>();
        ArrayDeque<class_2338> pending = new ArrayDeque<>();
        pending.add(seed.method_10062());

        boolean complete = true;

        while (!pending.isEmpty()) {
            class_2338 pos = pending.removeFirst();

            // Positions can be queued twice before being processed, so duplicates are dropped
            // here.
            if (!blocks.add(pos)) {
                continue;
            }

            // The check runs after adding, so an oversized component stops holding 2,049 blocks
            // and is marked incomplete.
            if (blocks.size() > MAX_STRUCTURAL_BLOCKS_PER_TREE) {
                complete = false;
                break;
            }

            for (int offsetX = -1; offsetX <= 1; offsetX++) {
                for (int offsetY = -1; offsetY <= 1; offsetY++) {
                    for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                        if (offsetX == 0 && offsetY == 0 && offsetZ == 0) {
                            continue;
                        }

                        class_2338 neighbor = pos.method_10069(offsetX, offsetY, offsetZ);

                        if (!isTreeStructuralBlock(scan.state(neighbor))) {
                            continue;
                        }

                        // A tree extending past the search box cannot be fully seen, so it is
                        // marked incomplete and not removed. Its outside blocks are not queued.
                        if (!bounds.contains(neighbor)) {
                            complete = false;
                            continue;
                        }

                        if (!blocks.contains(neighbor)) {
                            pending.addLast(neighbor.method_10062());
                        }
                    }
                }
            }
        }

        // Blocks still queued after the break also mean the component was cut short.
        if (!pending.isEmpty()) {
            complete = false;
        }

        return new StructuralComponent(blocks, complete);
    }

    /**
     * True if any of the 26 neighbours of any block is a natural leaf. It returns on the first
     * hit.
     */
    private static boolean touchesNaturalLeaves(ScanContext scan, Set<class_2338> structuralBlocks) {
        for (class_2338 pos : structuralBlocks) {
            for (int offsetX = -1; offsetX <= 1; offsetX++) {
                for (int offsetY = -1; offsetY <= 1; offsetY++) {
                    for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                        if (offsetX == 0 && offsetY == 0 && offsetZ == 0) {
                            continue;
                        }

                        if (isNaturalLeaf(scan.state(pos.method_10069(offsetX, offsetY, offsetZ)))) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Breadth-first walk through in-bounds natural leaves. It starts at distance 1 from the six
     * face neighbours of removed trunk blocks. The returned set keeps discovery order.
     */
    private static LeafCollection collectPotentialOrphanLeaves(
            ScanContext scan,
            SearchBounds bounds,
            Set<class_2338> removedStructural
    ) {
        Set<class_2338> leaves = new LinkedHashSet<>();
        Map<class_2338, Integer> leafDistances = new HashMap<>();
        ArrayDeque<LeafStep> pending = new ArrayDeque<>();

        for (class_2338 structuralPos : removedStructural) {
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = structuralPos.method_10093(direction);

                if (!bounds.contains(neighbor) || !isNaturalLeaf(scan.state(neighbor))) {
                    continue;
                }

                class_2338 immutableNeighbor = neighbor.method_10062();

                // putIfAbsent enqueues a leaf beside several removed blocks only once.
                if (leafDistances.putIfAbsent(immutableNeighbor, 1) == null) {
                    leaves.add(immutableNeighbor);
                    pending.addLast(new LeafStep(immutableNeighbor, 1));
                }
            }
        }

        boolean complete = true;

        while (!pending.isEmpty()) {
            // Stopping here marks the collection incomplete. The leaves already found are still
            // checked and may be removed.
            if (leaves.size() >= MAX_LEAF_SEARCH_BLOCKS) {
                complete = false;
                break;
            }

            LeafStep step = pending.removeFirst();
            // Steps at distance 6 are kept but not expanded, so collected leaves lie at most six
            // steps from a removed trunk.
            if (step.distance() >= LEAF_SUPPORT_DISTANCE) {
                continue;
            }

            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = step.pos().method_10093(direction);

                if (!bounds.contains(neighbor) || !isNaturalLeaf(scan.state(neighbor))) {
                    continue;
                }

                int nextDistance = step.distance() + 1;
                Integer previousDistance = leafDistances.get(neighbor);

                if (previousDistance == null || previousDistance > nextDistance) {
                    class_2338 immutableNeighbor = neighbor.method_10062();
                    leafDistances.put(immutableNeighbor, nextDistance);
                    leaves.add(immutableNeighbor);
                    pending.addLast(new LeafStep(immutableNeighbor, nextDistance));
                }
            }
        }

        return new LeafCollection(leaves, complete);
    }

    /**
     * Multi-source breadth-first walk. Candidates that share a face with a surviving trunk start
     * at distance 1. Support spreads only through other candidates, up to distance 6.
     */
    private static Set<class_2338> findLeavesSupportedByRemainingTrees(
            ScanContext scan,
            Set<class_2338> candidateLeaves,
            Set<class_2338> removedStructural
    ) {
        Set<class_2338> supported = new HashSet<>();
        ArrayDeque<LeafStep> pending = new ArrayDeque<>();

        for (class_2338 leafPos : candidateLeaves) {
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = leafPos.method_10093(direction);

                // Removed trunks give no support; only trunk blocks outside the removed set count.
                if (!isTreeStructuralBlock(scan.state(neighbor)) || removedStructural.contains(neighbor)) {
                    continue;
                }

                if (supported.add(leafPos)) {
                    pending.addLast(new LeafStep(leafPos, 1));
                }

                // One surviving trunk neighbour is enough, so checking stops at the first.
                break;
            }
        }

        Map<class_2338, Integer> supportDistances = new HashMap<>();
        for (class_2338 supportedLeaf : supported) {
            supportDistances.put(supportedLeaf, 1);
        }

        while (!pending.isEmpty()) {
            LeafStep step = pending.removeFirst();
            if (step.distance() >= LEAF_SUPPORT_DISTANCE) {
                continue;
            }

            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = step.pos().method_10093(direction);

                // Support travels only through candidate leaves, so leaves outside the candidate
                // set never relay it.
                if (!candidateLeaves.contains(neighbor)) {
                    continue;
                }

                int nextDistance = step.distance() + 1;
                Integer previousDistance = supportDistances.get(neighbor);

                if (previousDistance == null || previousDistance > nextDistance) {
                    class_2338 immutableNeighbor = neighbor.method_10062();
                    supportDistances.put(immutableNeighbor, nextDistance);
                    supported.add(immutableNeighbor);
                    pending.addLast(new LeafStep(immutableNeighbor, nextDistance));
                }
            }
        }

        return supported;
    }

    /**
     * Trunk-like blocks are those in tag field_15475 plus the two specific blocks field_37546 and
     * field_37547.
     */
    private static boolean isTreeStructuralBlock(class_2680 state) {
        return state.method_26164(class_3481.field_15475)
                || state.method_27852(class_2246.field_37546)
                || state.method_27852(class_2246.field_37547);
    }

    /**
     * Leaves are blocks in tag field_15503. A class_2397 block with property field_11200 set to
     * true is excluded. Tagged blocks of other types, or lacking that property, always count.
     */
    private static boolean isNaturalLeaf(class_2680 state) {
        if (!state.method_26164(class_3481.field_15503)) {
            return false;
        }

        return !(state.method_26204() instanceof class_2397)
                || !state.method_28498(class_2397.field_11200)
                || !state.method_11654(class_2397.field_11200);
    }

    private record SeedBlocks(
            Set<class_2338> structural,
            Set<class_2338> leaves
    ) {
    }

    private record StructuralComponent(
            Set<class_2338> blocks,
            boolean complete
    ) {
    }

    private record LeafCollection(
            Set<class_2338> blocks,
            boolean complete
    ) {
    }

    /**
     * One leaf-walk entry: its position and its step count from where the walk started.
     */
    private record LeafStep(class_2338 pos, int distance) {
    }

    /**
     * Inclusive box that limits every walk except the footprint seed scan.
     */
    private record SearchBounds(
            int minX,
            int maxX,
            int minY,
            int maxY,
            int minZ,
            int maxZ
    ) {
        /**
         * Example: origin (100,64,200) and size (9,10,7) give x 88 to 120, z 188 to 218, and y 56
         * to 128. The top is 128 because 64+64 exceeds the footprint top 73 plus 12. Y limits are
         * then clamped to the world range.
         */
        static SearchBounds around(
                class_3218 world,
                class_2338 origin,
                class_2382 footprintSize
        ) {
            int structureTopY = origin.method_10264() + footprintSize.method_10264() - 1;

            return new SearchBounds(
                    origin.method_10263() - HORIZONTAL_SEARCH_MARGIN,
                    origin.method_10263() + footprintSize.method_10263() - 1 + HORIZONTAL_SEARCH_MARGIN,
                    Math.max(world.method_31607(), origin.method_10264() - SEARCH_BELOW_ORIGIN),
                    Math.min(
                            world.method_31600(),
                            Math.max(
                                    origin.method_10264() + MINIMUM_SEARCH_ABOVE_ORIGIN,
                                    structureTopY + SEARCH_ABOVE_STRUCTURE
                            )
                    ),
                    origin.method_10260() - HORIZONTAL_SEARCH_MARGIN,
                    origin.method_10260() + footprintSize.method_10260() - 1 + HORIZONTAL_SEARCH_MARGIN
            );
        }

        boolean contains(class_2338 pos) {
            return pos.method_10263() >= minX
                    && pos.method_10263() <= maxX
                    && pos.method_10264() >= minY
                    && pos.method_10264() <= maxY
                    && pos.method_10260() >= minZ
                    && pos.method_10260() <= maxZ;
        }
    }

    /**
     * Wraps the world for all reads during one cleanup call. The set of chunk keys lives only as
     * long as this object.
     */
    private static final class ScanContext {
        private final class_3218 world;
        private final Set<Long> loadedChunks = new HashSet<>();

        private ScanContext(class_3218 world) {
            this.world = world;
        }

        private class_3218 world() {
            return world;
        }

        /**
         * Positions outside the world height range read as the class_2246.field_10124 default
         * state, so walks treat them as neither trunk nor leaf.
         */
        private class_2680 state(class_2338 pos) {
            if (pos.method_10264() < world.method_31607() || pos.method_10264() > world.method_31600()) {
                return class_2246.field_10124.method_9564();
            }

            // floorDiv keeps negative coordinates in the right chunk; x = -1 gives chunk -1, while
            // plain division would give 0.
            int chunkX = Math.floorDiv(pos.method_10263(), 16);
            int chunkZ = Math.floorDiv(pos.method_10260(), 16);
            long chunkKey = class_1923.method_8331(chunkX, chunkZ);

            // Load each chunk once before reading block states from it
            if (loadedChunks.add(chunkKey)) {
                world.method_8497(chunkX, chunkZ);
            }

            return world.method_8320(pos);
        }
    }
}
