package nrd.breached.item;

import net.minecraft.class_1792;
import net.minecraft.class_2680;

import nrd.breached.block.HighLootChestBlock;

/**
 * Raiding tool: breaks reinforced blocks at its own flat speed, whatever their hardness.
 */
public class BreacherItem extends class_1792 {
	private final float blockBreakingDelta;

	/**
	 * The delta is the share of the block broken each tick: 0.02 breaks a block in 50 ticks.
	 */
	public BreacherItem(class_1792.class_1793 settings, float blockBreakingDelta) {
		super(settings);
		this.blockBreakingDelta = blockBreakingDelta;
	}

	public float getBlockBreakingDelta() {
		return this.blockBreakingDelta;
	}

	/**
	 * Unbreakable blocks and the Breached loot chests, which open by their own lock, are never
	 * broken with a breacher.
	 */
	public static boolean isBlockedBlock(class_2680 state) {
		// The world and position are passed as null, so this reads the state's own hardness.
		// Negative hardness marks an unbreakable block.
		return state.method_26214(null, null) < 0.0F || HighLootChestBlock.isLockableBlock(state.method_26204());
	}
}
