// Stand-in for Minecraft's WaterFluid (class_3621): only the members this mod calls.
package net.minecraft;

public abstract class class_3621 extends class_3609 {
	@Override
	public class_3611 method_15751() {
		return class_3612.field_15909;
	}

	@Override
	public class_3611 method_15750() {
		return class_3612.field_15910;
	}

	@Override
	public boolean method_15780(class_3611 fluid) {
		return fluid == class_3612.field_15910 || fluid == class_3612.field_15909;
	}

	@Override
	protected class_2248 standinBlock() {
		return class_2246.field_10382;
	}

	public static class class_3622 extends class_3621 {
		@Override
		protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
			standinFlowingProperties(builder);
		}

		public class_3622() {
			method_15781(method_15783().method_11664().method_11657(field_15900, 7).method_11657(field_15902, false));
		}
	}

	public static class class_3623 extends class_3621 {
	}
}
