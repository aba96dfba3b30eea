// Stand-in for Minecraft's VillagerType (class_3854): the biome looks of villagers, registered under their ids.
package net.minecraft;

public final class class_3854 {
	public static final class_5321<class_3854> field_17071 = register("desert");
	public static final class_5321<class_3854> field_17072 = register("jungle");
	public static final class_5321<class_3854> field_17073 = register("plains");
	public static final class_5321<class_3854> field_17074 = register("savanna");
	public static final class_5321<class_3854> field_17075 = register("snow");
	public static final class_5321<class_3854> field_17076 = register("swamp");
	public static final class_5321<class_3854> field_17077 = register("taiga");

	private final String id;

	private class_3854(String id) {
		this.id = id;
	}

	private static class_5321<class_3854> register(String id) {
		class_5321<class_3854> key = class_5321.method_29179(class_7924.field_41235, class_2960.method_60656(id));
		class_2378.method_39197(class_7923.field_41194, key, new class_3854(id));
		return key;
	}

	@Override
	public String toString() {
		return id;
	}
}
