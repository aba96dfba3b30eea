/*
 * Runs before method_7488 of class_1684 and, in a class_3218 world, asks CasinoBridgeEventManager
 * whether the hit position and the pearl's owner require cancelling. If so, it warns a class_3222
 * owner, calls method_31472 on the pearl and cancels the original method, so none of its own body
 * runs.
 */
package nrd.breached.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.structure.event.casino.CasinoBridgeEventManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1684.class)
public abstract class EnderPearlEntityMixin {

	@Inject(method = "method_7488", at = @At("HEAD"), cancellable = true)
	private void breached$preventCasinoBridgeLanding(class_239 hitResult, CallbackInfo ci) {
		class_1684 pearl = (class_1684) (Object) this;
		// Only class_3218 worlds are checked; in any other world the original method runs as
		// usual.
		if (!(pearl.method_73183() instanceof class_3218 world)) {
			return;
		}

		// The owner may be any class_1297 or null; it is passed on as is, and only a class_3222
		// owner gets the warning.
		class_1297 owner = pearl.method_24921();
		if (!CasinoBridgeEventManager.shouldCancelEnderPearlLanding(world, hitResult.method_17784(), owner)) {
			return;
		}

		if (owner instanceof class_3222 player) {
			BreachedMessages.warning(player, "Ender Pearls cannot land on the Casino bridge or in its reward room.");
		}

		// method_31472 is called here because ci.cancel() skips the whole original body.
		pearl.method_31472();
		ci.cancel();
	}
}
