/*
 * Removes a class_1693 from TemporaryStorageManager tracking when method_5650 is called with a
 * reason for which method_31487 is false.
 */
package nrd.breached.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1693;

import nrd.breached.storage.TemporaryStorageManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1693.class)
public class StorageMinecartEntityMixin {
	@Inject(method = "method_5650", at = @At("HEAD"))
	private void breached$untrackTemporaryStorageMinecart(class_1297.class_5529 reason, CallbackInfo ci) {
		if (reason.method_31487()) {
			return;
		}

		// The untrack call happens at HEAD, before the original method acts on the entity.
		TemporaryStorageManager.untrackStorageMinecart((class_1693) (Object) this);
	}
}
