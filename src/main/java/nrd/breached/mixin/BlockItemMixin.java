/*
 * After class_1747's method_7712 returns, passes the context and the returned result first to
 * TemporaryStorageManager and then to ReinforcementManager. Both calls happen on every return,
 * whatever that result is.
 */
package nrd.breached.mixin;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;

import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.storage.TemporaryStorageManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public class BlockItemMixin {
    @Inject(method = "method_7712", at = @At("RETURN"))
    private void breached$trackTemporaryStoragePlacement(
            class_1750 context,
            CallbackInfoReturnable<class_1269> cir
    ) {
        TemporaryStorageManager.onBlockItemPlaced(context, cir.getReturnValue());
        ReinforcementManager.onBlockItemPlaced(context, cir.getReturnValue());
    }
}
