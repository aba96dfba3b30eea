/*
 * Checks the BreachedWorldPresetSelector rules on a class_8100 built over the shared registry,
 * starting from island_large. That choice reports LARGE as its size but displays as island_small.
 * Picking mountain_small while the size is large yields mountain_large. Selecting SMALL turns the
 * island choice into island_small. Every preset used is registered empty through the type helper,
 * so only the ids matter.
 */
package nrd.breached.client.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7145;
import net.minecraft.class_7193;
import net.minecraft.class_7924;
import net.minecraft.class_8100;

import nrd.breached.worldgen.BreachedWorldPresetSelection.WorldSize;

import org.junit.jupiter.api.Test;

// The rules CreateWorldScreenWorldTabMixin applies: one world type button entry per terrain, and a size kept apart.
class BreachedWorldPresetSelectorTest {
	/**
	 * Registers an empty class_7145 under the breached namespace the first time a path is asked
	 * for, then wraps that registry entry. The contains check keeps a repeated call for the same
	 * path from registering it twice.
	 */
	private static class_8100.class_8101 type(String path) {
		class_2378<class_7145> presets = class_5455.standinShared().method_30530(class_7924.field_41250);
		class_2960 id = class_2960.method_60655("breached", path);
		if (!presets.method_10250(id)) {
			class_2378.method_10230(presets, id, new class_7145(Map.of()));
		}
		return new class_8100.class_8101(presets.method_10223(id).orElseThrow());
	}

	private static String path(class_8100.class_8101 type) {
		// Yields only the path of the entry's key, such as island_small without the breached
		// namespace. It fails through orElseThrow for an entry without a key.
		return type.comp_1238().method_40230().orElseThrow().method_29177().method_12832();
	}

	@Test
	void terrainShowsAsItsSmallPresetAndChangingTerrainOrSizeKeepsTheOther() {
		// island_small and mountain_large must be in the registry before the selector can map to
		// them. They are registered here and the results ignored.
		type("island_small");
		type("mountain_large");
		class_8100 creator = new class_8100(new class_7193(class_5455.standinShared()), type("island_large"));
		assertEquals(Optional.of(WorldSize.LARGE), BreachedWorldPresetSelector.getWorldSize(creator));
		assertEquals("island_small", path(BreachedWorldPresetSelector.getDisplayWorldType(creator, creator.method_48730())));
		assertEquals("mountain_large", path(BreachedWorldPresetSelector.combineTerrainWithCurrentSize(creator, type("mountain_small"))));

		BreachedWorldPresetSelector.selectWorldSize(creator, WorldSize.SMALL);
		assertEquals("island_small", path(creator.method_48730()));
	}
}
