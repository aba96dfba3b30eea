/*
 * Overrides the result of class_1530's method_76790 at its head whenever the entity is in a
 * class_3218 world and WipeLifecycleManager places its position inside the practice area;
 * elsewhere the original method runs unchanged.
 */
package nrd.breached.mixin;

import net.minecraft.class_1530;
import net.minecraft.class_238;
import net.minecraft.class_3218;

import nrd.breached.wipe.WipeLifecycleManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1530.class)
public abstract class AbstractDecorationEntityMixin {
    @Inject(method = "method_76790", at = @At("HEAD"), cancellable = true)
    private void breached$allowPracticeIslandDecorationsOutsideBorder(
            class_238 boundingBox,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_1530 entity = (class_1530) (Object) this;
        if (entity.method_73183() instanceof class_3218 world
                && WipeLifecycleManager.isInsidePracticeArea(world, entity.method_23317(), entity.method_23318(), entity.method_23321())) {
            // Inside that area the answer is simply the negation of method_52569 for the entity
            // and box, so none of the original method's own checks apply.
            cir.setReturnValue(!world.method_52569(entity, boundingBox));
        }
    }
}
