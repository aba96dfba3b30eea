// Stand-in for Minecraft's PaintingEntity (class_1534): only the members this mod calls.
package net.minecraft;

public class class_1534 extends class_1530 {
	private class_6880<class_1535> variant;

	public class_1534(class_1299<? extends class_1534> type, class_1937 world) {
		super(type, world);
		if (this.variant == null) {
			this.variant = class_1535.standinById(class_2960.method_60656("kebab"));
		}
	}

	public class_1534(class_1937 world, class_2338 pos, class_2350 direction, class_6880<class_1535> variant) {
		this(class_1299.field_6120, world);
		this.variant = variant;
		this.field_51589 = pos.method_10062();
		method_6892(direction);
	}

	public class_6880<class_1535> method_43404() {
		return this.variant;
	}

	public void method_43405(class_6880<class_1535> variant) {
		this.variant = variant;
		method_6895();
	}

	// The painting covers width x height blocks; even sizes are centred on the block edge.
	@Override
	protected class_238 method_59943(class_2338 pos, class_2350 side) {
		class_1535 value = this.variant == null ? new class_1535(1, 1, null) : this.variant.comp_349();
		class_243 center = class_243.method_24953(pos).method_43206(side, -0.46875);
		class_2350 left = side.method_10160();
		double horizontalOffset = value.width() % 2 == 0 ? 0.5 : 0.0;
		double verticalOffset = value.height() % 2 == 0 ? 0.5 : 0.0;
		center = center.method_43206(left, horizontalOffset).method_43206(class_2350.field_11036, verticalOffset);
		class_2350.class_2351 axis = side.method_10166();
		double dx = axis == class_2350.class_2351.field_11048 ? 0.0625 : value.width();
		double dz = axis == class_2350.class_2351.field_11051 ? 0.0625 : value.width();
		return class_238.method_30048(center, dx, value.height(), dz);
	}

	@Override
	public void method_6889(class_3218 world, class_1297 breaker) {
		// No game rule is checked and no break sound plays here; the game drops nothing when its
		// entity-drops rule is off.
		if (!(breaker instanceof class_1657 player && player.method_68878())) {
			class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60656("painting"));
			if (item != null) {
				method_5706(world, item);
			}
		}
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71478("Facing");
		view.method_71465("facing", method_5735().method_10161());
		if (this.variant.comp_349().assetId() != null) {
			view.method_71469("variant", this.variant.comp_349().assetId().toString());
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		view.method_71441("variant").map(class_2960::method_12829).ifPresent(id -> this.variant = class_1535.standinById(id));
		super.method_5749(view);
	}
}
