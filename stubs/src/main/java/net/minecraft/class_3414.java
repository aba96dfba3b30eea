// Stand-in for Minecraft's SoundEvent (class_3414): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public record class_3414(class_2960 id, Optional<Float> fixedRange) {
	public static class_3414 method_47908(class_2960 id) {
		return new class_3414(id, Optional.empty());
	}

	public static class_3414 method_47909(class_2960 id, float range) {
		return new class_3414(id, Optional.of(range));
	}

	public class_2960 comp_3319() {
		return id;
	}

	public Optional<Float> comp_3320() {
		return fixedRange;
	}

	// Volume 1 reaches 16 blocks; louder sounds reach further, unless the range is fixed.
	public float method_43044(float volume) {
		return fixedRange.orElse(volume > 1.0F ? 16.0F * volume : 16.0F);
	}
}
