/*
 * Runs before method_7884 of class_1786 and may refuse the use. If the state at the method_8037
 * position passes none of the three checks, the neighbour in the method_8038 direction goes to
 * BreachedDimensionRules.shouldBlockNetherPortalCreation. When that returns true, a non-null
 * player gets an error message, and the method returns class_1269.field_5814 without running its
 * body.
 */
package nrd.breached.mixin;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1786;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3922;
import net.minecraft.class_5544;
import net.minecraft.class_5545;

import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.BreachedDimensionRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1786.class)
public class FlintAndSteelItemMixin {

	@Inject(method = "method_7884", at = @At("HEAD"), cancellable = true)
	private void breached$blockNetherPortalCreation(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
		class_1937 world = context.method_8045();
		class_2338 pos = context.method_8037();
		class_2680 state = world.method_8320(pos);
		// A state that passes any of these checks is left to the original method unchanged.
		if (class_3922.method_30035(state)
				|| class_5544.method_31630(state)
				|| class_5545.method_31635(state)) {
			return;
		}

		class_2338 firePos = pos.method_10093(context.method_8038());
		if (!BreachedDimensionRules.shouldBlockNetherPortalCreation(world, firePos)) {
			return;
		}

		class_1657 player = context.method_8036();
		if (player != null) {
			BreachedMessages.error(player, "Nether portals can only be used at official breach sites.");
		}

		// The return value is set even when there is no player to message.
		cir.setReturnValue(class_1269.field_5814);
	}
}
