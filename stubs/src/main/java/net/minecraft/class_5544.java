// Stand-in for Minecraft's CandleBlock (class_5544): only the members this mod calls.
package net.minecraft;

public class class_5544 extends class_2248 {
	public static final class_2758 field_27174 = class_2741.field_27220;
	public static final class_2746 field_27175 = class_2741.field_12548;
	public static final class_2746 field_27176 = class_2741.field_12508;

	public class_5544(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664()
				.method_11657(field_27174, 1)
				.method_11657(field_27175, false)
				.method_11657(field_27176, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_27174, field_27175, field_27176);
	}

	// An unlit, dry candle can be lit.
	public static boolean method_31630(class_2680 state) {
		return state.method_26204() instanceof class_5544
				&& !state.method_11654(field_27175)
				&& !state.method_11654(field_27176);
	}
}
