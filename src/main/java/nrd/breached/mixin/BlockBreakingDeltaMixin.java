/*
 * Replaces the result of method_26165 on class_4970.class_4971 according to the main-hand stack
 * from method_6047. With Breached.REINFORCER, a LANDLOCK_BLOCK or a reinforced block gets a fixed
 * 0.01, and any other block keeps the original result. With a BreacherItem, a blocked block gets 0
 * and an authorized stored reinforcement keeps the original result. Any other reinforced block
 * gets the item's getBlockBreakingDelta().
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import nrd.breached.Breached;
import nrd.breached.item.BreacherItem;
import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.reinforcement.ReinforcementVisibilityCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4970.class_4971.class)
public abstract class BlockBreakingDeltaMixin {
    @Unique
    private static final float breached$REINFORCER_BLOCK_BREAKING_DELTA = 0.01f;

    @Shadow
    protected abstract class_2680 method_26233();

    @Inject(method = "method_26165", at = @At("HEAD"), cancellable = true)
    private void breached$useFlatBreacherBreakingDelta(
            class_1657 player,
            class_1922 world,
            class_2338 pos,
            CallbackInfoReturnable<Float> cir
    ) {
        class_1799 stack = player.method_6047();
        class_2680 state = this.method_26233();

        if (stack.method_31574(Breached.REINFORCER)) {
            if (state.method_27852(Breached.LANDLOCK_BLOCK)
                    || breached$isReinforced(world, pos, state)) {
                cir.setReturnValue(breached$REINFORCER_BLOCK_BREAKING_DELTA);
            }
            // Returning even when no value was set keeps a REINFORCER stack out of the
            // BreacherItem branch.
            return;
        }

        if (stack.method_7909() instanceof BreacherItem breacherItem) {
            if (BreacherItem.isBlockedBlock(state)) {
                cir.setReturnValue(0F);
                return;
            }

            // Tested before the reinforced check, so authorization overrides the item's delta.
            if (breached$isAuthorizedStoredReinforcement(world, pos, player)) {
                return;
            }

            if (breached$isReinforced(world, pos, state)) {
                cir.setReturnValue(breacherItem.getBlockBreakingDelta());
            }
        }
    }

    @Unique
    private static boolean breached$isAuthorizedStoredReinforcement(class_1922 world, class_2338 pos, class_1657 player) {
        // A class_1922 that is not a class_1937 counts as unauthorized here and as not reinforced
        // below.
        if (!(world instanceof class_1937 actualWorld)) {
            return false;
        }

        // When method_8608 is true the answer comes from ReinforcementVisibilityCache instead of
        // ReinforcementManager.
        if (actualWorld.method_8608()) {
            return ReinforcementVisibilityCache.isAuthorized(pos);
        }

        return ReinforcementManager.shouldPreserveStoredStrength(actualWorld, pos, player);
    }

    @Unique
    private static boolean breached$isReinforced(class_1922 world, class_2338 pos, class_2680 state) {
        if (!(world instanceof class_1937 actualWorld)) {
            return false;
        }

        if (ReinforcementManager.getTier(actualWorld, pos, state).isPresent()) {
            return true;
        }

        // A tier from ReinforcementManager counts in either case; the cache's visible tier is only
        // a fallback when method_8608 is true.
        return actualWorld.method_8608() && ReinforcementVisibilityCache.hasVisibleTier(pos);
    }
}
