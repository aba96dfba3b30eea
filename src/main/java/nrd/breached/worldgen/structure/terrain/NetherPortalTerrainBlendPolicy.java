/*
 * Colosseum-based policy for the portal approach. It inherits fluid replacement and log clearing
 * but uses its own coordinate hashes for top, cap and fill. Hashed choices reach further at small
 * distanceStep and fall back to the colosseum topState further out. States matched by
 * isNetherPortalProtected are never cleared, by canClear or by canClearOverhead. Low-terrain calls
 * go straight to this class's top and fill methods, and clearance is no longer raised to 24.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

final class NetherPortalTerrainBlendPolicy extends ColosseumTerrainBlendPolicy {
    @Override
    public class_2680 topState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // variation is in 0..7. For example, x=0, z=0 gives 0, so at step 0 or 1 that column gets
        // field_10416.
        int variation = Math.floorMod(x * 47 ^ z * 13, 8);
        if (distanceStep <= 1) {
            if (variation == 0) return class_2246.field_10416.method_9564();
            if (variation <= 2) return class_2246.field_10065.method_9564();
            return class_2246.field_10056.method_9564();
        }
        if (distanceStep <= 2 && variation <= 2) {
            // At step 2, variation 0 gives field_9989 and 1..2 gives field_10056. The other
            // variations fall through.
            return variation == 0 ? class_2246.field_9989.method_9564() : class_2246.field_10056.method_9564();
        }
        // At step 3, only stone-like ground with variation 0 becomes field_10445.
        if (distanceStep <= 3 && TerrainBlendBlockRules.isStoneLike(existingTopState) && variation == 0) {
            return class_2246.field_10445.method_9564();
        }
        // This calls the colosseum topState, which can still keep the existing block or place
        // field_10253 out to step 2.
        return super.topState(existingTopState, x, z, distanceStep);
    }

    @Override
    public class_2680 fillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep) {
        // Under a masonry top, the fill is a mod-6 mix: 0 gives field_10340, 1..2 gives
        // field_10445 and 3..5 gives field_10056.
        if (TerrainBlendBlockRules.isNetherPortalMasonry(topState)) {
            int variation = Math.floorMod(x * 23 ^ z * 31, 6);
            if (variation == 0) return class_2246.field_10340.method_9564();
            if (variation <= 2) return class_2246.field_10445.method_9564();
            return class_2246.field_10056.method_9564();
        }
        if (distanceStep <= 3 && TerrainBlendBlockRules.isStoneLike(existingTopState)) {
            return class_2246.field_10340.method_9564();
        }
        // The colosseum does not override fillState, so this reaches the natural policy's
        // fillState.
        return super.fillState(existingTopState, topState, x, z, distanceStep);
    }

    @Override
    public class_2680 capState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // The same bands as the colosseum cap, except variation 3 within two steps gives
        // field_9989. Steps 3 and 4 use field_10445 instead of field_10065.
        int variation = Math.floorMod(x * 41 ^ z * 19, 8);
        if (distanceStep <= 2) {
            if (variation == 0) return class_2246.field_10416.method_9564();
            if (variation <= 2) return class_2246.field_10065.method_9564();
            if (variation == 3) return class_2246.field_9989.method_9564();
            return class_2246.field_10056.method_9564();
        }
        if (distanceStep <= 4 && variation <= 1) {
            return class_2246.field_10445.method_9564();
        }
        if (TerrainBlendBlockRules.isStoneLike(existingTopState) && variation == 0) {
            return class_2246.field_10056.method_9564();
        }
        // This calls the colosseum topState directly, so far columns skip this class's own
        // topState hash pattern.
        return super.topState(existingTopState, x, z, distanceStep);
    }

    @Override
    public boolean canClear(class_3218 world, class_2338 pos, class_2680 state) {
        // Protected states are rejected before the vegetation check, so protected vegetation stays
        // in place.
        return !TerrainBlendBlockRules.isNetherPortalProtected(state) && super.canClear(world, pos, state);
    }

    @Override
    public class_2680 lowTerrainTopState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // Unlike the colosseum, low terrain does not route through capState at close range.
        return topState(existingTopState, x, z, distanceStep);
    }

    @Override
    public class_2680 lowTerrainFillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep) {
        return fillState(existingTopState, topState, x, z, distanceStep);
    }

    @Override
    public int maximumClearance(int requestedClearance) {
        // Returns the request unchanged, replacing the colosseum's minimum of 24.
        return requestedClearance;
    }

    /**
     * Not part of the interface, so callers need this concrete type. It allows natural terrain as
     * well as vegetation, but still requires method_8321 to be null and the state not to be
     * portal-protected.
     */
    boolean canClearOverhead(class_3218 world, class_2338 pos, class_2680 state) {
        return world.method_8321(pos) == null
                && !TerrainBlendBlockRules.isNetherPortalProtected(state)
                && (isClearableVegetation(state) || TerrainBlendBlockRules.isNaturalTerrain(state));
    }
}
