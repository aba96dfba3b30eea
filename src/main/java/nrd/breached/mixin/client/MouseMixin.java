/*
 * Client-only mixin that divides the two double arguments method_1606 passes to
 * class_746.method_5872 by the square root of BreachedZoom's current factor.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import nrd.breached.client.BreachedZoom;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseMixin {
    @ModifyArgs(
            method = "method_1606",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_746;method_5872(DD)V"
            )
    )
    private void breached$scaleZoomSensitivity(Args args) {
        // The square root softens the change: factor 4 divides the arguments by 2, so 10 and 6
        // become 5 and 3, while GameRendererMixin divides by the full 4. Results of 1 or less skip
        // the rewrite.
        double factor = Math.sqrt(BreachedZoom.getCurrentFactor());
        if (factor <= 1.0D) {
            return;
        }

        // Args holds boxed values, so each is cast to Double and the quotient is autoboxed back.
        args.set(0, (Double) args.get(0) / factor);
        args.set(1, (Double) args.get(1) / factor);
    }
}
