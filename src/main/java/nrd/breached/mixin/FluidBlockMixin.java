/*
 * Short-circuits method_10316 of class_2404. In a class_3218 world where
 * MonumentFluidManager.shouldSuppressFluidMixing is true for the position, the method returns true
 * at once and its own body does not run. Otherwise, including in any world that is not a
 * class_3218, it runs as usual.
 */
package nrd.breached.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2404;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import nrd.breached.protection.MonumentFluidManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2404.class)
public abstract class FluidBlockMixin {

	@Inject(method = "method_10316", at = @At("HEAD"), cancellable = true)
	private void breached$suppressTemporaryMonumentFluidMixing(class_1937 world, class_2338 pos, class_2680 state, CallbackInfoReturnable<Boolean> cir) {
		if (world instanceof class_3218 serverWorld && MonumentFluidManager.shouldSuppressFluidMixing(serverWorld, pos)) {
			cir.setReturnValue(true);
		}
	}
}
