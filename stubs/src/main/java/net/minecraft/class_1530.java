// Stand-in for Minecraft's AbstractDecorationEntity (class_1530): only the members this mod calls.
package net.minecraft;

public class class_1530 extends class_9691 {
	protected class_2350 field_7099;

	public class_1530(class_1299<? extends class_1530> type, class_1937 world) {
		super(type, world);
		if (this.field_7099 == null) {
			this.field_7099 = class_2350.field_11035;
		}
	}

	public class_1530(class_1299<? extends class_1530> type, class_1937 world, class_2338 attachedBlockPos) {
		this(type, world);
		this.field_51589 = attachedBlockPos.method_10062();
		method_6895();
	}

	public void method_6892(class_2350 facing) {
		this.field_7099 = facing;
		if (facing.method_10166().method_10179()) {
			method_36457(0.0F);
			method_36456(facing.method_10161() * 90);
		} else {
			method_36457(-90 * facing.method_10164());
			method_36456(0.0F);
		}
		method_6895();
	}

	@Override
	public class_2350 method_5735() {
		return this.field_7099 == null ? class_2350.field_11035 : this.field_7099;
	}

	@Override
	protected void method_6895() {
		if (this.field_7099 == null || this.field_51589 == null) {
			super.method_6895();
			return;
		}
		class_238 box = method_59943(this.field_51589, this.field_7099);
		class_243 center = box.method_1005();
		method_23327(center.field_1352, center.field_1351, center.field_1350);
		method_5857(box);
	}

	@Override
	protected class_238 method_33332() {
		if (this.field_7099 == null || this.field_51589 == null) {
			return super.method_33332();
		}
		return method_59943(this.field_51589, this.field_7099);
	}

	// A 12/16-block square flat against the wall (the item frame's size); subclasses give their own.
	protected class_238 method_59943(class_2338 attachedPos, class_2350 facing) {
		class_243 center = class_243.method_24953(attachedPos).method_43206(facing, -0.46875);
		class_2350.class_2351 axis = facing.method_10166();
		double dx = axis == class_2350.class_2351.field_11048 ? 0.0625 : 0.75;
		double dy = axis == class_2350.class_2351.field_11052 ? 0.0625 : 0.75;
		double dz = axis == class_2350.class_2351.field_11051 ? 0.0625 : 0.75;
		return class_238.method_30048(center, dx, dy, dz);
	}

	// Whether the box is blocked: outside the world border or overlapping blocks.
	protected boolean method_76790(class_238 box) {
		class_1937 world = method_73183();
		class_2784 border = world.method_8621();
		boolean inside = box.field_1323 >= border.method_11976() && box.field_1320 <= border.method_11963()
			&& box.field_1321 >= border.method_11958() && box.field_1324 <= border.method_11977();
		return !inside || !world.method_52569(this, box);
	}

	// Attached while its own box is free and every block behind it is solid.
	@Override
	public boolean method_6888() {
		class_1937 world = method_73183();
		if (world == null) {
			return false;
		}
		class_238 box = method_5829();
		if (method_76790(box.method_1011(1.0E-4))) {
			return false;
		}
		class_2350 back = method_5735().method_10153();
		class_238 wall = box.method_989(back.method_10148() * 0.5, back.method_10164() * 0.5, back.method_10165() * 0.5).method_1011(1.0E-4);
		for (int x = class_3532.method_15357(wall.field_1323); x <= class_3532.method_15357(wall.field_1320); x++) {
			for (int y = class_3532.method_15357(wall.field_1322); y <= class_3532.method_15357(wall.field_1325); y++) {
				for (int z = class_3532.method_15357(wall.field_1321); z <= class_3532.method_15357(wall.field_1324); z++) {
					// Any block that is not air counts as wall here; the game needs a solid block
					// or a redstone repeater or comparator, and also refuses a spot overlapping
					// another decoration entity.
					if (world.method_8320(new class_2338(x, y, z)).method_26215()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// Placement sound hook.
	public void method_6894() {
	}

	@Override
	public float method_5832(class_2470 rotation) {
		if (this.field_7099 != null && this.field_7099.method_10166() != class_2350.class_2351.field_11052) {
			this.field_7099 = rotation.method_10503(this.field_7099);
		}
		return super.method_5832(rotation);
	}

	@Override
	public float method_5763(class_2415 mirror) {
		return method_5832(mirror.method_10345(method_5735()));
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71465("Facing", method_5735().method_10146());
	}

	@Override
	protected void method_5749(class_11368 view) {
		// Item frames save a 3D direction id as "Facing"; paintings a horizontal one as "facing".
		if (view.standinContains("Facing")) {
			this.field_7099 = class_2350.method_10143(view.method_71424("Facing", class_2350.field_11035.method_10146()));
		} else {
			this.field_7099 = class_2350.method_10139(view.method_71424("facing", 0));
		}
		super.method_5749(view);
		method_6892(this.field_7099);
	}
}
