/*
 * Changes class_1531 entities that CombatLogoutBodyManager.isLogoutBody recognizes. For such an
 * entity, method_5664 returns class_1269.field_5814 at once and method_6924 is cancelled.
 * method_6908 passes the entity and damage source to handleKilledBody and is then cancelled.
 * method_5768 calls the one-argument handleKilledBody at its head for every instance, with no
 * isLogoutBody check in this hook.
 */
package nrd.breached.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import nrd.breached.combat.CombatLogoutBodyManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1531.class)
public class ArmorStandEntityMixin {
    @Inject(method = "method_5664", at = @At("HEAD"), cancellable = true)
    private void breached$preventCombatLogoutBodyEquipmentChanges(
            class_1657 player,
            class_243 hitPos,
            class_1268 hand,
            CallbackInfoReturnable<class_1269> cir
    ) {
        if (CombatLogoutBodyManager.isLogoutBody((class_1531) (Object) this)) {
            cir.setReturnValue(class_1269.field_5814);
        }
    }

    @Inject(method = "method_6924", at = @At("HEAD"), cancellable = true)
    private void breached$preventCombatLogoutBodyItemDrop(
            class_3218 world,
            class_1282 source,
            CallbackInfo ci
    ) {
        if (CombatLogoutBodyManager.isLogoutBody((class_1531) (Object) this)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_6908", at = @At("HEAD"), cancellable = true)
    private void breached$preventCombatLogoutBodyEquipmentDrop(
            class_3218 world,
            class_1282 source,
            CallbackInfo ci
    ) {
        if (CombatLogoutBodyManager.isLogoutBody((class_1531) (Object) this)) {
            // handleKilledBody runs before cancel, so the manager gets the entity and source
            // before the rest of method_6908 is skipped.
            CombatLogoutBodyManager.handleKilledBody((class_1531) (Object) this, source);
            ci.cancel();
        }
    }

    /**
     * Not cancellable: the original method_5768 always continues after the call.
     */
    @Inject(method = "method_5768", at = @At("HEAD"))
    private void breached$handleCombatLogoutBodyKilled(
            class_3218 world,
            CallbackInfo ci
    ) {
        CombatLogoutBodyManager.handleKilledBody((class_1531) (Object) this);
    }
}
