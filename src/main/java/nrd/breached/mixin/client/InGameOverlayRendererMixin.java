/*
 * Client-only mixin that, while the lowFire setting is on, brackets static method_23070 with
 * method_22903 plus a -0.35 Y method_46416 at HEAD and method_22909 at RETURN. This offsets what
 * it draws with matrices on the Y axis.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import nrd.breached.client.config.BreachedClientSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public class InGameOverlayRendererMixin {
    @Inject(method = "method_23070", at = @At("HEAD"))
    private static void breached$lowerFireOverlay(class_4587 matrices, class_4597 consumers, class_1058 sprite, CallbackInfo ci) {
        // This check must match the one in the RETURN hook. Each method_22903 here needs exactly
        // one method_22909 there, or matrices is left unbalanced for the caller.
        if (!BreachedClientSettings.get().lowFire) {
            return;
        }

        matrices.method_22903();
        matrices.method_46416(0.0F, -0.35F, 0.0F);
    }

    @Inject(method = "method_23070", at = @At("RETURN"))
    private static void breached$restoreFireOverlayMatrix(class_4587 matrices, class_4597 consumers, class_1058 sprite, CallbackInfo ci) {
        if (!BreachedClientSettings.get().lowFire) {
            return;
        }

        // Balances the method_22903 from the HEAD hook so that matrices returns to its state on
        // entry.
        matrices.method_22909();
    }
}
