// Stand-in for Minecraft's Fluids (class_3612): only the members this mod calls.
package net.minecraft;

public final class class_3612 {
	public static final class_3611 field_15906 = register("empty", new Empty());
	public static final class_3609 field_15909 = register("flowing_water", new class_3621.class_3622());
	public static final class_3609 field_15910 = register("water", new class_3621.class_3623());
	public static final class_3609 field_15907 = register("flowing_lava", new class_3616.class_3617());
	public static final class_3609 field_15908 = register("lava", new class_3616.class_3618());

	private class_3612() {
	}

	private static <T extends class_3611> T register(String id, T fluid) {
		return class_2378.method_10230(class_7923.field_41173, class_2960.method_60656(id), fluid);
	}

	static final class Empty extends class_3611 {
		@Override
		public boolean method_15794() {
			return true;
		}

		@Override
		protected class_2680 method_15790(class_3610 state) {
			return class_2246.field_10124.method_9564();
		}
	}
}
