// Stand-in for Minecraft's BiomeKeys (class_1972): only the members this mod calls.
package net.minecraft;

public final class class_1972 {
	public static final class_5321<class_1959> field_9451 = key("plains");
	public static final class_5321<class_1959> field_9424 = key("desert");
	public static final class_5321<class_1959> field_9434 = key("beach");
	public static final class_5321<class_1959> field_9478 = key("snowy_beach");

	private static class_6880<class_1959> plains;

	private class_1972() {
	}

	private static class_5321<class_1959> key(String path) {
		return class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(path));
	}

	// The neutral answer every position gets: plains, registered in the shared biome registry.
	public static synchronized class_6880<class_1959> standinPlainsEntry() {
		if (plains == null) {
			class_2378<class_1959> biomes = class_5455.standinShared().method_30530(class_7924.field_41236);
			plains = biomes.method_10223(field_9451.method_29177())
				.<class_6880<class_1959>>map(entry -> entry)
				.orElseGet(() -> class_2378.method_47985(biomes, field_9451, new class_1959("plains")));
		}
		return plains;
	}
}
