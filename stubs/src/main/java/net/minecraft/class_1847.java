// Stand-in for Minecraft's Potions (class_1847): the vanilla potions, registered under their vanilla ids.
package net.minecraft;

public final class class_1847 {
	public static final class_6880<class_1842> field_8991 = register("water", new class_1842("water"));
	public static final class_6880<class_1842> field_8967 = register("mundane", new class_1842("mundane"));
	public static final class_6880<class_1842> field_8985 = register("thick", new class_1842("thick"));
	public static final class_6880<class_1842> field_8999 = register("awkward", new class_1842("awkward"));
	public static final class_6880<class_1842> field_8968 = register("night_vision", new class_1842("night_vision", new class_1842.Effect("night_vision", 3600, 0)));
	public static final class_6880<class_1842> field_8981 = register("long_night_vision", new class_1842("night_vision", new class_1842.Effect("night_vision", 9600, 0)));
	public static final class_6880<class_1842> field_8997 = register("invisibility", new class_1842("invisibility", new class_1842.Effect("invisibility", 3600, 0)));
	public static final class_6880<class_1842> field_9000 = register("long_invisibility", new class_1842("invisibility", new class_1842.Effect("invisibility", 9600, 0)));
	public static final class_6880<class_1842> field_8979 = register("leaping", new class_1842("leaping", new class_1842.Effect("jump_boost", 3600, 0)));
	public static final class_6880<class_1842> field_8971 = register("long_leaping", new class_1842("leaping", new class_1842.Effect("jump_boost", 9600, 0)));
	public static final class_6880<class_1842> field_8998 = register("strong_leaping", new class_1842("leaping", new class_1842.Effect("jump_boost", 1800, 1)));
	public static final class_6880<class_1842> field_8987 = register("fire_resistance", new class_1842("fire_resistance", new class_1842.Effect("fire_resistance", 3600, 0)));
	public static final class_6880<class_1842> field_8969 = register("long_fire_resistance", new class_1842("fire_resistance", new class_1842.Effect("fire_resistance", 9600, 0)));
	public static final class_6880<class_1842> field_9005 = register("swiftness", new class_1842("swiftness", new class_1842.Effect("speed", 3600, 0)));
	public static final class_6880<class_1842> field_8983 = register("long_swiftness", new class_1842("swiftness", new class_1842.Effect("speed", 9600, 0)));
	public static final class_6880<class_1842> field_8966 = register("strong_swiftness", new class_1842("swiftness", new class_1842.Effect("speed", 1800, 1)));
	public static final class_6880<class_1842> field_8996 = register("slowness", new class_1842("slowness", new class_1842.Effect("slowness", 1800, 0)));
	public static final class_6880<class_1842> field_8989 = register("long_slowness", new class_1842("slowness", new class_1842.Effect("slowness", 4800, 0)));
	public static final class_6880<class_1842> field_8976 = register("strong_slowness", new class_1842("slowness", new class_1842.Effect("slowness", 400, 3)));
	public static final class_6880<class_1842> field_8990 = register("turtle_master", new class_1842("turtle_master", new class_1842.Effect("slowness", 400, 3), new class_1842.Effect("resistance", 400, 2)));
	public static final class_6880<class_1842> field_8988 = register("long_turtle_master", new class_1842("turtle_master", new class_1842.Effect("slowness", 800, 3), new class_1842.Effect("resistance", 800, 2)));
	public static final class_6880<class_1842> field_8977 = register("strong_turtle_master", new class_1842("turtle_master", new class_1842.Effect("slowness", 400, 5), new class_1842.Effect("resistance", 400, 3)));
	public static final class_6880<class_1842> field_8994 = register("water_breathing", new class_1842("water_breathing", new class_1842.Effect("water_breathing", 3600, 0)));
	public static final class_6880<class_1842> field_9001 = register("long_water_breathing", new class_1842("water_breathing", new class_1842.Effect("water_breathing", 9600, 0)));
	public static final class_6880<class_1842> field_8963 = register("healing", new class_1842("healing", new class_1842.Effect("instant_health", 1, 0)));
	public static final class_6880<class_1842> field_8980 = register("strong_healing", new class_1842("healing", new class_1842.Effect("instant_health", 1, 1)));
	public static final class_6880<class_1842> field_9004 = register("harming", new class_1842("harming", new class_1842.Effect("instant_damage", 1, 0)));
	public static final class_6880<class_1842> field_8973 = register("strong_harming", new class_1842("harming", new class_1842.Effect("instant_damage", 1, 1)));
	public static final class_6880<class_1842> field_8982 = register("poison", new class_1842("poison", new class_1842.Effect("poison", 900, 0)));
	public static final class_6880<class_1842> field_9002 = register("long_poison", new class_1842("poison", new class_1842.Effect("poison", 1800, 0)));
	public static final class_6880<class_1842> field_8972 = register("strong_poison", new class_1842("poison", new class_1842.Effect("poison", 432, 1)));
	public static final class_6880<class_1842> field_8986 = register("regeneration", new class_1842("regeneration", new class_1842.Effect("regeneration", 900, 0)));
	public static final class_6880<class_1842> field_9003 = register("long_regeneration", new class_1842("regeneration", new class_1842.Effect("regeneration", 1800, 0)));
	public static final class_6880<class_1842> field_8992 = register("strong_regeneration", new class_1842("regeneration", new class_1842.Effect("regeneration", 450, 1)));
	public static final class_6880<class_1842> field_8978 = register("strength", new class_1842("strength", new class_1842.Effect("strength", 3600, 0)));
	public static final class_6880<class_1842> field_8965 = register("long_strength", new class_1842("strength", new class_1842.Effect("strength", 9600, 0)));
	public static final class_6880<class_1842> field_8993 = register("strong_strength", new class_1842("strength", new class_1842.Effect("strength", 1800, 1)));
	public static final class_6880<class_1842> field_8975 = register("weakness", new class_1842("weakness", new class_1842.Effect("weakness", 1800, 0)));
	public static final class_6880<class_1842> field_8970 = register("long_weakness", new class_1842("weakness", new class_1842.Effect("weakness", 4800, 0)));
	public static final class_6880<class_1842> field_8995 = register("luck", new class_1842("luck", new class_1842.Effect("luck", 6000, 0)));
	public static final class_6880<class_1842> field_8974 = register("slow_falling", new class_1842("slow_falling", new class_1842.Effect("slow_falling", 1800, 0)));
	public static final class_6880<class_1842> field_8964 = register("long_slow_falling", new class_1842("slow_falling", new class_1842.Effect("slow_falling", 4800, 0)));
	public static final class_6880<class_1842> field_50153 = register("wind_charged", new class_1842("wind_charged", new class_1842.Effect("wind_charged", 3600, 0)));
	public static final class_6880<class_1842> field_50154 = register("weaving", new class_1842("weaving", new class_1842.Effect("weaving", 3600, 0)));
	public static final class_6880<class_1842> field_50155 = register("oozing", new class_1842("oozing", new class_1842.Effect("oozing", 3600, 0)));
	public static final class_6880<class_1842> field_50156 = register("infested", new class_1842("infested", new class_1842.Effect("infested", 3600, 0)));

	private class_1847() {
	}

	private static class_6880<class_1842> register(String id, class_1842 potion) {
		return class_2378.method_47984(class_7923.field_41179, class_2960.method_60656(id), potion);
	}
}
