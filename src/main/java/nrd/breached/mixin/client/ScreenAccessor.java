/*
 * Mixin invoker interface: casting any class_437 instance to ScreenAccessor lets other code call
 * its method_37063 through breached$addDrawableChild, whose generic bound requires the child to
 * implement class_364, class_4068 and class_6379 together.
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public interface ScreenAccessor {
	@Invoker("method_37063")
	<T extends class_364 & class_4068 & class_6379> T breached$addDrawableChild(T child);
}
