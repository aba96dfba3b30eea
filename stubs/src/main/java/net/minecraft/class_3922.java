// Stand-in for Minecraft's CampfireBlock (class_3922): only the members this mod calls.
package net.minecraft;

public class class_3922 extends class_2248 {
	public static final class_2746 field_17352 = class_2741.field_12548;
	public static final class_2746 field_17353 = class_2741.field_12493;
	public static final class_2746 field_17354 = class_2741.field_12508;
	public static final class_2754<class_2350> field_17564 = class_2741.field_12481;

	public class_3922(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664()
				.method_11657(field_17352, true)
				.method_11657(field_17353, false)
				.method_11657(field_17354, false)
				.method_11657(field_17564, class_2350.field_11043));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_17352, field_17353, field_17354, field_17564);
	}

	// An unlit, dry campfire can be lit.
	public static boolean method_30035(class_2680 state) {
		// The game decides this by the campfires block tag; this stub checks the block class
		// instead.
		return state.method_26204() instanceof class_3922
				&& !state.method_11654(field_17354)
				&& !state.method_11654(field_17352);
	}
}
