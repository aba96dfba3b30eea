// Stand-in for Minecraft's ItemEntry (class_77): a loot entry that gives one item, with a count range.
// Implements the mod's ItemEntryAccessor itself, as the accessor mixin does at run time.
package net.minecraft;

import java.util.function.Consumer;
import nrd.breached.mixin.ItemEntryAccessor;

public class class_77 extends class_79 implements ItemEntryAccessor {
	private final class_6880<class_1792> field_987;
	private final int minCount;
	private final int maxCount;

	public class_77(class_6880<class_1792> item, int weight, int minCount, int maxCount) {
		super(weight);
		this.field_987 = item;
		this.minCount = minCount;
		this.maxCount = Math.max(minCount, maxCount);
	}

	public static class_77 standinOf(class_1935 item, int weight, int minCount, int maxCount) {
		return new class_77(item.method_8389().method_40131(), weight, minCount, maxCount);
	}

	public class_6880<class_1792> standinItem() {
		return field_987;
	}

	@Override
	public class_6880<class_1792> breached$getItem() {
		return field_987;
	}

	@Override
	public void standinGenerate(class_5819 random, Consumer<class_1799> out) {
		int count = minCount + (maxCount > minCount ? random.method_43048(maxCount - minCount + 1) : 0);
		if (count > 0) {
			out.accept(new class_1799(field_987, count));
		}
	}
}
