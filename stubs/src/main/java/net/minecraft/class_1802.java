// Stand-in for Minecraft's Items (class_1802): the vanilla items this mod names, registered under their vanilla ids.
package net.minecraft;

import java.util.function.Function;

/**
 * Registers under vanilla ids only the items named here, plus a block item for each block that
 * still lacks one, and works out stack sizes and durabilities from patterns in the id; Minecraft
 * registers every vanilla item with its settings given one by one, so an id these patterns miss
 * gets other values than in the game.
 */
public final class class_1802 {
	// A plain item, as Minecraft's AirBlockItem is no BlockItem.
	public static final class_1792 field_8162 = register("air");
	public static final class_1792 field_16308 = registerBlock("smithing_table");
	public static final class_1792 field_20417 = register("honey_bottle");
	public static final class_1792 field_22021 = register("netherite_scrap");
	public static final class_1792 field_22022 = register("netherite_sword");
	public static final class_1792 field_22023 = register("netherite_shovel");
	public static final class_1792 field_22024 = register("netherite_pickaxe");
	public static final class_1792 field_22025 = register("netherite_axe");
	public static final class_1792 field_22026 = register("netherite_hoe");
	public static final class_1792 field_22027 = register("netherite_helmet");
	public static final class_1792 field_22028 = register("netherite_chestplate");
	public static final class_1792 field_22029 = register("netherite_leggings");
	public static final class_1792 field_22030 = register("netherite_boots");
	public static final class_1792 field_23984 = register("music_disc_pigstep");
	public static final class_1792 field_27022 = register("copper_ingot");
	public static final class_1792 field_35358 = register("music_disc_otherside");
	public static final class_1792 field_38973 = register("music_disc_5");
	public static final class_1792 field_39057 = register("goat_horn");
	public static final class_1792 field_40215 = registerBlock("chiseled_bookshelf");
	public static final class_1792 field_41947 = register("sentry_armor_trim_smithing_template");
	public static final class_1792 field_41948 = register("dune_armor_trim_smithing_template");
	public static final class_1792 field_41949 = register("coast_armor_trim_smithing_template");
	public static final class_1792 field_41950 = register("wild_armor_trim_smithing_template");
	public static final class_1792 field_41951 = register("ward_armor_trim_smithing_template");
	public static final class_1792 field_41952 = register("eye_armor_trim_smithing_template");
	public static final class_1792 field_41953 = register("vex_armor_trim_smithing_template");
	public static final class_1792 field_41954 = register("tide_armor_trim_smithing_template");
	public static final class_1792 field_41955 = register("snout_armor_trim_smithing_template");
	public static final class_1792 field_41956 = register("rib_armor_trim_smithing_template");
	public static final class_1792 field_41957 = register("spire_armor_trim_smithing_template");
	public static final class_1792 field_43196 = register("wayfinder_armor_trim_smithing_template");
	public static final class_1792 field_43197 = register("shaper_armor_trim_smithing_template");
	public static final class_1792 field_43198 = register("silence_armor_trim_smithing_template");
	public static final class_1792 field_43199 = register("raiser_armor_trim_smithing_template");
	public static final class_1792 field_43200 = register("host_armor_trim_smithing_template");
	public static final class_1792 field_44705 = register("music_disc_relic");
	public static final class_1792 field_49098 = register("wind_charge");
	public static final class_1792 field_49814 = register("mace", class_9362::new);
	public static final class_1792 field_49817 = register("flow_armor_trim_smithing_template");
	public static final class_1792 field_49818 = register("bolt_armor_trim_smithing_template");
	public static final class_1792 field_51628 = register("music_disc_creator");
	public static final class_1792 field_51629 = register("music_disc_creator_music_box");
	public static final class_1792 field_51630 = register("music_disc_precipice");
	public static final class_1792 field_60667 = register("music_disc_tears");
	public static final class_1792 field_61066 = register("music_disc_lava_chicken");
	public static final class_1792 field_61343 = register("copper_helmet");
	public static final class_1792 field_61344 = register("copper_chestplate");
	public static final class_1792 field_61345 = register("copper_leggings");
	public static final class_1792 field_61346 = register("copper_boots");
	public static final class_1792 field_63387 = register("iron_spear");
	public static final class_1792 field_63388 = register("golden_spear");
	public static final class_1792 field_63389 = register("diamond_spear");
	public static final class_1792 field_63390 = register("netherite_spear");
	public static final class_1792 field_8054 = register("gunpowder");
	public static final class_1792 field_8687 = register("emerald");
	public static final class_1792 field_8058 = register("diamond_chestplate");
	public static final class_1792 field_8062 = register("stone_axe");
	public static final class_1792 field_8065 = register("music_disc_strad");
	public static final class_1792 field_8075 = register("music_disc_cat");
	public static final class_1792 field_8102 = register("bow");
	public static final class_1792 field_8144 = register("music_disc_13");
	public static final class_1792 field_8187 = register("lava_bucket", s -> new class_1755("lava", s));
	public static final class_1792 field_8204 = register("filled_map");
	public static final class_1792 field_8208 = register("mushroom_stew");
	public static final class_1792 field_8218 = register("chainmail_leggings");
	public static final class_1792 field_8233 = register("chorus_fruit");
	public static final class_1792 field_8250 = register("diamond_shovel");
	public static final class_1792 field_8267 = register("leather_helmet");
	public static final class_1792 field_8283 = register("chainmail_helmet");
	public static final class_1792 field_8285 = register("diamond_boots");
	public static final class_1792 field_8303 = register("golden_hoe");
	public static final class_1792 field_8308 = register("rabbit_stew");
	public static final class_1792 field_8313 = register("chainmail_boots");
	public static final class_1792 field_8322 = register("golden_shovel");
	public static final class_1792 field_8335 = register("golden_pickaxe");
	public static final class_1792 field_8344 = register("music_disc_mellohi");
	public static final class_1792 field_8348 = register("diamond_leggings");
	public static final class_1792 field_8355 = register("music_disc_ward");
	public static final class_1792 field_8370 = register("leather_boots");
	public static final class_1792 field_8371 = register("iron_sword");
	public static final class_1792 field_8377 = register("diamond_pickaxe");
	public static final class_1792 field_8378 = register("fishing_rod");
	public static final class_1792 field_8396 = register("iron_leggings");
	public static final class_1792 field_8399 = register("crossbow");
	public static final class_1792 field_8403 = register("iron_pickaxe");
	public static final class_1792 field_8407 = register("paper");
	public static final class_1792 field_8416 = register("golden_leggings");
	public static final class_1792 field_8425 = register("music_disc_blocks");
	public static final class_1792 field_8427 = registerBlock("damaged_anvil");
	public static final class_1792 field_8450 = register("firework_star");
	public static final class_1792 field_8463 = register("golden_apple");
	public static final class_1792 field_8466 = registerBlock("ender_chest");
	public static final class_1792 field_8475 = register("iron_axe");
	public static final class_1792 field_8477 = register("diamond");
	public static final class_1792 field_8502 = register("music_disc_far");
	public static final class_1792 field_8523 = register("iron_chestplate");
	public static final class_1792 field_8527 = register("diamond_hoe");
	public static final class_1792 field_8528 = register("stone_sword");
	public static final class_1792 field_8534 = register("music_disc_mall");
	public static final class_1792 field_8536 = registerBlock("bookshelf");
	public static final class_1792 field_8547 = register("trident");
	public static final class_1792 field_8550 = register("bucket", s -> new class_1755("empty", s));
	public static final class_1792 field_8556 = register("diamond_axe");
	public static final class_1792 field_8570 = register("leather_leggings");
	public static final class_1792 field_8574 = register("potion");
	public static final class_1792 field_8577 = register("leather_chestplate");
	public static final class_1792 field_8598 = register("enchanted_book");
	public static final class_1792 field_8529 = register("book");
	public static final class_1792 field_8603 = registerBlock("diamond_block");
	public static final class_1792 field_8609 = register("iron_hoe");
	public static final class_1792 field_8620 = register("iron_ingot");
	public static final class_1792 field_22020 = register("netherite_ingot");
	public static final class_1792 field_8386 = registerBlock("oak_planks");
	public static final class_1792 field_8623 = register("music_disc_chirp");
	public static final class_1792 field_8634 = register("ender_pearl");
	public static final class_1792 field_8639 = register("firework_rocket");
	public static final class_1792 field_8657 = registerBlock("enchanting_table");
	public static final class_1792 field_8660 = register("iron_boots");
	public static final class_1792 field_8678 = register("golden_chestplate");
	public static final class_1792 field_8695 = register("gold_ingot");
	public static final class_1792 field_8699 = register("iron_shovel");
	public static final class_1792 field_8705 = register("water_bucket", s -> new class_1755("water", s));
	public static final class_1792 field_8713 = register("coal");
	public static final class_1792 field_8731 = register("music_disc_11");
	public static final class_1792 field_8740 = registerBlock("brewing_stand");
	public static final class_1792 field_8743 = register("iron_helmet");
	public static final class_1792 field_8750 = registerBlock("chipped_anvil");
	public static final class_1792 field_8753 = register("golden_boots");
	public static final class_1792 field_8759 = register("lapis_lazuli");
	public static final class_1792 field_8766 = register("suspicious_stew");
	public static final class_1792 field_8782 = registerBlock("anvil");
	public static final class_1792 field_8802 = register("diamond_sword");
	public static final class_1792 field_8805 = register("diamond_helmet");
	public static final class_1792 field_8806 = register("music_disc_wait");
	public static final class_1792 field_8814 = register("fire_charge", class_1778::new);
	public static final class_1792 field_8825 = register("golden_axe");
	public static final class_1792 field_8834 = register("music_disc_stal");
	public static final class_1792 field_8845 = register("golden_sword");
	public static final class_1792 field_8862 = register("golden_helmet");
	public static final class_1792 field_8873 = register("chainmail_chestplate");
	public static final class_1792 field_8884 = register("flint_and_steel", class_1786::new);
	// Items the mod only looks up by id (the Town Hall traders), registered without a field.
	private static final class_1792 STANDIN_ENDER_EYE = register("ender_eye");
	private static final class_1792 STANDIN_SADDLE = register("saddle");
	private static final class_1792 STANDIN_HORSE_SPAWN_EGG = register("horse_spawn_egg", settings -> new class_1826(class_1299.field_6139, settings));
	private static final class_1792 STANDIN_PITCHER_POD = register("pitcher_pod");
	private static final class_1792 STANDIN_TORCHFLOWER_SEEDS = register("torchflower_seeds");
	private static final class_1792 STANDIN_SNIFFER_EGG = register("sniffer_egg");
	// Named only by the mod's recipe files (the breachers, the diamond probe, the Reinforcer).
	private static final class_1792 STANDIN_STICK = register("stick");

	static {
		// Every block that has no item yet gets a plain block item under the block's id, as vanilla does.
		for (class_2248 block : class_7923.field_41175) {
			class_2960 id = class_7923.field_41175.method_10221(block);
			// Unlike Minecraft, which gives no item to blocks such as fire, water or wall torches,
			// any such block present in the block registry gets a block item here.
			if (id != null && !class_1792.field_8003.containsKey(block) && !class_7923.field_41178.method_10250(id)) {
				registerBlockItem(id, block);
			}
		}
	}

	private class_1802() {
	}

	private static class_1792 register(String id) {
		return register(id, class_1792::new);
	}

	private static class_1792 register(String id, Function<class_1792.class_1793, class_1792> factory) {
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60656(id));
		class_1792.class_1793 settings = standinDefaults(id, new class_1792.class_1793()).method_63686(key);
		return class_2378.method_39197(class_7923.field_41178, key, factory.apply(settings));
	}

	// A block item for the block registered under the same id; a plain item while that block is not there.
	private static class_1792 registerBlock(String id) {
		class_2246.field_10124.getClass();
		class_2960 itemId = class_2960.method_60656(id);
		class_2248 block = class_7923.field_41175.method_63535(itemId);
		// Minecraft always makes these block items; here a missing block gives a plain item
		// instead, whose translation key then starts with item. rather than block.
		return block == null ? register(id) : registerBlockItem(itemId, block);
	}

	private static class_1792 registerBlockItem(class_2960 id, class_2248 block) {
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, id);
		class_1792.class_1793 settings = standinDefaults(id.method_12832(), new class_1792.class_1793()).method_63686(key).method_63685();
		return class_2378.method_39197(class_7923.field_41178, key, new class_1747(block, settings));
	}

	// Vanilla stack sizes and durabilities, worked out from the item's id.
	static class_1792.class_1793 standinDefaults(String id, class_1792.class_1793 settings) {
		int durability = durability(id);
		if (durability > 0) {
			return settings.method_7895(durability);
		}
		if (id.equals("bucket") || id.equals("ender_pearl") || id.equals("honey_bottle") || id.equals("snowball")
				|| id.equals("egg") || id.endsWith("_sign")) {
			return settings.method_7889(16);
		}
		if (id.endsWith("_bucket") || id.endsWith("potion") || id.endsWith("_stew") || id.startsWith("music_disc_")
				|| id.equals("enchanted_book") || id.equals("goat_horn") || id.endsWith("minecart") || id.endsWith("_boat")
				|| id.equals("saddle") || id.equals("totem_of_undying") || id.equals("cake")) {
			return settings.method_7889(1);
		}
		// Every other id stays at 64, while Minecraft stacks banners, armor stands and written
		// books to 16 and beds, shulker boxes and beetroot soup to 1.
		return settings;
	}

	private static int durability(String id) {
		switch (id) {
			case "bow": return 384;
			case "crossbow": return 465;
			case "mace": return 500;
			case "trident": return 250;
			case "fishing_rod": case "flint_and_steel": return 64;
			case "shears": return 238;
			case "elytra": return 432;
			case "shield": return 336;
			case "turtle_helmet": return 275;
			default: break;
		}
		// Ids outside the switch above and the material_kind pattern get no durability here,
		// though Minecraft gives carrot_on_a_stick 25, warped_fungus_on_a_stick 100, brush 64 and
		// wolf_armor 64.
		int underscore = id.indexOf('_');
		if (underscore < 0) {
			return 0;
		}
		String material = id.substring(0, underscore);
		String kind = id.substring(underscore + 1);
		int armorBase = switch (kind) {
			case "helmet" -> 11;
			case "chestplate" -> 16;
			case "leggings" -> 15;
			case "boots" -> 13;
			default -> 0;
		};
		if (armorBase > 0) {
			int factor = switch (material) {
				case "leather" -> 5;
				case "golden" -> 7;
				case "copper" -> 11;
				case "chainmail", "iron" -> 15;
				case "diamond" -> 33;
				case "netherite" -> 37;
				default -> 0;
			};
			return armorBase * factor;
		}
		boolean tool = switch (kind) {
			case "sword", "shovel", "pickaxe", "axe", "hoe", "spear" -> true;
			default -> false;
		};
		if (!tool) {
			return 0;
		}
		return switch (material) {
			case "wooden" -> 59;
			case "stone" -> 131;
			case "copper" -> 190;
			case "iron" -> 250;
			case "golden" -> 32;
			case "diamond" -> 1561;
			case "netherite" -> 2031;
			default -> 0;
		};
	}
}
