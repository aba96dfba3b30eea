// Stand-in for Minecraft's EnchantmentHelper (class_1890): reads, edits and rolls the enchantments of stacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class class_1890 {
	private class_1890() {
	}

	private static class_9331<class_9304> typeFor(class_1799 stack) {
		return stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633;
	}

	public static class_9304 method_57532(class_1799 stack) {
		return stack.method_58695(class_9334.field_49633, class_9304.field_49385);
	}

	public static void method_57530(class_1799 stack, class_9304 enchantments) {
		stack.method_57379(typeFor(stack), enchantments);
	}

	public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> updater) {
		class_9331<class_9304> type = typeFor(stack);
		class_9304.class_9305 builder = new class_9304.class_9305(stack.method_58695(type, class_9304.field_49385));
		updater.accept(builder);
		class_9304 built = builder.method_57549();
		stack.method_57379(type, built);
		return built;
	}

	public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
		return method_57532(stack).method_57536(enchantment);
	}

	// Level of a vanilla enchantment on the stack, by key.
	public static int standinLevel(class_1799 stack, class_5321<class_1887> key) {
		class_9304 enchantments = stack.method_58694(typeFor(stack));
		if (enchantments == null) {
			return 0;
		}
		for (class_6880<class_1887> entry : enchantments.method_57534()) {
			if (entry.method_40225(key)) {
				return enchantments.method_57536(entry);
			}
		}
		return 0;
	}

	// How well an item takes enchantments, from its material (0: not enchantable).
	public static int standinEnchantability(class_1799 stack) {
		String id = stack.method_7909().standinId().method_12832();
		if (id.equals("book") || id.equals("enchanted_book") || id.equals("bow") || id.equals("crossbow")
				|| id.equals("trident") || id.equals("fishing_rod")) {
			return 1;
		}
		if (id.equals("mace")) {
			return 15;
		}
		if (!stack.method_7963()) {
			return 0;
		}
		boolean armor = id.endsWith("_helmet") || id.endsWith("_chestplate") || id.endsWith("_leggings") || id.endsWith("_boots");
		if (id.startsWith("leather_")) return 15;
		if (id.startsWith("chainmail_")) return 12;
		if (id.startsWith("iron_")) return armor ? 9 : 14;
		if (id.startsWith("golden_")) return armor ? 25 : 22;
		if (id.startsWith("diamond_")) return 10;
		if (id.startsWith("netherite_")) return 15;
		if (id.startsWith("copper_")) return armor ? 8 : 13;
		if (id.startsWith("wooden_")) return 15;
		if (id.startsWith("stone_")) return 5;
		return 1;
	}

	// Enchants the stack as an enchanting table would at this level, choosing only from the given enchantments.
	public static class_1799 method_8233(class_5819 random, class_1799 stack, int level, Stream<class_6880<class_1887>> possible) {
		List<class_6880<class_1887>> candidates = possible.collect(Collectors.toList());
		List<Rolled> rolled = generate(random, stack, level, candidates);
		class_1799 result = stack;
		if (stack.method_31574(class_1802.field_8529)) {
			result = new class_1799(class_1802.field_8598, stack.method_7947());
		}
		for (Rolled roll : rolled) {
			method_57531(result, builder -> builder.method_57547(roll.entry(), roll.level()));
		}
		return result;
	}

	private record Rolled(class_6880<class_1887> entry, int level, int weight) {
	}

	private static List<Rolled> generate(class_5819 random, class_1799 stack, int level, List<class_6880<class_1887>> candidates) {
		List<Rolled> chosen = new ArrayList<>();
		int enchantability = standinEnchantability(stack);
		if (enchantability <= 0) {
			return chosen;
		}
		level += 1 + random.method_43048(enchantability / 4 + 1) + random.method_43048(enchantability / 4 + 1);
		float bonus = (random.method_43057() + random.method_43057() - 1.0f) * 0.15f;
		level = Math.max(1, Math.round(level + level * bonus));
		List<Rolled> options = new ArrayList<>();
		boolean book = stack.method_31574(class_1802.field_8529);
		for (class_6880<class_1887> entry : candidates) {
			class_1887 enchantment = entry.comp_349();
			// Candidates pass here if the item accepts them. Minecraft's table instead checks each
			// enchantment's primary items, a set that can be narrower than the items it accepts.
			if (!book && !enchantment.method_8192(stack)) {
				continue;
			}
			for (int l = enchantment.method_8183(); l >= enchantment.method_8187(); l--) {
				if (level >= enchantment.method_20742(l) && level <= enchantment.method_20743(l)) {
					options.add(new Rolled(entry, l, enchantment.method_58445()));
					break;
				}
			}
		}
		Rolled first = pick(random, options);
		if (first == null) {
			return chosen;
		}
		chosen.add(first);
		while (random.method_43048(50) <= level) {
			Rolled last = chosen.get(chosen.size() - 1);
			options.removeIf(option -> !class_1887.method_60033(last.entry(), option.entry()));
			Rolled next = pick(random, options);
			if (next == null) {
				break;
			}
			chosen.add(next);
			level /= 2;
		}
		return chosen;
	}

	private static Rolled pick(class_5819 random, List<Rolled> options) {
		int total = 0;
		for (Rolled option : options) {
			total += option.weight();
		}
		if (total <= 0) {
			return null;
		}
		int roll = random.method_43048(total);
		for (Rolled option : options) {
			roll -= option.weight();
			if (roll < 0) {
				return option;
			}
		}
		return null;
	}
}
