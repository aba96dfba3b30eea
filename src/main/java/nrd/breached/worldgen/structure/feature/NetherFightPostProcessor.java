/*
 * Reshapes the world around a placed structure, but only when the definition's structureId matches
 * BreachedStructureDefinitions.NETHER_FIGHT. clearPlacementSpread sets blocks to the field_10124
 * default state inside the footprint widened by a rounded margin. The margin's radius varies
 * between 9 and 12 in 3-block patches. applyAccessPlaceholders finds two kinds of marker block in
 * the template. field_55054 markers become downward columns, some with ladders, and field_55053
 * markers become outward bridges. It returns the positions it added beyond the markers. Writes in
 * this class use BLOCK_UPDATE_FLAGS, and method_8497 is called for a far position's chunk before
 * that position is read.
 */
package nrd.breached.worldgen.structure.feature;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class NetherFightPostProcessor {
    /**
     * Passed as the flags argument of every method_8652 write in this class.
     */
    private static final int BLOCK_UPDATE_FLAGS = 2;
    /**
     * Full margin around the footprint and also the largest rough radius, so the scan box in
     * clearPlacementSpread is never smaller than any envelope it tests.
     */
    private static final int PLACEMENT_CLEAR_MARGIN = 12;
    /**
     * Smallest rough radius, 9 with the current margin, so getRoughClearRadius yields 9 to 12
     * inclusive.
     */
    private static final int MIN_ROUGH_CLEAR_MARGIN = PLACEMENT_CLEAR_MARGIN - 3;
    /**
     * Each face is split into 3x3 patches that share one radius.
     */
    private static final int ROUGH_CLEAR_CELL_SIZE = 3;
    private static final int MAX_HORIZONTAL_SUPPORT_LENGTH = 512;

    private NetherFightPostProcessor() {
    }

    /**
     * Returns at once for other definitions. The scan box is the footprint widened by the full
     * margin, with y kept within the limits read from method_31607 and method_31600.
     * isInsidePlacementClearingEnvelope then trims the box to the rounded shape.
     */
    public static void clearPlacementSpread(class_3218 world, BreachedStructureDefinition definition, class_2338 origin, class_2382 footprintSize) {
        if (!isNetherFight(definition)) {
            return;
        }

        int minX = origin.method_10263() - PLACEMENT_CLEAR_MARGIN;
        // maxX is inclusive: origin x 0 and size 10 give minX -12 and maxX 21.
        int maxX = origin.method_10263() + footprintSize.method_10263() + PLACEMENT_CLEAR_MARGIN - 1;
        int minY = Math.max(world.method_31607(), origin.method_10264() - PLACEMENT_CLEAR_MARGIN);
        int maxY = Math.min(world.method_31600(), origin.method_10264() + footprintSize.method_10264() + PLACEMENT_CLEAR_MARGIN - 1);
        int minZ = origin.method_10260() - PLACEMENT_CLEAR_MARGIN;
        int maxZ = origin.method_10260() + footprintSize.method_10260() + PLACEMENT_CLEAR_MARGIN - 1;

        // method_8497 is called for every chunk column overlapping the box before any block is
        // read. floorDiv keeps negative coordinates right, so x -12 maps to chunk -1, not 0.
        for (int chunkX = Math.floorDiv(minX, 16); chunkX <= Math.floorDiv(maxX, 16); chunkX++) {
            for (int chunkZ = Math.floorDiv(minZ, 16); chunkZ <= Math.floorDiv(maxZ, 16); chunkZ++) {
                world.method_8497(chunkX, chunkZ);
            }
        }

        int clearedBlocks = 0;
        class_2338.class_2339 cursor = new class_2338.class_2339();

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    cursor.method_10103(x, y, z);
                    // Box corners fail the distance test and are left untouched.
                    if (!isInsidePlacementClearingEnvelope(cursor, origin, footprintSize)) {
                        continue;
                    }

                    class_2680 state = world.method_8320(cursor);
                    if (shouldClearPlacementBlock(state)) {
                        // Only states passing shouldClearPlacementBlock are overwritten, so the
                        // count reflects real changes.
                        world.method_8652(cursor, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
                        clearedBlocks++;
                    }
                }
            }
        }

        if (clearedBlocks > 0) {
            System.out.println("[Breached] Cleared " + clearedBlocks + " blocks around Cuboid placement with a rough 9-12-block rounded margin.");
        }
    }

    /**
     * A position inside the footprint always passes. Outside it, the per-axis gaps form an offset
     * whose squared length is compared with the squared rough radius, which rounds edges and
     * corners. Example: gaps (10,0,0) give 100, which passes for radius 10 or more. Gaps (8,8,0)
     * give 128, which passes only for radius 12, since 11 squared is 121.
     */
    public static boolean isInsidePlacementClearingEnvelope(class_2338 pos, class_2338 origin, class_2382 footprintSize) {
        int minX = origin.method_10263();
        // Math.max(1, ...) keeps a zero size as a one-block slab instead of an empty range.
        int maxX = minX + Math.max(1, footprintSize.method_10263()) - 1;
        int minY = origin.method_10264();
        int maxY = minY + Math.max(1, footprintSize.method_10264()) - 1;
        int minZ = origin.method_10260();
        int maxZ = minZ + Math.max(1, footprintSize.method_10260()) - 1;

        int outsideX = outsideDistance(pos.method_10263(), minX, maxX);
        int outsideY = outsideDistance(pos.method_10264(), minY, maxY);
        int outsideZ = outsideDistance(pos.method_10260(), minZ, maxZ);

        if (outsideX == 0 && outsideY == 0 && outsideZ == 0) {
            return true;
        }

        int roughRadius = getRoughClearRadius(pos, outsideX, outsideY, outsideZ, minX, maxX, minY, maxY, minZ, maxZ);
        int squaredDistance = outsideX * outsideX + outsideY * outsideY + outsideZ * outsideZ;
        return squaredDistance <= roughRadius * roughRadius;
    }

    // Picks a deterministic per-cell radius between the minimum and full margin, hashed from the nearest face.
    private static int getRoughClearRadius(class_2338 pos, int outsideX, int outsideY, int outsideZ,
                                           int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        int firstCoordinate;
        int secondCoordinate;
        long faceSalt;
        // The axis with the largest gap picks the face, with ties going to x, then y. The other
        // two coordinates pick the cell. The salt depends on which side of the footprint the
        // position lies, so opposite faces get separate patterns.
        if (outsideX >= outsideY && outsideX >= outsideZ) {
            firstCoordinate = pos.method_10264();
            secondCoordinate = pos.method_10260();
            faceSalt = pos.method_10263() < minX ? 2611923443488327891L : 1376283091369227076L;
        } else if (outsideY >= outsideZ) {
            firstCoordinate = pos.method_10263();
            secondCoordinate = pos.method_10260();
            faceSalt = pos.method_10264() < minY ? -6626703657320631856L : 589684135938649225L;
        } else {
            firstCoordinate = pos.method_10263();
            secondCoordinate = pos.method_10264();
            faceSalt = pos.method_10260() < minZ ? 4983270260364809079L : -4732044268327596948L;
        }

        // floorDiv puts coordinates 0 to 2 in cell 0 and -3 to -1 in cell -1, so patches stay 3
        // wide across zero.
        long firstCell = Math.floorDiv(firstCoordinate, ROUGH_CLEAR_CELL_SIZE);
        long secondCell = Math.floorDiv(secondCoordinate, ROUGH_CLEAR_CELL_SIZE);
        long hash = faceSalt
                ^ firstCell * -7046029254386353131L
                ^ secondCell * -4417276706812531889L;
        // The shift and multiply rounds mix the cell bits through the whole word, so nearby cells
        // get unrelated radii. The result depends only on the inputs, so repeated calls agree.
        hash ^= hash >>> 33;
        hash *= -49064778989728563L;
        hash ^= hash >>> 33;
        hash *= -4265267296055464877L;
        hash ^= hash >>> 33;

        // radiusRange is 4. floorMod stays non-negative even for a negative hash, so the radius is
        // 9, 10, 11 or 12.
        int radiusRange = PLACEMENT_CLEAR_MARGIN - MIN_ROUGH_CLEAR_MARGIN + 1;
        return MIN_ROUGH_CLEAR_MARGIN + Math.floorMod(hash, radiusRange);
    }

    /**
     * Gap from the coordinate to the inclusive range [min, max], 0 inside it. Example: for range 0
     * to 9 it is 3 at -3 and 2 at 11.
     */
    private static int outsideDistance(int coordinate, int min, int max) {
        if (coordinate < min) {
            return min - coordinate;
        }
        if (coordinate > max) {
            return coordinate - max;
        }
        return 0;
    }

    /**
     * Returns an immutable empty list when the definition does not match or the template has
     * neither marker. Otherwise columns are built before horizontal supports, both appending to
     * one list: column blocks, ladders and bridge blocks. Marker positions are replaced but not
     * listed.
     */
    public static List<class_2338> applyAccessPlaceholders(class_3218 world, BreachedStructureDefinition definition, class_3499 template, class_2338 origin, class_3492 placementData, class_2382 footprintSize) {
        if (!isNetherFight(definition)) {
            return List.of();
        }

        // method_15165 is asked for each marker block at this origin and placement data. Each
        // entry's comp_1341 position is later checked against the world before use.
        List<class_3499.class_3501> accessPlaceholders = template.method_15165(origin, placementData, class_2246.field_55054, true);
        List<class_3499.class_3501> horizontalSupportPlaceholders = template.method_15165(origin, placementData, class_2246.field_55053, true);
        if (accessPlaceholders.isEmpty() && horizontalSupportPlaceholders.isEmpty()) {
            return List.of();
        }

        List<class_2338> extensionBlocks = new ArrayList<>();
        applyVerticalAccessColumns(world, origin, footprintSize, accessPlaceholders, extensionBlocks);
        applyHorizontalSupports(world, origin, footprintSize, horizontalSupportPlaceholders, extensionBlocks);
        return extensionBlocks;
    }

    /**
     * Needs a non-empty list. Each marker still holding field_55054 becomes field_10153, then a
     * column of field_10153 grows downward. It stops at a stop block, at a block canReplace
     * rejects, or above the method_31607 limit. Only markers centred on a side of the marker group
     * get a ladder, placed at every level.
     */
    private static void applyVerticalAccessColumns(class_3218 world,
                                                   class_2338 origin,
                                                   class_2382 footprintSize,
                                                   List<class_3499.class_3501> placeholders,
                                                   List<class_2338> extensionBlocks) {
        if (placeholders.isEmpty()) {
            return;
        }

        // Marker columns are recorded so getLadderDirection can skip directions that would put a
        // ladder into another marker column.
        Set<Long> placeholderColumns = new HashSet<>();
        int minPlaceholderX = Integer.MAX_VALUE;
        int maxPlaceholderX = Integer.MIN_VALUE;
        int minPlaceholderZ = Integer.MAX_VALUE;
        int maxPlaceholderZ = Integer.MIN_VALUE;

        for (class_3499.class_3501 placeholder : placeholders) {
            class_2338 markerPos = placeholder.comp_1341();
            placeholderColumns.add(columnKey(markerPos.method_10263(), markerPos.method_10260()));
            minPlaceholderX = Math.min(minPlaceholderX, markerPos.method_10263());
            maxPlaceholderX = Math.max(maxPlaceholderX, markerPos.method_10263());
            minPlaceholderZ = Math.min(minPlaceholderZ, markerPos.method_10260());
            maxPlaceholderZ = Math.max(maxPlaceholderZ, markerPos.method_10260());
        }

        // With several markers the centre is the midpoint of their bounding box; a single marker
        // uses the footprint centre. Example: markers spanning x 10 to 14 give 12.0. A lone marker
        // with origin x 0 and size 10 gives 4.5.
        double ladderCenterX = placeholders.size() > 1
                ? (minPlaceholderX + maxPlaceholderX) / 2.0
                : origin.method_10263() + Math.max(0, footprintSize.method_10263() - 1) / 2.0;
        double ladderCenterZ = placeholders.size() > 1
                ? (minPlaceholderZ + maxPlaceholderZ) / 2.0
                : origin.method_10260() + Math.max(0, footprintSize.method_10260() - 1) / 2.0;

        int replacedMarkers = 0;
        int placedQuartzBlocks = 0;
        int ladderColumns = 0;
        int placedLadders = 0;

        for (class_3499.class_3501 placeholder : placeholders) {
            class_2338 markerPos = placeholder.comp_1341();
            // Skips markers no longer present in the world, which also keeps a repeated entry from
            // being built twice.
            if (!world.method_8320(markerPos).method_27852(class_2246.field_55054)) {
                continue;
            }

            class_2350 ladderDirection = null;
            // ladderDirection stays null for off-centre markers, which get a column without
            // ladders.
            if (isCenteredSideMarker(markerPos, placeholders.size(), minPlaceholderX, maxPlaceholderX, minPlaceholderZ, maxPlaceholderZ)) {
                ladderDirection = getLadderDirection(markerPos, ladderCenterX, ladderCenterZ, placeholderColumns);
                ladderColumns++;
            }

            world.method_8652(markerPos, class_2246.field_10153.method_9564(), BLOCK_UPDATE_FLAGS);
            replacedMarkers++;

            if (ladderDirection != null && placeLadder(world, markerPos, ladderDirection, extensionBlocks)) {
                placedLadders++;
            }

            // The walk starts one below the marker. The loop condition leaves the y returned by
            // method_31607 untouched.
            class_2338 cursor = markerPos.method_10074();
            while (cursor.method_10264() > world.method_31607()) {
                world.method_8497(Math.floorDiv(cursor.method_10263(), 16), Math.floorDiv(cursor.method_10260(), 16));
                class_2680 targetState = world.method_8320(cursor);
                // Stops at any fluid or any block with a non-empty collision shape, which serves
                // as the column's ground.
                if (isVerticalAccessStop(world, cursor, targetState)) {
                    break;
                }

                // Past the stop test the shape is empty, so here canReplace fails only when
                // method_8321 returns something for the position.
                if (!canReplace(world, cursor, targetState)) {
                    break;
                }

                world.method_8652(cursor, class_2246.field_10153.method_9564(), BLOCK_UPDATE_FLAGS);
                extensionBlocks.add(cursor.method_10062());
                placedQuartzBlocks++;

                if (ladderDirection != null && placeLadder(world, cursor, ladderDirection, extensionBlocks)) {
                    placedLadders++;
                }

                // Testing the next block now ends the column just above ground without another
                // pass.
                class_2338 belowPos = cursor.method_10074();
                class_2680 belowState = world.method_8320(belowPos);
                if (isVerticalAccessStop(world, belowPos, belowState)) {
                    break;
                }

                cursor = belowPos;
            }
        }

        if (replacedMarkers > 0 || placedQuartzBlocks > 0 || placedLadders > 0) {
            System.out.println("[Breached] Built Cuboid quartz access columns from " + replacedMarkers
                    + " resin brick markers, " + placedQuartzBlocks + " support blocks, and "
                    + placedLadders + " ladder blocks across " + ladderColumns + " centered ladder columns.");
        }
    }

    /**
     * Needs a non-empty list. Markers still holding field_55053 become field_23868 and are grouped
     * by the side of the footprint centre they lie on. Each group then extends outward as one
     * bridge of equal length.
     */
    private static void applyHorizontalSupports(class_3218 world,
                                                class_2338 origin,
                                                class_2382 footprintSize,
                                                List<class_3499.class_3501> placeholders,
                                                List<class_2338> extensionBlocks) {
        if (placeholders.isEmpty()) {
            return;
        }

        double centerX = origin.method_10263() + Math.max(0, footprintSize.method_10263() - 1) / 2.0;
        double centerZ = origin.method_10260() + Math.max(0, footprintSize.method_10260() - 1) / 2.0;
        // The set drops markers reported twice at the same position.
        Set<class_2338> markerPositions = new HashSet<>();
        int replacedMarkers = 0;

        for (class_3499.class_3501 placeholder : placeholders) {
            class_2338 markerPos = placeholder.comp_1341().method_10062();
            if (!world.method_8320(markerPos).method_27852(class_2246.field_55053)) {
                continue;
            }

            markerPositions.add(markerPos);
            world.method_8652(markerPos, class_2246.field_23868.method_9564(), BLOCK_UPDATE_FLAGS);
            replacedMarkers++;
        }

        // Markers on the same side of the structure extend together as one bridge.
        Map<class_2350, List<class_2338>> bridgeMarkers = new EnumMap<>(class_2350.class);
        for (class_2338 markerPos : markerPositions) {
            class_2350 direction = getOutwardDirection(markerPos, centerX, centerZ);
            bridgeMarkers.computeIfAbsent(direction, ignored -> new ArrayList<>()).add(markerPos);
        }

        int placedSupports = 0;
        int cappedBridges = 0;
        for (Map.Entry<class_2350, List<class_2338>> bridge : bridgeMarkers.entrySet()) {
            class_2350 direction = bridge.getKey();
            List<class_2338> rows = bridge.getValue();
            // Length is measured before this bridge places anything, so its own writes cannot
            // shorten it.
            int length = getSharedHorizontalSupportLength(world, rows, direction);

            for (class_2338 markerPos : rows) {
                for (int distance = 1; distance <= length; distance++) {
                    class_2338 supportPos = markerPos.method_10079(direction, distance);
                    world.method_8652(supportPos, class_2246.field_23868.method_9564(), BLOCK_UPDATE_FLAGS);
                    extensionBlocks.add(supportPos.method_10062());
                    placedSupports++;
                }
            }

            // Counts a bridge as capped only when it reached 512 and every row could still go
            // further. A bridge stopped by an obstacle at exactly 513 is not counted.
            if (length == MAX_HORIZONTAL_SUPPORT_LENGTH
                    && areAllBridgeRowsReplaceableAtDistance(world, rows, direction, MAX_HORIZONTAL_SUPPORT_LENGTH + 1)) {
                cappedBridges++;
            }
        }

        if (replacedMarkers > 0 || placedSupports > 0) {
            System.out.println("[Breached] Built Cuboid horizontal quartz-brick supports from " + replacedMarkers
                    + " resin block markers and " + placedSupports + " extension blocks"
                    + (cappedBridges > 0 ? "; " + cappedBridges + " bridges reached the 512-block safety cap." : "."));
        }
    }

    /**
     * Returns the largest distance up to which every row is replaceable at each step, so the
     * shortest row limits the whole bridge. Example: rows blocked at 5 and 8 both get length 4. A
     * row blocked at 1 gives 0, so nothing is placed.
     */
    private static int getSharedHorizontalSupportLength(class_3218 world, List<class_2338> rows, class_2350 direction) {
        for (int distance = 1; distance <= MAX_HORIZONTAL_SUPPORT_LENGTH; distance++) {
            if (!areAllBridgeRowsReplaceableAtDistance(world, rows, direction, distance)) {
                return distance - 1;
            }
        }

        return MAX_HORIZONTAL_SUPPORT_LENGTH;
    }

    /**
     * method_8497 is called for each target's chunk before reading it. One failing row makes the
     * whole distance fail.
     */
    private static boolean areAllBridgeRowsReplaceableAtDistance(class_3218 world, List<class_2338> rows, class_2350 direction, int distance) {
        for (class_2338 markerPos : rows) {
            class_2338 targetPos = markerPos.method_10079(direction, distance);
            world.method_8497(Math.floorDiv(targetPos.method_10263(), 16), Math.floorDiv(targetPos.method_10260(), 16));
            class_2680 targetState = world.method_8320(targetPos);
            if (!canReplace(world, targetPos, targetState)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Scores each direction in field_11062 by the dot product of its method_10148 and method_10165
     * offsets with the vector from the centre to the marker, so the ladder goes on the side away
     * from the centre. Directions into another marker column are skipped, and if all are skipped
     * field_11043 is returned. The strict comparison keeps the earlier direction on ties.
     */
    private static class_2350 getLadderDirection(class_2338 markerPos, double centerX, double centerZ, Set<Long> placeholderColumns) {
        class_2350 bestDirection = class_2350.field_11043;
        double bestScore = -Double.MAX_VALUE;

        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_2338 ladderPos = markerPos.method_10093(direction);
            if (placeholderColumns.contains(columnKey(ladderPos.method_10263(), ladderPos.method_10260()))) {
                continue;
            }

            double score = direction.method_10148() * (markerPos.method_10263() - centerX)
                    + direction.method_10165() * (markerPos.method_10260() - centerZ);
            if (score > bestScore) {
                bestScore = score;
                bestDirection = direction;
            }
        }

        return bestDirection;
    }

    /**
     * A lone marker always qualifies. Otherwise x or z must equal the bounding-box midpoint;
     * doubling avoids fractions and long math avoids overflow. Example: x 10 to 14 sums to 24, so
     * x 12 matches. x 10 to 13 sums to 23, which no x matches, so only z can pass.
     */
    private static boolean isCenteredSideMarker(class_2338 markerPos, int markerCount, int minX, int maxX, int minZ, int maxZ) {
        if (markerCount == 1) {
            return true;
        }

        return markerPos.method_10263() * 2L == (long) minX + maxX || markerPos.method_10260() * 2L == (long) minZ + maxZ;
    }

    /**
     * Picks the axis with the larger offset from the centre, x on ties, then its sign. A marker
     * exactly at the centre yields field_11034.
     */
    private static class_2350 getOutwardDirection(class_2338 markerPos, double centerX, double centerZ) {
        double deltaX = markerPos.method_10263() - centerX;
        double deltaZ = markerPos.method_10260() - centerZ;
        if (Math.abs(deltaX) >= Math.abs(deltaZ)) {
            return deltaX >= 0.0 ? class_2350.field_11034 : class_2350.field_11039;
        }

        return deltaZ >= 0.0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    /**
     * Sets field_12481 to ladderDirection, and sets field_12508 to false when the state has it.
     * Returns false without writing when the spot is neither replaceable nor carvable.
     */
    private static boolean placeLadder(class_3218 world, class_2338 columnPos, class_2350 ladderDirection, List<class_2338> extensionBlocks) {
        class_2338 ladderPos = columnPos.method_10093(ladderDirection);
        world.method_8497(Math.floorDiv(ladderPos.method_10263(), 16), Math.floorDiv(ladderPos.method_10260(), 16));

        class_2680 targetState = world.method_8320(ladderPos);
        if (!canReplace(world, ladderPos, targetState) && !canCarveNaturalLadderAccess(world, ladderPos, targetState)) {
            return false;
        }

        class_2680 ladderState = class_2246.field_9983.method_9564()
                .method_11657(class_2741.field_12481, ladderDirection);
        if (ladderState.method_28498(class_2741.field_12508)) {
            ladderState = ladderState.method_11657(class_2741.field_12508, false);
        }

        world.method_8652(ladderPos, ladderState, BLOCK_UPDATE_FLAGS);
        extensionBlocks.add(ladderPos.method_10062());
        return true;
    }

    /**
     * Lets blocks in tag field_38833 or either listed block be cut for a ladder, but only where
     * method_8321 returns null.
     */
    private static boolean canCarveNaturalLadderAccess(class_3218 world, class_2338 pos, class_2680 state) {
        return world.method_8321(pos) == null
                && (state.method_26164(class_3481.field_38833)
                || state.method_27852(class_2246.field_10255)
                || state.method_27852(class_2246.field_10092));
    }

    /**
     * Also accepts field_9983, so a ladder already there can be overwritten. A non-null
     * method_8321 result always rejects the position.
     */
    private static boolean canReplace(class_3218 world, class_2338 pos, class_2680 state) {
        return world.method_8321(pos) == null && (state.method_26215()
                || !state.method_26227().method_15769()
                || state.method_26220(world, pos).method_1110()
                || state.method_27852(class_2246.field_9983)
                || state.method_27852(class_2246.field_23078)
                || state.method_27852(class_2246.field_23079));
    }

    private static boolean isVerticalAccessStop(class_3218 world, class_2338 pos, class_2680 state) {
        return !state.method_26227().method_15769() || !state.method_26220(world, pos).method_1110();
    }

    /**
     * Empty states and field_9987 are never cleared.
     */
    public static boolean shouldClearPlacementBlock(class_2680 state) {
        return !state.method_26215() && !state.method_27852(class_2246.field_9987);
    }

    /**
     * Compared with equals, so any definition with the same structureId counts.
     */
    private static boolean isNetherFight(BreachedStructureDefinition definition) {
        return definition.structureId().equals(BreachedStructureDefinitions.NETHER_FIGHT.structureId());
    }

    // Packs x into the high and z into the low 32 bits.
    private static long columnKey(int x, int z) {
        // Masking z keeps its sign bits from overwriting x, so each (x, z) pair gets its own key.
        // Example: x 1 and z -1 give 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }
}
