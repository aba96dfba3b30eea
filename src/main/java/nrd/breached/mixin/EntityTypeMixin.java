/*
 * Runs after method_5894 on class_1299 returns. It passes the returned entity, the stack used and
 * world.method_8409() to TownhallHorseTrade.randomizeIfTownhallHorseEgg, and that method decides
 * whether anything changes. The returned entity itself is not replaced.
 */
package nrd.breached.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

import nrd.breached.worldgen.structure.feature.townhall.TownhallHorseTrade;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1299.class)
public class EntityTypeMixin {

	@Inject(method = "method_5894", at = @At("RETURN"))
	private void breached$randomizeTownhallHorse(
			class_3218 world,
			class_1799 stack,
			class_1309 user,
			class_2338 pos,
			class_3730 spawnReason,
			boolean alignPosition,
			boolean invertY,
			CallbackInfoReturnable<class_1297> cir) {
		class_1297 entity = cir.getReturnValue();
		// The original method can return null. In that case nothing is passed on and the null
		// result stands.
		if (entity == null) {
			return;
		}

		TownhallHorseTrade.randomizeIfTownhallHorseEgg(entity, stack, world.method_8409());
	}
}
