// Stand-in for Minecraft's LavaFluid (class_3616): only the members this mod calls.
package net.minecraft;

public abstract class class_3616 extends class_3609 {
	@Override
	public class_3611 method_15751() {
		return class_3612.field_15907;
	}

	@Override
	public class_3611 method_15750() {
		return class_3612.field_15908;
	}

	@Override
	public boolean method_15780(class_3611 fluid) {
		return fluid == class_3612.field_15908 || fluid == class_3612.field_15907;
	}

	@Override
	protected class_2248 standinBlock() {
		return class_2246.field_10164;
	}

	// Lava setting nearby blocks on fire is fire simulation: not done by the stand-in.
	public void method_15792(class_3218 world, class_2338 pos, class_3610 state, class_5819 random) {
	}

	public static class class_3617 extends class_3616 {
		@Override
		protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
			standinFlowingProperties(builder);
		}

		public class_3617() {
			method_15781(method_15783().method_11664().method_11657(field_15900, 7).method_11657(field_15902, false));
		}
	}

	public static class class_3618 extends class_3616 {
	}
}
