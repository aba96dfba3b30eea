// Stand-in for Minecraft's CraftingRecipe (class_3955): a crafting-table recipe.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_3955 extends class_1860<class_9694> {
	@Override
	default class_3956<class_3955> method_17716() {
		return class_3956.field_17545;
	}

	// What stays in each grid slot after crafting: the item's recipe remainder (a bucket for a milk bucket ...).
	default List<class_1799> method_8111(class_9694 input) {
		List<class_1799> remainders = new ArrayList<>(input.method_59983());
		for (int slot = 0; slot < input.method_59983(); slot++) {
			class_1792 remainder = input.method_59984(slot).method_7909().method_7858();
			remainders.add(remainder == null ? class_1799.field_8037 : new class_1799(remainder));
		}
		return remainders;
	}
}
