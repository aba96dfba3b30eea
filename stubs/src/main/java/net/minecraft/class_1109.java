// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound played at a position.
package net.minecraft;

public class class_1109 implements class_1113 {
	private final class_3414 sound;
	private final class_3419 category;
	private final float volume;
	private final float pitch;
	private final double x;
	private final double y;
	private final double z;

	/**
	 * The random argument is ignored, whereas the game uses it to pick the sound's variant.
	 */
	public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random, double x, double y, double z) {
		this.sound = sound;
		this.category = category;
		this.volume = volume;
		this.pitch = pitch;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public class_1109(class_6880<class_3414> sound, class_3419 category, float volume, float pitch, class_5819 random, double x, double y, double z) {
		this(sound.comp_349(), category, volume, pitch, random, x, y, z);
	}

	@Override
	public class_2960 method_4775() {
		return sound.comp_3319();
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "%s (%s) volume %.2f pitch %.2f at %.1f %.1f %.1f", method_4775(), category, volume, pitch, x, y, z);
	}
}
