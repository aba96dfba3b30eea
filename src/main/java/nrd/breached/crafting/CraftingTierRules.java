/*
 * Holds the rule tables that decide which results a crafting table of a given tier may produce. A
 * static initializer fills a blocked set and an item-to-tier map once, at class load. canCraft
 * looks the result's item up in both: it refuses blocked items outright and otherwise asks the
 * table's tier whether it allows the required tier.
 */
package nrd.breached.crafting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import nrd.breached.Breached;

public final class CraftingTierRules {
	/**
	 * Items not listed here need TIER_0. Each item maps to one tier, so listing an item again
	 * would overwrite its earlier tier.
	 */
	private static final Map<class_1792, CraftingTier> REQUIRED_TIERS = new HashMap<>();
	/**
	 * Items here cannot be crafted at any table tier, whatever REQUIRED_TIERS holds for them.
	 */
	private static final Set<class_1792> BLOCKED_ITEMS = new HashSet<>();

	static {
		// canCraft checks blocking before the tier lookup, so these two items stay uncraftable
		// even at the highest tier.
		block(class_1802.field_8466, class_1802.field_8814);

		require(CraftingTier.TIER_1,
			class_1802.field_8102,
			class_1802.field_8399,
			class_1802.field_8782,
			class_1802.field_8750,
			class_1802.field_8427,
			class_1802.field_8845,
			class_1802.field_8322,
			class_1802.field_8335,
			class_1802.field_8825,
			class_1802.field_8303,
			class_1802.field_8862,
			class_1802.field_8678,
			class_1802.field_8416,
			class_1802.field_8753,
			class_1802.field_8371,
			class_1802.field_8699,
			class_1802.field_8403,
			class_1802.field_8475,
			class_1802.field_8609,
			class_1802.field_8743,
			class_1802.field_8523,
			class_1802.field_8396,
			class_1802.field_8660,
			class_1802.field_63387,
			class_1802.field_63388,
			Breached.IRON_BREACHER
		);

		require(CraftingTier.TIER_2,
			class_1802.field_8802,
			class_1802.field_8250,
			class_1802.field_8377,
			class_1802.field_8556,
			class_1802.field_8527,
			class_1802.field_8805,
			class_1802.field_8058,
			class_1802.field_8348,
			class_1802.field_8285,
			class_1802.field_63389,
			class_1802.field_8657,
			class_1802.field_8740,
			class_1802.field_8463,
			Breached.DIAMOND_BREACHER,
			Breached.DIAMOND_ANVIL.method_8389(),
			Breached.DIAMOND_PROBE
		);

		require(CraftingTier.TIER_3,
			class_1802.field_8536,
			class_1802.field_40215,
			class_1802.field_16308,
			class_1802.field_49814,
			class_1802.field_8639,
			class_1802.field_22022,
			class_1802.field_22023,
			class_1802.field_22024,
			class_1802.field_22025,
			class_1802.field_22026,
			class_1802.field_22027,
			class_1802.field_22028,
			class_1802.field_22029,
			class_1802.field_22030,
			class_1802.field_63390,
			Breached.NETHERITE_BREACHER
		);
	}

	private CraftingTierRules() {
	}

	public static boolean canCraft(CraftingTier tableTier, class_1799 result) {
		if (BLOCKED_ITEMS.contains(result.method_7909())) {
			return false;
		}

		// An unlisted result defaults to TIER_0, so any table whose tier allows TIER_0 can craft
		// it; a listed item such as IRON_BREACHER needs a table whose tier allows TIER_1.
		CraftingTier requiredTier = REQUIRED_TIERS.getOrDefault(result.method_7909(), CraftingTier.TIER_0);
		return tableTier.allows(requiredTier);
	}

	private static void block(class_1792... items) {
		for (class_1792 item : items) {
			BLOCKED_ITEMS.add(item);
		}
	}

	private static void require(CraftingTier tier, class_1792... items) {
		for (class_1792 item : items) {
			REQUIRED_TIERS.put(item, tier);
		}
	}
}
