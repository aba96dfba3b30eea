// Stand-in for Minecraft's DecoratedPotBlock (class_8168): only the members this mod calls.
package net.minecraft;

public class class_8168 extends class_2248 {
	public static final class_2754<class_2350> field_42748 = class_2741.field_12481;
	public static final class_2746 field_42749 = class_2741.field_12508;

	public class_8168(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664().method_11657(field_42748, class_2350.field_11043).method_11657(field_42749, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// Only facing and waterlogged are declared, while vanilla pots also have a cracked
		// property.
		builder.method_11667(field_42748, field_42749);
	}
}
