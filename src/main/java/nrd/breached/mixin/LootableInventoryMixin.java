/*
 * Reports chest loot access to KillLeaderboardManager at the start of class_8934.method_54873,
 * before the original body runs. Only class_2595 instances in a class_3218 world are reported. The
 * call passes the chest's position and state, whether a loot table is set, whether that table's id
 * has the "breached" namespace, and the player as a class_3222 or null.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_8934;

import nrd.breached.pvp.KillLeaderboardManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8934.class)
public interface LootableInventoryMixin {
	@Inject(method = "method_54873", at = @At("HEAD"))
	private void breached$recordRankedLootChestOpen(class_1657 player, CallbackInfo ci) {
		// Either pattern failing returns early, so other implementors and worlds that are not
		// class_3218 are never reported.
		if (!(this instanceof class_2595 chest) || !(chest.method_10997() instanceof class_3218 world)) {
			return;
		}

		class_8934 inventory = (class_8934) this;
		// Read at HEAD, so this is the value present before the original method body runs, and
		// null gives false for both flags.
		class_5321<class_52> lootTable = inventory.method_54869();
		KillLeaderboardManager.recordLootChestAccess(
			world,
			chest.method_11016(),
			chest.method_11010(),
			lootTable != null,
			lootTable != null && lootTable.method_29177().method_12836().equals("breached"),
			player instanceof class_3222 serverPlayer ? serverPlayer : null
		);
	}
}
