// Stand-in for Minecraft's CraftingTableBlock (class_2304): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2304 extends class_2248 {
	public static final MapCodec<class_2304> field_46335 = method_54094(class_2304::new);
	private static final class_2561 TITLE = class_2561.method_43471("container.crafting");

	public class_2304(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2304> method_53969() {
		return field_46335;
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!world.method_8608()) {
			// Awards no crafting-table statistic, unlike Minecraft, which counts one on each
			// server-side use.
			player.method_17355(state.method_26196(world, pos));
		}
		return class_1269.field_5812;
	}

	@Override
	protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
		return new class_747((syncId, inventory, player) -> new class_1714(syncId, inventory, class_3914.method_17392(world, pos)), TITLE);
	}
}
