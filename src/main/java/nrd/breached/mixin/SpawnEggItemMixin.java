/*
 * After method_24793 returns, passes any spawned entity, the egg stack and world.method_8409() to
 * TownhallHorseTrade.randomizeIfTownhallHorseEgg, which decides whether to change the entity.
 */
package nrd.breached.mixin;

import java.util.Optional;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import nrd.breached.worldgen.structure.feature.townhall.TownhallHorseTrade;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1826.class)
public class SpawnEggItemMixin {
	@Inject(method = "method_24793", at = @At("RETURN"))
	private void breached$randomizeTownhallHorseBaby(class_1657 player, class_1308 entity,
			class_1299<? extends class_1308> entityType, class_3218 world, class_243 pos, class_1799 stack,
			CallbackInfoReturnable<Optional<class_1308>> cir) {
		// At RETURN the entity has already been created. An empty Optional means nothing spawned,
		// and the hook then does nothing.
		cir.getReturnValue().ifPresent(spawned -> TownhallHorseTrade.randomizeIfTownhallHorseEgg(
				spawned,
				stack,
				world.method_8409()
		));
	}
}
