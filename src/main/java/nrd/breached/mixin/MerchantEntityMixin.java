/*
 * Hooks two points in class_3988 for CasinoTraderManager. After method_8259 sets a customer,
 * preparePlayerLimitedOffers runs for that customer, and after method_8262 handles an offer,
 * recordPlayerLimitedTrade records it. TAIL injection means each hook sees state after the
 * original method has finished, and the casts rely on class_3988 being a class_1915.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_3988;

import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3988.class)
public abstract class MerchantEntityMixin {
	@Inject(method = "method_8259", at = @At("TAIL"))
	private void breached$prepareCasinoTraderOffersForPlayer(class_1657 customer, CallbackInfo ci) {
		CasinoTraderManager.preparePlayerLimitedOffers((class_1915) this, customer);
	}

	@Inject(method = "method_8262", at = @At("TAIL"))
	private void breached$recordCasinoTraderPurchase(class_1914 offer, CallbackInfo ci) {
		CasinoTraderManager.recordPlayerLimitedTrade((class_1915) this, offer);
	}
}
