/*
 * Cancels method_9588 of class_2358 at its head on every call. Whatever state, world, position or
 * random value is passed in, none of that method's body runs.
 */
package nrd.breached.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_2358;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2358.class)
public class FireBlockMixin {

	@Inject(method = "method_9588", at = @At("HEAD"), cancellable = true)
	private void breached$disableFireTick(class_2680 state, class_3218 world, class_2338 pos, class_5819 random, CallbackInfo ci) {
		ci.cancel();
	}
}
