/*
 * Client-only mixin with two render changes. It divides the float returned by method_3196 by
 * BreachedZoom's current factor. It also skips method_3198 entirely while the reduceHurtTilt
 * setting is on.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import nrd.breached.client.BreachedZoom;
import nrd.breached.client.config.BreachedClientSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererMixin {
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void breached$applyZoom(class_4184 camera, float tickProgress, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        double zoomFactor = BreachedZoom.getCurrentFactor();
        // Factors of 1 or less leave the value alone, so this never raises it. A return of 70 with
        // factor 4 becomes 17.5.
        if (zoomFactor > 1.0D) {
            cir.setReturnValue((float) (cir.getReturnValue() / zoomFactor));
        }
    }

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
    private void breached$reduceHurtTilt(class_4587 matrices, float tickProgress, CallbackInfo ci) {
        if (BreachedClientSettings.get().reduceHurtTilt) {
            // Cancelling at HEAD means none of the original body runs, including any of its work
            // on matrices.
            ci.cancel();
        }
    }
}
