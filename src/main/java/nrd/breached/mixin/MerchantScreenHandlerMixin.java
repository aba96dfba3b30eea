/*
 * Ties the merchant screen handler to trader sessions and mystery trade outputs. When the merchant
 * is a BreachedTraderSession, method_20595 is cancelled and the session plays its own yes sound;
 * other merchants fall through to the original. Before method_7601 handles slot 2, the stack in
 * slot 2 of the inventory is resolved through TownhallTraderManager and then CasinoTraderManager.
 * It is written back only when a different stack object comes out, the same chain
 * MerchantInventoryMixin runs on the return of method_5434.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1725;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1915;

import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;
import nrd.breached.worldgen.structure.feature.townhall.TownhallTraderManager;
import nrd.breached.worldgen.structure.feature.trader.BreachedTraderSession;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1728.class)
public class MerchantScreenHandlerMixin {
	@Shadow @Final private class_1915 field_7863;
	@Shadow @Final private class_1725 field_7861;

	@Inject(method = "method_20595", at = @At("HEAD"), cancellable = true)
	private void breached$playSessionTraderSound(CallbackInfo ci) {
		if (this.field_7863 instanceof BreachedTraderSession session) {
			session.playYesSound();
			ci.cancel();
		}
	}

	@Inject(method = "method_7601", at = @At("HEAD"))
	private void breached$resolveMysterySanctuaryTradeOutput(class_1657 player, int slot, CallbackInfoReturnable<class_1799> cir) {
		if (slot != 2) {
			return;
		}

		// Since this runs at HEAD, reading slot 2 of field_7861 directly gives the stack before
		// method_7601 acts on it.
		class_1799 outputStack = this.field_7861.method_5438(2);
		class_1799 resolvedStack = TownhallTraderManager.resolveMysterySanctuaryTradeOutput(this.field_7863, outputStack);
		resolvedStack = CasinoTraderManager.resolveMysteryTradeOutput(this.field_7863, resolvedStack);
		// This is a reference comparison, so if both managers return the same instance the slot is
		// left alone and method_5447 only runs for a replaced stack.
		if (resolvedStack != outputStack) {
			this.field_7861.method_5447(2, resolvedStack);
		}
	}
}
