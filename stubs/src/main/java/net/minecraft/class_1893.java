// Stand-in for Minecraft's Enchantments (class_1893): the vanilla enchantment keys; the enchantments themselves go into
// the shared registry manager's enchantment registry the first time it is asked for.
package net.minecraft;

public final class class_1893 {
	/**
	 * Only a few keys are declared here, though every enchantment below is registered. Minecraft's
	 * class declares one key for each vanilla enchantment.
	 */
	public static final class_5321<class_1887> field_9111 = key("protection");
	public static final class_5321<class_1887> field_9095 = key("fire_protection");
	public static final class_5321<class_1887> field_9107 = key("blast_protection");
	public static final class_5321<class_1887> field_9096 = key("projectile_protection");
	public static final class_5321<class_1887> field_9118 = key("sharpness");
	public static final class_5321<class_1887> field_9123 = key("smite");
	public static final class_5321<class_1887> field_9112 = key("bane_of_arthropods");
	public static final class_5321<class_1887> field_9119 = key("unbreaking");

	private static boolean bootstrapped;

	private class_1893() {
	}

	private static class_5321<class_1887> key(String id) {
		return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(id));
	}

	// Fills the enchantment registry once; class_5455 calls this before handing that registry out.
	public static synchronized void standinBootstrap() {
		if (bootstrapped) {
			return;
		}
		bootstrapped = true;
		class_2378<class_1887> registry = class_5455.standinShared().method_30530(class_7924.field_41265);
		// Minecraft loads enchantments from data packs into a dynamic registry, but here a fixed
		// list is registered. Each entry here has a single category that stands for both the items
		// it accepts and the items a table offers it on. Minecraft keeps these as two sets: thorns
		// fits any armor there but is offered only on chestplates.
		define(registry, "protection", new class_1887("protection", 4, 10, "armor", "protection", 1, 11, false));
		define(registry, "fire_protection", new class_1887("fire_protection", 4, 5, "armor", "protection", 10, 8, false));
		define(registry, "feather_falling", new class_1887("feather_falling", 4, 5, "feet", null, 5, 6, false));
		define(registry, "blast_protection", new class_1887("blast_protection", 4, 2, "armor", "protection", 5, 8, false));
		define(registry, "projectile_protection", new class_1887("projectile_protection", 4, 5, "armor", "protection", 3, 6, false));
		define(registry, "respiration", new class_1887("respiration", 3, 2, "head", null, 10, 10, false));
		define(registry, "aqua_affinity", new class_1887("aqua_affinity", 1, 2, "head", null, 1, 0, false));
		define(registry, "thorns", new class_1887("thorns", 3, 1, "chest", null, 10, 20, false));
		define(registry, "depth_strider", new class_1887("depth_strider", 3, 2, "feet", "boots_liquid", 10, 10, false));
		define(registry, "frost_walker", new class_1887("frost_walker", 2, 2, "feet", "boots_liquid", 10, 10, true));
		define(registry, "binding_curse", new class_1887("binding_curse", 1, 1, "wearable", null, 25, 0, true));
		define(registry, "soul_speed", new class_1887("soul_speed", 3, 1, "feet", null, 10, 10, true));
		define(registry, "sharpness", new class_1887("sharpness", 5, 10, "sharp_weapon", "damage", 1, 11, false));
		define(registry, "smite", new class_1887("smite", 5, 5, "sharp_weapon", "damage", 5, 8, false));
		define(registry, "bane_of_arthropods", new class_1887("bane_of_arthropods", 5, 5, "sharp_weapon", "damage", 5, 8, false));
		define(registry, "knockback", new class_1887("knockback", 2, 5, "sword", null, 5, 20, false));
		define(registry, "fire_aspect", new class_1887("fire_aspect", 2, 2, "sword", null, 10, 20, false));
		define(registry, "looting", new class_1887("looting", 3, 2, "sword", null, 15, 9, false));
		define(registry, "sweeping_edge", new class_1887("sweeping_edge", 3, 2, "sword", null, 5, 9, false));
		define(registry, "efficiency", new class_1887("efficiency", 5, 10, "mining", null, 1, 10, false));
		define(registry, "silk_touch", new class_1887("silk_touch", 1, 1, "mining", "mining_drops", 15, 0, false));
		define(registry, "unbreaking", new class_1887("unbreaking", 3, 5, "durability", null, 5, 8, false));
		define(registry, "fortune", new class_1887("fortune", 3, 2, "mining", "mining_drops", 15, 9, false));
		define(registry, "power", new class_1887("power", 5, 10, "bow", null, 1, 10, false));
		define(registry, "punch", new class_1887("punch", 2, 2, "bow", null, 12, 20, false));
		define(registry, "flame", new class_1887("flame", 1, 2, "bow", null, 20, 0, false));
		define(registry, "infinity", new class_1887("infinity", 1, 1, "bow", "bow", 20, 0, false));
		define(registry, "luck_of_the_sea", new class_1887("luck_of_the_sea", 3, 2, "fishing", null, 15, 9, false));
		define(registry, "lure", new class_1887("lure", 3, 2, "fishing", null, 15, 9, false));
		define(registry, "loyalty", new class_1887("loyalty", 3, 5, "trident", "riptide", 12, 7, false));
		define(registry, "impaling", new class_1887("impaling", 5, 2, "trident", null, 1, 8, false));
		define(registry, "riptide", new class_1887("riptide", 3, 2, "trident", "riptide", 17, 7, false));
		define(registry, "channeling", new class_1887("channeling", 1, 1, "trident", "riptide", 25, 0, false));
		define(registry, "multishot", new class_1887("multishot", 1, 2, "crossbow", "crossbow", 20, 0, false));
		define(registry, "quick_charge", new class_1887("quick_charge", 3, 5, "crossbow", null, 12, 20, false));
		define(registry, "piercing", new class_1887("piercing", 4, 10, "crossbow", "crossbow", 1, 10, false));
		define(registry, "mending", new class_1887("mending", 1, 2, "durability", "bow", 25, 25, true));
		define(registry, "vanishing_curse", new class_1887("vanishing_curse", 1, 1, "durability", null, 25, 0, true));
		define(registry, "density", new class_1887("density", 5, 5, "mace", "damage", 5, 8, false));
		define(registry, "breach", new class_1887("breach", 4, 2, "mace", "damage", 15, 9, false));
		define(registry, "wind_burst", new class_1887("wind_burst", 3, 2, "mace", null, 15, 9, true));
		define(registry, "lunge", new class_1887("lunge", 3, 5, "spear", null, 5, 8, false));
	}

	private static void define(class_2378<class_1887> registry, String id, class_1887 enchantment) {
		class_5321<class_1887> key = key(id);
		if (!registry.method_35842(key)) {
			class_2378.method_39197(registry, key, enchantment);
		}
	}

	// The registered entry for a key (bootstrapping the registry if needed).
	public static java.util.Optional<class_6880.class_6883<class_1887>> standinEntry(class_5321<class_1887> key) {
		standinBootstrap();
		return class_5455.standinShared().<class_1887>method_30530(class_7924.field_41265).method_46746(key);
	}
}
