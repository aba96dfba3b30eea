/*
 * Adjusts the merchant inventory for the casino and townhall trader managers. Before method_7645
 * runs, CasinoTraderManager.preparePlayerLimitedOffers is applied for the merchant's current
 * customer taken from method_8257. When method_5434(II) returns a stack for slot 2, the result
 * passes first through TownhallTraderManager and then through CasinoTraderManager before the
 * caller receives it.
 */
package nrd.breached.mixin;

import net.minecraft.class_1725;
import net.minecraft.class_1799;
import net.minecraft.class_1915;

import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;
import nrd.breached.worldgen.structure.feature.townhall.TownhallTraderManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1725.class)
public class MerchantInventoryMixin {
	@Shadow @Final private class_1915 field_7844;

	@Inject(method = "method_7645", at = @At("HEAD"))
	private void breached$applyCasinoTraderPlayerLimit(CallbackInfo ci) {
		CasinoTraderManager.preparePlayerLimitedOffers(this.field_7844, this.field_7844.method_8257());
	}

	@Inject(method = "method_5434(II)Lnet/minecraft/class_1799;", at = @At("RETURN"), cancellable = true)
	private void breached$resolveMysterySanctuaryTradeOutput(int slot, int amount, CallbackInfoReturnable<class_1799> cir) {
		// Only slot 2 is resolved, and any other slot returns the original result unchanged.
		if (slot != 2) {
			return;
		}

		class_1799 resolvedStack = TownhallTraderManager.resolveMysterySanctuaryTradeOutput(this.field_7844, cir.getReturnValue());
		// The casino step receives the townhall result, so when both managers change a stack the
		// casino result is what the caller gets.
		resolvedStack = CasinoTraderManager.resolveMysteryTradeOutput(this.field_7844, resolvedStack);
		cir.setReturnValue(resolvedStack);
	}
}
