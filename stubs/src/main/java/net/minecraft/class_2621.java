// Stand-in for Minecraft's LootableContainerBlockEntity (class_2621): only the members this mod calls.
package net.minecraft;

public abstract class class_2621 extends class_2624 implements class_8934 {
	protected class_5321<class_52> field_12037;
	protected long field_12036;

	protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
	}

	@Override
	public class_5321<class_52> method_54869() {
		return field_12037;
	}

	@Override
	public void method_54867(class_5321<class_52> lootTable) {
		this.field_12037 = lootTable;
	}

	@Override
	public long method_54870() {
		return field_12036;
	}

	@Override
	public void method_54868(long seed) {
		this.field_12036 = seed;
	}

	// As Minecraft does: opening the screen, or reading or changing a slot, first rolls the loot table.
	@Override
	public class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player) {
		// Minecraft also refuses a spectator while a loot table is still set; this stub only asks
		// method_17489.
		if (!method_17489(player)) {
			return null;
		}
		method_54873(playerInventory.field_7546);
		return method_5465(syncId, playerInventory);
	}

	@Override
	public boolean method_5442() {
		method_54873(null);
		return super.method_5442();
	}

	@Override
	public class_1799 method_5438(int slot) {
		method_54873(null);
		return super.method_5438(slot);
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		method_54873(null);
		return super.method_5434(slot, amount);
	}

	@Override
	public class_1799 method_5441(int slot) {
		method_54873(null);
		return super.method_5441(slot);
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		method_54873(null);
		super.method_5447(slot, stack);
	}

	@Override
	public class_2338 method_11016() {
		return super.method_11016();
	}

	@Override
	public class_1937 method_10997() {
		return super.method_10997();
	}

	// The stand-in's plain lootable containers (barrel, dispenser, dropper, hopper, shulker box).
	public static class StandinContainer extends class_2621 {
		private final java.util.List<class_1799> stacks;
		private final String nameKey;

		public StandinContainer(class_2591<?> type, class_2338 pos, class_2680 state, int size, String nameKey) {
			super(type, pos, state);
			this.stacks = standinEmptyStacks(size);
			this.nameKey = nameKey;
		}

		@Override
		protected class_2561 method_17823() {
			return class_2561.method_43471(nameKey);
		}

		@Override
		protected java.util.List<class_1799> method_11282() {
			return stacks;
		}

		@Override
		protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
			return standinMenu(syncId, playerInventory);
		}

		@Override
		protected void method_11014(class_11368 view) {
			super.method_11014(view);
			standinReadContents(view, stacks);
		}

		@Override
		protected void method_11007(class_11372 view) {
			super.method_11007(view);
			standinWriteContents(view, stacks);
		}
	}

	// Loot table, seed and slots, as the chest stores them: Items is a list of {Slot, id, count}.
	protected void standinReadContents(class_11368 view, java.util.List<class_1799> stacks) {
		for (int i = 0; i < stacks.size(); i++) {
			stacks.set(i, class_1799.field_8037);
		}
		this.field_12037 = view.method_71426("LootTable", class_5321.method_39154(class_7924.field_50079)).orElse(null);
		this.field_12036 = view.method_71425("LootTableSeed", 0L);
		// Items are read even when a loot table was found; Minecraft's chest skips Items in that
		// case.
		class_2499 items = view.standinNbt().method_68569("Items");
		for (int i = 0; i < items.size(); i++) {
			class_2487 item = items.method_68582(i);
			int slot = item.method_68565("Slot", (byte) 0) & 255;
			if (slot < stacks.size()) {
				stacks.set(slot, standinReadStack(new class_11368(item)));
			}
		}
	}

	protected void standinWriteContents(class_11372 view, java.util.List<class_1799> stacks) {
		if (field_12037 != null) {
			view.method_71468("LootTable", class_5321.method_39154(class_7924.field_50079), field_12037);
			if (field_12036 != 0L) {
				view.method_71466("LootTableSeed", field_12036);
			}
		}
		// Items are written even with a loot table set, whereas Minecraft then writes only the
		// loot table and its seed.
		class_2499 items = new class_2499();
		for (int i = 0; i < stacks.size(); i++) {
			if (!stacks.get(i).method_7960()) {
				class_2487 item = new class_2487();
				item.method_10567("Slot", (byte) i);
				standinWriteStack(new class_11372(item), stacks.get(i));
				items.add(item);
			}
		}
		view.standinNbt().method_10566("Items", items);
	}

	// A stack is kept as its item id and count (item components are not stored by the stand-in).
	private static void standinWriteStack(class_11372 view, class_1799 stack) {
		view.method_71469("id", String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
		view.method_71465("count", stack.method_7947());
	}

	private static class_1799 standinReadStack(class_11368 view) {
		class_2960 id = class_2960.method_12829(view.method_71428("id", ""));
		class_1792 item = id == null ? null : class_7923.field_41178.method_63535(id);
		int count = view.method_71424("count", 0);
		return item == null || count <= 0 ? class_1799.field_8037 : new class_1799(item, count);
	}
}
