/*
 * Lets MonumentFluidManager veto class_3616.method_15792: when shouldSuppressLavaFire returns true
 * for the world and position, the method is cancelled at its head and none of its body runs.
 * Otherwise the original runs unchanged, and the state and random arguments are not consulted.
 */
package nrd.breached.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_3616;
import net.minecraft.class_5819;

import nrd.breached.protection.MonumentFluidManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3616.class)
public abstract class LavaFluidMixin {
	@Inject(method = "method_15792", at = @At("HEAD"), cancellable = true)
	private void breached$suppressTemporaryMonumentLavaFire(class_3218 world, class_2338 pos, class_3610 state, class_5819 random, CallbackInfo ci) {
		if (MonumentFluidManager.shouldSuppressLavaFire(world, pos)) {
			ci.cancel();
		}
	}
}
