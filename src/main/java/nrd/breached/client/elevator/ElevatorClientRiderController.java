/*
 * Carries the local player with moving elevator parts on every client tick. tick finds nearby
 * parts whose footprint the player overlaps and whose top is near the player's feet, picks the
 * closest one, and moves the player by that part's vertical change since the previous tick. Part
 * heights are remembered per entity id in PREVIOUS_PART_Y, and this history is cleared when the
 * world changes or when there is no world or player, so movement is never measured across worlds.
 * register hooks tick onto the end of every client tick.
 */
package nrd.breached.client.elevator;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1313;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import nrd.breached.elevator.MovingElevatorEntity;

@Environment(EnvType.CLIENT)
public final class ElevatorClientRiderController {
    /**
     * Gives a square footprint 0.96 wide centred on the part's x and z.
     */
    private static final double PLATFORM_HALF_WIDTH = 0.48;
    /**
     * Together with the next constant, this sets the vertical window: the feet may be up to 0.75
     * below the lower of this and last tick's top, or 0.35 above the higher one.
     */
    private static final double RIDER_FEET_BELOW_TOP = 0.75;
    private static final double RIDER_FEET_ABOVE_TOP = 0.35;
    private static final double MAX_REASONABLE_PART_DELTA = 1.0;
    private static final Map<Integer, Double> PREVIOUS_PART_Y = new HashMap<>();

    private static class_638 trackedWorld;

    private ElevatorClientRiderController() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ElevatorClientRiderController::tick);
    }

    private static void tick(class_310 client) {
        class_638 world = client.field_1687;
        class_746 player = client.field_1724;

        if (world == null || player == null || player.method_7325()) {
            reset(null);
            return;
        }
        if (world != trackedWorld) {
            reset(world);
        }

        // The box is grown 1.5 horizontally and 2.0 vertically, so a part that moved this tick is
        // still found.
        class_238 searchBox = player.method_5829().method_1009(1.5, 2.0, 1.5);
        Map<Integer, Double> currentPartY = new HashMap<>();
        MovingElevatorEntity supportingPart = null;
        double supportingPartTop = 0.0;
        double previousSupportingPartTop = 0.0;
        double closestVerticalDistance = Double.POSITIVE_INFINITY;

        for (MovingElevatorEntity part : world.method_8390(MovingElevatorEntity.class, searchBox, entity -> !entity.method_31481())) {
            double currentY = part.method_23318();
            currentPartY.put(part.method_5628(), currentY);

            Double previousY = PREVIOUS_PART_Y.get(part.method_5628());
            // The riding surface is taken as one block above the part's y.
            double currentTop = currentY + 1.0;
            // A part with no history uses its current top, so its movement counts as zero on the
            // first tick it is seen.
            double previousTop = previousY == null ? currentTop : previousY + 1.0;
            double playerFeet = player.method_5829().field_1322;
            double lowerTop = Math.min(currentTop, previousTop);
            double upperTop = Math.max(currentTop, previousTop);

            if (!overlapsPlatform(player.method_5829(), part)) {
                continue;
            }
            // For example, if the top moved from 10.0 to 10.2, feet at 9.3 are accepted because
            // the limit is 9.25, while feet at 10.6 are rejected because the limit is 10.55.
            if (playerFeet < lowerTop - RIDER_FEET_BELOW_TOP || playerFeet > upperTop + RIDER_FEET_ABOVE_TOP) {
                continue;
            }

            // Among the accepted parts, the one whose previous top is nearest the feet is chosen.
            double verticalDistance = Math.abs(playerFeet - previousTop);
            if (verticalDistance < closestVerticalDistance) {
                closestVerticalDistance = verticalDistance;
                supportingPart = part;
                supportingPartTop = currentTop;
                previousSupportingPartTop = previousTop;
            }
        }

        // History is replaced before the early return, so it holds only parts seen this tick, even
        // when none supports the player.
        PREVIOUS_PART_Y.clear();
        PREVIOUS_PART_Y.putAll(currentPartY);

        if (supportingPart == null) {
            return;
        }

        // Ignore jumps that are too large to be ordinary platform movement (e.g. teleports).
        double partDelta = supportingPartTop - previousSupportingPartTop;
        if (Math.abs(partDelta) > MAX_REASONABLE_PART_DELTA) {
            partDelta = 0.0;
        }

        // Carry the player with the platform and lift them back up if they sank below its top.
        double playerFeet = player.method_5829().field_1322;
        // Only pushes up: for example, a previous top of 10.0 with feet at 9.8 and a part rise of
        // 0.1 gives 0.2 + 0.1 = 0.3 total.
        double supportCorrection = Math.max(0.0, previousSupportingPartTop - playerFeet);
        double verticalMovement = partDelta + supportCorrection;
        if (Math.abs(verticalMovement) > 0.0000001) {
            player.method_5784(class_1313.field_6306, new class_243(0.0, verticalMovement, 0.0));
        }
        player.method_24830(true);
        player.method_38785();
        class_243 velocity = player.method_18798();
        // Downward speed is zeroed while horizontal speed is kept, so falling velocity does not
        // pull the player through the platform.
        if (velocity.field_1351 < 0.0) {
            player.method_18800(velocity.field_1352, 0.0, velocity.field_1350);
        }
    }

    private static boolean overlapsPlatform(class_238 playerBox, MovingElevatorEntity part) {
        double minX = part.method_23317() - PLATFORM_HALF_WIDTH;
        double maxX = part.method_23317() + PLATFORM_HALF_WIDTH;
        double minZ = part.method_23321() - PLATFORM_HALF_WIDTH;
        double maxZ = part.method_23321() + PLATFORM_HALF_WIDTH;
        // The overlap is tested on x and z only, and strictly, so a player box that only touches
        // the footprint edge does not count.
        return playerBox.field_1320 > minX
                && playerBox.field_1323 < maxX
                && playerBox.field_1324 > minZ
                && playerBox.field_1321 < maxZ;
    }

    private static void reset(class_638 world) {
        trackedWorld = world;
        PREVIOUS_PART_Y.clear();
    }
}
