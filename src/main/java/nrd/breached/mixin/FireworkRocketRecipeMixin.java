/*
 * Replaces the match check method_17709 of class_1851 entirely. The grid matches only with exactly
 * one class_1802.field_8407 slot, exactly one class_1802.field_22021 slot, and one to three
 * class_1802.field_8054 slots. Any number of class_1802.field_8450 slots is also allowed, and
 * nothing else.
 */
package nrd.breached.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1851;
import net.minecraft.class_1937;
import net.minecraft.class_9694;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1851.class)
public class FireworkRocketRecipeMixin {

	@Inject(method = "method_17709(Lnet/minecraft/class_9694;Lnet/minecraft/class_1937;)Z", at = @At("HEAD"), cancellable = true)
	private void breached$requireNetheriteScrap(class_9694 input, class_1937 world, CallbackInfoReturnable<Boolean> cir) {
		boolean hasPaper = false;
		boolean hasNetheriteScrap = false;
		int gunpowderCount = 0;

		for (int slot = 0; slot < input.method_59983(); slot++) {
			class_1799 stack = input.method_59984(slot);
			// Empty slots are skipped, so gaps and layout don't matter. Counts are per non-empty
			// slot, not per item count in a stack.
			if (stack.method_7960()) {
				continue;
			}

			if (stack.method_31574(class_1802.field_8407)) {
				// A second paper slot fails at once; the same rule applies to scrap below.
				if (hasPaper) {
					cir.setReturnValue(false);
					return;
				}
				hasPaper = true;
			} else if (stack.method_31574(class_1802.field_22021)) {
				if (hasNetheriteScrap) {
					cir.setReturnValue(false);
					return;
				}
				hasNetheriteScrap = true;
			} else if (stack.method_31574(class_1802.field_8054)) {
				gunpowderCount++;
				// A fourth gunpowder slot fails at once. For example, the counts go 1, 2, 3, and
				// the next slot gives 4 > 3.
				if (gunpowderCount > 3) {
					cir.setReturnValue(false);
					return;
				}
			} else if (!stack.method_31574(class_1802.field_8450)) {
				cir.setReturnValue(false);
				return;
			}
		}

		// For example, one field_8407, one field_22021, two field_8054 and no field_8450 gives
		// true; the same grid without field_22021 gives false.
		cir.setReturnValue(hasPaper && hasNetheriteScrap && gunpowderCount >= 1);
	}
}
