/*
 * Stops casino traders from jumping by hooking two methods of class_1334, using
 * CasinoTraderManager.isCasinoTrader on the shadowed field_6366 entity so other entities are
 * untouched. For casino traders, method_6233 is cancelled at its head after the shadowed
 * field_6365 flag is cleared, while method_6234 only has that flag cleared before its own body
 * runs.
 */
package nrd.breached.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1334;

import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1334.class)
public abstract class JumpControlMixin {
	@Shadow @Final private class_1308 field_6366;
	@Shadow protected boolean field_6365;

	@Inject(method = "method_6233", at = @At("HEAD"), cancellable = true)
	private void breached$preventCasinoTraderJump(CallbackInfo ci) {
		if (!CasinoTraderManager.isCasinoTrader(this.field_6366)) {
			return;
		}

		this.field_6365 = false;
		ci.cancel();
	}

	@Inject(method = "method_6234", at = @At("HEAD"))
	private void breached$clearCasinoTraderJump(CallbackInfo ci) {
		// Unlike the hook above, this one never cancels, so method_6234 still runs in full, just
		// with field_6365 already false for casino traders.
		if (CasinoTraderManager.isCasinoTrader(this.field_6366)) {
			this.field_6365 = false;
		}
	}
}
