// Stand-in for Minecraft's ChestBlock (class_2281): only the members this mod calls.
package net.minecraft;

import java.util.function.Supplier;

public class class_2281 extends class_2237 {
	public static final class_2754<class_2350> field_10768 = class_2741.field_12481;
	public static final class_2754<class_2745> field_10770 = class_2741.field_12506;
	public static final class_2746 field_10772 = class_2741.field_12508;
	protected final Supplier<? extends class_2591<? extends class_2595>> field_17345;

	public class_2281(Supplier<? extends class_2591<? extends class_2595>> entityTypeSupplier, class_4970.class_2251 settings) {
		super(settings);
		this.field_17345 = entityTypeSupplier;
		method_9590(method_9595().method_11664()
				.method_11657(field_10768, class_2350.field_11043)
				.method_11657(field_10770, class_2745.field_12569)
				.method_11657(field_10772, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10768, field_10770, field_10772);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return field_17345.get().method_11032(pos, state);
	}

	// Opens the chest's own screen on the server.
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		// Opens even when a block above or a sitting cat blocks the chest, and awards no
		// statistic, unlike Minecraft's chest.
		if (!world.method_8608()) {
			class_3908 factory = state.method_26196(world, pos);
			if (factory != null) {
				player.method_17355(factory);
			}
		}
		return class_1269.field_5812;
	}
}
