// Stand-in for Minecraft's FireBlock (class_2358): only the members this mod calls.
package net.minecraft;

public class class_2358 extends class_4770 {
	public static final class_2758 field_11092 = class_2741.field_12498;

	public class_2358(class_4970.class_2251 settings) {
		super(settings, 1.0F);
		method_9590(method_9595().method_11664().method_11657(field_11092, 0));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11092);
	}

	// Fire ages each scheduled tick and burns out at the top age (no spreading in the stand-in).
	@Override
	protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		// Schedules no next tick, unlike Minecraft's fire, which reschedules itself.
		int age = state.method_11654(field_11092);
		if (age >= 15) {
			world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
		} else {
			world.method_8652(pos, state.method_11657(field_11092, age + 1), 4);
		}
	}
}
