// Stand-in for Minecraft's StorageMinecartEntity (class_1693): only the members this mod calls.
package net.minecraft;

// A minecart carrying a 27-slot inventory (chest minecart).
public class class_1693 extends class_1688 implements class_1263 {
	private final class_1799[] stacks = new class_1799[27];

	public class_1693(class_1299<? extends class_1693> type, class_1937 world) {
		super(type, world);
		java.util.Arrays.fill(this.stacks, class_1799.field_8037);
	}

	@Override
	public int method_5439() {
		return this.stacks.length;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < this.stacks.length ? this.stacks[slot] : class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		// No loot table is rolled here and the count is not capped; Minecraft first generates the
		// cart's pending loot and clamps the stack to the slot's maximum.
		if (slot >= 0 && slot < this.stacks.length) {
			this.stacks[slot] = stack == null ? class_1799.field_8037 : stack;
		}
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return !method_31481() && player.method_5858(this) <= 64.0;
	}

	// The contents spill when the cart is broken.
	@Override
	public void method_7516(class_3218 world, class_1282 source) {
		super.method_7516(world, source);
		for (int slot = 0; slot < this.stacks.length; slot++) {
			if (!this.stacks[slot].method_7960()) {
				method_5775(world, this.stacks[slot]);
				this.stacks[slot] = class_1799.field_8037;
			}
		}
	}

	@Override
	public void method_5650(class_5529 reason) {
		super.method_5650(reason);
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		class_11372 items = view.method_71461("Items");
		for (int slot = 0; slot < this.stacks.length; slot++) {
			if (!this.stacks[slot].method_7960()) {
				items.method_71468(Integer.toString(slot), class_1799.field_24671, this.stacks[slot]);
			}
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		view.method_71420("Items").ifPresent(items -> {
			for (int slot = 0; slot < this.stacks.length; slot++) {
				final int index = slot;
				items.method_71426(Integer.toString(slot), class_1799.field_24671).ifPresent(stack -> this.stacks[index] = stack);
			}
		});
	}
}
