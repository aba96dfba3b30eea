/*
 * Holds one structure placement: structure id, log name, origin, size, surface heights, height
 * range, extension block positions and terrain mutations. The lists are copied on construction, so
 * later edits to the caller's lists never reach the record.
 */
package nrd.breached.worldgen;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2960;

import nrd.breached.worldgen.structure.terrain.TerrainMutation;

public record BreachedStructurePlacement(
	class_2960 structureId,
	String logName,
	class_2338 origin,
	class_2382 size,
	int surfaceY,
	int minSurfaceY,
	int maxSurfaceY,
	int heightRange,
	List<class_2338> extensionBlocks,
	List<TerrainMutation> terrainMutations) {
	public BreachedStructurePlacement {
		// List.copyOf makes the components unmodifiable and throws NullPointerException for a null
		// list or a null element.
		extensionBlocks = List.copyOf(extensionBlocks);
		terrainMutations = List.copyOf(terrainMutations);
	}

	public BreachedStructurePlacement(
		class_2960 structureId,
		String logName,
		class_2338 origin,
		class_2382 size,
		int surfaceY,
		int minSurfaceY,
		int maxSurfaceY,
		int heightRange,
		List<class_2338> extensionBlocks
	) {
		// For placements without terrain mutations; the empty List.of() passes through the same
		// copying constructor.
		this(structureId, logName, origin, size, surfaceY, minSurfaceY, maxSurfaceY, heightRange, extensionBlocks, List.of());
	}
}
