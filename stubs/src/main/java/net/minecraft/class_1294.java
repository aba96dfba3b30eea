// Stand-in for Minecraft's StatusEffects (class_1294): only the members this mod calls.
package net.minecraft;

public final class class_1294 {
	/**
	 * Only these twelve effects are registered in this stub. Minecraft's StatusEffects registers
	 * many more, such as haste or absorption, so their ids are absent from the registry here.
	 */
	public static final class_6880<class_1291> field_5904 = register("speed", class_4081.field_18271, 0x33EBFF);
	public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272, 0x8BAFE0);
	public static final class_6880<class_1291> field_5910 = register("strength", class_4081.field_18271, 0xFFC700);
	public static final class_6880<class_1291> field_5913 = register("jump_boost", class_4081.field_18271, 0xFDFF84);
	public static final class_6880<class_1291> field_5924 = register("regeneration", class_4081.field_18271, 0xCD5CAB);
	public static final class_6880<class_1291> field_5918 = register("fire_resistance", class_4081.field_18271, 0xFF9900);
	public static final class_6880<class_1291> field_5919 = register("blindness", class_4081.field_18272, 0x1F1F23);
	public static final class_6880<class_1291> field_5925 = register("night_vision", class_4081.field_18271, 0xC2FF66);
	public static final class_6880<class_1291> field_5911 = register("weakness", class_4081.field_18272, 0x484D48);
	public static final class_6880<class_1291> field_5899 = register("poison", class_4081.field_18272, 0x87A363);
	public static final class_6880<class_1291> field_5920 = register("wither", class_4081.field_18272, 0x736156);
	public static final class_6880<class_1291> field_5922 = register("saturation", class_4081.field_18271, 0xF82423);

	private class_1294() {
	}

	private static class_6880<class_1291> register(String id, class_4081 category, int color) {
		return class_2378.method_47984(class_7923.field_41174, class_2960.method_60656(id), new class_1291(category, color));
	}
}
