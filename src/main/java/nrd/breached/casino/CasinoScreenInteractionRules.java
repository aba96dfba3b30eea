/*
 * Geometric checks on whether a player's eye position can reach a screen. isWithinDistance
 * measures to the nearest point of the screen's box. canPreferScreenTarget lets a screen hit win
 * over a block hit that is nearer by at most 0.75.
 */
package nrd.breached.casino;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;

public final class CasinoScreenInteractionRules {
    /**
     * Margin by which a blocking hit may be closer than the screen hit and still lose to it.
     */
    public static final double MAX_NEARBY_BLOCK_OCCLUSION = 0.75D;

    private CasinoScreenInteractionRules() {
    }

    public static boolean isWithinDistance(class_243 eyePosition, class_238 screenBounds, double maximumDistance) {
        if (maximumDistance < 0.0D) {
            return false;
        }

        double closestX = class_3532.method_15350(eyePosition.field_1352, screenBounds.field_1323, screenBounds.field_1320);
        double closestY = class_3532.method_15350(eyePosition.field_1351, screenBounds.field_1322, screenBounds.field_1325);
        double closestZ = class_3532.method_15350(eyePosition.field_1350, screenBounds.field_1321, screenBounds.field_1324);
        // The value is compared with maximumDistance squared; for example, a limit of 3 accepts
        // values up to 9.
        return eyePosition.method_1028(closestX, closestY, closestZ) <= maximumDistance * maximumDistance;
    }

    public static boolean canPreferScreenTarget(
            class_243 eyePosition,
            class_243 screenHitPosition,
            class_243 blockingHitPosition,
            double maximumDistance
    ) {
        if (maximumDistance < 0.0D) {
            return false;
        }

        double screenDistance = eyePosition.method_1022(screenHitPosition);
        if (screenDistance > maximumDistance) {
            return false;
        }
        if (blockingHitPosition == null) {
            return true;
        }

        double blockingDistance = eyePosition.method_1022(blockingHitPosition);
        // For example, a screen hit at 4.5 and a block hit at 4.0 pass, because 4.5 <= 4.75; a
        // block hit at 3.5 wins, because 4.5 > 4.25.
        return screenDistance <= blockingDistance + MAX_NEARBY_BLOCK_OCCLUSION;
    }
}
