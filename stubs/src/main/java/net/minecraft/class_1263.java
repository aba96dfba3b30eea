// Stand-in for Minecraft's Inventory (class_1263): numbered slots of item stacks.
package net.minecraft;

import java.util.Set;
import java.util.function.Predicate;

public interface class_1263 extends class_3829 {
	int method_5439();

	class_1799 method_5438(int slot);

	void method_5447(int slot, class_1799 stack);

	default boolean method_5442() {
		for (int slot = 0; slot < method_5439(); slot++) {
			if (!method_5438(slot).method_7960()) {
				return false;
			}
		}
		return true;
	}

	default class_1799 method_5434(int slot, int amount) {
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

	default class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		method_5447(slot, class_1799.field_8037);
		return stack;
	}

	default int method_5444() {
		// The game's default is 99; here slots cap at 64 unless overridden, so method_58350 gives
		// 64 for a stack whose own maximum is 99.
		return 64;
	}

	default int method_58350(class_1799 stack) {
		return Math.min(method_5444(), stack.method_7914());
	}

	default void method_5431() {
	}

	default boolean method_5443(class_1657 player) {
		return true;
	}

	default void method_5435(class_1657 player) {
	}

	default void method_5432(class_1657 player) {
	}

	default boolean method_5437(int slot, class_1799 stack) {
		return true;
	}

	default boolean method_49104(class_1263 hopperInventory, int slot, class_1799 stack) {
		return true;
	}

	@Override
	default void method_5448() {
		for (int slot = 0; slot < method_5439(); slot++) {
			method_5447(slot, class_1799.field_8037);
		}
	}

	default int method_18861(class_1792 item) {
		int count = 0;
		for (int slot = 0; slot < method_5439(); slot++) {
			class_1799 stack = method_5438(slot);
			if (stack.method_31574(item)) {
				count += stack.method_7947();
			}
		}
		return count;
	}

	default boolean method_18862(Set<class_1792> items) {
		return method_43256(stack -> !stack.method_7960() && items.contains(stack.method_7909()));
	}

	default boolean method_43256(Predicate<class_1799> predicate) {
		for (int slot = 0; slot < method_5439(); slot++) {
			if (predicate.test(method_5438(slot))) {
				return true;
			}
		}
		return false;
	}

	// A block entity's inventory is usable while the block entity is still in its world.
	static boolean method_49105(class_2586 blockEntity, class_1657 player) {
		class_1937 world = blockEntity.method_10997();
		// Unlike the game, there is no check that the player is within reach of the block.
		return world != null && world.method_8321(blockEntity.method_11016()) == blockEntity;
	}
}
