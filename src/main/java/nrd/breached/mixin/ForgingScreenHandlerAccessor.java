/*
 * Generates getters for field_22481, a class_3914, and field_22482, a class_1657, of class_4861,
 * so other code can read both.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_3914;
import net.minecraft.class_4861;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_4861.class)
public interface ForgingScreenHandlerAccessor {

	@Accessor("field_22481")
	class_3914 breached$getContext();

	@Accessor("field_22482")
	class_1657 breached$getPlayer();
}
