/*
 * Turns placeholder blocks in a placed Colosseum template into a stair flight and extends each
 * flight downhill until it meets ground. applyStaircasePlaceholders is the only public method: it
 * swaps placeholders for a stair state, then hands the bottom stair of each flight to
 * extendStaircase. extendStaircase walks down one step per column, clears vegetation with
 * clearVegetationCluster, opens headroom above each step and fills a column beneath it with
 * fillStairSupport. All writes go straight to the world with the same update flags, and every
 * extension and support position is returned to the caller.
 */
package nrd.breached.worldgen.structure.feature;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_2778;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class ColosseumPostProcessor {
    private static final int BLOCK_UPDATE_FLAGS = 2;
    private static final int STAIRCASE_MAX_EXTENSION = 48;
    private static final int STAIR_SUPPORT_MAX_DEPTH = 64;
    private static final int VEGETATION_CLEAR_RADIUS = 8;
    private static final int VEGETATION_CLEAR_VERTICAL_RADIUS = 32;
    private static final int VEGETATION_CLEAR_MAX_BLOCKS = 1024;

    private ColosseumPostProcessor() {
    }

    public static List<class_2338> applyStaircasePlaceholders(
        class_3218 world,
        BreachedStructureDefinition definition,
        class_3499 template,
        class_2338 placementPos,
        class_3492 settings
    ) {
        // Every other structure gets an empty list, so callers can run this after any placement.
        if (!definition.structureId().equals(BreachedStructureDefinitions.COLOSSEUM.structureId())) {
            return List.of();
        }

        // Positions come from the template resolved against placementPos and settings, but the
        // states are read back from the world, so the template must already be placed there.
        List<class_3499.class_3501> placeholders = template.method_15165(placementPos, settings, class_2246.field_55055, true);
        if (placeholders.isEmpty()) {
            return List.of();
        }

        List<class_2338> extensionBlocks = new ArrayList<>();
        // Used in the second pass to tell whether another placeholder sits at the next lower step.
        Set<class_2338> placeholderPositions = new HashSet<>();
        for (class_3499.class_3501 placeholder : placeholders) {
            placeholderPositions.add(placeholder.comp_1341().method_10062());
        }

        // The first pass replaces every placeholder before any extension starts, so the second
        // pass sees finished stairs; positions whose world state is no longer field_55055 or lacks
        // field_12481 are skipped.
        int replacedStairs = 0;
        for (class_3499.class_3501 placeholder : placeholders) {
            class_2338 stairPos = placeholder.comp_1341();
            class_2680 placeholderState = world.method_8320(stairPos);
            if (!placeholderState.method_27852(class_2246.field_55055) || !placeholderState.method_28498(class_2741.field_12481)) {
                continue;
            }

            world.method_8652(stairPos, createStoneBrickStairState(placeholderState), BLOCK_UPDATE_FLAGS);
            replacedStairs++;
        }

        // Acts on any placeholder position that now holds field_10392 with a facing, including one
        // that already held it before this call.
        int extendedStairs = 0;
        for (class_3499.class_3501 placeholder : placeholders) {
            class_2338 stairPos = placeholder.comp_1341();
            class_2680 stairState = world.method_8320(stairPos);
            if (!stairState.method_27852(class_2246.field_10392) || !stairState.method_28498(class_2741.field_12481)) {
                continue;
            }

            // The flight descends in the opposite direction to the stair's facing.
            class_2350 descentDirection = stairState.method_11654(class_2741.field_12481).method_10153();
            // A placeholder at the next lower step means this stair is mid-flight; only the bottom
            // stair is extended, so one flight does not start several overlapping extensions.
            if (placeholderPositions.contains(stairPos.method_10093(descentDirection).method_10074())) {
                continue;
            }

            List<class_2338> placedStairs = extendStaircase(world, stairPos, stairState, descentDirection);
            extensionBlocks.addAll(placedStairs);
            extendedStairs += placedStairs.size();
        }

        if (replacedStairs > 0 || extendedStairs > 0) {
            System.out.println("[Breached] Built Colosseum stone brick staircase from " + replacedStairs + " resin stair placeholders and " + extendedStairs + " extension blocks.");
        }
        return extensionBlocks;
    }

    /**
     * Only the facing is carried over; the other two properties are forced to fixed values.
     * field_12508 is set only when the state has it.
     */
    private static class_2680 createStoneBrickStairState(class_2680 placeholderState) {
        class_2680 stoneState = class_2246.field_10392.method_9564()
            .method_11657(class_2741.field_12481, placeholderState.method_11654(class_2741.field_12481))
            .method_11657(class_2741.field_12518, class_2760.field_12617)
            .method_11657(class_2741.field_12503, class_2778.field_12710);

        if (stoneState.method_28498(class_2741.field_12508)) {
            stoneState = stoneState.method_11657(class_2741.field_12508, false);
        }
        return stoneState;
    }

    /**
     * Every step reuses the top stair's state, so facing never changes along the extension. The
     * returned list holds the stair positions and their support blocks in placement order.
     */
    private static List<class_2338> extendStaircase(class_3218 world, class_2338 topStairPos, class_2680 stairState, class_2350 descentDirection) {
        List<class_2338> placedBlocks = new ArrayList<>();
        class_2338 cursor = topStairPos.method_10093(descentDirection).method_10074();

        // Stops after 48 steps or when the cursor reaches the world's bottom.
        for (int step = 0; step < STAIRCASE_MAX_EXTENSION && cursor.method_10264() > world.method_31607(); step++) {
            // Make sure the chunk is loaded before reading or writing blocks in it
            world.method_8497(Math.floorDiv(cursor.method_10263(), 16), Math.floorDiv(cursor.method_10260(), 16));
            class_2680 targetState = world.method_8320(cursor);
            if (!canReplaceWithStair(world, cursor, targetState)) {
                break;
            }

            // Vegetation is cleared before the stair is written; once the stair is there,
            // clearVegetationCluster would return at once because the origin is no longer
            // vegetation.
            clearVegetationCluster(world, cursor);
            world.method_8652(cursor, stairState, BLOCK_UPDATE_FLAGS);
            placedBlocks.add(cursor.method_10062());
            clearStairHeadroom(world, cursor.method_10084());

            class_2338 belowPos = cursor.method_10074();
            class_2680 belowState = world.method_8320(belowPos);
            // Ground is tested before supports are filled. Example: a step at y=63 with open
            // blocks at 62 and 61 and ground at 60 fills 62 and 61 with field_10340, then
            // continues at y=62 one column further.
            boolean reachedGround = isStairGround(world, belowPos, belowState);
            // Over ground this adds nothing, since fillStairSupport stops at the first ground
            // block.
            placedBlocks.addAll(fillStairSupport(world, belowPos));
            if (reachedGround) {
                break;
            }
            cursor = cursor.method_10093(descentDirection).method_10074();
        }

        return placedBlocks;
    }

    /**
     * A position for which method_8321 returns an object is never replaced. Otherwise the
     * placeholder or stair block itself may be overwritten, so overlapping flights can cross.
     */
    private static boolean canReplaceWithStair(class_3218 world, class_2338 pos, class_2680 state) {
        if (world.method_8321(pos) != null) {
            return false;
        }

        return state.method_26215()
            || !state.method_26227().method_15769()
            || state.method_26220(world, pos).method_1110()
            || isVegetationClusterBlock(state)
            || state.method_27852(class_2246.field_55055)
            || state.method_27852(class_2246.field_10392);
    }

    /**
     * Only the single block above the step is opened. Vegetation there is flood-cleared as a whole
     * cluster; anything else that passes the same open checks as canReplaceWithStair is set to
     * field_10124, the state the flood leaves behind.
     */
    private static void clearStairHeadroom(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (isVegetationClusterBlock(state) && world.method_8321(pos) == null) {
            clearVegetationCluster(world, pos);
            return;
        }

        if (world.method_8321(pos) == null && (state.method_26215() || !state.method_26227().method_15769() || state.method_26220(world, pos).method_1110())) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
        }
    }

    /**
     * Ground is exactly the case where the shape check in canReplaceWithStair fails.
     */
    private static boolean isStairGround(class_3218 world, class_2338 pos, class_2680 state) {
        return !state.method_26220(world, pos).method_1110();
    }

    /**
     * Writes field_10340 straight down for up to 64 blocks and returns the positions written. It
     * stops at ground, at a position it may not replace, or at the world's bottom.
     */
    private static List<class_2338> fillStairSupport(class_3218 world, class_2338 startPos) {
        List<class_2338> placedBlocks = new ArrayList<>();
        class_2338 cursor = startPos;

        for (int depth = 0; depth < STAIR_SUPPORT_MAX_DEPTH && cursor.method_10264() > world.method_31607(); depth++) {
            world.method_8497(Math.floorDiv(cursor.method_10263(), 16), Math.floorDiv(cursor.method_10260(), 16));
            class_2680 state = world.method_8320(cursor);
            if (isStairGround(world, cursor, state) || !canReplaceWithStairSupport(world, cursor, state)) {
                return placedBlocks;
            }

            world.method_8652(cursor, class_2246.field_10340.method_9564(), BLOCK_UPDATE_FLAGS);
            placedBlocks.add(cursor.method_10062());
            cursor = cursor.method_10074();
        }

        return placedBlocks;
    }

    private static boolean canReplaceWithStairSupport(class_3218 world, class_2338 pos, class_2680 state) {
        if (world.method_8321(pos) != null) {
            return false;
        }

        return state.method_26215()
            || !state.method_26227().method_15769()
            || state.method_26220(world, pos).method_1110()
            || isSoftObstruction(state);
    }

    /**
     * Breadth-first flood over connected vegetation starting at origin, setting each cleared block
     * to field_10124. Nothing happens if origin itself is not vegetation or method_8321 returns an
     * object there.
     */
    private static void clearVegetationCluster(class_3218 world, class_2338 origin) {
        class_2680 originState = world.method_8320(origin);
        if (world.method_8321(origin) != null || !isVegetationClusterBlock(originState)) {
            return;
        }

        Deque<class_2338> pending = new ArrayDeque<>();
        Set<class_2338> visited = new HashSet<>();
        class_2338 immutableOrigin = origin.method_10062();
        pending.add(immutableOrigin);
        visited.add(immutableOrigin);

        int clearedBlocks = 0;
        // The cap counts cleared blocks, not visited ones.
        while (!pending.isEmpty() && clearedBlocks < VEGETATION_CLEAR_MAX_BLOCKS) {
            class_2338 current = pending.removeFirst();
            world.method_8497(Math.floorDiv(current.method_10263(), 16), Math.floorDiv(current.method_10260(), 16));

            class_2680 state = world.method_8320(current);
            // Positions that are not vegetation are dequeued but not expanded, so the flood
            // follows only connected vegetation.
            if (world.method_8321(current) != null || !isVegetationClusterBlock(state)) {
                continue;
            }

            world.method_8652(current, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
            clearedBlocks++;

            // All 26 neighbours, diagonals included, so touching leaves and logs stay connected.
            for (int xOffset = -1; xOffset <= 1; xOffset++) {
                for (int yOffset = -1; yOffset <= 1; yOffset++) {
                    for (int zOffset = -1; zOffset <= 1; zOffset++) {
                        if (xOffset == 0 && yOffset == 0 && zOffset == 0) {
                            continue;
                        }

                        class_2338 next = current.method_10069(xOffset, yOffset, zOffset);
                        // visited.add also prevents a position from being queued twice.
                        if (!isWithinVegetationClearRange(origin, next) || !visited.add(next)) {
                            continue;
                        }
                        pending.add(next);
                    }
                }
            }
        }
    }

    private static boolean isWithinVegetationClearRange(class_2338 origin, class_2338 pos) {
        // The box is measured from origin, not from current, so the flood cannot drift. It is 17
        // by 17 blocks across and 65 tall.
        return Math.abs(pos.method_10263() - origin.method_10263()) <= VEGETATION_CLEAR_RADIUS
            && Math.abs(pos.method_10260() - origin.method_10260()) <= VEGETATION_CLEAR_RADIUS
            && Math.abs(pos.method_10264() - origin.method_10264()) <= VEGETATION_CLEAR_VERTICAL_RADIUS;
    }

    private static boolean isVegetationClusterBlock(class_2680 state) {
        return state.method_26164(class_3481.field_15475)
            || state.method_26164(class_3481.field_15503)
            || state.method_27852(class_2246.field_10211)
            || state.method_27852(class_2246.field_10108);
    }

    /**
     * Vegetation cluster blocks plus one tag and seven further block types.
     */
    private static boolean isSoftObstruction(class_2680 state) {
        return isVegetationClusterBlock(state)
            || state.method_26164(class_3481.field_20339)
            || state.method_27852(class_2246.field_10214)
            || state.method_27852(class_2246.field_10479)
            || state.method_27852(class_2246.field_10112)
            || state.method_27852(class_2246.field_10313)
            || state.method_27852(class_2246.field_10597)
            || state.method_27852(class_2246.field_55742)
            || state.method_27852(class_2246.field_10477);
    }
}
