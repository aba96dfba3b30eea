/*
 * Forces class_3218.method_8505 to return true for a class_3222 whenever
 * WipeLifecycleManager.isPracticeBuildAllowed accepts the world, that player and the position.
 */
package nrd.breached.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import nrd.breached.wipe.WipeLifecycleManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3218.class)
public abstract class WorldMixin {
	@Inject(method = "method_8505", at = @At("HEAD"), cancellable = true)
	private void breached$allowPracticeBuildRoomOutsideBorder(class_1297 entity, class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
		class_3218 world = (class_3218) (Object) this;
		if (entity instanceof class_3222 player && WipeLifecycleManager.isPracticeBuildAllowed(world, player, pos)) {
			// In every other case the callback is left alone. Entities that are not players, and
			// positions that are not allowed, get the original result.
			cir.setReturnValue(true);
		}
	}
}
