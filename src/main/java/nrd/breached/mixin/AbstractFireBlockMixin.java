/*
 * Cancels class_4770's method_9615 just before it invokes class_2424.method_30485, when
 * BreachedDimensionRules.shouldBlockNetherPortalCreation holds for the world and position, unless
 * FireChargePortalIgnition reports itself active.
 */
package nrd.breached.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4770;

import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.FireChargePortalIgnition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4770.class)
public class AbstractFireBlockMixin {
    /**
     * Injecting at the INVOKE means everything in method_9615 before that call has already run
     * when cancel takes effect.
     */
    @Inject(method = "method_9615", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_2424;method_30485(Lnet/minecraft/class_1936;Lnet/minecraft/class_2338;Lnet/minecraft/class_2350$class_2351;)Ljava/util/Optional;"
    ), cancellable = true)
    private void breached$blockNetherPortalCreation(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_2680 oldState,
            boolean notify,
            CallbackInfo ci
    ) {
        // isActive is tested first, so while it is true the dimension rule is never consulted and
        // the call goes ahead.
        if (!FireChargePortalIgnition.isActive() && BreachedDimensionRules.shouldBlockNetherPortalCreation(world, pos)) {
            ci.cancel();
        }
    }
}
