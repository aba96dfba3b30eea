// Stand-in for Minecraft's PlayerInventory (class_1661): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Slots 0-8 hotbar, 9-35 main, 36-39 armor (feet, legs, chest, head), 40 offhand.
public class class_1661 implements class_1263 {
	public static final int field_30638 = 36;
	public static final int field_30639 = 9;
	public static final int field_30640 = 40;
	private static final class_1304[] ARMOR = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};

	public final class_1657 field_7546;
	private final class_1799[] main = new class_1799[field_30638];
	private final class_1799[] armor = new class_1799[4];
	private class_1799 offHand = class_1799.field_8037;
	private int selectedSlot;
	private int changeCount;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
		java.util.Arrays.fill(this.main, class_1799.field_8037);
		java.util.Arrays.fill(this.armor, class_1799.field_8037);
	}

	// ---- Inventory ----

	@Override
	public int method_5439() {
		return field_30638 + 4 + 1;
	}

	@Override
	public boolean method_5442() {
		for (int i = 0; i < method_5439(); i++) {
			if (!method_5438(i).method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		if (slot >= 0 && slot < field_30638) {
			return this.main[slot];
		}
		if (slot >= field_30638 && slot < field_30640) {
			return this.armor[slot - field_30638];
		}
		if (slot == field_30640) {
			return this.offHand;
		}
		return class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		class_1799 value = stack == null ? class_1799.field_8037 : stack;
		if (slot >= 0 && slot < field_30638) {
			this.main[slot] = value;
		} else if (slot >= field_30638 && slot < field_30640) {
			this.armor[slot - field_30638] = value;
		} else if (slot == field_30640) {
			this.offHand = value;
		}
		method_5431();
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 stack = method_5438(slot);
		if (stack.method_7960() || amount <= 0) {
			return class_1799.field_8037;
		}
		class_1799 taken = stack.method_7971(amount);
		if (stack.method_7960()) {
			method_5447(slot, class_1799.field_8037);
		}
		method_5431();
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		method_5447(slot, class_1799.field_8037);
		return stack;
	}

	@Override
	public void method_5431() {
		this.changeCount++;
	}

	public int method_7364() {
		return this.changeCount;
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return !this.field_7546.method_31481() && player.method_5858(this.field_7546) <= 64.0;
	}

	@Override
	public void method_5448() {
		java.util.Arrays.fill(this.main, class_1799.field_8037);
		java.util.Arrays.fill(this.armor, class_1799.field_8037);
		this.offHand = class_1799.field_8037;
		method_5431();
	}

	// ---- selection and equipment ----

	public int method_67532() {
		return this.selectedSlot;
	}

	public void method_61496(int slot) {
		// An index outside 0-8 is silently ignored here; Minecraft throws an
		// IllegalArgumentException.
		if (slot >= 0 && slot < field_30639) {
			this.selectedSlot = slot;
		}
	}

	public class_1799 method_7391() {
		return this.main[this.selectedSlot];
	}

	public class_1799 standinEquipped(class_1304 slot) {
		if (slot == class_1304.field_6173) {
			return method_7391();
		}
		if (slot == class_1304.field_6171) {
			return this.offHand;
		}
		for (int i = 0; i < ARMOR.length; i++) {
			if (ARMOR[i] == slot) {
				return this.armor[i];
			}
		}
		return class_1799.field_8037;
	}

	public void standinEquip(class_1304 slot, class_1799 stack) {
		if (slot == class_1304.field_6173) {
			method_5447(this.selectedSlot, stack);
			return;
		}
		if (slot == class_1304.field_6171) {
			method_5447(field_30640, stack);
			return;
		}
		for (int i = 0; i < ARMOR.length; i++) {
			if (ARMOR[i] == slot) {
				method_5447(field_30638 + i, stack);
			}
		}
	}

	// ---- inserting ----

	public int method_7376() {
		for (int i = 0; i < field_30638; i++) {
			if (this.main[i].method_7960()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Unlike Minecraft, which first tops up the selected hotbar stack and then the offhand, this
	 * fills main slots in index order only and never touches the offhand.
	 */
	public boolean method_7394(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}
		// Top up matching stacks first, then fill empty main slots.
		for (int i = 0; i < field_30638 && !stack.method_7960(); i++) {
			class_1799 current = this.main[i];
			if (!current.method_7960() && class_1799.method_31577(current, stack) && current.method_7947() < current.method_7914()) {
				int moved = Math.min(stack.method_7947(), current.method_7914() - current.method_7947());
				current.method_7933(moved);
				stack.method_7934(moved);
			}
		}
		for (int i = 0; i < field_30638 && !stack.method_7960(); i++) {
			if (this.main[i].method_7960()) {
				int moved = Math.min(stack.method_7947(), stack.method_7914());
				this.main[i] = stack.method_7971(moved);
			}
		}
		method_5431();
		return stack.method_7960();
	}

	public void method_7398(class_1799 stack) {
		method_7394(stack);
		// The leftover is dropped at the player's feet here; Minecraft has the player throw it.
		if (!stack.method_7960() && this.field_7546.method_73183() instanceof class_3218 world) {
			this.field_7546.method_5699(world, stack.method_7972(), 0.0F);
			stack.method_7939(0);
		}
	}

	public boolean method_7379(class_1799 stack) {
		for (int i = 0; i < method_5439(); i++) {
			class_1799 current = method_5438(i);
			if (!current.method_7960() && class_1799.method_31577(current, stack)) {
				return true;
			}
		}
		return false;
	}

	// Drops every stack into the world at the player's feet and empties the slots.
	public void method_7388() {
		List<class_1799> dropped = new ArrayList<>();
		// Minecraft throws each stack in a random direction instead of leaving them where the
		// player stands.
		for (int i = 0; i < method_5439(); i++) {
			class_1799 stack = method_5438(i);
			if (!stack.method_7960()) {
				dropped.add(stack);
				method_5447(i, class_1799.field_8037);
			}
		}
		if (this.field_7546.method_73183() instanceof class_3218 world) {
			for (class_1799 stack : dropped) {
				this.field_7546.method_5699(world, stack, 0.0F);
			}
		}
	}

	public void method_7377(class_1661 other) {
		for (int i = 0; i < method_5439(); i++) {
			method_5447(i, other.method_5438(i).method_7972());
		}
		this.selectedSlot = other.selectedSlot;
	}
}
