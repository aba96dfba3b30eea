/*
 * Generates an invoker on class_1498 so other code can call method_27076 with a class_5149 and a
 * class_5148.
 */
package nrd.breached.mixin;

import net.minecraft.class_1498;
import net.minecraft.class_5148;
import net.minecraft.class_5149;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1498.class)
public interface HorseEntityAccessor {

	@Invoker("method_27076")
	void breached$setHorseVariant(class_5149 color, class_5148 marking);
}
