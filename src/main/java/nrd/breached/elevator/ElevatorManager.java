/*
 * Moves platforms of elevator blocks up and down as groups of entities that share one random
 * movement id. A stop activation finds a face-connected platform and picks a signed whole-block
 * offset, either toward the next stop in the stop's direction or toward the stop itself. It then
 * checks the path and swaps each block for a configured part entity, which trackMovingPart
 * registers in ACTIVE_MOVEMENTS. At the end of each world tick, tick steps every movement whose
 * part indices are all present, moving the parts by one shared offset and carrying riders. On
 * arrival the blocks are placed at the targets, the parts are emptied, and after
 * ARRIVAL_SETTLE_TICKS ticks the parts are removed.
 */
package nrd.breached.elevator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

import nrd.breached.Breached;
import nrd.breached.block.ElevatorBlockEntity;
import nrd.breached.block.ElevatorStopBlock;

/**
 * Orchestrates Elevator Stop activation, whole-platform discovery, synchronized
 * movement, path validation, passenger carrying, and Stationary/Moving state.
 *
 * Movements are tracked per world and only advance once every
 * {@link MovingElevatorEntity} part of the platform is present.
 */
public final class ElevatorManager {
    /**
     * Distance a platform moves per tick; the last step is shortened to the distance left, so a
     * 3-block trip takes exactly 16 ticks (3 / 0.1875).
     */
    public static final double MOVEMENT_SPEED_BLOCKS_PER_TICK = 0.1875D;
    /**
     * Platform discovery stops adding blocks at this count and marks the result incomplete, which
     * activateStop then refuses to move.
     */
    public static final int MAX_PLATFORM_BLOCKS = 64;
    /**
     * Ticks a finished movement keeps its parts after the stationary blocks are back, while riders
     * stay held at zero vertical movement, before the parts are removed.
     */
    public static final int ARRIVAL_SETTLE_TICKS = 4;

    /**
     * Array order sets which neighbour wins when a stop touches several platforms, and which
     * columns are scanned first when looking for call targets.
     */
    private static final class_2350[] HORIZONTAL_DIRECTIONS = {
        class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034
    };
    /**
     * Worlds are held weakly, and a world's movements are dropped when it unloads. Inside a world, each
     * movement is keyed by the shared id that every part carries.
     */
    private static final Map<class_3218, Map<UUID, ActiveMovement>> ACTIVE_MOVEMENTS = new WeakHashMap<>();

    private ElevatorManager() {
    }

    /**
     * Hooks tick to the end of every world tick, and drops a world's whole movement map on unload
     * so that no movement outlives its world.
     */
    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(ElevatorManager::tick);
        ServerWorldEvents.UNLOAD.register((server, world) -> ACTIVE_MOVEMENTS.remove(world));
    }

    /**
     * Handles a successful Stop use. Adjacent Stationary elevators win over a
     * through-shaft dispatch. Invalid starts produce a blocked sound/log and do
     * not clear the platform.
     */
    public static void activateStop(class_3218 world, class_2338 stopPos) {
        // The stop may have changed between the use and this call, so the block is checked again
        // before anything else.
        class_2680 stopState = world.method_8320(stopPos);
        if (!stopState.method_27852(Breached.ELEVATOR_STOP_BLOCK)) {
            return;
        }
        // A stop whose neighbouring column was the source of a part in flight does nothing, with
        // no sound or log, so a second press can't start a competing movement.
        if (hasMovingElevatorForStop(world, stopPos)) {
            return;
        }

        Optional<PlatformDiscovery> alignedPlatform = findAlignedStationaryPlatform(world, stopPos);
        if (alignedPlatform.isPresent()) {
            PlatformDiscovery discovery = alignedPlatform.get();
            // An over-limit platform is refused as a whole rather than moving only the 64 blocks
            // that were found.
            if (!discovery.complete()) {
                refuseMovement(world, stopPos, "connected platform exceeds the 64 block safety limit");
                return;
            }
            // The stop's direction property decides whether the adjacent platform departs upward
            // or downward, to the nearest other stop with a matching sign.
            ElevatorDirection direction = stopState.method_11654(ElevatorStopBlock.DIRECTION);
            OptionalInt destinationOffset = findNearestDepartureOffset(world, discovery.blocks(), direction);
            if (destinationOffset.isEmpty()) {
                refuseMovement(world, stopPos, "no Elevator Stop was found in the configured "
                    + direction.method_15434() + " direction");
                return;
            }
            beginMovement(world, stopPos, discovery.blocks(), destinationOffset.getAsInt());
            return;
        }

        // With no platform beside the stop, the stop calls the nearest platform in its shaft, and
        // the offset brings that platform level with the stop.
        Optional<CallTarget> callTarget = findCallTarget(world, stopPos);
        if (callTarget.isEmpty()) {
            refuseMovement(world, stopPos, "no stationary elevator was found in this stop's shaft");
            return;
        }
        if (!callTarget.get().platform().complete()) {
            refuseMovement(world, stopPos, "connected platform exceeds the 64 block safety limit");
            return;
        }
        beginMovement(world, stopPos, callTarget.get().platform().blocks(), callTarget.get().verticalOffset());
    }

    /**
     * Finds the face-connected Stationary platform containing {@code startPos}.
     * Diagonal contact does not join platforms. Once the 64-block safety limit
     * is exceeded, the blocks found so far are returned marked incomplete.
     */
    public static PlatformDiscovery discoverConnectedPlatform(class_3218 world, class_2338 startPos) {
        // A start that is not an elevator block gives an empty result marked complete, so callers
        // must also check for an empty block set.
        if (!world.method_8320(startPos).method_27852(Breached.ELEVATOR_BLOCK)) {
            return new PlatformDiscovery(Set.of(), true);
        }

        Set<class_2338> blocks = new LinkedHashSet<>();
        Set<class_2338> visited = new HashSet<>();
        Deque<class_2338> pending = new ArrayDeque<>();
        // Positions are made immutable before they are stored, because they act as set keys and
        // are later handed out in the result.
        class_2338 start = startPos.method_10062();
        visited.add(start);
        pending.add(start);

        while (!pending.isEmpty()) {
            class_2338 current = pending.removeFirst();
            if (!world.method_8320(current).method_27852(Breached.ELEVATOR_BLOCK)) {
                continue;
            }
            // The size check runs before adding, so a limit result holds exactly 64 blocks and
            // shows that a 65th connected block exists.
            if (blocks.size() == MAX_PLATFORM_BLOCKS) {
                return new PlatformDiscovery(Set.copyOf(blocks), false);
            }

            blocks.add(current);
            // All six directions are followed, so stacked blocks join the same platform as well as
            // side-by-side ones.
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = current.method_10093(direction).method_10062();
                // Marking the neighbour as visited before the other tests means each position is
                // looked at once, even if it is rejected. Neighbours are kept only when their
                // chunk, found by floor-dividing x and z by 16, passes the world's check.
                if (visited.add(neighbor)
                    && world.method_8393(Math.floorDiv(neighbor.method_10263(), 16), Math.floorDiv(neighbor.method_10260(), 16))
                    && world.method_8320(neighbor).method_27852(Breached.ELEVATOR_BLOCK)) {
                    pending.addLast(neighbor);
                }
            }
        }
        return new PlatformDiscovery(Set.copyOf(blocks), true);
    }

    /**
     * Parts that are not in a server world, not configured, or without a movement id are ignored.
     * The first part seen for an id creates the movement, using its own part count as the expected
     * size.
     */
    public static void trackMovingPart(MovingElevatorEntity part) {
        if (!(part.method_73183() instanceof class_3218 world) || !part.isConfigured() || part.getMovementId() == null) {
            return;
        }
        Map<UUID, ActiveMovement> worldMovements = ACTIVE_MOVEMENTS.computeIfAbsent(world, ignored -> new HashMap<>());
        ActiveMovement movement = worldMovements.computeIfAbsent(
            part.getMovementId(), ignored -> new ActiveMovement(part.getMovementId(), part.getPartCount()));
        movement.track(part);
    }

    /**
     * Returns the number of elevator blocks removed. Any movement that has a part whose source or
     * target lies inside the half-open box from origin to origin + size is removed completely,
     * with all of its parts.
     */
    public static int removeElevatorPlatformsInside(class_3218 world, class_2338 origin, class_2382 size) {
        // A zero or negative size on any axis stands for an empty volume, and nothing is touched.
        if (size.method_10263() <= 0 || size.method_10264() <= 0 || size.method_10260() <= 0) {
            return 0;
        }

        Map<UUID, ActiveMovement> worldMovements = ACTIVE_MOVEMENTS.get(world);
        if (worldMovements != null) {
            Iterator<Map.Entry<UUID, ActiveMovement>> iterator = worldMovements.entrySet().iterator();
            while (iterator.hasNext()) {
                ActiveMovement movement = iterator.next().getValue();
                boolean intersectsVolume = movement.parts.values().stream().anyMatch(trackedPart ->
                    isInsideVolume(trackedPart.getSourcePos(), origin, size)
                        || isInsideVolume(trackedPart.getTargetPos(), origin, size));
                if (!intersectsVolume) {
                    continue;
                }
                movement.parts.values().forEach(class_1297::method_31472);
                iterator.remove();
            }
            // The world entry is dropped once it is empty, matching the cleanup in tick.
            if (worldMovements.isEmpty()) {
                ACTIVE_MOVEMENTS.remove(world);
            }
        }

        // Parts that are not tracked but whose source or target lies inside the box are also
        // removed; the entity query uses the same box as its search area.
        class_238 volume = new class_238(
            origin.method_10263(), origin.method_10264(), origin.method_10260(),
            origin.method_10263() + size.method_10263(), origin.method_10264() + size.method_10264(),
            origin.method_10260() + size.method_10260());
        for (MovingElevatorEntity part : world.method_8390(
            MovingElevatorEntity.class,
            volume,
            entity -> isInsideVolume(entity.getSourcePos(), origin, size)
                || isInsideVolume(entity.getTargetPos(), origin, size))) {
            part.method_31472();
        }

        int removedBlocks = 0;
        // The block scan is inclusive at both ends, so it stops one short of origin + size; for
        // example, origin (0,64,0) with size (2,1,2) covers the four positions x and z in 0..1 at
        // y 64.
        class_2338 max = origin.method_10069(size.method_10263() - 1, size.method_10264() - 1, size.method_10260() - 1);
        for (class_2338 pos : class_2338.method_10097(origin, max)) {
            if (!world.method_8320(pos).method_27852(Breached.ELEVATOR_BLOCK)) {
                continue;
            }
            world.method_8652(pos, class_2246.field_10124.method_9564(), 34);
            removedBlocks++;
        }
        return removedBlocks;
    }

    private static boolean isInsideVolume(class_2338 pos, class_2338 origin, class_2382 size) {
        return pos.method_10263() >= origin.method_10263() && pos.method_10263() < origin.method_10263() + size.method_10263()
            && pos.method_10264() >= origin.method_10264() && pos.method_10264() < origin.method_10264() + size.method_10264()
            && pos.method_10260() >= origin.method_10260() && pos.method_10260() < origin.method_10260() + size.method_10260();
    }

    /**
     * For each movement: parts that are removed or in another world are dropped first, an empty
     * movement is discarded, an incomplete one waits, and a ready one is advanced. It is removed
     * only when tickMovement reports that the movement finished.
     */
    private static void tick(class_3218 world) {
        Map<UUID, ActiveMovement> worldMovements = ACTIVE_MOVEMENTS.get(world);
        if (worldMovements == null || worldMovements.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, ActiveMovement>> iterator = worldMovements.entrySet().iterator();
        while (iterator.hasNext()) {
            ActiveMovement movement = iterator.next().getValue();
            movement.removeUnavailableParts(world);
            if (movement.isEmpty()) {
                iterator.remove();
                continue;
            }
            if (!movement.isReady() || !tickMovement(world, movement)) {
                continue;
            }
            iterator.remove();
        }
        if (worldMovements.isEmpty()) {
            ACTIVE_MOVEMENTS.remove(world);
        }
    }

    private static boolean tickMovement(class_3218 world, ActiveMovement movement) {
        // Index 0 is the reference part. Its real y decides the current offset for all parts, and
        // every part is then set to the same offset, which keeps the whole platform level.
        List<MovingElevatorEntity> parts = movement.sortedParts();
        MovingElevatorEntity reference = parts.getFirst();
        int targetOffset = reference.getTargetPos().method_10264() - reference.getSourcePos().method_10264();

        // Mismatched targets pause the movement on every tick; the log is written only the first
        // time.
        if (!movement.hasConsistentOffset(targetOffset)) {
            movement.reportInvalidOnce("parts disagree about their destination offset");
            return false;
        }

        // While settling, riders are held in place with zero movement. On the tick the countdown
        // reaches zero, the parts are removed and true tells tick to drop the movement.
        if (movement.isSettlingAtDestination()) {
            carryRiders(findRiders(world, parts), 0.0D);
            if (movement.tickArrivalSettlement()) {
                parts.forEach(class_1297::method_31472);
                return true;
            }
            return false;
        }

        double currentOffset = reference.method_23318() - reference.getSourcePos().method_10264();
        double remaining = targetOffset - currentOffset;
        // Arrival is detected within 1e-6 blocks, which absorbs floating point drift from adding
        // 0.1875 many times.
        if (Math.abs(remaining) <= 1.0E-6D) {
            tryBeginArrivalSettlement(world, movement, parts);
            return false;
        }

        // The step has the sign of the remaining distance and is capped by it. For example, with
        // 0.05 blocks left going down, the step is -0.05, not -0.1875.
        double verticalMovement = Math.copySign(
            Math.min(MOVEMENT_SPEED_BLOCKS_PER_TICK, Math.abs(remaining)), remaining);
        // Riders are collected before the parts move, so the search boxes match the surfaces they
        // are standing on now.
        Map<class_1297, Double> riders = findRiders(world, parts);
        double nextOffset = currentOffset + verticalMovement;
        for (MovingElevatorEntity part : parts) {
            part.setMovingOffset(nextOffset);
        }
        carryRiders(riders, verticalMovement);

        // Settlement can begin on the same tick as the final step, so the blocks are placed
        // without a tick of delay.
        if (Math.abs(targetOffset - nextOffset) <= 1.0E-6D) {
            tryBeginArrivalSettlement(world, movement, parts);
        }
        return false;
    }

    /**
     * Maps each rider, keyed by identity, to the platform top it stands on, which is the part's y
     * plus one. A rider counts when its feet are between 0.75 below and 0.35 above that top.
     */
    private static Map<class_1297, Double> findRiders(class_3218 world, List<MovingElevatorEntity> parts) {
        Map<class_1297, Double> riders = new IdentityHashMap<>();
        for (MovingElevatorEntity part : parts) {
            double platformTop = part.method_23318() + 1.0D;
            class_238 riderBox = new class_238(
                part.method_23317() - 0.48D, platformTop - 0.75D, part.method_23321() - 0.48D,
                part.method_23317() + 0.48D, platformTop + 0.35D, part.method_23321() + 0.48D);
            for (class_1297 rider : world.method_8333(part, riderBox,
                entity -> entity instanceof class_1309 && !entity.method_7325())) {
                double riderFeet = rider.method_5829().field_1322;
                // The entity query returns any box that overlaps, so the feet band is checked
                // again on the bounding box minimum.
                if (riderFeet < platformTop - 0.75D || riderFeet > platformTop + 0.35D) {
                    continue;
                }
                // A rider standing on several parts keeps the platform top that is closest to its
                // feet.
                riders.merge(rider, platformTop, (first, second) ->
                    Math.abs(first - riderFeet) <= Math.abs(second - riderFeet) ? first : second);
            }
        }
        return riders;
    }

    /**
     * Each rider moves by the platform step plus an upward correction that lifts feet sitting
     * below the top back onto it. For example, top 65.0 with feet at 64.8 moving up 0.1875 gives a
     * move of 0.3875. A downward velocity is then zeroed, so the rider does not sink between
     * steps.
     */
    private static void carryRiders(Map<class_1297, Double> riders, double verticalMovement) {
        for (Map.Entry<class_1297, Double> entry : riders.entrySet()) {
            class_1297 rider = entry.getKey();
            double riderFeet = rider.method_5829().field_1322;
            double supportCorrection = Math.max(0.0D, entry.getValue() - riderFeet);
            class_243 movement = new class_243(0.0D, verticalMovement + supportCorrection, 0.0D);
            rider.method_5784(class_1313.field_6306, movement);
            rider.method_24830(true);
            rider.method_38785();
            class_243 velocity = rider.method_18798();
            if (velocity.field_1351 < 0.0D) {
                rider.method_18800(velocity.field_1352, 0.0D, velocity.field_1350);
            }
        }
    }

    private static void tryBeginArrivalSettlement(
        class_3218 world, ActiveMovement movement, List<MovingElevatorEntity> parts) {
        // A part whose carried state already passes method_26215, sitting over an elevator block
        // at its target, means the blocks were placed before, since parts are emptied after
        // placing. Settlement then restarts without placing the blocks again.
        boolean resumedAfterRestore = parts.stream().allMatch(trackedPart ->
            trackedPart.method_48884().method_26215()
                && world.method_8320(trackedPart.getTargetPos()).method_27852(Breached.ELEVATOR_BLOCK));
        if (resumedAfterRestore) {
            movement.beginArrivalSettlement();
            return;
        }

        for (MovingElevatorEntity part : parts) {
            class_2338 targetPos = part.getTargetPos();
            class_2680 targetState = world.method_8320(targetPos);
            // A colliding block at any destination delays arrival; it is retried on the next tick.
            if (!targetState.method_26220(world, targetPos).method_1110()) {
                movement.reportBlockedDestinationOnce(targetPos);
                return;
            }
        }

        // Blocks are placed one part at a time. If any of them fails, every block placed in this
        // pass is cleared again, so a half-built platform is never left behind, and the parts
        // remain as they were.
        List<class_2338> placedBlocks = new ArrayList<>();
        for (MovingElevatorEntity part : parts) {
            class_2338 targetPos = part.getTargetPos();
            if (!restoreStationaryBlock(world, targetPos, part.method_48884())) {
                for (class_2338 placedPos : placedBlocks) {
                    world.method_8652(placedPos, class_2246.field_10124.method_9564(), 3);
                }
                movement.reportInvalidOnce("stationary Elevator Blocks could not be restored at the destination");
                return;
            }
            placedBlocks.add(targetPos);
        }

        // Cleared only after every destination block exists.
        for (MovingElevatorEntity part : parts) {
            part.method_48883(class_2246.field_10124.method_9564());
        }
        movement.beginArrivalSettlement();
    }

    /**
     * The first neighbour that holds an elevator block decides the platform, even if another
     * neighbour touches a different platform.
     */
    private static Optional<PlatformDiscovery> findAlignedStationaryPlatform(class_3218 world, class_2338 stopPos) {
        for (class_2350 direction : HORIZONTAL_DIRECTIONS) {
            class_2338 platformPos = stopPos.method_10093(direction);
            if (world.method_8320(platformPos).method_27852(Breached.ELEVATOR_BLOCK)) {
                return Optional.of(discoverConnectedPlatform(world, platformPos));
            }
        }
        return Optional.empty();
    }

    /**
     * Every elevator block in the four columns beside the stop, over the full world height, leads
     * to a platform discovery. A platform found more than once is keyed by its smallest packed
     * position and keeps its smallest offset. The nearest platform is returned.
     */
    private static Optional<CallTarget> findCallTarget(class_3218 world, class_2338 stopPos) {
        Map<Long, CallTarget> candidatesByPlatform = new HashMap<>();
        for (class_2350 direction : HORIZONTAL_DIRECTIONS) {
            class_2338 adjacent = stopPos.method_10093(direction);
            for (int y = world.method_31607(); y <= world.method_31600(); y++) {
                class_2338 platformPos = new class_2338(adjacent.method_10263(), y, adjacent.method_10260());
                if (!world.method_8320(platformPos).method_27852(Breached.ELEVATOR_BLOCK)) {
                    continue;
                }

                PlatformDiscovery platform = discoverConnectedPlatform(world, platformPos);
                if (platform.blocks().isEmpty()) {
                    continue;
                }
                long platformKey = platform.blocks().stream().mapToLong(class_2338::method_10063)
                    .min().orElse(platformPos.method_10063());
                OptionalInt alignmentOffset = findAlignmentOffset(platform.blocks(), stopPos);
                // An offset of zero means a platform is already level with the stop, and it is not
                // a call target.
                if (alignmentOffset.isEmpty() || alignmentOffset.getAsInt() == 0) {
                    continue;
                }
                CallTarget candidate = new CallTarget(platform, alignmentOffset.getAsInt());
                candidatesByPlatform.merge(platformKey, candidate,
                    (first, second) -> Math.abs(first.verticalOffset()) <= Math.abs(second.verticalOffset()) ? first : second);
            }
        }
        return candidatesByPlatform.values().stream()
            .min(Comparator.comparingInt(candidate -> Math.abs(candidate.verticalOffset())));
    }

    /**
     * Returns stop y minus part y for the part next to the stop with the smallest absolute
     * difference; for example, parts at y 64 and 65 beside a stop at y 70 give 5. On a tie the
     * first part in iteration order wins, and the result is empty when no part is beside the stop.
     */
    private static OptionalInt findAlignmentOffset(Set<class_2338> platform, class_2338 stopPos) {
        int bestOffset = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (class_2338 part : platform) {
            if (!isHorizontallyAdjacent(part, stopPos)) {
                continue;
            }
            int offset = stopPos.method_10264() - part.method_10264();
            int distance = Math.abs(offset);
            if (distance < bestDistance) {
                bestOffset = offset;
                bestDistance = distance;
            }
        }
        return bestDistance == Integer.MAX_VALUE ? OptionalInt.empty() : OptionalInt.of(bestOffset);
    }

    /**
     * Scans every column around the platform once, using a packed key with y set to 0, for stops
     * over the full world height. Only offsets whose sign matches the direction and are not zero
     * count; for example, with sign +1, a part at y 64 and stops at y 60 and 72 give +8.
     */
    private static OptionalInt findNearestDepartureOffset(
        class_3218 world, Set<class_2338> platform, ElevatorDirection direction) {
        int bestOffset = 0;
        int bestDistance = Integer.MAX_VALUE;
        Set<Long> scannedColumns = new HashSet<>();
        for (class_2338 part : platform) {
            for (class_2350 horizontal : HORIZONTAL_DIRECTIONS) {
                class_2338 column = part.method_10093(horizontal);
                long columnKey = class_2338.method_10064(column.method_10263(), 0, column.method_10260());
                if (!scannedColumns.add(columnKey)) {
                    continue;
                }
                for (int y = world.method_31607(); y <= world.method_31600(); y++) {
                    class_2338 possibleStop = new class_2338(column.method_10263(), y, column.method_10260());
                    if (!world.method_8320(possibleStop).method_27852(Breached.ELEVATOR_STOP_BLOCK)) {
                        continue;
                    }
                    for (class_2338 alignedPart : platform) {
                        if (!isHorizontallyAdjacent(alignedPart, possibleStop)) {
                            continue;
                        }
                        int offset = possibleStop.method_10264() - alignedPart.method_10264();
                        int distance = Math.abs(offset);
                        if (Integer.signum(offset) == direction.offsetSign()
                            && distance > 0 && distance < bestDistance) {
                            bestOffset = offset;
                            bestDistance = distance;
                        }
                    }
                }
            }
        }
        return bestDistance == Integer.MAX_VALUE ? OptionalInt.empty() : OptionalInt.of(bestOffset);
    }

    /**
     * Entities are all created before any block is touched, so a failed creation leaves the world
     * as it was. Parts are sorted by y, then x, then z, and that position in the list is the part
     * index that isReady and tickMovement rely on.
     */
    private static boolean beginMovement(
        class_3218 world, class_2338 activatingStop, Set<class_2338> platform, int verticalOffset) {
        if (verticalOffset == 0) {
            return false;
        }
        if (!isPathClear(world, platform, verticalOffset)) {
            refuseMovement(world, activatingStop, "the platform's path is obstructed");
            return false;
        }

        List<class_2338> orderedParts = platform.stream()
            .sorted(Comparator.comparingInt(class_2382::method_10264)
                .thenComparingInt(class_2382::method_10263)
                .thenComparingInt(class_2382::method_10260))
            .toList();
        UUID movementId = UUID.randomUUID();
        List<MovingElevatorEntity> movingParts = new ArrayList<>(orderedParts.size());

        for (int index = 0; index < orderedParts.size(); index++) {
            MovingElevatorEntity part = Breached.MOVING_ELEVATOR_ENTITY.method_5883(world, class_3730.field_16461);
            if (part == null) {
                refuseMovement(world, activatingStop, "a moving platform entity could not be created");
                return false;
            }
            class_2338 sourcePos = orderedParts.get(index);
            // The appearance carried by each part comes from the block's entity when there is one,
            // and falls back to the plain elevator block otherwise.
            class_2680 appearanceState = world.method_8321(sourcePos) instanceof ElevatorBlockEntity elevator
                ? elevator.getAppearanceState()
                : Breached.ELEVATOR_BLOCK.method_9564();
            part.configure(
                movementId, index, orderedParts.size(), sourcePos, sourcePos.method_10086(verticalOffset),
                appearanceState);
            movingParts.add(part);
        }

        // The source blocks are cleared before spawning, so the new parts don't start out inside
        // solid elevator blocks.
        for (class_2338 sourcePos : orderedParts) {
            world.method_8652(sourcePos, class_2246.field_10124.method_9564(), 3);
        }

        List<MovingElevatorEntity> spawnedParts = new ArrayList<>(movingParts.size());
        for (MovingElevatorEntity part : movingParts) {
            // If a spawn fails, the parts already spawned are removed and every source block is
            // put back. Parts already tracked are then dropped by removeUnavailableParts on the
            // next tick.
            if (!world.method_8649(part)) {
                for (MovingElevatorEntity spawnedPart : spawnedParts) {
                    spawnedPart.method_31472();
                }
                for (MovingElevatorEntity movingPart : movingParts) {
                    restoreStationaryBlock(world, movingPart.getSourcePos(), movingPart.method_48884());
                }
                refuseMovement(world, activatingStop, "a moving platform entity could not be spawned");
                return false;
            }
            spawnedParts.add(part);
            trackMovingPart(part);
        }
        world.method_8396(null, activatingStop, class_3417.field_15134, class_3419.field_15245, 0.7F, 0.8F);
        return true;
    }

    /**
     * Returns true once a plain elevator block is placed, or once a valid camouflage has been
     * applied to its block entity. If that entity is missing, the block is cleared again and false
     * is returned.
     */
    private static boolean restoreStationaryBlock(class_3218 world, class_2338 pos, class_2680 appearanceState) {
        if (!world.method_8652(pos, Breached.ELEVATOR_BLOCK.method_9564(), 3)) {
            return false;
        }
        if (!ElevatorBlockEntity.isValidCamouflage(appearanceState)) {
            return true;
        }
        if (world.method_8321(pos) instanceof ElevatorBlockEntity elevator) {
            elevator.setCamouflageState(appearanceState);
            return true;
        }
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        return false;
    }

    /**
     * Checks every position in each source column from min(0, offset) to max(0, offset) inclusive;
     * an offset of -3 checks -3 through 0. Positions held by the platform itself are skipped, so
     * stacked layers don't block each other, and any colliding shape elsewhere refuses the move.
     */
    private static boolean isPathClear(class_3218 world, Set<class_2338> platform, int verticalOffset) {
        int minOffset = Math.min(0, verticalOffset);
        int maxOffset = Math.max(0, verticalOffset);
        Set<class_2338> sourcePositions = Set.copyOf(platform);
        for (class_2338 sourcePos : platform) {
            if (!world.method_8393(Math.floorDiv(sourcePos.method_10263(), 16), Math.floorDiv(sourcePos.method_10260(), 16))) {
                return false;
            }
            for (int offset = minOffset; offset <= maxOffset; offset++) {
                class_2338 checkedPos = sourcePos.method_10086(offset);
                if (!world.method_24794(checkedPos)) {
                    return false;
                }
                if (sourcePositions.contains(checkedPos)) {
                    continue;
                }
                class_2680 state = world.method_8320(checkedPos);
                if (!state.method_26220(world, checkedPos).method_1110()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only each part's source column is compared with the stop, not the part's current height.
     */
    private static boolean hasMovingElevatorForStop(class_3218 world, class_2338 stopPos) {
        Map<UUID, ActiveMovement> worldMovements = ACTIVE_MOVEMENTS.get(world);
        if (worldMovements == null) {
            return false;
        }
        return worldMovements.values().stream()
            .flatMap(movement -> movement.parts.values().stream())
            .anyMatch(part -> isHorizontallyAdjacent(part.getSourcePos(), stopPos));
    }

    /**
     * True when the x and z positions differ by exactly one on a single axis, whatever the y.
     * Diagonal neighbours and the same column do not count.
     */
    private static boolean isHorizontallyAdjacent(class_2338 first, class_2338 second) {
        return Math.abs(first.method_10263() - second.method_10263())
            + Math.abs(first.method_10260() - second.method_10260()) == 1;
    }

    /**
     * Plays the refusal sound at the stop and prints the reason to standard output. It does not
     * change the world or any movement state.
     */
    private static void refuseMovement(class_3218 world, class_2338 stopPos, String reason) {
        world.method_8396(null, stopPos, class_3417.field_14624.comp_349(), class_3419.field_15245, 0.8F, 0.65F);
        System.out.println("[Breached] Elevator Stop at " + stopPos.method_23854() + " did not move: " + reason + ".");
    }

    public record PlatformDiscovery(Set<class_2338> blocks, boolean complete) {
        /**
         * The compact constructor copies the set so that callers get an unmodifiable snapshot.
         */
        public PlatformDiscovery {
            blocks = Set.copyOf(blocks);
        }
    }

    private record CallTarget(PlatformDiscovery platform, int verticalOffset) {
    }

    /**
     * Tracks one movement's parts by part index, together with the countdown and the once-only log
     * flags. The countdown is -1 until arrival, so isSettlingAtDestination stays false while the
     * parts are travelling.
     */
    private static final class ActiveMovement {
        private final UUID movementId;
        private final int partCount;
        private final Map<Integer, MovingElevatorEntity> parts = new HashMap<>();
        private int arrivalSettleTicksRemaining = -1;
        private boolean reportedBlockedDestination;
        private boolean reportedInvalid;

        private ActiveMovement(UUID movementId, int partCount) {
            this.movementId = movementId;
            this.partCount = partCount;
        }

        /**
         * A part with a different count is logged and ignored. A slot whose entity has been
         * removed takes the new entity, and a second live entity for a taken slot is removed.
         */
        private void track(MovingElevatorEntity part) {
            if (part.getPartCount() != partCount) {
                reportInvalidOnce("parts disagree about the platform size");
                return;
            }
            MovingElevatorEntity existing = parts.get(part.getPartIndex());
            if (existing == null || existing.method_31481()) {
                parts.put(part.getPartIndex(), part);
            } else if (existing != part) {
                part.method_31472();
                reportInvalidOnce("a duplicate moving platform part was removed");
            }
        }

        private void removeUnavailableParts(class_3218 world) {
            parts.values().removeIf(part -> part.method_31481() || part.method_73183() != world);
        }

        private boolean isEmpty() {
            return parts.isEmpty();
        }

        /**
         * The size and the index checks are both needed. For example, a count of 3 with keys {0,
         * 1, 5} has the right size but lacks index 2, so the movement is not ready.
         */
        private boolean isReady() {
            if (parts.size() != partCount) {
                return false;
            }
            for (int index = 0; index < partCount; index++) {
                if (!parts.containsKey(index)) {
                    return false;
                }
            }
            return true;
        }

        private List<MovingElevatorEntity> sortedParts() {
            return parts.values().stream()
                .sorted(Comparator.comparingInt(MovingElevatorEntity::getPartIndex))
                .toList();
        }

        private boolean hasConsistentOffset(int targetOffset) {
            return parts.values().stream().allMatch(part ->
                part.getTargetPos().method_10264() - part.getSourcePos().method_10264() == targetOffset);
        }

        private boolean isSettlingAtDestination() {
            return arrivalSettleTicksRemaining >= 0;
        }

        private void beginArrivalSettlement() {
            arrivalSettleTicksRemaining = ARRIVAL_SETTLE_TICKS;
        }

        /**
         * Counts down from ARRIVAL_SETTLE_TICKS, so it first returns true on the fourth call after
         * beginArrivalSettlement, and it stays at zero after that.
         */
        private boolean tickArrivalSettlement() {
            if (arrivalSettleTicksRemaining > 0) {
                arrivalSettleTicksRemaining--;
            }
            return arrivalSettleTicksRemaining == 0;
        }

        /**
         * Logs only the first blocked destination. Later retries on the following ticks stay
         * silent.
         */
        private void reportBlockedDestinationOnce(class_2338 targetPos) {
            if (reportedBlockedDestination) {
                return;
            }
            reportedBlockedDestination = true;
            System.out.println("[Breached] Moving elevator " + movementId
                + " reached its destination but cannot restore a block at "
                + targetPos.method_23854() + "; it will remain in place and retry.");
        }

        private void reportInvalidOnce(String reason) {
            if (reportedInvalid) {
                return;
            }
            reportedInvalid = true;
            System.out.println("[Breached] Moving elevator " + movementId + " paused because " + reason + ".");
        }
    }
}
