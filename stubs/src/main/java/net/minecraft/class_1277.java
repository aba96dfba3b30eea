// Stand-in for Minecraft's SimpleInventory (class_1277): a fixed number of slots kept in a list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1277 implements class_1263 {
	private final int size;
	public final List<class_1799> field_5828;

	public class_1277(int size) {
		this.size = size;
		this.field_5828 = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			field_5828.add(class_1799.field_8037);
		}
	}

	public class_1277(class_1799... items) {
		this(items.length);
		for (int i = 0; i < items.length; i++) {
			field_5828.set(i, items[i]);
		}
	}

	@Override
	public int method_5439() {
		return size;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < size ? field_5828.get(slot) : class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		// An index outside the slots is silently ignored here. Minecraft's SimpleInventory writes
		// straight into its list, which throws for such an index.
		if (slot >= 0 && slot < size) {
			field_5828.set(slot, stack);
			stack.method_57008(method_58350(stack));
			method_5431();
		}
	}

	public List<class_1799> method_54454() {
		return field_5828;
	}

	// Merges the stack into matching stacks, then empty slots; returns what did not fit.
	public class_1799 method_5491(class_1799 stack) {
		if (stack.method_7960()) {
			return class_1799.field_8037;
		}
		class_1799 remaining = stack.method_7972();
		for (int slot = 0; slot < size && !remaining.method_7960(); slot++) {
			class_1799 existing = field_5828.get(slot);
			if (!existing.method_7960() && class_1799.method_31577(existing, remaining)) {
				int moved = Math.min(remaining.method_7947(), method_58350(existing) - existing.method_7947());
				if (moved > 0) {
					existing.method_7933(moved);
					remaining.method_7934(moved);
				}
			}
		}
		for (int slot = 0; slot < size && !remaining.method_7960(); slot++) {
			if (field_5828.get(slot).method_7960()) {
				field_5828.set(slot, remaining.method_7971(method_58350(remaining)));
			}
		}
		method_5431();
		return remaining.method_7960() ? class_1799.field_8037 : remaining;
	}

	public boolean method_27070(class_1799 stack) {
		for (class_1799 existing : field_5828) {
			if (existing.method_7960() || class_1799.method_31577(existing, stack) && existing.method_7947() < method_58350(existing)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return field_5828.toString();
	}
}
