// Stand-in for Minecraft's BlockTags (class_3481): only the members this mod calls.
package net.minecraft;

// Each tag holds the vanilla members the mod's checks rely on.
public final class class_3481 {
	/**
	 * The members are written out here and never change; in Minecraft a block tag's contents come
	 * from tag files in the loaded data packs, so they can differ from these lists and can change
	 * on reload.
	 */
	public static final class_6862<class_2248> field_15475 = class_6862.standinOf(class_7924.field_41254, "logs",
			"oak_log", "oak_wood", "stripped_oak_log", "stripped_oak_wood", "spruce_log", "spruce_wood", "stripped_spruce_log", "stripped_spruce_wood", "birch_log", "birch_wood", "stripped_birch_log", "stripped_birch_wood", "jungle_log", "jungle_wood", "stripped_jungle_log", "stripped_jungle_wood", "acacia_log", "acacia_wood", "stripped_acacia_log", "stripped_acacia_wood", "dark_oak_log", "dark_oak_wood", "stripped_dark_oak_log", "stripped_dark_oak_wood", "mangrove_log", "mangrove_wood", "stripped_mangrove_log", "stripped_mangrove_wood", "cherry_log", "cherry_wood", "stripped_cherry_log", "stripped_cherry_wood", "pale_oak_log", "pale_oak_wood", "stripped_pale_oak_log", "stripped_pale_oak_wood", "crimson_stem", "crimson_hyphae", "stripped_crimson_stem", "stripped_crimson_hyphae", "warped_stem", "warped_hyphae", "stripped_warped_stem", "stripped_warped_hyphae");
	public static final class_6862<class_2248> field_15503 = class_6862.standinOf(class_7924.field_41254, "leaves",
			"oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "pale_oak_leaves", "azalea_leaves", "flowering_azalea_leaves");
	public static final class_6862<class_2248> field_20339 = class_6862.standinOf(class_7924.field_41254, "flowers",
			"dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose", "torchflower", "sunflower", "lilac", "rose_bush", "peony", "pitcher_plant", "flowering_azalea", "flowering_azalea_leaves", "mangrove_propagule", "cherry_leaves", "pink_petals", "spore_blossom", "chorus_flower", "closed_eyeblossom", "open_eyeblossom", "wildflowers", "cactus_flower");
	public static final class_6862<class_2248> field_25806 = class_6862.standinOf(class_7924.field_41254, "base_stone_overworld",
			"stone", "granite", "diorite", "andesite", "tuff", "deepslate");
	public static final class_6862<class_2248> field_29822 = class_6862.standinOf(class_7924.field_41254, "dirt",
			"dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots", "pale_moss_block");
	public static final class_6862<class_2248> field_36265 = class_6862.standinOf(class_7924.field_41254, "terracotta",
			"terracotta", "white_terracotta", "orange_terracotta", "magenta_terracotta", "light_blue_terracotta", "yellow_terracotta", "lime_terracotta", "pink_terracotta", "gray_terracotta", "light_gray_terracotta", "cyan_terracotta", "purple_terracotta", "blue_terracotta", "brown_terracotta", "green_terracotta", "red_terracotta", "black_terracotta");
	public static final class_6862<class_2248> field_38833 = class_6862.standinOf(class_7924.field_41254, "nether_carver_replaceables",
			"stone", "granite", "diorite", "andesite", "tuff", "deepslate", "netherrack", "basalt", "blackstone", "soul_sand", "soul_soil", "crimson_nylium", "warped_nylium", "nether_wart_block", "warped_wart_block", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots", "pale_moss_block");

	private class_3481() {
	}
}
