// Stand-in for Minecraft's SpriteHolder (class_11701): looks sprites up by their identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11701 {
	private final Map<class_4730, class_1058> sprites = new HashMap<>();

	// Sprites are made on first use (there are no stitched atlases here) and kept.
	public class_1058 method_73030(class_4730 id) {
		return sprites.computeIfAbsent(id, key -> new class_1058(key.method_24144(), key.method_24147()));
	}
}
