/*
 * Re-checks the output after method_17399 on class_1714 has filled result slot 0, and empties it
 * in two cases. The first is a class_1802.field_8639 result when no class_1802.field_22021 is in
 * the grid. The second is a result that the handler's CraftingTier does not allow. Clearing
 * empties both the result inventory and the handler's slot 0, then, for a class_3222 player, sends
 * a class_2653 packet carrying the same empty stack.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1731;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2653;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_8566;
import net.minecraft.class_8786;

import nrd.breached.crafting.CraftingTier;
import nrd.breached.crafting.CraftingTierProvider;
import nrd.breached.crafting.CraftingTierRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1714.class)
public class CraftingScreenHandlerMixin {

	/**
	 * The hook sits at RETURN so it reads the result the original method has just placed. Because
	 * the target is static, the handler arrives as a parameter.
	 */
	@Inject(method = "method_17399", at = @At("RETURN"))
	private static void breached$applyCraftingTier(
			class_1703 handler,
			class_3218 world,
			class_1657 player,
			class_8566 craftingInventory,
			class_1731 resultInventory,
			class_8786<class_3955> recipe,
			CallbackInfo ci) {
		class_1799 result = resultInventory.method_5438(0);
		// An empty result has nothing to check or clear.
		if (result.method_7960()) {
			return;
		}

		// Handlers that do not implement CraftingTierProvider are treated as TIER_0.
		CraftingTier tableTier = handler instanceof CraftingTierProvider tierProvider
				? tierProvider.breached$getCraftingTier()
				: CraftingTier.TIER_0;

		// This rule is checked before the tier rule, so a grid without scrap loses this result
		// even at a tier that would allow it.
		if (result.method_31574(class_1802.field_8639) && !breached$hasNetheriteScrap(craftingInventory)) {
			breached$clearCraftingResult(handler, player, resultInventory);
			return;
		}

		if (CraftingTierRules.canCraft(tableTier, result)) {
			return;
		}

		breached$clearCraftingResult(handler, player, resultInventory);
	}

	private static boolean breached$hasNetheriteScrap(class_8566 craftingInventory) {
		// Stops at the first slot holding class_1802.field_22021; a grid with no such slot,
		// including an empty one, yields false.
		for (int slot = 0; slot < craftingInventory.method_5439(); slot++) {
			if (craftingInventory.method_5438(slot).method_31574(class_1802.field_22021)) {
				return true;
			}
		}

		return false;
	}

	private static void breached$clearCraftingResult(class_1703 handler, class_1657 player, class_1731 resultInventory) {
		// Slot 0 is emptied in the inventory and in the handler. The packet then sends
		// class_1799.field_8037 with handler.field_7763 and handler.method_37422() for slot 0, so
		// a class_3222 player receives the same empty stack.
		resultInventory.method_5447(0, class_1799.field_8037);
		handler.method_34245(0, class_1799.field_8037);
		if (player instanceof class_3222 serverPlayer) {
			serverPlayer.field_13987.method_14364(
					new class_2653(handler.field_7763, handler.method_37422(), 0, class_1799.field_8037)
			);
		}
	}
}
