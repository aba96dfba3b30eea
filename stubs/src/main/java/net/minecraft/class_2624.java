// Stand-in for Minecraft's LockableContainerBlockEntity (class_2624): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_2624 extends class_2586 implements class_1263, class_3908 {
	private class_2561 customName;

	protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
	}

	protected abstract class_2561 method_17823();

	protected abstract List<class_1799> method_11282();

	protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory);

	public boolean method_17489(class_1657 player) {
		// Always true in this stub; Minecraft tests the container lock against the main-hand item
		// and lets spectators through.
		return true;
	}

	public class_2561 method_5477() {
		return customName != null ? customName : method_17823();
	}

	@Override
	public class_2561 method_5476() {
		return method_5477();
	}

	public void standinSetCustomName(class_2561 name) {
		this.customName = name;
	}

	@Override
	public class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player) {
		return method_17489(player) ? method_5465(syncId, playerInventory) : null;
	}

	@Override
	public int method_5439() {
		return method_11282().size();
	}

	@Override
	public boolean method_5442() {
		for (class_1799 stack : method_11282()) {
			if (!stack.method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		// An out-of-range slot gives the empty stack here; Minecraft's list lookup would throw.
		return slot >= 0 && slot < method_11282().size() ? method_11282().get(slot) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		if (slot >= 0 && slot < method_11282().size()) {
			method_11282().set(slot, class_1799.field_8037);
		}
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot >= 0 && slot < method_11282().size()) {
			// Unlike Minecraft, the stack is not capped to the slot's maximum count, and an
			// out-of-range slot is ignored instead of throwing.
			method_11282().set(slot, stack);
			method_5431();
		}
	}

	// Usable while this block entity is still in its world and the player can reach its block.
	@Override
	public boolean method_5443(class_1657 player) {
		return field_11863 != null && field_11863.method_8321(field_11867) == this && player.method_56093(field_11867, 4.0);
	}

	@Override
	public void method_5448() {
		List<class_1799> stacks = method_11282();
		for (int i = 0; i < stacks.size(); i++) {
			stacks.set(i, class_1799.field_8037);
		}
	}

	@Override
	public void method_5431() {
		super.method_5431();
	}

	// A plain container screen over this inventory (chest, barrel, shulker box, dispenser, hopper).
	protected class_1703 standinMenu(int syncId, class_1661 playerInventory) {
		return new StandinContainerMenu(syncId, playerInventory, this);
	}

	protected static List<class_1799> standinEmptyStacks(int size) {
		List<class_1799> stacks = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			stacks.add(class_1799.field_8037);
		}
		return stacks;
	}

	// The container's slots then the player's inventory; the screen type is left unset (no generic
	// container screen types are registered by the stand-in).
	public static class StandinContainerMenu extends class_1703 {
		private final class_1263 inventory;
		private final int size;

		public StandinContainerMenu(int syncId, class_1661 playerInventory, class_1263 inventory) {
			super(null, syncId);
			this.inventory = inventory;
			this.size = inventory.method_5439();
			inventory.method_5435(playerInventory.field_7546);
			for (int i = 0; i < size; i++) {
				method_7621(new class_1735(inventory, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
			}
			method_64439(playerInventory, 8, 31 + ((size + 8) / 9) * 18);
		}

		public class_1263 standinInventory() {
			return inventory;
		}

		@Override
		public class_1799 method_7601(class_1657 player, int index) {
			class_1735 slot = method_7611(index);
			if (!slot.method_7681()) {
				return class_1799.field_8037;
			}
			class_1799 stack = slot.method_7677();
			class_1799 original = stack.method_7972();
			boolean moved = index < size
					? method_7616(stack, size, field_7761.size(), true)
					: method_7616(stack, 0, size, false);
			if (!moved) {
				return class_1799.field_8037;
			}
			slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
			return original;
		}

		@Override
		public boolean method_7597(class_1657 player) {
			return inventory.method_5443(player);
		}

		@Override
		public void method_7595(class_1657 player) {
			super.method_7595(player);
			inventory.method_5432(player);
		}
	}
}
