// Stand-in for Minecraft's FluidBlock (class_2404): only the members this mod calls.
package net.minecraft;

public class class_2404 extends class_2248 {
	public static final class_2758 field_11278 = class_2741.field_12538;
	protected final class_3609 field_11279;

	public class_2404(class_3609 fluid, class_4970.class_2251 settings) {
		super(settings);
		this.field_11279 = fluid;
		method_9590(method_9595().method_11664().method_11657(field_11278, 0));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11278);
	}

	public class_3609 standinFluid() {
		return field_11279;
	}

	// Level 0 is the source; 1..7 flow with falling level 8 - level; 8 and above fall.
	@Override
	protected class_3610 method_9545(class_2680 state) {
		int level = state.method_11654(field_11278);
		if (level == 0) {
			return field_11279.method_15729(false);
		}
		// Level 8 or more gives flowing level 1 falling here, where Minecraft gives flowing level
		// 8 falling.
		return field_11279.method_15728(Math.max(1, 8 - Math.min(level, 8)), level >= 8);
	}

	@Override
	protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
		// No fluid tick is scheduled after this, unlike Minecraft.
		method_10316(world, pos, state);
	}

	@Override
	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 wireOrientation, boolean notify) {
		method_10316(world, pos, state);
	}

	// Lava touching water turns to obsidian (source) or cobblestone; returns false when it did.
	protected boolean method_10316(class_1937 world, class_2338 pos, class_2680 state) {
		if (!field_11279.method_15780(class_3612.field_15908)) {
			return true;
		}
		// No basalt and no fizz world event here, unlike Minecraft.
		for (class_2350 direction : class_2350.values()) {
			if (direction == class_2350.field_11033) {
				continue;
			}
			if (world.method_8316(pos.method_10093(direction)).method_15767(class_3486.field_15517)) {
				class_2248 result = world.method_8316(pos).method_15771() ? class_2246.field_10540 : class_2246.field_10445;
				world.method_8652(pos, result.method_9564(), 3);
				return false;
			}
		}
		return true;
	}
}
