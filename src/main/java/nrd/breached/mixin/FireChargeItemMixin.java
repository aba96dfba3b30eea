/*
 * Wraps method_7884 of class_1778 in a begin/end pair around FireChargePortalIgnition. At the head
 * it works out the ignition position. If the world is class_1937.field_25180 and that position has
 * a valid Nether portal frame, the use is refused with class_1269.field_5814; in any other world
 * the position is passed to begin. At return, a result passing method_23665 in a class_3218 world
 * with a player gets the recorded position tracked by PortalEventManager, and end is then called.
 */
package nrd.breached.mixin;

import net.minecraft.class_1269;
import net.minecraft.class_1778;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3922;
import net.minecraft.class_5544;
import net.minecraft.class_5545;

import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.FireChargePortalIgnition;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1778.class)
public class FireChargeItemMixin {

	@Inject(method = "method_7884", at = @At("HEAD"), cancellable = true)
	private void breached$allowNetherPortalCreation(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
		class_2680 clickedState = context.method_8045().method_8320(context.method_8037());
		// The method_8037 position is used when its state passes any of the three checks.
		// Otherwise the neighbouring position in the method_8038 direction is used, the same
		// choice FlintAndSteelItemMixin makes.
		class_2338 ignitionPos = !class_3922.method_30035(clickedState)
				&& !class_5544.method_31630(clickedState)
				&& !class_5545.method_31635(clickedState)
				? context.method_8037().method_10093(context.method_8038())
				: context.method_8037();
		// In a class_1937.field_25180 world, begin is skipped. When the call is not cancelled, the
		// RETURN hook still calls end.
		if (context.method_8045().method_27983().equals(class_1937.field_25180)) {
			if (BreachedDimensionRules.hasValidNetherPortalFrame(context.method_8045(), ignitionPos)) {
				// The message needs method_8608() to be false and a non-null player, but the
				// return value is set either way.
				if (!context.method_8045().method_8608() && context.method_8036() != null) {
					BreachedMessages.error(context.method_8036(), "Fire Charges can only light Nether portals from the Overworld.");
				}
				// Setting a return value at HEAD cancels the original method and returns
				// class_1269.field_5814.
				cir.setReturnValue(class_1269.field_5814);
			}
			return;
		}

		// The position given to begin is read back through getIgnitionPos in the RETURN hook.
		FireChargePortalIgnition.begin(ignitionPos);
	}

	@Inject(method = "method_7884", at = @At("RETURN"))
	private void breached$restoreNetherPortalCreationRule(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
		try {
			class_1269 result = cir.getReturnValue();
			// A null result, or one failing method_23665, is not tracked, but the finally block
			// still calls end.
			if (result == null || !result.method_23665()) {
				return;
			}

			// Tracking needs a class_3218 world and a non-null player. If getIgnitionPos is empty,
			// nothing is tracked.
			if (context.method_8045() instanceof class_3218 serverWorld && context.method_8036() != null) {
				FireChargePortalIgnition.getIgnitionPos().ifPresent(ignitionPos ->
					PortalEventManager.trackFireChargeLitPortal(serverWorld, ignitionPos, context.method_8036())
				);
			}
		} finally {
			// end sits in finally so it runs even when a check or the tracking call throws.
			FireChargePortalIgnition.end();
		}
	}
}
