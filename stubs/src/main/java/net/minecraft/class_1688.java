// Stand-in for Minecraft's AbstractMinecartEntity (class_1688): only the members this mod calls.
package net.minecraft;

// A minecart: it can be ridden and broken; rail movement is not modelled.
public class class_1688 extends class_1297 {
	public class_1688(class_1299<? extends class_1688> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public boolean method_5863() {
		return !method_31481();
	}

	@Override
	public boolean method_5810() {
		return true;
	}

	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (method_5679(world, source)) {
			return false;
		}
		// Breaks on the first hit; Minecraft adds up damage and breaks only above 40.
		method_5772();
		if (!(source.method_5529() instanceof class_1657 player && player.method_68878())) {
			method_7516(world, source);
		}
		method_5650(class_5529.field_26998);
		return true;
	}

	// Drops the minecart as an item when it is broken.
	public void method_7516(class_3218 world, class_1282 source) {
		class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60656("minecart"));
		if (item != null) {
			method_5706(world, item);
		}
	}
}
