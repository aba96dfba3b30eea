/*
 * Base terrain blend policy: four predicates decide where blocks may be filled, cut, capped or
 * cleared, and three methods pick the top, fill and cap states. Every predicate first requires
 * world.method_8321(pos) to be null, so any position where it returns a value is never touched.
 * Two constructor flags widen what counts as replaceable: replaceFluids for states that fail the
 * method_15769 check, and clearLogs for logs and field_10211 and field_10108. Subclasses override
 * the state choosers and reuse the predicates and isClearableVegetation.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

class NaturalTerrainBlendPolicy implements TerrainBlendPolicy {
    /**
     * When true, the fill, cut and cap predicates also accept states whose
     * method_26227().method_15769() is false.
     */
    private final boolean replaceFluids;
    /**
     * When true, isClearableVegetation also accepts the field_15475 tag and the blocks field_10211
     * and field_10108.
     */
    private final boolean clearLogs;

    NaturalTerrainBlendPolicy(boolean replaceFluids, boolean clearLogs) {
        this.replaceFluids = replaceFluids;
        this.clearLogs = clearLogs;
    }

    @Override
    public boolean canFill(class_3218 world, class_2338 pos, class_2680 state) {
        return world.method_8321(pos) == null
                && (state.method_26215()
                || replaceFluids && !state.method_26227().method_15769()
                || state.method_26220(world, pos).method_1110()
                || isClearableVegetation(state));
    }

    @Override
    public boolean canCut(class_3218 world, class_2338 pos, class_2680 state) {
        // Accepts natural terrain but not the shape test, so a state with a method_1110 shape that
        // is not natural terrain can be filled but not cut.
        return world.method_8321(pos) == null
                && (state.method_26215()
                || replaceFluids && !state.method_26227().method_15769()
                || isClearableVegetation(state)
                || TerrainBlendBlockRules.isNaturalTerrain(state));
    }

    @Override
    public boolean canCap(class_3218 world, class_2338 pos, class_2680 state) {
        // The widest predicate: it accepts the union of what canFill and canCut accept.
        return world.method_8321(pos) == null
                && (state.method_26215()
                || replaceFluids && !state.method_26227().method_15769()
                || state.method_26220(world, pos).method_1110()
                || isClearableVegetation(state)
                || TerrainBlendBlockRules.isNaturalTerrain(state));
    }

    @Override
    public boolean canClear(class_3218 world, class_2338 pos, class_2680 state) {
        // Only vegetation can be cleared, so air and terrain are left to the other predicates.
        return world.method_8321(pos) == null && isClearableVegetation(state);
    }

    @Override
    public boolean isSurfaceObstruction(class_2680 state) {
        return isClearableVegetation(state);
    }

    @Override
    public class_2680 topState(class_2680 existingTopState, int x, int z, int distanceStep) {
        // Preserved tops are checked first, so a preserved stone-like state keeps its own block,
        // with snow cover removed, instead of becoming field_10340.
        if (TerrainBlendBlockRules.isPreservedTopState(existingTopState)) {
            return TerrainBlendBlockRules.withoutSnowCover(existingTopState);
        }
        if (TerrainBlendBlockRules.isStoneLike(existingTopState)) {
            return class_2246.field_10340.method_9564();
        }
        return class_2246.field_10219.method_9564();
    }

    @Override
    public class_2680 fillState(class_2680 existingTopState, class_2680 topState, int x, int z, int distanceStep) {
        // These tops, and any stone-like top, are repeated as their own fill so the column below
        // matches the surface. Every other top gets field_10566 underneath.
        if (topState.method_27852(class_2246.field_10102)
                || topState.method_27852(class_2246.field_10534)
                || topState.method_27852(class_2246.field_10255)
                || topState.method_27852(class_2246.field_37576)
                || topState.method_27852(class_2246.field_28681)
                || TerrainBlendBlockRules.isStoneLike(topState)) {
            return topState;
        }
        return class_2246.field_10566.method_9564();
    }

    @Override
    public class_2680 capState(class_2680 existingTopState, int x, int z, int distanceStep) {
        return topState(existingTopState, x, z, distanceStep);
    }

    /**
     * && binds tighter than ||, so small vegetation and the field_15503 tag always count, while
     * the log tag and the two extra blocks count only when clearLogs is set.
     */
    protected boolean isClearableVegetation(class_2680 state) {
        return TerrainBlendBlockRules.isSmallVegetation(state)
                || state.method_26164(class_3481.field_15503)
                || clearLogs && state.method_26164(class_3481.field_15475)
                || clearLogs && (state.method_27852(class_2246.field_10211) || state.method_27852(class_2246.field_10108));
    }
}
