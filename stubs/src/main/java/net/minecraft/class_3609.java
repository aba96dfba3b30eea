// Stand-in for Minecraft's FlowableFluid (class_3609): only the members this mod calls.
package net.minecraft;

public abstract class class_3609 extends class_3611 {
	public static final class_2746 field_15902 = class_2746.method_11825("falling");
	public static final class_2758 field_15900 = class_2758.method_11867("level", 1, 8);

	public abstract class_3611 method_15751();

	public abstract class_3611 method_15750();

	public class_3610 method_15729(boolean falling) {
		class_3610 still = method_15750().method_15785();
		return still.method_28498(field_15902) ? still.method_11657(field_15902, falling) : still;
	}

	public class_3610 method_15728(int level, boolean falling) {
		return method_15751().method_15785().method_11657(field_15900, level).method_11657(field_15902, falling);
	}

	// Puts the incoming fluid's block at the target position (the spreading itself is not simulated).
	protected void method_15745(class_1936 world, class_2338 pos, class_2680 state, class_2350 direction, class_3610 fluidState) {
		world.method_8652(pos, fluidState.method_15759(), 3);
	}

	@Override
	public boolean method_15793(class_3610 state) {
		return !state.method_28498(field_15900);
	}

	@Override
	public int method_15779(class_3610 state) {
		return state.method_28498(field_15900) ? state.method_11654(field_15900) : 8;
	}

	protected abstract class_2248 standinBlock();

	@Override
	protected class_2680 method_15790(class_3610 state) {
		int level;
		if (method_15793(state)) {
			level = 0;
		} else if (state.method_11654(field_15902)) {
			level = 8;
		} else {
			level = 8 - state.method_11654(field_15900);
		}
		return standinBlock().method_9564().method_11657(class_2404.field_11278, level);
	}

	// The still and flowing kinds share one class each; flowing ones carry LEVEL and FALLING.
	protected static void standinFlowingProperties(class_2689.class_2690<class_3611, class_3610> builder) {
		builder.method_11667(field_15902, field_15900);
	}
}
