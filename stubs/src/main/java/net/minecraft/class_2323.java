// Stand-in for Minecraft's DoorBlock (class_2323): only the members this mod calls.
package net.minecraft;

public class class_2323 extends class_2248 {
	public static final class_2754<class_2350> field_10938 = class_2741.field_12481;
	public static final class_2754<class_2756> field_10946 = class_2741.field_12533;
	public static final class_2746 field_10945 = class_2741.field_12537;
	public static final class_2754<class_2750> field_10941 = class_2741.field_12520;
	public static final class_2746 field_10940 = class_2741.field_12484;

	public class_2323(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664()
				.method_11657(field_10938, class_2350.field_11043)
				.method_11657(field_10945, false)
				.method_11657(field_10941, class_2750.field_12588)
				.method_11657(field_10940, false)
				.method_11657(field_10946, class_2756.field_12607));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10946, field_10938, field_10945, field_10941, field_10940);
	}

	// Opening toggles OPEN on both halves.
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		// Toggles doors that Minecraft keeps shut to hands, such as iron ones, and plays no sound;
		// Minecraft syncs the other half through a neighbour update.
		class_2680 toggled = state.method_11572(field_10945);
		world.method_8652(pos, toggled, 10);
		class_2338 other = state.method_11654(field_10946) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
		class_2680 otherState = world.method_8320(other);
		if (otherState.method_27852(this)) {
			world.method_8652(other, otherState.method_11657(field_10945, toggled.method_11654(field_10945)), 10);
		}
		return class_1269.field_5812;
	}
}
