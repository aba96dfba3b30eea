// Stand-in for Minecraft's MinecartItem (class_1808): puts a minecart on the clicked rail.
package net.minecraft;

public class class_1808 extends class_1792 {
	private final class_1299<? extends class_1688> field_8897;

	public class_1808(class_1299<? extends class_1688> type, class_1792.class_1793 settings) {
		super(settings);
		this.field_8897 = type;
	}

	public class_1299<? extends class_1688> standinType() {
		return field_8897;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 world = context.method_8045();
		class_2338 pos = context.method_8037();
		class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204());
		// Rails are found by a block id ending in "rail" here, unlike Minecraft, which checks the
		// rails block tag.
		if (blockId == null || !blockId.method_12832().endsWith("rail")) {
			return class_1269.field_5814;
		}
		if (!world.method_8608()) {
			class_1688 minecart = field_8897.method_5883(world, class_3730.field_16461);
			if (minecart == null) {
				return class_1269.field_5814;
			}
			minecart.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 0.0625, pos.method_10260() + 0.5, 0.0f, 0.0f);
			world.method_8649(minecart);
		}
		if (context.method_8036() == null || !context.method_8036().method_68878()) {
			context.method_8041().method_7934(1);
		}
		return class_1269.field_5812;
	}
}
