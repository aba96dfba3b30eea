/*
 * For the refinery only, finds class_2323 blocks that sit within two blocks of the placed
 * footprint's edge. For each one, it gathers a strip 3 wide, 3 deep and 3 tall just outside that
 * edge, then removes natural cave, surface-obstruction and vegetation blocks in that strip without
 * drops. Positions gathered from several doors are merged in a set, so each block is checked once.
 * Returns the number of blocks removed.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class StructureEntranceClearer {
	/**
	 * A door up to 2 blocks in from an edge still counts as an entrance on that edge.
	 */
	private static final int MAXIMUM_DOOR_INSET = 2;
	private static final int APPROACH_DEPTH = 3;
	private static final int APPROACH_HALF_WIDTH = 1;
	private static final int APPROACH_CLEAR_HEIGHT = 3;

	private StructureEntranceClearer() {
	}

	public static int clearRefineryEntranceApproach(
		class_3218 world,
		BreachedStructureDefinition definition,
		class_3499 template,
		class_2338 origin,
		class_2415 mirror,
		class_2470 rotation,
		class_2382 placementSize
	) {
		// Other structures are left alone and report 0 cleared blocks.
		if (!definition.structureId().equals(BreachedStructureDefinitions.REFINERY.structureId())) {
			return 0;
		}

		// The maxima are inclusive. For example, origin x 100 with a size of 20 gives x from 100
		// to 119.
		int minX = origin.method_10263();
		int maxX = origin.method_10263() + placementSize.method_10263() - 1;
		int minZ = origin.method_10260();
		int maxZ = origin.method_10260() + placementSize.method_10260() - 1;
		Set<class_2338> clearancePositions = new HashSet<>();

		for (StructureTemplateInspector.PlacedBlock block : StructureTemplateInspector.getPlacedBlocks(world, definition, template, origin, mirror, rotation, false)) {
			class_2680 state = block.state();
			// Only class_2323 states whose field_10946 property is field_12607 are handled; states
			// without that property are skipped.
			if (!(state.method_26204() instanceof class_2323) || !state.method_28498(class_2323.field_10946) || state.method_11654(class_2323.field_10946) != class_2756.field_12607) {
				continue;
			}

			// The block's field_10938 value, when present, breaks ties between equally near edges.
			class_2350 preferredDirection = state.method_28498(class_2323.field_10938) ? state.method_11654(class_2323.field_10938) : null;
			class_2350 exteriorDirection = StructureEntranceClearanceRules.findExteriorDirection(
				block.pos().method_10263(),
				block.pos().method_10260(),
				minX,
				maxX,
				minZ,
				maxZ,
				MAXIMUM_DOOR_INSET,
				preferredDirection
			);
			if (exteriorDirection == null) {
				continue;
			}

			// The y coordinate is passed before x and z, matching the parameter order of
			// addApproachPositions.
			addApproachPositions(clearancePositions, block.pos().method_10264(), block.pos().method_10263(), block.pos().method_10260(), minX, maxX, minZ, maxZ, exteriorDirection);
		}

		int clearedBlocks = 0;
		for (class_2338 pos : clearancePositions) {
			// floorDiv rather than plain division keeps negative coordinates in the right chunk (x
			// = -1 maps to chunk -1, not 0). Positions whose chunk fails method_8393, and
			// positions where method_8321 returns a non-null value, are never touched.
			if (!world.method_8393(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16)) || world.method_8321(pos) != null) {
				continue;
			}

			class_2680 state = world.method_8320(pos);
			if (StructurePlacementSupport.isNaturalCaveReplacementState(state)
				|| StructurePlacementSupport.isNaturalSurfaceObstruction(state)
				|| StructurePlacementSupport.isVegetation(state)) {
				StructurePlacementSupport.removeBlockWithoutDrops(world, pos);
				++clearedBlocks;
			}
		}

		return clearedBlocks;
	}

	/**
	 * Depth is measured from the footprint edge, not from the door, so an inset door still gets
	 * its approach right outside the structure. For example, a door at (105,64,101) with minZ 100
	 * facing field_11043 yields x 104..106, z 97..99 and y 64..66, for 27 positions.
	 */
	private static void addApproachPositions(
		Set<class_2338> positions,
		int baseY,
		int doorX,
		int doorZ,
		int minX,
		int maxX,
		int minZ,
		int maxZ,
		class_2350 exteriorDirection
	) {
		for (int depth = 1; depth <= APPROACH_DEPTH; ++depth) {
			for (int width = -APPROACH_HALF_WIDTH; width <= APPROACH_HALF_WIDTH; ++width) {
				// The default branches are not reached through clearRefineryEntranceApproach,
				// because findExteriorDirection returns only the four horizontal edge directions
				// or null.
				int x = switch (exteriorDirection) {
					case field_11039 -> minX - depth;
					case field_11034 -> maxX + depth;
					case field_11043, field_11035 -> doorX + width;
					default -> doorX;
				};
				int z = switch (exteriorDirection) {
					case field_11039, field_11034 -> doorZ + width;
					case field_11043 -> minZ - depth;
					case field_11035 -> maxZ + depth;
					default -> doorZ;
				};

				for (int yOffset = 0; yOffset < APPROACH_CLEAR_HEIGHT; ++yOffset) {
					positions.add(new class_2338(x, baseY + yOffset, z));
				}
			}
		}
	}
}
