/*
 * Client-only mixin that lets CasinoScreenTargeting.preferNearbyCasinoScreen replace the class_239
 * result of method_76762, given the camera entity, tick progress and the original result.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_746;

import nrd.breached.client.casino.CasinoScreenTargeting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class ClientPlayerEntityMixin {
    @Inject(method = "method_76762", at = @At("RETURN"), cancellable = true)
    private void breached$preferNearbyCasinoScreen(float tickProgress, class_1297 cameraEntity, CallbackInfoReturnable<class_239> cir) {
        // Runs at RETURN, so the original result exists to pass in, and whatever the helper
        // returns is what callers receive.
        cir.setReturnValue(CasinoScreenTargeting.preferNearbyCasinoScreen(cameraEntity, tickProgress, cir.getReturnValue()));
    }
}
