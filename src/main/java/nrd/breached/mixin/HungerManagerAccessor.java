/*
 * Generates a setter for the float field field_7752 of class_1702.
 */
package nrd.breached.mixin;

import net.minecraft.class_1702;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1702.class)
public interface HungerManagerAccessor {

	@Accessor("field_7752")
	void breached$setExhaustion(float exhaustion);
}
