// Stand-in for Minecraft's BoatItem (class_1749): the boat kind an item places.
package net.minecraft;

public class class_1749 extends class_1792 {
	private final class_1299<? extends class_10255> boatType;

	public class_1749(class_1299<? extends class_10255> boatType, class_1792.class_1793 settings) {
		super(settings);
		this.boatType = boatType;
	}

	public class_1299<? extends class_10255> standinType() {
		return boatType;
	}

	// Placing a boat needs a water-surface raycast with entity collision (physics); the stand-in passes.
	@Override
	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1269.field_5811;
	}
}
