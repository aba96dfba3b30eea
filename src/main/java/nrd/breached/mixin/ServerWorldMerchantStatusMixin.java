/*
 * Cancels class_3218.method_8421 whenever LegacyMerchantDeathCompatibility.shouldSuppressStatus
 * accepts the entity and status byte. Every other entity and status passes through to the original
 * method unchanged.
 */
package nrd.breached.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import nrd.breached.compat.LegacyMerchantDeathCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3218.class)
public abstract class ServerWorldMerchantStatusMixin {
	@Inject(method = "method_8421", at = @At("HEAD"), cancellable = true)
	private void breached$suppressLegacyClientMerchantDeathCrash(class_1297 entity, byte status, CallbackInfo ci) {
		if (LegacyMerchantDeathCompatibility.shouldSuppressStatus(entity, status)) {
			ci.cancel();
		}
	}
}
