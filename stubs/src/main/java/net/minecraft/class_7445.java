// Stand-in for Minecraft's Instruments (class_7445): the eight goat horn instruments, by registry key.
package net.minecraft;

public final class class_7445 {
	public static final class_5321<class_2378<class_7444>> REGISTRY = class_5321.method_29180(class_2960.method_60656("instrument"));

	public static final class_5321<class_7444> field_39126 = of("ponder_goat_horn");
	public static final class_5321<class_7444> field_39127 = of("sing_goat_horn");
	public static final class_5321<class_7444> field_39128 = of("seek_goat_horn");
	public static final class_5321<class_7444> field_39129 = of("feel_goat_horn");
	public static final class_5321<class_7444> field_39130 = of("admire_goat_horn");
	public static final class_5321<class_7444> field_39131 = of("call_goat_horn");
	public static final class_5321<class_7444> field_39132 = of("yearn_goat_horn");
	public static final class_5321<class_7444> field_39133 = of("dream_goat_horn");

	private class_7445() {
	}

	private static class_5321<class_7444> of(String id) {
		return class_5321.method_29179(REGISTRY, class_2960.method_60656(id));
	}

	// The instrument a key names: every goat horn plays for 7 seconds over 256 blocks.
	public static class_7444 standinGet(class_5321<class_7444> key) {
		// The sound id comes from the key path, so ponder_goat_horn gives
		// item.goat_horn.sound.ponder, while vanilla numbers its goat horn sounds 0 to 7.
		String path = key.method_29177().method_12832();
		int index = path.indexOf("_goat_horn");
		return new class_7444("item.goat_horn.sound." + (index >= 0 ? path.substring(0, index) : path), 7.0f, 256.0f);
	}
}
