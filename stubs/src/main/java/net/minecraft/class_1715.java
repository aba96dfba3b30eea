// Stand-in for Minecraft's CraftingInventory (class_1715): a width x height crafting grid that tells its handler about changes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1715 implements class_8566 {
	private final List<class_1799> stacks;
	private final int width;
	private final int height;
	private final class_1703 handler;

	public class_1715(class_1703 handler, int width, int height) {
		this.handler = handler;
		this.width = width;
		this.height = height;
		this.stacks = new ArrayList<>(width * height);
		for (int i = 0; i < width * height; i++) {
			stacks.add(class_1799.field_8037);
		}
	}

	@Override
	public int method_5439() {
		return stacks.size();
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = class_8566.super.method_5434(slot, amount);
		if (!taken.method_7960() && handler != null) {
			handler.method_7609(this);
		}
		return taken;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot >= 0 && slot < stacks.size()) {
			stacks.set(slot, stack);
			if (handler != null) {
				handler.method_7609(this);
			}
		}
	}

	@Override
	public int method_17398() {
		return width;
	}

	@Override
	public int method_17397() {
		return height;
	}

	@Override
	public List<class_1799> method_54454() {
		// Returns a copy, whereas Minecraft hands out the live list, so changes made through the
		// result never reach the grid here.
		return List.copyOf(stacks);
	}
}
