// Stand-in for Minecraft's RegistryKeys (class_7924): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public final class class_7924 {
	public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
	public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = of("entity_type");
	public static final class_5321<class_2378<class_2591<?>>> field_41255 = of("block_entity_type");
	public static final class_5321<class_2378<class_1291>> field_41208 = of("mob_effect");
	public static final class_5321<class_2378<class_3414>> field_41225 = of("sound_event");
	public static final class_5321<class_2378<class_3611>> field_41270 = of("fluid");
	public static final class_5321<class_2378<class_2396<?>>> field_41210 = of("particle_type");
	public static final class_5321<class_2378<class_1842>> field_41213 = of("potion");
	public static final class_5321<class_2378<class_3917<?>>> field_41207 = of("menu");
	public static final class_5321<class_2378<class_5712>> field_41273 = of("game_event");
	public static final class_5321<class_2378<MapCodec<? extends class_6910>>> field_41274 = of("worldgen/density_function_type");
	public static final class_5321<class_2378<class_6910>> field_41240 = of("worldgen/density_function");
	public static final class_5321<class_2378<class_1959>> field_41236 = of("worldgen/biome");
	public static final class_5321<class_2378<class_1937>> field_41223 = of("dimension");
	public static final class_5321<class_2378<class_7145>> field_41250 = of("worldgen/world_preset");
	public static final class_5321<class_2378<class_3852>> field_41234 = of("villager_profession");
	public static final class_5321<class_2378<class_3854>> field_41235 = of("villager_type");
	public static final class_5321<class_2378<class_1887>> field_41265 = of("enchantment");
	public static final class_5321<class_2378<class_52>> field_50079 = of("loot_table");
	public static final class_5321<class_2378<class_1535>> field_41209 = of("painting_variant");

	private class_7924() {
	}

	private static <T> class_5321<class_2378<T>> of(String id) {
		return class_5321.method_29180(class_2960.method_60656(id));
	}
}
