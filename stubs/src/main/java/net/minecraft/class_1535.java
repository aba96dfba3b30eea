// Stand-in for Minecraft's PaintingVariant (class_1535): only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// A painting's size in blocks and the texture it shows.
public record class_1535(int width, int height, class_2960 assetId) {
	private static final Map<class_2960, class_6880<class_1535>> VANILLA = new LinkedHashMap<>();

	static {
		String[][] sizes = {
			{"kebab", "1", "1"}, {"aztec", "1", "1"}, {"alban", "1", "1"}, {"aztec2", "1", "1"}, {"bomb", "1", "1"},
			{"plant", "1", "1"}, {"wasteland", "1", "1"}, {"meditative", "1", "1"}, {"pool", "2", "1"}, {"courbet", "2", "1"},
			{"sea", "2", "1"}, {"sunset", "2", "1"}, {"creebet", "2", "1"}, {"wanderer", "1", "2"}, {"graham", "1", "2"},
			{"prairie_ride", "1", "2"}, {"match", "2", "2"}, {"bust", "2", "2"}, {"stage", "2", "2"}, {"void", "2", "2"},
			{"skull_and_roses", "2", "2"}, {"wither", "2", "2"}, {"baroque", "2", "2"}, {"humble", "2", "2"}, {"earth", "2", "2"},
			{"wind", "2", "2"}, {"water", "2", "2"}, {"fire", "2", "2"}, {"fighters", "4", "2"}, {"changing", "4", "2"},
			{"finding", "4", "2"}, {"lowmist", "4", "2"}, {"passage", "4", "2"}, {"skeleton", "4", "3"}, {"donkey_kong", "4", "3"},
			{"pointer", "4", "4"}, {"pigscene", "4", "4"}, {"burning_skull", "4", "4"}, {"orb", "4", "4"}, {"unpacked", "4", "4"},
			{"backyard", "3", "4"}, {"bouquet", "3", "3"}, {"cavebird", "3", "3"}, {"cotan", "3", "3"}, {"endboss", "3", "3"},
			{"fern", "3", "3"}, {"owlemons", "3", "3"}, {"sunflowers", "3", "3"}, {"tides", "3", "3"}, {"dennis", "3", "3"}
		};
		for (String[] entry : sizes) {
			class_2960 id = class_2960.method_60656(entry[0]);
			VANILLA.put(id, class_6880.method_40223(new class_1535(Integer.parseInt(entry[1]), Integer.parseInt(entry[2]), id)));
		}
	}

	// The vanilla variant with this id; an unknown id is kept as a 1x1 painting showing that asset.
	public static class_6880<class_1535> standinById(class_2960 id) {
		// Unknown ids are added to the map here; the game looks variants up in its
		// painting-variant registry, where an unregistered id finds no entry.
		return VANILLA.computeIfAbsent(id, key -> class_6880.method_40223(new class_1535(1, 1, key)));
	}

	public static Map<class_2960, class_6880<class_1535>> standinVanilla() {
		return VANILLA;
	}
}
