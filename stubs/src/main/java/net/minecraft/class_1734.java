// Stand-in for Minecraft's CraftingResultSlot (class_1734): taking the result uses up one of each grid ingredient.
package net.minecraft;

public class class_1734 extends class_1735 {
	private final class_8566 input;
	private final class_1657 player;
	private int amount;

	public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
		super(inventory, index, x, y);
		this.player = player;
		this.input = input;
	}

	@Override
	public boolean method_7680(class_1799 stack) {
		return false;
	}

	@Override
	public class_1799 method_7671(int amount) {
		if (method_7681()) {
			this.amount += Math.min(amount, method_7677().method_7947());
		}
		return super.method_7671(amount);
	}

	public class_1657 standinPlayer() {
		return player;
	}

	// Consumes the grid: each filled slot loses one item and gets its recipe remainder (if any) back.
	@Override
	public void method_7667(class_1657 player, class_1799 stack) {
		amount = 0;
		for (int slot = 0; slot < input.method_5439(); slot++) {
			class_1799 ingredient = input.method_5438(slot);
			if (ingredient.method_7960()) {
				continue;
			}
			class_1792 remainder = ingredient.method_7909().method_7858();
			input.method_5434(slot, 1);
			if (remainder != null) {
				class_1799 back = new class_1799(remainder);
				if (input.method_5438(slot).method_7960()) {
					input.method_5447(slot, back);
				} else {
					// Vanilla merges matching remainders into the slot and drops overflow; this
					// stub doesn't.
					player.method_31548().method_7398(back);
				}
			}
		}
		method_7668();
	}
}
