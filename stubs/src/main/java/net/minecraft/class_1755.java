// Stand-in for Minecraft's BucketItem (class_1755): picks up and places water and lava sources.
package net.minecraft;

/**
 * Raycasts from the eye along the look vector, empties only an air-replacing water or lava block
 * found by id without checking its level, and pours only into air; unlike Minecraft, it drains no
 * flowing fluid, never waterlogs or evaporates, and gives nothing in creative.
 */
public class class_1755 extends class_1792 implements class_5633 {
	// "empty", "water" or "lava": the fluid this bucket holds.
	private final String fluid;

	public class_1755(String fluid, class_1792.class_1793 settings) {
		super(settings);
		this.fluid = fluid;
	}

	public String standinFluid() {
		return fluid;
	}

	@Override
	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		class_243 start = user.method_33571();
		class_243 end = start.method_1019(user.method_5720().method_1021(user.method_55754()));
		class_3965 hit = world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1345, user));
		if (hit.method_17783() != class_239.class_240.field_1332) {
			return class_1269.field_5811;
		}
		class_2338 pos = hit.method_17777();
		if (fluid.equals("empty")) {
			class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204());
			if (blockId == null || !blockId.method_12836().equals("minecraft")
					|| !(blockId.method_12832().equals("water") || blockId.method_12832().equals("lava"))) {
				return class_1269.field_5811;
			}
			world.method_8652(pos, class_2246.field_10124.method_9564(), 11);
			exchange(user, stack, new class_1799(blockId.method_12832().equals("water") ? class_1802.field_8705 : class_1802.field_8187));
			return class_1269.field_5812;
		}
		class_2338 target = world.method_8320(pos).method_26215() ? pos : pos.method_10093(hit.method_17780());
		if (!method_7731(user, world, target, hit)) {
			return class_1269.field_5814;
		}
		exchange(user, stack, new class_1799(class_1802.field_8550));
		return class_1269.field_5812;
	}

	private static void exchange(class_1657 user, class_1799 used, class_1799 result) {
		if (user.method_68878()) {
			return;
		}
		used.method_7934(1);
		user.method_31548().method_7398(result);
	}

	// Places this bucket's fluid source block at pos if that spot is empty.
	@Override
	public boolean method_7731(class_1309 user, class_1937 world, class_2338 pos, class_3965 hitResult) {
		if (fluid.equals("empty") || !world.method_8320(pos).method_26215()) {
			return false;
		}
		class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60656(fluid));
		return block != null && world.method_8652(pos, block.method_9564(), 11);
	}
}
