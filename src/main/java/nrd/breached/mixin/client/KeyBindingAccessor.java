/*
 * Exposes class_304's field_1655 as a class_3675.class_306 and lets callers invoke its
 * method_72701, which returns a boolean, from outside the class.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public interface KeyBindingAccessor {
    @Accessor("field_1655")
    class_3675.class_306 breached$getBoundKey();

    @Invoker("method_72701")
    boolean breached$shouldSetOnGameFocus();
}
