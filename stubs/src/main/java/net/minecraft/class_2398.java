// Stand-in for Minecraft's ParticleTypes (class_2398): only the members this mod calls.
package net.minecraft;

public final class class_2398 {
	public static final class_2400 field_11211 = register("happy_villager");
	public static final class_2400 field_11251 = register("smoke");
	public static final class_2400 field_11240 = register("flame");
	public static final class_2400 field_11207 = register("poof");

	private class_2398() {
	}

	private static class_2400 register(String id) {
		return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(id), new class_2400(false));
	}
}
