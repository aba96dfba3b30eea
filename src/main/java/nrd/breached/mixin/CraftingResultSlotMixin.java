/*
 * Runs at the start of every call to method_7667 on class_1734 and, for a class_3222 player,
 * reports that player and the given stack to KillLeaderboardManager.recordProgressionCraft before
 * the original method continues unchanged.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import nrd.breached.pvp.KillLeaderboardManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public class CraftingResultSlotMixin {

	@Inject(method = "method_7667", at = @At("HEAD"))
	private void breached$recordCraftingTableRace(class_1657 player, class_1799 stack, CallbackInfo ci) {
		// Players of any other type are skipped, so nothing is recorded for them.
		if (player instanceof class_3222 serverPlayer) {
			KillLeaderboardManager.recordProgressionCraft(serverPlayer, stack);
		}
	}
}
