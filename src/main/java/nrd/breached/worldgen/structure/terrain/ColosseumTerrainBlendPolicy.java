/*
 * Builds on the natural policy with fluid replacement and log clearing turned on, and picks
 * surface blocks from a deterministic hash of x and z. The same column therefore always gets the
 * same block. Close to the structure, at small distanceStep, the cap and low-terrain methods mix
 * field_10416, field_10065 and field_10056. Further out they thin this mix and then fall back to
 * topState. The policy also raises the requested clearance to at least 24.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2246;
import net.minecraft.class_2680;

class ColosseumTerrainBlendPolicy extends NaturalTerrainBlendPolicy {
    private static final int TALL_CLEARANCE = 24;

    ColosseumTerrainBlendPolicy() {
        // Both flags are true: states that fail the method_15769 check are replaceable, and logs
        // plus field_10211 and field_10108 are clearable.
        super(true, true);
    }

    @Override
    public class_2680 topState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // An existing top made of any of these seven blocks is kept as it is, at any distance.
        if (existingTopState.method_27852(class_2246.field_10102)
                || existingTopState.method_27852(class_2246.field_10534)
                || existingTopState.method_27852(class_2246.field_10255)
                || existingTopState.method_27852(class_2246.field_37576)
                || existingTopState.method_27852(class_2246.field_28681)
                || existingTopState.method_27852(class_2246.field_10520)
                || existingTopState.method_27852(class_2246.field_10402)) {
            return existingTopState;
        }
        // Java evaluates this as (x*31) ^ (z*17). floorMod keeps the result in 0..4 even for
        // negative coordinates, so about one column in five within two steps gets field_10253. For
        // example, x=0, z=0 gives 0 and is a hit, while x=1, z=0 gives 31 mod 5 = 1 and is not.
        if (distanceStep <= 2 && Math.floorMod(x * 31 ^ z * 17, 5) == 0) {
            return class_2246.field_10253.method_9564();
        }
        return class_2246.field_10219.method_9564();
    }

    @Override
    public class_2680 capState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // variation is in 0..7. Within two steps, 0 gives field_10416, 1 or 2 gives field_10065
        // and 3..7 gives field_10056. For example, x=1, z=1 gives 37^23 = 50, and 50 mod 8 = 2, so
        // the column gets field_10065.
        int variation = Math.floorMod(x * 37 ^ z * 23, 8);
        if (distanceStep <= 2) {
            if (variation == 0) return class_2246.field_10416.method_9564();
            if (variation <= 2) return class_2246.field_10065.method_9564();
            return class_2246.field_10056.method_9564();
        }
        // At steps 3 and 4 only variations 0 and 1 stay as field_10065, about a quarter of
        // columns.
        if (distanceStep <= 4 && variation <= 1) {
            return class_2246.field_10065.method_9564();
        }
        // Beyond that, only stone-like existing tops with variation 0 still get field_10056.
        if (TerrainBlendBlockRules.isStoneLike(existingTopState) && variation == 0) {
            return class_2246.field_10056.method_9564();
        }
        // The remaining columns use topState, which may keep the existing block or return
        // field_10253 or field_10219.
        return topState(existingTopState, x, z, distanceStep);
    }

    @Override
    public class_2680 lowTerrainTopState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // Near the structure, low terrain reuses the cap pattern so both surfaces match.
        if (distanceStep <= 2) {
            return capState(existingTopState, x, z, distanceStep);
        }
        // A separate mod-9 hash: variations 0 and 1 give field_10065 out to step 5, and variation
        // 2 gives field_10253 out to step 7.
        int variation = Math.floorMod(x * 43 ^ z * 29, 9);
        if (distanceStep <= 5 && variation <= 1) {
            return class_2246.field_10065.method_9564();
        }
        if (distanceStep <= 7 && variation == 2) {
            return class_2246.field_10253.method_9564();
        }
        return topState(existingTopState, x, z, distanceStep);
    }

    @Override
    public class_2680 lowTerrainFillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep) {
        // Under a masonry top, the fill below repeats a masonry mix from its own mod-6 hash.
        // Variation 0 gives field_10416 (one in six), 1..2 gives field_10065 and 3..5 gives
        // field_10056.
        if (topState.method_27852(class_2246.field_10056)
                || topState.method_27852(class_2246.field_10065)
                || topState.method_27852(class_2246.field_10416)) {
            int variation = Math.floorMod(x * 19 ^ z * 41, 6);
            if (variation == 0) return class_2246.field_10416.method_9564();
            if (variation <= 2) return class_2246.field_10065.method_9564();
            return class_2246.field_10056.method_9564();
        }
        // Within eight steps, stone-like ground under a non-masonry top is filled with
        // field_10340.
        if (distanceStep <= 8 && TerrainBlendBlockRules.isStoneLike(existingTopState)) {
            return class_2246.field_10340.method_9564();
        }
        return fillState(existingTopState, topState, x, z, distanceStep);
    }

    @Override
    public int maximumClearance(int requestedClearance) {
        // A request below 24 is raised to 24, and larger ones pass through. For example, 10 gives
        // 24 and 30 gives 30.
        return Math.max(requestedClearance, TALL_CLEARANCE);
    }
}
