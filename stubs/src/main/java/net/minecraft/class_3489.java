// Stand-in for Minecraft's ItemTags (class_3489): only the members this mod calls.
package net.minecraft;

// Each tag holds the vanilla members the mod's checks rely on.
public final class class_3489 {
	/**
	 * Item tags here are plain name lists; in Minecraft their contents are read from data packs,
	 * so a pack can add or remove items that these lists do not reflect.
	 */
	public static final class_6862<class_1792> field_48303 = class_6862.standinOf(class_7924.field_41197, "enchantable/foot_armor",
			"leather_boots", "chainmail_boots", "iron_boots", "golden_boots", "diamond_boots", "netherite_boots", "copper_boots");
	public static final class_6862<class_1792> field_48305 = class_6862.standinOf(class_7924.field_41197, "enchantable/leg_armor",
			"leather_leggings", "chainmail_leggings", "iron_leggings", "golden_leggings", "diamond_leggings", "netherite_leggings", "copper_leggings");
	public static final class_6862<class_1792> field_48306 = class_6862.standinOf(class_7924.field_41197, "enchantable/chest_armor",
			"leather_chestplate", "chainmail_chestplate", "iron_chestplate", "golden_chestplate", "diamond_chestplate", "netherite_chestplate", "copper_chestplate");
	public static final class_6862<class_1792> field_48311 = class_6862.standinOf(class_7924.field_41197, "enchantable/head_armor",
			"leather_helmet", "chainmail_helmet", "iron_helmet", "golden_helmet", "diamond_helmet", "netherite_helmet", "copper_helmet", "turtle_helmet");
	public static final class_6862<class_1792> field_48313 = class_6862.standinOf(class_7924.field_41197, "enchantable/sword",
			"wooden_sword", "stone_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword", "copper_sword");
	public static final class_6862<class_1792> field_48309 = class_6862.standinOf(class_7924.field_41197, "enchantable/sharp_weapon",
			"wooden_sword", "stone_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword", "copper_sword", "wooden_axe", "stone_axe", "iron_axe", "golden_axe", "diamond_axe", "netherite_axe", "copper_axe", "wooden_spear", "stone_spear", "iron_spear", "golden_spear", "diamond_spear", "netherite_spear", "copper_spear");
	public static final class_6862<class_1792> field_50109 = class_6862.standinOf(class_7924.field_41197, "enchantable/mace",
			"mace");
	public static final class_6862<class_1792> field_63257 = class_6862.standinOf(class_7924.field_41197, "enchantable/lunge",
			"wooden_spear", "stone_spear", "iron_spear", "golden_spear", "diamond_spear", "netherite_spear", "copper_spear");
	public static final class_6862<class_1792> field_15537 = class_6862.standinOf(class_7924.field_41197, "planks",
			"oak_planks", "spruce_planks", "birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks", "mangrove_planks",
			"cherry_planks", "pale_oak_planks", "bamboo_planks", "crimson_planks", "warped_planks");

	private class_3489() {
	}
}
