/*
 * Maps every pairing of terrain type and world size to a world preset registry key in the
 * "breached" namespace. getPresetKey looks a pair up, and getSelection does the reverse lookup
 * from a key. The nine entries cover all three-by-three combinations, so each key is unique and
 * each valid pair resolves.
 */
package nrd.breached.worldgen;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7145;
import net.minecraft.class_7924;

public final class BreachedWorldPresetSelection {
	/**
	 * Selection is a record, so lookups match on component equality, not object identity.
	 */
	private static final Map<Selection, class_5321<class_7145>> PRESET_KEYS = Map.ofEntries(
		Map.entry(new Selection(TerrainType.VANILLA, WorldSize.SMALL), breachedPreset("vanilla_small")),
		Map.entry(new Selection(TerrainType.VANILLA, WorldSize.MEDIUM), breachedPreset("vanilla_medium")),
		Map.entry(new Selection(TerrainType.VANILLA, WorldSize.LARGE), breachedPreset("vanilla_large")),
		Map.entry(new Selection(TerrainType.ISLAND, WorldSize.SMALL), breachedPreset("island_small")),
		Map.entry(new Selection(TerrainType.ISLAND, WorldSize.MEDIUM), breachedPreset("island_medium")),
		Map.entry(new Selection(TerrainType.ISLAND, WorldSize.LARGE), breachedPreset("island_large")),
		Map.entry(new Selection(TerrainType.MOUNTAIN, WorldSize.SMALL), breachedPreset("mountain_small")),
		Map.entry(new Selection(TerrainType.MOUNTAIN, WorldSize.MEDIUM), breachedPreset("mountain_medium")),
		Map.entry(new Selection(TerrainType.MOUNTAIN, WorldSize.LARGE), breachedPreset("mountain_large"))
	);

	private BreachedWorldPresetSelection() {
	}

	public static class_5321<class_7145> getPresetKey(TerrainType terrainType, WorldSize worldSize) {
		class_5321<class_7145> presetKey = PRESET_KEYS.get(new Selection(terrainType, worldSize));
		// Every enum pairing is present, so this is reached only when an argument is null, which
		// makes a Selection that no entry equals.
		if (presetKey == null)
			throw new IllegalArgumentException("Unsupported Breached world preset selection: " + terrainType + " / " + worldSize);

		return presetKey;
	}

	public static Optional<Selection> getSelection(class_5321<class_7145> presetKey) {
		// Scans all entries. Each value is distinct, so at most one matches and the map's
		// unspecified iteration order cannot change the result. A key that is not a Breached
		// preset gives Optional.empty().
		return PRESET_KEYS.entrySet().stream()
			.filter(entry -> entry.getValue().equals(presetKey))
			.map(java.util.Map.Entry::getKey)
			.findFirst();
	}

	private static class_5321<class_7145> breachedPreset(String path) {
		// Builds a key in the registry named by class_7924.field_41250, with namespace "breached"
		// and the given path.
		return class_5321.method_29179(class_7924.field_41250, class_2960.method_60655("breached", path));
	}

	public enum TerrainType {
		VANILLA,
		ISLAND,
		MOUNTAIN
	}

	public enum WorldSize {
		/**
		 * Each nether diameter is half the overworld one; for example, MEDIUM is 1500.0 and 750.0.
		 */
		SMALL(1000.0, 500.0),
		MEDIUM(1500.0, 750.0),
		LARGE(2000.0, 1000.0);

		private final double overworldDiameter;
		private final double netherDiameter;

		WorldSize(double overworldDiameter, double netherDiameter) {
			this.overworldDiameter = overworldDiameter;
			this.netherDiameter = netherDiameter;
		}

		public double overworldDiameter() {
			return this.overworldDiameter;
		}

		public double netherDiameter() {
			return this.netherDiameter;
		}
	}

	public record Selection(TerrainType terrainType, WorldSize worldSize) {
	}
}
