/*
 * Wraps both class_1755 methods with MonumentFluidManager checks. In method_7836, for the
 * class_1802.field_8550 item with a server world and player, a raycast hit on a denied position
 * returns class_1269.field_5814. An actively tracked position is instead stashed in a ThreadLocal,
 * so the RETURN hook can untrack it once the result passes method_23665. In method_7731, other
 * supported buckets are either denied with false or prepared at HEAD. At RETURN they are then
 * tracked or discarded depending on the returned boolean.
 */
package nrd.breached.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import nrd.breached.protection.MonumentFluidManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1755.class)
public abstract class BucketItemMixin {
    /**
     * Carries one position from the HEAD hook to the RETURN hook of the same method_7836 call on
     * the same thread; null means nothing to untrack.
     */
    @Unique
    private static final ThreadLocal<class_2338> BREACHED_PENDING_PICKUP = new ThreadLocal<>();

    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void breached$protectOriginalMonumentFluid(
            class_1937 world,
            class_1657 player,
            class_1268 hand,
            CallbackInfoReturnable<class_1269> cir
    ) {
        // Cleared at entry so a position from an earlier call on this thread that never reached
        // the RETURN hook is not reused.
        BREACHED_PENDING_PICKUP.remove();

        class_1792 bucketItem = (class_1792) (Object) this;
        if (bucketItem != class_1802.field_8550
                || !(world instanceof class_3218 serverWorld)
                || !(player instanceof class_3222 serverPlayer)) {
            return;
        }

        class_3965 hitResult = MonumentFluidManager.raycastForBucketPickup(serverWorld, player);
        // Only a hit of type field_1332 is examined further; any other raycast result leaves the
        // original method alone.
        if (hitResult.method_17783() != class_239.class_240.field_1332) {
            return;
        }

        class_2338 fluidPos = hitResult.method_17777();
        if (MonumentFluidManager.shouldDenyOriginalFluidPickup(serverWorld, serverPlayer, fluidPos)) {
            cir.setReturnValue(class_1269.field_5814);
            return;
        }

        if (MonumentFluidManager.isActivelyTracked(serverWorld, fluidPos)) {
            BREACHED_PENDING_PICKUP.set(fluidPos);
        }
    }

    @Inject(method = "method_7836", at = @At("RETURN"))
    private void breached$finishTemporaryMonumentFluidPickup(
            class_1937 world,
            class_1657 player,
            class_1268 hand,
            CallbackInfoReturnable<class_1269> cir
    ) {
        class_2338 fluidPos = BREACHED_PENDING_PICKUP.get();
        // Removed before any check, so the ThreadLocal is empty after every call that reaches this
        // hook.
        BREACHED_PENDING_PICKUP.remove();

        // Untracks only when a position was stashed and method_23665 on the returned value is
        // true.
        if (fluidPos == null || !(world instanceof class_3218 serverWorld) || !cir.getReturnValue().method_23665()) {
            return;
        }

        MonumentFluidManager.untrackCollectedSource(serverWorld, fluidPos);
    }

    @Inject(method = "method_7731", at = @At("HEAD"), cancellable = true)
    private void breached$protectMonumentFromDirectFluidReplacement(
            class_1309 user,
            class_1937 world,
            class_2338 pos,
            class_3965 hitResult,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_1792 bucketItem = (class_1792) (Object) this;
        // field_8550 is excluded here because its pickup path is guarded by the method_7836 hooks
        // above.
        if (!MonumentFluidManager.isSupportedBucket(bucketItem) || bucketItem == class_1802.field_8550) {
            return;
        }

        if (!(world instanceof class_3218 serverWorld) || !(user instanceof class_3222 serverPlayer)) {
            return;
        }

        if (MonumentFluidManager.shouldDenyDirectPlacement(serverWorld, serverPlayer, pos)) {
            cir.setReturnValue(false);
            return;
        }

        // Runs before the original placement; the RETURN hook below then either records or
        // discards what was prepared.
        MonumentFluidManager.preparePlacedSource(serverWorld, serverPlayer, pos, bucketItem);
    }

    @Inject(method = "method_7731", at = @At("RETURN"))
    private void breached$trackPlacedMonumentFluid(
            class_1309 user,
            class_1937 world,
            class_2338 pos,
            class_3965 hitResult,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_1792 bucketItem = (class_1792) (Object) this;
        if (!(world instanceof class_3218 serverWorld) || !(user instanceof class_3222 serverPlayer)) {
            return;
        }

        // A false return discards the prepared source and a true one records it. This hook does
        // not repeat the isSupportedBucket test, so it reaches the manager for any bucket item
        // with a server world and player.
        if (!cir.getReturnValueZ()) {
            MonumentFluidManager.discardFailedPlacedSource(serverWorld, pos, bucketItem);
            return;
        }

        MonumentFluidManager.trackPlacedSource(serverWorld, serverPlayer, pos, bucketItem);
    }
}
