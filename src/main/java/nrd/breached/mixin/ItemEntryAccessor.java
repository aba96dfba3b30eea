/*
 * Generates a getter for field_987 of class_77, a class_6880 of class_1792.
 */
package nrd.breached.mixin;

import net.minecraft.class_1792;
import net.minecraft.class_6880;
import net.minecraft.class_77;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_77.class)
public interface ItemEntryAccessor {

	@Accessor("field_987")
	class_6880<class_1792> breached$getItem();
}
