/*
 * After class_1808.method_7884 returns, passes the use context, its class_1269 result and the
 * item's shadowed class_1299 entity type to TemporaryStorageManager.onMinecartItemUsed. It runs on
 * every return whatever the result is, so that manager alone decides what each outcome means.
 */
package nrd.breached.mixin;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1688;
import net.minecraft.class_1808;
import net.minecraft.class_1838;

import nrd.breached.storage.TemporaryStorageManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1808.class)
public class MinecartItemMixin {
	@Shadow @Final private class_1299<? extends class_1688> field_8897;

	@Inject(method = "method_7884", at = @At("RETURN"))
	private void breached$trackTemporaryStorageMinecart(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
		TemporaryStorageManager.onMinecartItemUsed(context, cir.getReturnValue(), this.field_8897);
	}
}
