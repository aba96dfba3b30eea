// Stand-in for Minecraft's BlockSoundGroup (class_2498): only the members this mod calls.
package net.minecraft;

public class class_2498 {
	public static final class_2498 field_11544 = new class_2498(1.0F, 1.0F, class_3417.field_14966, class_3417.field_15081);
	public static final class_2498 field_11547 = new class_2498(1.0F, 1.0F, class_3417.field_14718, class_3417.field_14729);
	public static final class_2498 field_11533 = new class_2498(1.0F, 1.5F, class_3417.field_14966, class_3417.field_15081);
	public static final class_2498 field_11537 = new class_2498(1.0F, 1.0F, class_3417.field_14966, class_3417.field_14843);
	public static final class_2498 field_11531 = new class_2498(0.3F, 1.0F, class_3417.field_14966, class_3417.field_15081);
	public final float field_11542;
	public final float field_11540;
	private final class_3414 breakSound;
	private final class_3414 placeSound;

	/**
	 * Keeps only break and place sounds; Minecraft's sound group also carries step, hit and fall
	 * sounds.
	 */
	public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 placeSound) {
		this.field_11542 = volume;
		this.field_11540 = pitch;
		this.breakSound = breakSound;
		this.placeSound = placeSound;
	}

	public class_3414 method_10595() {
		return breakSound;
	}

	public class_3414 method_10598() {
		return placeSound;
	}
}
