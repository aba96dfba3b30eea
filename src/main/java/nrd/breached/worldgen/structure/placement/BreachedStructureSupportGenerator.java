package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.structure.terrain.StructureTerrainMaterialRules;

/**
 * Fills the gap between a placed footprint and the ground below it, so structures on uneven
 * terrain do not float. Each column under a solid bottom block of the footprint is filled down to
 * the first solid block, at most supportMaxDepth blocks; the placed blocks are returned so they
 * are protected with the structure.
 */
public final class BreachedStructureSupportGenerator {
	/**
	 * Flags passed with every support block written below.
	 */
	private static final int BLOCK_UPDATE_FLAGS = 2;

	private BreachedStructureSupportGenerator() {
	}

	/**
	 * Places support under the footprint and returns every position written, in x, then z, then
	 * depth order; the list is empty when nothing was placed.
	 */
	public static List<class_2338> generate(class_3218 world, BreachedStructureDefinition definition, BreachedStructurePlacement placement) {
		// Mode NONE, a support block of field_10124 or a depth of zero or less places nothing and
		// returns an immutable empty list.
		if (definition.supportMode() == BreachedStructureDefinition.SupportMode.NONE
			|| definition.supportBlock() == class_2246.field_10124
			|| definition.supportMaxDepth() <= 0) {
			return List.of();
		}

		class_2338 origin = placement.origin();
		// Deserts get sand under the structure instead of the configured support block.
		class_2680 supportState = StructureTerrainMaterialRules.shouldUseSandForStructureSupport(world, definition, origin, placement.size())
			? class_2246.field_10102.method_9564()
			: definition.supportBlock().method_9564();
		// Only this mode lets water-equivalent blocks below the footprint be replaced.
		boolean fillWater = definition.supportMode() == BreachedStructureDefinition.SupportMode.WATER_SOLID_FOOTPRINT;
		List<class_2338> placedBlocks = new ArrayList<>();
		for (int x = origin.method_10263(); x < origin.method_10263() + placement.size().method_10263(); x++) {
			for (int z = origin.method_10260(); z < origin.method_10260() + placement.size().method_10260(); z++) {
				class_2680 bottom = world.method_8320(new class_2338(x, origin.method_10264(), z));
				// Only columns with a real bottom block get support; empty or water-equivalent
				// bottom cells stay open, so a 5 by 5 footprint writes at most 25 columns.
				if (bottom.method_26215() || StructurePlacementSupport.isPoiWaterEquivalent(bottom)) {
					continue;
				}
				// With supportMaxDepth 3 and origin y 64, a column tries y 63, 62 and 61, and
				// stops at the first block it may not fill or below method_31607().
				for (int depth = 1; depth <= definition.supportMaxDepth(); depth++) {
					class_2338 pos = new class_2338(x, origin.method_10264() - depth, z);
					if (pos.method_10264() < world.method_31607() || !isFillable(world.method_8320(pos), fillWater)) {
						break;
					}
					world.method_8652(pos, supportState, BLOCK_UPDATE_FLAGS);
					placedBlocks.add(pos);
				}
			}
		}

		// Nothing is logged when no block was placed.
		if (!placedBlocks.isEmpty()) {
			System.out.println("[Breached] Generated " + placedBlocks.size() + " support block(s) under " + definition.logName() + ".");
		}
		return placedBlocks;
	}

	/**
	 * Air and plants are always filled; water and ice only for structures standing in water.
	 */
	private static boolean isFillable(class_2680 state, boolean fillWater) {
		return state.method_26215()
			|| StructurePlacementSupport.isVegetation(state)
			|| fillWater && StructurePlacementSupport.isPoiWaterEquivalent(state);
	}
}
