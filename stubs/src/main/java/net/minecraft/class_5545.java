// Stand-in for Minecraft's CandleCakeBlock (class_5545): only the members this mod calls.
package net.minecraft;

public class class_5545 extends class_2248 {
	public static final class_2746 field_27183 = class_2741.field_12548;

	public class_5545(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664().method_11657(field_27183, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_27183);
	}

	// An unlit candle cake can be lit.
	public static boolean method_31635(class_2680 state) {
		return state.method_26204() instanceof class_5545 && !state.method_11654(field_27183);
	}
}
