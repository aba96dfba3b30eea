/*
 * Sets out the choices a terrain blend asks of each structure: four permission checks given the
 * world, position and current state, a surface-obstruction test, and three state choosers keyed by
 * column x, z and distance step. Default methods let an implementation leave low-terrain states,
 * clearance limits and the heightmap choice alone.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

interface TerrainBlendPolicy {
    boolean canFill(class_3218 world, class_2338 pos, class_2680 state);

    boolean canCut(class_3218 world, class_2338 pos, class_2680 state);

    boolean canCap(class_3218 world, class_2338 pos, class_2680 state);

    boolean canClear(class_3218 world, class_2338 pos, class_2680 state);

    boolean isSurfaceObstruction(class_2680 state);

    class_2680 topState(class_2680 existingTopState, int x, int z, int distanceStep);

    class_2680 fillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep);

    class_2680 capState(class_2680 existingTopState, int x, int z, int distanceStep);

    /**
     * By default low terrain takes the same top and fill states as normal terrain, so only a
     * policy that needs it different overrides these two.
     */
    default class_2680 lowTerrainTopState(class_2680 existingTopState, int x, int z, int distanceStep) {
        return topState(existingTopState, x, z, distanceStep);
    }

    default class_2680 lowTerrainFillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep) {
        return fillState(existingTopState, topState, x, z, distanceStep);
    }

    /**
     * The default sets no limit and returns the request as given.
     */
    default int maximumClearance(int requestedClearance) {
        return requestedClearance;
    }

    default class_2902.class_2903 surfaceHeightmap() {
        return class_2902.class_2903.field_13203;
    }
}
