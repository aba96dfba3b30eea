// Stand-in for Minecraft's FlintAndSteelItem (class_1786): sets fire and wears down by one use.
package net.minecraft;

public class class_1786 extends class_1792 {
	public class_1786(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		if (!class_1778.standinPlaceFire(context)) {
			return class_1269.field_5814;
		}
		class_1657 player = context.method_8036();
		if (player != null) {
			context.method_8041().method_7970(1, player, context.method_20287() == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
		}
		return class_1269.field_5812;
	}
}
