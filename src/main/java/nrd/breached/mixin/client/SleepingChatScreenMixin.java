/*
 * After class_423 finishes method_25426, this hook moves the shadowed field_41710 button to a y
 * position measured up from the screen's field_22790, with a lower bound.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4185;
import net.minecraft.class_423;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_423.class)
public class SleepingChatScreenMixin {
	private static final int STOP_SLEEPING_BUTTON_BOTTOM_OFFSET = 95;
	private static final int MIN_STOP_SLEEPING_BUTTON_Y = 20;

	@Shadow
	private class_4185 field_41710;

	@Inject(method = "method_25426", at = @At("TAIL"))
	private void breached$moveStopSleepingButton(CallbackInfo ci) {
		// Returns early when the original init left the button unset.
		if (field_41710 == null) {
			return;
		}

		// The cast goes through Object because the mixin class is not a class_437 at compile time.
		class_437 screen = (class_437)(Object)this;
		// Example: with field_22790 = 240 the button goes to y 145; with field_22790 = 100, 100 -
		// 95 = 5 is raised to the minimum of 20.
		field_41710.method_46419(Math.max(MIN_STOP_SLEEPING_BUTTON_Y, screen.field_22790 - STOP_SLEEPING_BUTTON_BOTTOM_OFFSET));
	}
}
