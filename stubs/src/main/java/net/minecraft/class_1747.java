// Stand-in for Minecraft's BlockItem (class_1747): only the members this mod calls.
package net.minecraft;

public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
		class_1792.field_8003.put(block, this);
	}

	public class_2248 method_7711() {
		return block;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		return method_7712(new class_1750(context));
	}

	// Puts the block's default state at the placement position and uses up one item.
	public class_1269 method_7712(class_1750 context) {
		if (!context.method_7716()) {
			return class_1269.field_5814;
		}
		class_1937 world = context.method_8045();
		class_2338 pos = context.method_8037();
		// The block may refuse the spot (null), as vanilla's getPlacementState does.
		class_2680 state = block.method_9605(context);
		if (state == null || !world.method_8652(pos, state, 11)) {
			return class_1269.field_5814;
		}
		class_1657 player = context.method_8036();
		// Unlike vanilla, no place sound plays and no block entity data is copied.
		block.method_9567(world, pos, state, player, context.method_8041());
		if (player == null || !player.method_68878()) {
			context.method_8041().method_7934(1);
		}
		return class_1269.field_5812;
	}
}
