/*
 * When the owner is a class_3222 and CombatLogoutBodyManager.shouldSuppressDeathDrops is true for
 * it, method_7388 is cancelled at its head. Every slot is set to class_1799.field_8037 instead, so
 * the original body never runs. Any other owner, or a false result, leaves the original method to
 * run.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import nrd.breached.combat.CombatLogoutBodyManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
public class PlayerInventoryMixin {
	@Shadow @Final public class_1657 field_7546;

	@Inject(method = "method_7388", at = @At("HEAD"), cancellable = true)
	private void breached$suppressCombatLogoutPenaltyDrops(CallbackInfo ci) {
		if (!(this.field_7546 instanceof class_3222 serverPlayer)
			|| !CombatLogoutBodyManager.shouldSuppressDeathDrops(serverPlayer)) {
			return;
		}

		class_1661 inventory = (class_1661) (Object) this;
		// The loop runs to method_5439, so every slot index the inventory reports is reset, and
		// method_5431 then runs once after all writes.
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			inventory.method_5447(slot, class_1799.field_8037);
		}

		inventory.method_5431();
		ci.cancel();
	}
}
