// Stand-in for Minecraft's AbstractBoatEntity (class_10255): only the members this mod calls.
package net.minecraft;

// A boat: passengers ride it; paddling and water physics are not modelled.
public class class_10255 extends class_1297 {
	public class_10255(class_1299<? extends class_10255> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public boolean method_5863() {
		return !method_31481();
	}

	@Override
	public boolean method_30948(class_1297 other) {
		return true;
	}

	@Override
	public boolean method_5810() {
		return true;
	}

	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		if (player.method_5715() || method_5685().size() >= 2) {
			return class_1269.field_5811;
		}
		return player.method_5804(this) ? class_1269.field_5812 : class_1269.field_5811;
	}

	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (method_5679(world, source)) {
			return false;
		}
		// Any hit that is not ignored breaks the boat here; Minecraft's boat takes several.
		method_5772();
		method_5650(class_5529.field_26998);
		return true;
	}
}
