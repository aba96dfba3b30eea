// Stand-in for Minecraft's AnvilBlock (class_2199): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2199 extends class_2346 {
	public static final MapCodec<class_2199> field_46279 = method_54094(class_2199::new);
	public static final class_2754<class_2350> field_9883 = class_2741.field_12481;
	private static final class_2561 TITLE = class_2561.method_43471("container.repair");

	public class_2199(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664().method_11657(field_9883, class_2350.field_11043));
	}

	@Override
	protected MapCodec<? extends class_2199> method_53969() {
		return field_46279;
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_9883);
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (world.method_8608()) {
			return class_1269.field_5812;
		}
		// Minecraft's anvil also increments the anvil-interaction statistic when its screen opens,
		// but this stub does not.
		player.method_17355(state.method_26196(world, pos));
		return class_1269.field_21466;
	}

	@Override
	protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
		return new class_747((syncId, inventory, player) -> new class_1706(syncId, inventory, class_3914.method_17392(world, pos)), TITLE);
	}
}
