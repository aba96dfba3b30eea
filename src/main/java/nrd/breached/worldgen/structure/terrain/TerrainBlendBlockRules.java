/*
 * Sorts block states into fixed categories used when blending structure terrain; each predicate
 * tests the state's block against a hard-coded set. The categories nest: isNaturalTerrain accepts
 * everything isPreservedTopState and isStoneLike accept plus its own list, and
 * isNetherPortalProtected accepts every masonry block. withoutSnowCover is the one method that
 * returns a state instead of a yes/no answer.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3481;

final class TerrainBlendBlockRules {
    private TerrainBlendBlockRules() {
    }

    /**
     * Matches either by membership of a block tag or by one of the listed blocks, so any block
     * added to that tag passes without a code change.
     */
    static boolean isSmallVegetation(class_2680 state) {
        return state.method_26164(class_3481.field_20339)
            || state.method_27852(class_2246.field_10214)
            || state.method_27852(class_2246.field_10479)
            || state.method_27852(class_2246.field_10112)
            || state.method_27852(class_2246.field_10313)
            || state.method_27852(class_2246.field_10597)
            || state.method_27852(class_2246.field_55742)
            || state.method_27852(class_2246.field_10477);
    }

    /**
     * Each check is given a block constant, not a full state, so a listed block passes whatever
     * its property values are.
     */
    static boolean isPreservedTopState(class_2680 state) {
        return state.method_27852(class_2246.field_10219)
            || state.method_27852(class_2246.field_10566)
            || state.method_27852(class_2246.field_10253)
            || state.method_27852(class_2246.field_28685)
            || state.method_27852(class_2246.field_10520)
            || state.method_27852(class_2246.field_10402)
            || state.method_27852(class_2246.field_28681)
            || state.method_27852(class_2246.field_37576)
            || state.method_27852(class_2246.field_10460)
            || state.method_27852(class_2246.field_10102)
            || state.method_27852(class_2246.field_10534)
            || state.method_27852(class_2246.field_10255);
    }

    /**
     * Starts from the two narrower predicates, so anything stone-like or accepted as a preserved
     * top is also natural terrain; the remaining checks add blocks that belong to neither group.
     */
    static boolean isNaturalTerrain(class_2680 state) {
        return isPreservedTopState(state)
            || isStoneLike(state)
            || state.method_27852(class_2246.field_9979)
            || state.method_27852(class_2246.field_10344)
            || state.method_27852(class_2246.field_28049)
            || state.method_27852(class_2246.field_28048)
            || state.method_27852(class_2246.field_37568)
            || state.method_27852(class_2246.field_37569)
            || state.method_27852(class_2246.field_27159)
            || state.method_27852(class_2246.field_27160)
            || state.method_27852(class_2246.field_29032)
            || state.method_27852(class_2246.field_10418)
            || state.method_27852(class_2246.field_29219)
            || state.method_27852(class_2246.field_10212)
            || state.method_27852(class_2246.field_29027)
            || state.method_27852(class_2246.field_27120)
            || state.method_27852(class_2246.field_29221)
            || state.method_27852(class_2246.field_10571)
            || state.method_27852(class_2246.field_29026)
            || state.method_27852(class_2246.field_10080)
            || state.method_27852(class_2246.field_29030)
            || state.method_27852(class_2246.field_10013)
            || state.method_27852(class_2246.field_29220)
            || state.method_27852(class_2246.field_10090)
            || state.method_27852(class_2246.field_29028)
            || state.method_27852(class_2246.field_10442)
            || state.method_27852(class_2246.field_29029);
    }

    /**
     * isNaturalTerrain reuses this set, so adding a block here widens natural terrain as well.
     */
    static boolean isStoneLike(class_2680 state) {
        return state.method_27852(class_2246.field_10340)
            || state.method_27852(class_2246.field_10115)
            || state.method_27852(class_2246.field_10508)
            || state.method_27852(class_2246.field_10474)
            || state.method_27852(class_2246.field_28888)
            || state.method_27852(class_2246.field_27165)
            || state.method_27852(class_2246.field_27114);
    }

    /**
     * isNetherPortalProtected reuses this set, so any block listed here is protected too.
     */
    static boolean isNetherPortalMasonry(class_2680 state) {
        return state.method_27852(class_2246.field_10056)
            || state.method_27852(class_2246.field_10065)
            || state.method_27852(class_2246.field_10416)
            || state.method_27852(class_2246.field_10445)
            || state.method_27852(class_2246.field_9989);
    }

    /**
     * A superset of isNetherPortalMasonry: the four direct checks here are protected without
     * counting as masonry.
     */
    static boolean isNetherPortalProtected(class_2680 state) {
        return state.method_27852(class_2246.field_10316)
            || state.method_27852(class_2246.field_10540)
            || state.method_27852(class_2246.field_22423)
            || state.method_27852(class_2246.field_38420)
            || isNetherPortalMasonry(state);
    }

    /**
     * The presence check lets states lacking the boolean property pass through as the same object;
     * otherwise the property is forced to false whatever its prior value.
     */
    static class_2680 withoutSnowCover(class_2680 state) {
        return state.method_28498(class_2741.field_12512)
            ? state.method_11657(class_2741.field_12512, false)
            : state;
    }
}
