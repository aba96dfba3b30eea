// Stand-in for Minecraft's Enchantment (class_1887): level range, the items it fits, cost per level and exclusivity.
package net.minecraft;

import java.util.Objects;

public final class class_1887 {
	private final String id;
	private final int maxLevel;
	private final int weight;
	private final String category;
	private final String exclusiveGroup;
	private final int baseCost;
	private final int costPerLevel;
	private final boolean treasure;

	public class_1887(String id, int maxLevel, int weight, String category, String exclusiveGroup, int baseCost, int costPerLevel, boolean treasure) {
		this.id = id;
		this.maxLevel = maxLevel;
		this.weight = weight;
		this.category = category;
		this.exclusiveGroup = exclusiveGroup;
		this.baseCost = baseCost;
		this.costPerLevel = costPerLevel;
		this.treasure = treasure;
	}

	public String standinId() {
		return id;
	}

	public int method_8183() {
		return maxLevel;
	}

	public int method_8187() {
		return 1;
	}

	public int method_58445() {
		return weight;
	}

	public boolean standinTreasure() {
		return treasure;
	}

	public int method_20742(int level) {
		return baseCost + costPerLevel * (level - 1);
	}

	public int method_20743(int level) {
		// The top of each level's cost window is always its minimum plus 50 here. In Minecraft,
		// each enchantment sets its maximum cost separately.
		return method_20742(level) + 50;
	}

	// Whether the item's kind (worked out from its id) is one this enchantment applies to; books take any.
	public boolean method_8192(class_1799 stack) {
		if (stack.method_31574(class_1802.field_8598)) {
			return true;
		}
		return standinFits(stack.method_7909().standinId().method_12832(), stack.method_7963());
	}

	boolean standinFits(String item, boolean damageable) {
		return switch (category) {
			case "armor" -> item.endsWith("_helmet") || item.endsWith("_chestplate") || item.endsWith("_leggings") || item.endsWith("_boots");
			case "head" -> item.endsWith("_helmet");
			case "chest" -> item.endsWith("_chestplate");
			case "legs" -> item.endsWith("_leggings");
			case "feet" -> item.endsWith("_boots");
			case "sharp_weapon" -> item.endsWith("_sword") || item.endsWith("_axe") || item.endsWith("_spear");
			case "sword" -> item.endsWith("_sword");
			case "spear" -> item.endsWith("_spear");
			case "mining" -> item.endsWith("_pickaxe") || item.endsWith("_shovel") || item.endsWith("_axe") || item.endsWith("_hoe") || item.equals("shears");
			case "bow" -> item.equals("bow");
			case "crossbow" -> item.equals("crossbow");
			case "trident" -> item.equals("trident");
			case "fishing" -> item.equals("fishing_rod");
			case "mace" -> item.equals("mace");
			case "durability" -> damageable;
			case "wearable" -> damageable && (item.endsWith("_helmet") || item.endsWith("_chestplate") || item.endsWith("_leggings") || item.endsWith("_boots") || item.equals("elytra"));
			default -> false;
		};
	}

	// Two different enchantments of the same exclusive group cannot share an item.
	public static boolean method_60033(class_6880<class_1887> first, class_6880<class_1887> second) {
		class_1887 a = first.comp_349();
		class_1887 b = second.comp_349();
		return a != b && (a.exclusiveGroup == null || !Objects.equals(a.exclusiveGroup, b.exclusiveGroup));
	}

	@Override
	public String toString() {
		return "Enchantment[" + id + "]";
	}
}
