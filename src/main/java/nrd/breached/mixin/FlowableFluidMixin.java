/*
 * Wraps method_15745 of class_3609 in two hooks that consult MonumentFluidManager in class_3218
 * worlds. At the head, it derives a source position from the target and direction, and cancels the
 * call when shouldCancelFlow returns true. At return, it passes the same positions, state and
 * fluid to trackSuccessfulFlow.
 */
package nrd.breached.mixin;

import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3609;
import net.minecraft.class_3610;

import nrd.breached.protection.MonumentFluidManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3609.class)
public abstract class FlowableFluidMixin {

	@Inject(
			method = "method_15745",
			at = @At("HEAD"),
			cancellable = true
	)
	private void breached$protectMonumentFromFluidFlow(
			class_1936 world,
			class_2338 targetPos,
			class_2680 targetState,
			class_2350 direction,
			class_3610 incomingFluid,
			CallbackInfo ci
	) {
		// Only class_3218 worlds are checked; in any other world the flow proceeds without
		// consulting MonumentFluidManager.
		if (!(world instanceof class_3218 serverWorld)) {
			return;
		}

		// The source is targetPos moved one step along direction.method_10153().
		class_2338 sourcePos = targetPos.method_10093(direction.method_10153());
		if (MonumentFluidManager.shouldCancelFlow(serverWorld, sourcePos, targetPos, targetState, incomingFluid)) {
			ci.cancel();
		}
	}

	@Inject(
			method = "method_15745",
			at = @At("RETURN")
	)
	private void breached$trackMonumentFluidFlow(
			class_1936 world,
			class_2338 targetPos,
			class_2680 targetState,
			class_2350 direction,
			class_3610 incomingFluid,
			CallbackInfo ci
	) {
		if (!(world instanceof class_3218 serverWorld)) {
			return;
		}

		// The source position is derived exactly as in the head hook, so both calls describe the
		// same pair of positions.
		MonumentFluidManager.trackSuccessfulFlow(
				serverWorld,
				targetPos.method_10093(direction.method_10153()),
				targetPos,
				targetState,
				incomingFluid
		);
	}
}
