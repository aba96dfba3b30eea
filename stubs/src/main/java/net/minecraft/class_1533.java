// Stand-in for Minecraft's ItemFrameEntity (class_1533): only the members this mod calls.
package net.minecraft;

public class class_1533 extends class_1530 {
	private class_1799 heldStack = class_1799.field_8037;
	private int rotation;
	private boolean fixed;

	public class_1533(class_1299<? extends class_1533> type, class_1937 world) {
		super(type, world);
	}

	public class_1533(class_1937 world, class_2338 pos, class_2350 facing) {
		super(class_1299.field_6043, world, pos);
		method_6892(facing);
	}

	public class_1799 method_6940() {
		return this.heldStack;
	}

	public void method_6935(class_1799 stack) {
		this.heldStack = stack == null ? class_1799.field_8037 : stack.method_46651(1);
	}

	public int method_6934() {
		return this.rotation;
	}

	public void method_6939(int rotation) {
		this.rotation = Math.floorMod(rotation, 8);
	}

	// Empty hand rotates the held item; an item in hand is put into an empty frame.
	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		if (this.fixed) {
			return class_1269.field_5811;
		}
		class_1799 inHand = player.method_5998(hand);
		if (this.heldStack.method_7960()) {
			if (!inHand.method_7960() && !method_31481()) {
				method_6935(inHand);
				if (!player.method_68878()) {
					inHand.method_7934(1);
				}
				return class_1269.field_5812;
			}
			return class_1269.field_5811;
		}
		method_6939(this.rotation + 1);
		return class_1269.field_5812;
	}

	// The first hit drops the held item; the next one breaks the frame.
	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		// A fixed frame ignores every hit here; the game still lets a creative player or damage
		// that bypasses invulnerability break it.
		if (this.fixed || method_5679(world, source)) {
			return false;
		}
		if (!this.heldStack.method_7960()) {
			if (!(source.method_5529() instanceof class_1657 player && player.method_68878())) {
				method_5775(world, this.heldStack);
			}
			this.heldStack = class_1799.field_8037;
			return true;
		}
		return super.method_64397(world, source, amount);
	}

	@Override
	public void method_6889(class_3218 world, class_1297 breaker) {
		// The held item drops here even when a creative player breaks the frame; the game drops
		// nothing in that case.
		if (!this.heldStack.method_7960()) {
			method_5775(world, this.heldStack);
			this.heldStack = class_1799.field_8037;
		}
		if (!(breaker instanceof class_1657 player && player.method_68878())) {
			class_1792 frame = class_7923.field_41178.method_63535(class_2960.method_60656("item_frame"));
			if (frame != null) {
				method_5706(world, frame);
			}
		}
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		if (!this.heldStack.method_7960()) {
			view.method_71468("Item", class_1799.field_24671, this.heldStack);
		}
		view.method_71465("ItemRotation", this.rotation);
		view.method_71472("Fixed", this.fixed);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.heldStack = view.method_71426("Item", class_1799.field_24671).orElse(class_1799.field_8037);
		this.rotation = view.method_71424("ItemRotation", 0);
		this.fixed = view.method_71433("Fixed", false);
	}
}
