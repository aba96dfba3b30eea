// Stand-in for Minecraft's Blocks (class_2246): only the members this mod calls.
package net.minecraft;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

// Every constant is a real block registered under its vanilla id.
public final class class_2246 {
	public static final class_2248 field_10124 = register("air", class_2248::new, settings().method_9634().method_26250().method_51371().method_42327());
	public static final class_2248 field_10340 = register("stone", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_10474 = register("granite", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_10508 = register("diorite", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_10115 = register("andesite", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	/**
	 * Most constants here, like this one, build the generic block class and attach vanilla state
	 * properties through standinProperty, which the real settings class does not have; the blocks
	 * keep their ids and property values but none of the behavior of their Minecraft classes, so
	 * grass here does not spread, sand and gravel do not fall, and buttons, stairs and redstone
	 * parts do not react.
	 */
	public static final class_2248 field_10219 = register("grass_block", class_2248::new, settings().method_9632(0.6F).standinProperty(class_2741.field_12512, false));
	public static final class_2248 field_10566 = register("dirt", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10253 = register("coarse_dirt", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10520 = register("podzol", class_2248::new, settings().method_9632(0.6F).standinProperty(class_2741.field_12512, false));
	public static final class_2248 field_10445 = register("cobblestone", class_2248::new, settings().method_9629(2.0F, 6.0F).method_29292());
	public static final class_2248 field_9987 = register("bedrock", class_2248::new, settings().method_9629(-1.0F, 3600000.0F).method_42327());
	public static final class_2404 field_10382 = (class_2404) register("water", s -> new class_2404(class_3612.field_15910, s), settings().method_9634().method_9632(100.0F).method_51371().method_42327().method_51370());
	public static final class_2404 field_10164 = (class_2404) register("lava", s -> new class_2404(class_3612.field_15908, s), settings().method_9634().method_9632(100.0F).method_51371().method_42327().method_51370().method_9631(state -> 15));
	public static final class_2248 field_10102 = register("sand", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10534 = register("red_sand", class_2248::new, settings().method_9632(0.5F));
	/**
	 * Minecraft's gravel has hardness 0.6, not 0.5.
	 */
	public static final class_2248 field_10255 = register("gravel", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10571 = register("gold_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29026 = register("deepslate_gold_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	public static final class_2248 field_10212 = register("iron_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29027 = register("deepslate_iron_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	public static final class_2248 field_10418 = register("coal_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29219 = register("deepslate_coal_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	public static final class_2248 field_27120 = register("copper_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29221 = register("deepslate_copper_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	/**
	 * Light follows the lit property as in Minecraft, but the generic block class never sets it,
	 * because it lacks the ore's behavior of lighting up when touched.
	 */
	public static final class_2248 field_10080 = register("redstone_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292().method_9631(litLevel(9)).standinProperty(class_2741.field_12548, false));
	public static final class_2248 field_29030 = register("deepslate_redstone_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292().method_9631(litLevel(9)).standinProperty(class_2741.field_12548, false));
	public static final class_2248 field_10013 = register("emerald_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29220 = register("deepslate_emerald_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	public static final class_2248 field_10090 = register("lapis_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29028 = register("deepslate_lapis_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	public static final class_2248 field_10442 = register("diamond_ore", class_2248::new, settings().method_9629(3.0F, 3.0F).method_29292());
	public static final class_2248 field_29029 = register("deepslate_diamond_ore", class_2248::new, settings().method_9629(4.5F, 3.0F).method_29292());
	public static final class_2248 field_28888 = register("deepslate", class_2248::new, settings().method_9629(3.0F, 6.0F).method_29292().standinProperty(class_2741.field_12496, class_2350.class_2351.field_11052));
	public static final class_2248 field_27165 = register("tuff", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_27114 = register("calcite", class_2248::new, settings().method_9632(0.75F).method_29292());
	public static final class_2248 field_28049 = register("dripstone_block", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_28048 = register("pointed_dripstone", class_2248::new, settings().method_9618().method_22488());
	public static final class_2248 field_9979 = register("sandstone", class_2248::new, settings().method_9632(0.8F).method_29292());
	public static final class_2248 field_10344 = register("red_sandstone", class_2248::new, settings().method_9632(0.8F).method_29292());
	/**
	 * Minecraft's clay has hardness 0.6, not 0.5.
	 */
	public static final class_2248 field_10460 = register("clay", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_28685 = register("rooted_dirt", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10402 = register("mycelium", class_2248::new, settings().method_9632(0.6F).standinProperty(class_2741.field_12512, false));
	public static final class_2248 field_37576 = register("mud", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_37556 = register("packed_mud", class_2248::new, settings().method_9632(0.5F));
	/**
	 * Moss block hardness is 0.1 in Minecraft, against 0.5 here.
	 */
	public static final class_2248 field_28681 = register("moss_block", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_37568 = register("sculk", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_37569 = register("sculk_vein", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_27159 = register("amethyst_block", class_2248::new, settings().method_9632(1.5F).method_29292());
	public static final class_2248 field_27160 = register("budding_amethyst", class_2248::new, settings().method_9632(1.5F).method_29292());
	public static final class_2248 field_29032 = register("smooth_basalt", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_10479 = register("short_grass", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_10112 = register("fern", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_10214 = register("tall_grass", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370().standinProperty(class_2741.field_12533, class_2756.field_12607));
	public static final class_2248 field_10313 = register("large_fern", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370().standinProperty(class_2741.field_12533, class_2756.field_12607));
	public static final class_2248 field_10597 = register("vine", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_10428 = register("dead_bush", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_10211 = register("bamboo", class_2248::new, settings().method_9632(1.0F).method_22488());
	public static final class_2248 field_10108 = register("bamboo_sapling", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_28678 = register("azalea", class_2248::new, settings().method_9618().method_22488());
	public static final class_2248 field_28679 = register("flowering_azalea", class_2248::new, settings().method_9618().method_22488());
	public static final class_2248 field_37546 = register("mangrove_roots", class_2248::new, settings().method_9632(0.7F).method_22488().standinProperty(class_2741.field_12508, false));
	public static final class_2248 field_37547 = register("muddy_mangrove_roots", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_55742 = register("bush", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	/**
	 * Minecraft sets a slipperiness of 0.98 on ice and packed ice; these entries leave the
	 * default, so entities do not slide on them.
	 */
	public static final class_2248 field_10295 = register("ice", class_2248::new, settings().method_9632(0.5F).method_22488());
	public static final class_2248 field_10225 = register("packed_ice", class_2248::new, settings().method_9632(0.5F).method_22488());
	/**
	 * Minecraft's blue ice has hardness 2.8 and slipperiness 0.989; here it breaks like plain ice
	 * and is not slippery.
	 */
	public static final class_2248 field_10384 = register("blue_ice", class_2248::new, settings().method_9632(0.5F).method_22488());
	public static final class_2248 field_10110 = register("frosted_ice", class_2248::new, settings().method_9632(0.5F).method_22488());
	/**
	 * In Minecraft dirt path has hardness 0.65 and farmland 0.6, not 0.5.
	 */
	public static final class_2248 field_10194 = register("dirt_path", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10362 = register("farmland", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_10477 = register("snow", class_2248::new, settings().method_9632(0.1F).method_29292().method_51371().standinProperty(class_2741.field_12536, 1));
	public static final class_2248 field_10491 = register("snow_block", class_2248::new, settings().method_9632(0.2F).method_29292());
	public static final class_2248 field_27879 = register("powder_snow", class_2248::new, settings().method_9632(0.25F).method_9634());
	public static final class_2248 field_10056 = register("stone_bricks", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_10065 = register("mossy_stone_bricks", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_10416 = register("cracked_stone_bricks", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_9989 = register("mossy_cobblestone", class_2248::new, settings().method_9629(2.0F, 6.0F).method_29292());
	/**
	 * As a generic block, this portal neither teleports entities nor breaks when its frame is
	 * removed, unlike Minecraft's nether portal.
	 */
	public static final class_2248 field_10316 = register("nether_portal", class_2248::new, settings().method_9634().method_9629(-1.0F, 0.0F).method_9631(state -> 11).method_42327().standinProperty(class_2741.field_12529, class_2350.class_2351.field_11048));
	public static final class_2248 field_10540 = register("obsidian", class_2248::new, settings().method_9629(50.0F, 1200.0F).method_29292());
	public static final class_2248 field_22423 = register("crying_obsidian", class_2248::new, settings().method_9629(50.0F, 1200.0F).method_29292());
	/**
	 * Minecraft gives reinforced deepslate strength 55 and blast resistance 1200, so survival
	 * players can break it; here it is unbreakable like bedrock.
	 */
	public static final class_2248 field_38420 = register("reinforced_deepslate", class_2248::new, settings().method_9629(-1.0F, 3600000.0F).method_42327());
	/**
	 * A generic block here, so unlike Minecraft's end portal it creates no block entity and
	 * teleports nothing.
	 */
	public static final class_2248 field_10027 = register("end_portal", class_2248::new, settings().method_9634().method_9629(-1.0F, 3600000.0F).method_9631(state -> 15).method_42327());
	public static final class_2248 field_10398 = register("end_portal_frame", class_2248::new, settings().method_9629(-1.0F, 3600000.0F).method_42327().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12480, false));
	public static final class_2281 field_10034 = (class_2281) register("chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_10380 = (class_2281) register("trapped_chest", s -> new class_2281(() -> class_2591.field_11891, s), settings().method_9632(2.5F));
	public static final class_2281 field_61388 = (class_2281) register("copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61389 = (class_2281) register("exposed_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61390 = (class_2281) register("weathered_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61391 = (class_2281) register("oxidized_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61392 = (class_2281) register("waxed_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61393 = (class_2281) register("waxed_exposed_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61394 = (class_2281) register("waxed_weathered_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2281 field_61395 = (class_2281) register("waxed_oxidized_copper_chest", s -> new class_2281(() -> class_2591.field_11914, s), settings().method_9632(2.5F));
	public static final class_2248 field_16328 = register("barrel", s -> new StandinContainerBlock(() -> class_2591.field_16411, s), settings().method_9632(2.5F).standinProperty(class_2741.field_12525, class_2350.field_11043).standinProperty(class_2741.field_12537, false));
	public static final class_2248 field_10200 = register("dispenser", s -> new StandinContainerBlock(() -> class_2591.field_11887, s), settings().method_9632(3.5F).method_29292().standinProperty(class_2741.field_12525, class_2350.field_11043));
	public static final class_2248 field_10228 = register("dropper", s -> new StandinContainerBlock(() -> class_2591.field_11887, s), settings().method_9632(3.5F).method_29292().standinProperty(class_2741.field_12525, class_2350.field_11043));
	public static final class_2248 field_10312 = register("hopper", s -> new StandinContainerBlock(() -> class_2591.field_11888, s), settings().method_9629(3.0F, 4.8F).method_29292().method_22488());
	public static final class_2248 field_10603 = register("shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10199 = register("white_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10407 = register("orange_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10063 = register("magenta_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10203 = register("light_blue_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10600 = register("yellow_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10275 = register("lime_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10051 = register("pink_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10140 = register("gray_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10320 = register("light_gray_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10532 = register("cyan_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10268 = register("purple_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10605 = register("blue_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10373 = register("brown_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10055 = register("green_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10068 = register("red_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10371 = register("black_shulker_box", s -> new StandinContainerBlock(() -> class_2591.field_11896, s), settings().method_9632(2.0F).method_22488().standinProperty(class_2741.field_12525, class_2350.field_11036));
	public static final class_2248 field_10174 = register("sea_lantern", class_2248::new, settings().method_9632(0.3F).method_22488().method_9631(state -> 15));
	public static final class_2248 field_10360 = register("diamond_block", class_2248::new, settings().method_9629(5.0F, 6.0F).method_29292());
	/**
	 * Structure blocks, jigsaws, trial spawners and vaults are block-entity blocks in Minecraft;
	 * as generic blocks here, they create no block entity, so a block-entity lookup at their
	 * position finds none.
	 */
	public static final class_2248 field_10243 = register("structure_block", class_2248::new, settings().method_9629(-1.0F, 3600000.0F).method_42327());
	public static final class_2248 field_16540 = register("jigsaw", class_2248::new, settings().method_9629(-1.0F, 3600000.0F).method_42327());
	public static final class_2248 field_10252 = register("barrier", class_2248::new, settings().method_9629(-1.0F, 3600000.8F).method_42327().method_22488());
	public static final class_2248 field_10224 = register("light_weighted_pressure_plate", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12511, 0));
	public static final class_2248 field_10057 = register("stone_button", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_42743 = register("cherry_button", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_23864 = register("polished_blackstone_button", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_37559 = register("mangrove_button", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_54724 = register("pale_oak_button", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_40286 = register("bamboo_button", class_2248::new, settings().method_9634().method_9632(0.5F).method_51370().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_47336 = register("trial_spawner", class_2248::new, settings().method_9632(50.0F).method_22488());
	public static final class_2248 field_47039 = register("vault", class_2248::new, settings().method_9632(50.0F).method_22488());
	public static final class_2248 field_47030 = register("polished_tuff", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_47031 = register("tuff_bricks", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_55053 = register("resin_block", class_2248::new, settings().method_9632(0.5F));
	public static final class_2248 field_55054 = register("resin_bricks", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	/**
	 * Minecraft's stairs copy their base block's settings, so stone brick, resin brick and quartz
	 * stairs have strengths of 1.5, 1.5 and 0.8 there, not 2.0 as here.
	 */
	public static final class_2248 field_55055 = register("resin_brick_stairs", class_2248::new, settings().method_9629(2.0F, 6.0F).method_29292().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12518, class_2760.field_12617).standinProperty(class_2741.field_12503, class_2778.field_12710).standinProperty(class_2741.field_12508, false));
	public static final class_2248 field_10392 = register("stone_brick_stairs", class_2248::new, settings().method_9629(2.0F, 6.0F).method_29292().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12518, class_2760.field_12617).standinProperty(class_2741.field_12503, class_2778.field_12710).standinProperty(class_2741.field_12508, false));
	public static final class_2248 field_10451 = register("quartz_stairs", class_2248::new, settings().method_9629(2.0F, 6.0F).method_29292().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12518, class_2760.field_12617).standinProperty(class_2741.field_12503, class_2778.field_12710).standinProperty(class_2741.field_12508, false));
	/**
	 * Minecraft's quartz block has hardness 0.8, not 1.5.
	 */
	public static final class_2248 field_10153 = register("quartz_block", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_23868 = register("blackstone", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	public static final class_2248 field_9983 = register("ladder", class_2248::new, settings().method_9632(0.4F).method_22488().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12508, false));
	public static final class_2248 field_23078 = register("weeping_vines", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	public static final class_2248 field_23079 = register("twisting_vines", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	/**
	 * Minecraft's magma block has hardness 0.5 and burns entities standing on it; this generic one
	 * has 1.5 and does not burn them.
	 */
	public static final class_2248 field_10092 = register("magma_block", class_2248::new, settings().method_9629(1.5F, 6.0F).method_29292());
	/**
	 * Minecraft gives slime blocks a slipperiness of 0.8 and makes entities bounce on them; this
	 * generic block has neither.
	 */
	public static final class_2248 field_10422 = register("slime_block", class_2248::new, settings().method_22488());
	public static final class_2248 field_28900 = register("moss_carpet", class_2248::new, settings().method_9634().method_9618().method_51371().method_51370());
	// The Town Hall board's anchor, the casino traders' and bartender's markers, the practice trim trader's marker.
	public static final class_2248 field_10106 = register("black_carpet", class_2248::new, settings().method_9618().method_51371());
	public static final class_2248 field_10512 = register("yellow_carpet", class_2248::new, settings().method_9618().method_51371());
	public static final class_2248 field_9977 = register("orange_carpet", class_2248::new, settings().method_9618().method_51371());
	public static final class_2248 field_10473 = register("brown_carpet", class_2248::new, settings().method_9618().method_51371());
	// Blocks a template names by id (the mod never refers to these fields): practice island carpets, the Town Hall's seal.
	private static final class_2248 STANDIN_PURPLE_CARPET = register("purple_carpet", class_2248::new, settings().method_9618().method_51371());
	private static final class_2248 STANDIN_RED_CARPET = register("red_carpet", class_2248::new, settings().method_9618().method_51371());
	private static final class_2248 STANDIN_TINTED_GLASS = register("tinted_glass", class_2248::new, settings().method_9632(0.3F).method_22488());
	public static final class_2248 field_10033 = register("glass", class_2248::new, settings().method_9632(0.3F).method_22488());
	public static final class_2248 field_9997 = register("white_stained_glass", class_2248::new, settings().method_9632(0.3F).method_22488());
	public static final class_2248 field_10091 = register("redstone_wire", class_2248::new, settings().method_9634().method_9618().standinProperty(class_2741.field_12511, 0));
	public static final class_2248 field_10450 = register("repeater", class_2248::new, settings().method_9618().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_10377 = register("comparator", class_2248::new, settings().method_9618().standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12484, false));
	public static final class_2248 field_10523 = register("redstone_torch", class_2248::new, settings().method_9634().method_9618().method_9631(litLevel(7)).standinProperty(class_2741.field_12548, true));
	public static final class_2248 field_10301 = register("redstone_wall_torch", class_2248::new, settings().method_9634().method_9618().method_9631(litLevel(7)).standinProperty(class_2741.field_12481, class_2350.field_11043).standinProperty(class_2741.field_12548, true));
	public static final class_2248 field_10002 = register("redstone_block", class_2248::new, settings().method_9629(5.0F, 6.0F).method_29292());
	public static final class_2358 field_10036 = (class_2358) register("fire", class_2358::new, settings().method_9634().method_9618().method_51371().method_42327().method_9631(state -> 15));
	public static final class_2248 field_31037 = register("light", class_2248::new, settings().method_9629(-1.0F, 3600000.8F).method_9634().method_51371().method_42327().method_9631(state -> state.method_11654(class_2741.field_12538)).standinProperty(class_2741.field_12538, 15).standinProperty(class_2741.field_12508, false));
	public static final class_2248 field_10161 = register("oak_planks", class_2248::new, settings().method_9629(2.0F, 3.0F).method_50013());
	public static final class_2248 field_10431 = register("oak_log", class_2248::new, settings().method_9632(2.0F).method_50013().standinProperty(class_2741.field_12496, class_2350.class_2351.field_11052));
	public static final class_2397 field_10503 = (class_2397) register("oak_leaves", class_2397::new, settings().method_9632(0.2F).method_22488().method_50013());
	public static final class_2304 field_9980 = (class_2304) register("crafting_table", class_2304::new, settings().method_9632(2.5F));
	public static final class_2199 field_10535 = (class_2199) register("anvil", class_2199::new, settings().method_9629(5.0F, 1200.0F).method_29292());
	public static final class_2362 field_10495 = (class_2362) register("flower_pot", s -> new class_2362(field_10124, s), settings().method_9618().method_22488());
	public static final class_8168 field_42752 = (class_8168) register("decorated_pot", class_8168::new, settings().method_9618().method_22488());
	public static final class_3922 field_17350 = (class_3922) register("campfire", class_3922::new, settings().method_9632(2.0F).method_22488().method_9631(litLevel(15)));
	public static final class_5544 field_27099 = (class_5544) register("candle", class_5544::new, settings().method_9632(0.1F).method_22488().method_9631(litLevel(3)));
	public static final class_5545 field_27143 = (class_5545) register("candle_cake", class_5545::new, settings().method_9632(0.5F).method_9631(litLevel(3)));
	public static final class_2323 field_10149 = (class_2323) register("oak_door", class_2323::new, settings().method_9632(3.0F).method_22488());
	public static final class_2248 field_10515 = register("netherrack", class_2248::new, settings().method_9632(0.4F).method_29292());

	private class_2246() {
	}

	private static class_4970.class_2251 settings() {
		return class_4970.class_2251.method_9637();
	}

	/**
	 * Checks that the state has the lit property before reading it, so a state without one gives
	 * 0, whereas Minecraft's helper reads the property directly and throws on such a state.
	 */
	private static ToIntFunction<class_2680> litLevel(int level) {
		return state -> state.method_28498(class_2741.field_12548) && state.method_11654(class_2741.field_12548) ? level : 0;
	}

	private static class_2248 register(String id, Function<class_4970.class_2251, ? extends class_2248> factory, class_4970.class_2251 settings) {
		class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60656(id));
		return class_2378.method_39197(class_7923.field_41175, key, factory.apply(settings.method_63500(key)));
	}

	// A vanilla container block (barrel, dispenser, dropper, hopper, shulker box) with its lootable block entity.
	public static final class StandinContainerBlock extends class_2237 {
		private final Supplier<class_2591<? extends class_2586>> type;

		/**
		 * One class serves barrels, dispensers, droppers, hoppers and shulker boxes, whose
		 * Minecraft classes each differ; it adds no ticker and no redstone handling, so hoppers
		 * here move no items and dispensers and droppers never fire.
		 */
		StandinContainerBlock(Supplier<class_2591<? extends class_2586>> type, class_4970.class_2251 settings) {
			super(settings);
			this.type = type;
		}

		@Override
		public class_2586 method_10123(class_2338 pos, class_2680 state) {
			return type.get().method_11032(pos, state);
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
			if (!world.method_8608()) {
				// Unlike Minecraft's containers, opening here records no usage statistic, and
				// shulker boxes open even when the space above them is blocked.
				class_3908 factory = state.method_26196(world, pos);
				if (factory != null) {
					player.method_17355(factory);
				}
			}
			return class_1269.field_5812;
		}
	}
}
