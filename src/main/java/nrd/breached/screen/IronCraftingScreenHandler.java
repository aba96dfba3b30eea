package nrd.breached.screen;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1714;
import net.minecraft.class_3914;

import nrd.breached.Breached;
import nrd.breached.crafting.CraftingTier;
import nrd.breached.crafting.CraftingTierProvider;

/**
 * Vanilla crafting grid of the tier 1 crafting bench; the crafting mixin reads its tier to allow
 * or refuse each result.
 */
public class IronCraftingScreenHandler extends class_1714 implements CraftingTierProvider {
	/**
	 * Held for the usability check, which ties the open menu to the bench block.
	 */
	private final class_3914 context;

	public IronCraftingScreenHandler(int syncId, class_1661 playerInventory, class_3914 context) {
		super(syncId, playerInventory, context);
		this.context = context;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// The menu stays usable only while the context block is the tier 1 bench. The inherited
		// check is tied to the vanilla crafting table.
		return method_17695(this.context, player, Breached.TIER_1_CRAFTING_BENCH);
	}

	@Override
	public CraftingTier breached$getCraftingTier() {
		// Fixed per handler class. The crafting mixin refuses results above this tier.
		return CraftingTier.TIER_1;
	}
}
