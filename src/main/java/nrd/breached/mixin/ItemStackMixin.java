/*
 * Lets ArmorDurabilityRules override method_7936 of class_1799. At the head, it looks up the
 * stack's method_7909() value. When the rules supply a number, that number is returned without
 * running the original method.
 */
package nrd.breached.mixin;

import java.util.OptionalInt;

import net.minecraft.class_1799;

import nrd.breached.armor.ArmorDurabilityRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public class ItemStackMixin {

	@Inject(method = "method_7936", at = @At("HEAD"), cancellable = true)
	private void breached$getArmorMaxDamage(CallbackInfoReturnable<Integer> cir) {
		class_1799 stack = (class_1799) (Object) this;
		OptionalInt durability = ArmorDurabilityRules.getMaxDurability(stack.method_7909());
		// An empty OptionalInt leaves the original method to compute the result.
		if (durability.isPresent()) {
			cir.setReturnValue(durability.getAsInt());
		}
	}
}
