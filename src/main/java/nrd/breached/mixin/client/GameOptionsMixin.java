/*
 * Client-only mixin that rewrites the constructor arguments of every class_304 built in
 * class_315's constructor, changing the defaults of the one whose first argument is
 * "key.pickItem".
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_315;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_315.class)
public class GameOptionsMixin {
    @ModifyArgs(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_304;<init>(Ljava/lang/String;Lnet/minecraft/class_3675$class_307;ILnet/minecraft/class_304$class_11900;)V"
            )
    )
    private void breached$movePickBlockDefaultToG(Args args) {
        // Every matching construction in that constructor passes through here, so this check
        // leaves the others unchanged.
        if (!"key.pickItem".equals(args.get(0))) {
            return;
        }

        // Sets the input type to class_307.field_1668 and the code to 71, which is GLFW's key code
        // for G.
        args.set(1, class_3675.class_307.field_1668);
        args.set(2, 71);
    }
}
