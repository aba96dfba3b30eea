// Stand-in for Minecraft's ArmorStandEntity (class_1531): only the members this mod calls.
package net.minecraft;

public class class_1531 extends class_1309 {
	private boolean small;
	private boolean showArms;
	private boolean hideBasePlate;
	private boolean marker;

	public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
		super(type, world);
	}

	public class_1531(class_1937 world, double x, double y, double z) {
		this(class_1299.field_6131, world);
		method_5814(x, y, z);
	}

	public boolean method_6914() {
		return this.small;
	}

	public boolean method_6929() {
		return this.showArms;
	}

	public void method_6913(boolean showArms) {
		this.showArms = showArms;
	}

	public boolean method_6901() {
		return this.hideBasePlate;
	}

	public void method_6907(boolean hideBasePlate) {
		this.hideBasePlate = hideBasePlate;
	}

	public boolean method_6912() {
		return this.marker;
	}

	@Override
	public boolean method_5863() {
		return !this.marker && super.method_5863();
	}

	@Override
	public boolean method_5810() {
		return false;
	}

	// Swaps the player's held item with the equipment slot at the clicked height.
	@Override
	public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
		if (this.marker || player.method_7325()) {
			return class_1269.field_5811;
		}
		class_1799 inHand = player.method_5998(hand);
		// The slot comes from click height alone and the held item is ignored; the game puts a
		// held item into that item's own equipment slot, and into a hand slot only when arms are
		// shown.
		class_1304 slot = slotAt(hitPos, inHand);
		class_1799 current = method_6118(slot);
		if (inHand.method_7960() && current.method_7960()) {
			return class_1269.field_5811;
		}
		player.method_6122(hand, current);
		method_5673(slot, inHand);
		return class_1269.field_5812;
	}

	private class_1304 slotAt(class_243 hitPos, class_1799 inHand) {
		double y = hitPos.field_1351 / (this.small ? 0.5 : 1.0);
		if (y >= 1.6) {
			return class_1304.field_6169;
		}
		if (y >= 0.9) {
			return class_1304.field_6174;
		}
		if (y >= 0.4) {
			return class_1304.field_6172;
		}
		if (y >= 0.1) {
			return class_1304.field_6166;
		}
		return class_1304.field_6173;
	}

	// A player's hit breaks the stand (dropping it and its gear); other damage wears it down.
	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (method_31481() || this.marker) {
			return false;
		}
		if (source.standinBypassesInvulnerability()) {
			standinRecordDamage(source);
			method_5768(world);
			return false;
		}
		if (method_5679(world, source)) {
			return false;
		}
		standinRecordDamage(source);
		if (source.method_5529() instanceof class_1657 player) {
			if (player.method_68878()) {
				method_5650(class_5529.field_26998);
			} else {
				// One survival hit breaks the stand here; the game needs two hits a few ticks
				// apart, the first only making it wobble.
				method_6924(world, source);
				method_5650(class_5529.field_26998);
			}
			return true;
		}
		float health = method_6032() - amount;
		if (health <= 0.5F) {
			method_6908(world, source);
			method_5650(class_5529.field_26998);
		} else {
			method_6033(health);
		}
		return true;
	}

	@Override
	public void method_5768(class_3218 world) {
		method_5650(class_5529.field_26998);
	}

	public void method_6924(class_3218 world, class_1282 source) {
		class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60656("armor_stand"));
		if (item != null) {
			class_1799 stack = new class_1799(item);
			if (method_5797() != null) {
				stack.method_57379(class_9334.field_49631, method_5797());
			}
			method_5775(world, stack);
		}
		method_6908(world, source);
	}

	public void method_6908(class_3218 world, class_1282 source) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = method_6118(slot);
			if (!stack.method_7960()) {
				method_5775(world, stack);
				method_5673(slot, class_1799.field_8037);
			}
		}
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71472("Small", this.small);
		view.method_71472("ShowArms", this.showArms);
		view.method_71472("NoBasePlate", this.hideBasePlate);
		view.method_71472("Marker", this.marker);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.small = view.method_71433("Small", false);
		this.showArms = view.method_71433("ShowArms", false);
		this.hideBasePlate = view.method_71433("NoBasePlate", false);
		this.marker = view.method_71433("Marker", false);
	}
}
