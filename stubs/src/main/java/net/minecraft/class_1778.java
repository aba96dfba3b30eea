// Stand-in for Minecraft's FireChargeItem (class_1778): sets fire against the clicked face.
package net.minecraft;

public class class_1778 extends class_1792 {
	public class_1778(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		if (!standinPlaceFire(context)) {
			return class_1269.field_5814;
		}
		if (context.method_8036() == null || !context.method_8036().method_68878()) {
			context.method_8041().method_7934(1);
		}
		return class_1269.field_5812;
	}

	// Puts a fire block in the air next to the clicked face. Campfires, candles and candle cakes are not lit here:
	// as with any block, the click only places fire beside them when that spot is air.
	static boolean standinPlaceFire(class_1838 context) {
		class_1937 world = context.method_8045();
		class_2338 firePos = context.method_8037().method_10093(context.method_8038());
		class_2248 fire = class_7923.field_41175.method_63535(class_2960.method_60656("fire"));
		if (fire == null || !world.method_8320(firePos).method_26215()) {
			return false;
		}
		return world.method_8652(firePos, fire.method_9564(), 11);
	}
}
