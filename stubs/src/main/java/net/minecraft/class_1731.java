// Stand-in for Minecraft's CraftingResultInventory (class_1731): the one-slot crafting output and the recipe that made it.
package net.minecraft;

public class class_1731 implements class_1263 {
	private class_1799 result = class_1799.field_8037;
	private class_8786<?> lastRecipe;

	@Override
	public int method_5439() {
		return 1;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot == 0 ? result : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		return method_5441(slot);
	}

	@Override
	public class_1799 method_5441(int slot) {
		if (slot != 0) {
			return class_1799.field_8037;
		}
		class_1799 taken = result;
		result = class_1799.field_8037;
		return taken;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot == 0) {
			result = stack;
		}
	}

	public void method_7662(class_8786<?> recipe) {
		this.lastRecipe = recipe;
	}

	public class_8786<?> method_7663() {
		return lastRecipe;
	}
}
