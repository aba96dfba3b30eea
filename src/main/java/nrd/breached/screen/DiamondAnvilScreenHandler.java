package nrd.breached.screen;

import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_2680;
import net.minecraft.class_3914;

import nrd.breached.Breached;

/**
 * Vanilla anvil menu bound to the diamond anvil; the anvil mixin lifts the enchantment cap when the
 * context's block is a diamond anvil.
 */
public class DiamondAnvilScreenHandler extends class_1706 {
	public DiamondAnvilScreenHandler(int syncId, class_1661 playerInventory, class_3914 context) {
		super(syncId, playerInventory, context);
	}

	@Override
	protected boolean method_24927(class_2680 state) {
		// Only a diamond anvil block counts as a valid block for this menu.
		return state.method_27852(Breached.DIAMOND_ANVIL);
	}
}
