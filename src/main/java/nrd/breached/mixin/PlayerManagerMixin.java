/*
 * Inside class_3324.method_14611, calls CombatLogoutBodyManager.handlePlayerDisconnectBeforeSave
 * with the same player just before the call to method_14577. No ordinal is given, so the hook
 * fires before each such call in that method, and it never cancels.
 */
package nrd.breached.mixin;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

import nrd.breached.combat.CombatLogoutBodyManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3324.class)
public class PlayerManagerMixin {
	@Inject(
		method = "method_14611",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_3324;method_14577(Lnet/minecraft/class_3222;)V"
		)
	)
	private void breached$spawnCombatLogoutBodyBeforeSave(class_3222 player, CallbackInfo ci) {
		CombatLogoutBodyManager.handlePlayerDisconnectBeforeSave(player);
	}
}
