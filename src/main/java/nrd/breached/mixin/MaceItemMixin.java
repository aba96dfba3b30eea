/*
 * Before class_9362.method_59978 runs, calls MaceSmashFatigue.applyHitCostAndFatigue with the
 * stack and player. It does so only when the attacker is a class_3222 and class_9362.method_58659
 * accepts the attacker.
 */
package nrd.breached.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9362;

import nrd.breached.combat.MaceSmashFatigue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9362.class)
public class MaceItemMixin {
	@Inject(method = "method_59978", at = @At("HEAD"))
	private void breached$applySmashFatigue(class_1799 stack, class_1309 target, class_1309 attacker, CallbackInfo ci) {
		// Attackers that are not class_3222 return early and are never charged.
		if (!(attacker instanceof class_3222 player) || !class_9362.method_58659(attacker)) {
			return;
		}

		MaceSmashFatigue.applyHitCostAndFatigue(stack, player);
	}
}
