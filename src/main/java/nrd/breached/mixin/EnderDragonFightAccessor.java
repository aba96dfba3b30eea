/*
 * Generates a setter for the boolean field_13115 of class_2881 and an invoker for its
 * method_12523, which returns a class_1510.
 */
package nrd.breached.mixin;

import net.minecraft.class_1510;
import net.minecraft.class_2881;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_2881.class)
public interface EnderDragonFightAccessor {

	@Accessor("field_13115")
	void breached$setDragonKilled(boolean dragonKilled);

	@Invoker("method_12523")
	class_1510 breached$createDragon();
}
