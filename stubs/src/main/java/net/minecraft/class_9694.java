// Stand-in for Minecraft's CraftingRecipeInput (class_9694): a crafting grid trimmed to its filled rows and columns.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9694 implements class_9695 {
	public static final class_9694 field_51626 = new class_9694(0, 0, List.of());

	private final int width;
	private final int height;
	private final List<class_1799> stacks;
	private final int stackCount;

	private class_9694(int width, int height, List<class_1799> stacks) {
		this.width = width;
		this.height = height;
		this.stacks = stacks;
		int count = 0;
		for (class_1799 stack : stacks) {
			if (!stack.method_7960()) {
				count++;
			}
		}
		this.stackCount = count;
	}

	// Cuts away empty outer rows and columns of a width x height grid.
	public static class_9694 method_59986(int width, int height, List<class_1799> grid) {
		int left = width, right = -1, top = height, bottom = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (!grid.get(x + y * width).method_7960()) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			return field_51626;
		}
		int trimmedWidth = right - left + 1;
		int trimmedHeight = bottom - top + 1;
		List<class_1799> trimmed = new ArrayList<>(trimmedWidth * trimmedHeight);
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				trimmed.add(grid.get(x + y * width));
			}
		}
		return new class_9694(trimmedWidth, trimmedHeight, trimmed);
	}

	@Override
	public class_1799 method_59984(int slot) {
		// An index outside the list gives the empty stack in this stub, unlike Minecraft, which
		// reads the list directly and throws.
		return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
	}

	public class_1799 method_59985(int x, int y) {
		return method_59984(x + y * width);
	}

	@Override
	public int method_59983() {
		return stacks.size();
	}

	public int method_59991() {
		return width;
	}

	public int method_59992() {
		return height;
	}

	public int method_59990() {
		return stackCount;
	}

	public List<class_1799> method_59989() {
		return stacks;
	}
}
