// Stand-in for Minecraft's ItemEntity (class_1542): only the members this mod calls.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
	private class_1799 stack = class_1799.field_8037;
	private int pickupDelay;
	private int itemAge;
	private UUID owner;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.field_6052, world);
		method_5814(x, y, z);
		method_6979(stack);
	}

	public class_1799 method_6983() {
		return this.stack;
	}

	public void method_6979(class_1799 stack) {
		this.stack = stack == null ? class_1799.field_8037 : stack;
	}

	public void method_6988() {
		this.pickupDelay = 10;
	}

	public void method_6982(int pickupDelay) {
		this.pickupDelay = pickupDelay;
	}

	public void method_6975() {
		this.pickupDelay = 0;
	}

	public boolean method_6977() {
		return this.pickupDelay > 0;
	}

	public void method_48349(UUID owner) {
		this.owner = owner;
	}

	public int standinItemAge() {
		return this.itemAge;
	}

	@Override
	protected class_2561 method_23315() {
		return this.stack.method_7960() ? super.method_23315() : this.stack.method_7964();
	}

	// Counts the pickup delay down and the age up; nearby players pick the stack up; it despawns after 5 minutes.
	@Override
	public void method_5773() {
		super.method_5773();
		if (this.stack.method_7960()) {
			method_31472();
			return;
		}
		if (this.pickupDelay > 0 && this.pickupDelay != 32767) {
			this.pickupDelay--;
		}
		// Nearby matching stacks never merge in this stub, unlike the game's item entities.
		this.itemAge++;
		if (!(method_73183() instanceof class_3218 world)) {
			return;
		}
		if (this.itemAge >= 6000) {
			method_31472();
			return;
		}
		if (this.pickupDelay == 0) {
			for (class_3222 player : world.method_18456()) {
				if (player.method_5805() && !player.method_7325() && player.method_5829().method_1014(1.0).method_994(method_5829())) {
					method_5694(player);
					if (method_31481()) {
						return;
					}
				}
			}
		}
	}

	public void method_5694(class_1657 player) {
		if (this.pickupDelay != 0 || (this.owner != null && !this.owner.equals(player.method_5667()) && this.itemAge < 6000 - 200)) {
			return;
		}
		int before = this.stack.method_7947();
		player.method_31548().method_7394(this.stack);
		if (this.stack.method_7960() || this.stack.method_7947() != before) {
			if (this.stack.method_7960()) {
				method_31472();
			}
		}
	}

	@Override
	protected void method_5652(class_11372 view) {
		// Only age, pickup delay and the stack are saved here; the game also saves health, thrower
		// and owner, so an owner set by method_48349 is lost on reload.
		view.method_71465("Age", this.itemAge);
		view.method_71465("PickupDelay", this.pickupDelay);
		if (!this.stack.method_7960()) {
			view.method_71468("Item", class_1799.field_24671, this.stack);
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		this.itemAge = view.method_71424("Age", 0);
		this.pickupDelay = view.method_71424("PickupDelay", 0);
		method_6979(view.method_71426("Item", class_1799.field_24671).orElse(class_1799.field_8037));
		if (this.stack.method_7960()) {
			method_31472();
		}
	}
}
