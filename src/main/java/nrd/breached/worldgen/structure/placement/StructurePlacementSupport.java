/*
 * Decides where and how Breached structures are placed: which worlds qualify, which definition
 * applies once preset and config overrides are stacked, the origin height for each structure type,
 * and whether a site is accepted. evaluateObstruction scores a candidate footprint by sampling its
 * blocks, and the two clear methods then strip the same vegetation and shallow natural terrain
 * from the chosen footprint. The clear methods and captureOriginalBlockSnapshot skip any position
 * where method_8321 returns an object, and clearing writes through removeBlockWithoutDrops.
 * Placement counting reads BreachedStructurePlacementState, where inactive minor POI placements do
 * not count.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2397;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

import nrd.breached.config.BreachedConfig;
import nrd.breached.landlock.LandlockSpatialIndex;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.BreachedStructureSite;
import nrd.breached.worldgen.BreachedStructureSpawnManager;
import nrd.breached.worldgen.CentralSpawnPoiState;
import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.terrain.StructureTerrainBlendCatalog;

/**
 * Holds only static helpers and shares no mutable state, so callers may invoke its methods in any
 * order.
 */
public final class StructurePlacementSupport {
	private static final int REMOVE_BLOCK_WITHOUT_DROPS_FLAGS = 2 | 32;
	private static final int SKYHOME_MIN_ORIGIN_Y = 120;
	private static final int SKYHOME_MAX_ORIGIN_Y = 200;
	private static final int NETHER_FIGHT_ORIGIN_Y = 48;
	private static final int SANCTUARY_TARGET_ORIGIN_Y = -48;
	private static final int SANCTUARY_MIN_SURFACE_CLEARANCE = 24;
	/**
	 * Package-visible so other placement code can use the same number of extra layers that
	 * clearPlacementVegetation clears above the footprint height.
	 */
	static final int PLACEMENT_VEGETATION_CLEAR_ABOVE_STRUCTURE = 5;
	/**
	 * Number of layers, starting at the origin Y, that slope-compatible sites may cut into; it
	 * bounds both clearModerateSlopeTerrain and the prepared-terrain count in evaluateObstruction.
	 */
	private static final int MODERATE_SLOPE_MAX_CUT_BLOCKS = 3;

	/**
	 * Private so the class is never instantiated.
	 */
	private StructurePlacementSupport() {
	}

	public static boolean isStructurePlacementWorld(class_3218 world) {
		return world.method_27983().equals(class_1937.field_25179) || world.method_27983().equals(class_1937.field_25180);
	}

	public static boolean isMinorPoiPlacementWorld(class_3218 world) {
		return world.method_27983().equals(class_1937.field_25179) || world.method_27983().equals(class_1937.field_25180);
	}

	/**
	 * Preset overrides are applied first and config overrides are applied to that result, so the
	 * config step sees the preset-adjusted definition.
	 */
	public static BreachedStructureDefinition getActiveDefinition(class_3218 world, BreachedStructureDefinition definition) {
		BreachedStructureDefinition presetDefinition = BreachedStructureDefinitions.applyPresetOverrides(
			definition,
			BreachedDimensionRules.getBreachedPreset(world.method_8503())
		);
		return BreachedConfig.get().applyStructureOverrides(presetDefinition);
	}

	public static Optional<BreachedStructureDefinition> getActiveDefinition(class_3218 world, String structureKey) {
		return getBaseDefinition(structureKey)
			.map(definition -> getActiveDefinition(world, definition));
	}

	/**
	 * Matches the normalized key against ALL_STRUCTURES and takes the first hit, so legacy keys
	 * resolve to their current definition; an unknown key gives an empty Optional.
	 */
	public static Optional<BreachedStructureDefinition> getBaseDefinition(String structureKey) {
		String normalizedStructureKey = StructurePlacementRules.normalizeLegacyStructureKey(structureKey);
		return BreachedStructureDefinitions.ALL_STRUCTURES.stream()
			.filter(definition -> BreachedStructureDefinitions.key(definition).equals(normalizedStructureKey))
			.findFirst();
	}

	/**
	 * Unlike getBaseDefinition, this takes a placement key, reduces it to its structure key and
	 * searches only PLANNED_STRUCTURES.
	 */
	public static Optional<BreachedStructureDefinition> getMajorDefinition(String placementKey) {
		String structureKey = StructurePlacementRules.normalizeLegacyStructureKey(StructurePlacementRules.structureKey(placementKey));
		return BreachedStructureDefinitions.PLANNED_STRUCTURES.stream()
			.filter(definition -> BreachedStructureDefinitions.key(definition).equals(structureKey))
			.findFirst();
	}

	public static int getPlacementOriginX(BreachedStructureDefinition definition, BreachedStructureSpawnManager.RadiusCandidate candidate) {
		return candidate.x() + definition.placementOffsetX();
	}

	/**
	 * Checks run in a fixed order and the first match wins: EYEBALL and END_PORTAL take the fixed
	 * sky Y, SKY_HOME a seeded height, SANCTUARY a depth below the site, NETHER_FIGHT a clamped
	 * 48. Any other definition sits at surfaceY plus its Y offset, e.g. surface 70 with offset -2
	 * gives 68.
	 */
	public static int getPlacementOriginY(class_3218 world, BreachedStructureDefinition definition, BreachedStructureSite site) {
		if (definition.structureId().equals(BreachedStructureDefinitions.EYEBALL.structureId()) || isEndPortalStructure(definition)) {
			return MajorStructurePlacementProfiles.SKY_MAJOR_ORIGIN_Y;
		}

		if (isSkyHomeStructure(definition)) {
			return getSkyHomeOriginY(world, definition, site);
		}

		if (isSanctuaryStructure(definition)) {
			return getSanctuaryOriginY(world, site);
		}

		if (isNetherFightStructure(definition)) {
			return clampOriginY(world, NETHER_FIGHT_ORIGIN_Y);
		}

		return site.surfaceY() + definition.placementOffsetY();
	}

	public static int getPlacementOriginZ(BreachedStructureDefinition definition, BreachedStructureSpawnManager.RadiusCandidate candidate) {
		return candidate.z() + definition.placementOffsetZ();
	}

	public static boolean isInsideDefinitionRadius(BreachedStructureDefinition definition, int x, int z) {
		return StructurePlacementRules.isInsideDefinitionRadius(definition.centerX(), definition.centerZ(), definition.minRadius(), definition.maxRadius(), x, z);
	}

	public static int distanceFromDefinitionCenter(BreachedStructureDefinition definition, int x, int z) {
		return StructurePlacementRules.distanceFromDefinitionCenter(definition.centerX(), definition.centerZ(), x, z);
	}

	public static boolean isSkyHomeStructure(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.SKY_HOME.structureId());
	}

	public static boolean isSanctuaryStructure(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.SANCTUARY.structureId());
	}

	public static boolean isNetherFightStructure(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.NETHER_FIGHT.structureId());
	}

	public static boolean isTownhallStructure(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.TOWNHALL.structureId());
	}

	public static boolean isEndPortalStructure(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.END_PORTAL.structureId());
	}

	public static boolean isBigBoatStructure(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.BIG_BOAT.structureId());
	}

	/**
	 * Only definitions whose required dimension is field_25179 can qualify; cave or underground
	 * placement, the listed special structures and water-bound surface requirements are excluded.
	 */
	public static boolean isForestCompatibleSurfacePoi(BreachedStructureDefinition definition) {
		if (!definition.requiredDimension().equals(class_1937.field_25179)
			|| definition.placementMode() == BreachedStructureDefinition.PlacementMode.CAVE
			|| definition.allowUnderground()
			|| isSkyHomeStructure(definition)
			|| isSanctuaryStructure(definition)
			|| isEndPortalStructure(definition)
			|| definition.structureId().equals(BreachedStructureDefinitions.EYEBALL.structureId())) {
			return false;
		}

		return definition.surfaceRequirement() != BreachedStructureDefinition.SurfaceRequirement.REQUIRE_WATER
			&& definition.surfaceRequirement() != BreachedStructureDefinition.SurfaceRequirement.MOSTLY_WATER;
	}

	/**
	 * Slope cutting builds on forest compatibility and also needs either blendable terrain support
	 * or the REFINERY id.
	 */
	public static boolean isModerateSlopeCompatible(BreachedStructureDefinition definition) {
		return isForestCompatibleSurfacePoi(definition)
			&& (StructureTerrainBlendCatalog.supportsBlendableMinorPoiSite(definition)
				|| definition.structureId().equals(BreachedStructureDefinitions.REFINERY.structureId()));
	}

	/**
	 * An unknown key gives false, so its placements are always counted by shouldCountPlacement.
	 */
	public static boolean isMinorPoiPlacement(String placementKey) {
		return getBaseDefinition(StructurePlacementRules.structureKey(placementKey))
			.map(definition -> definition.spacingGroup() == BreachedStructureDefinition.SpacingGroup.MINOR)
			.orElse(false);
	}

	/**
	 * Compares normalized keys, so placements saved under a legacy key still count toward the
	 * current structure.
	 */
	public static int countPlacedStructures(BreachedStructurePlacementState state, String structureKey) {
		int placed = 0;

		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
			if (isPlacementForStructure(placement.getKey(), structureKey) && shouldCountPlacement(placement.getKey(), placement.getValue())) {
				placed++;
			}
		}

		return placed;
	}

	public static boolean isPlacementForStructure(String placementKey, String structureKey) {
		return StructurePlacementRules.normalizeLegacyStructureKey(StructurePlacementRules.structureKey(placementKey))
			.equals(StructurePlacementRules.normalizeLegacyStructureKey(structureKey));
	}

	/**
	 * Blocks listed here may be cut away by clearModerateSlopeTerrain and count as prepared
	 * terrain rather than solid obstruction in evaluateObstruction.
	 */
	public static boolean isNaturalCaveReplacementState(class_2680 state) {
		return state.method_27852(class_2246.field_10340)
			|| state.method_27852(class_2246.field_10474)
			|| state.method_27852(class_2246.field_10508)
			|| state.method_27852(class_2246.field_10115)
			|| state.method_27852(class_2246.field_28888)
			|| state.method_27852(class_2246.field_27165)
			|| state.method_27852(class_2246.field_27114)
			|| state.method_27852(class_2246.field_28049)
			|| state.method_27852(class_2246.field_28048)
			|| state.method_27852(class_2246.field_10255)
			|| state.method_27852(class_2246.field_10102)
			|| state.method_27852(class_2246.field_10534)
			|| state.method_27852(class_2246.field_9979)
			|| state.method_27852(class_2246.field_10344)
			|| state.method_27852(class_2246.field_10460)
			|| state.method_27852(class_2246.field_10219)
			|| state.method_27852(class_2246.field_10566)
			|| state.method_27852(class_2246.field_10253)
			|| state.method_27852(class_2246.field_28685)
			|| state.method_27852(class_2246.field_10520)
			|| state.method_27852(class_2246.field_10402)
			|| state.method_27852(class_2246.field_37576)
			|| state.method_27852(class_2246.field_28681)
			|| state.method_27852(class_2246.field_37568)
			|| state.method_27852(class_2246.field_37569)
			|| state.method_27852(class_2246.field_10418)
			|| state.method_27852(class_2246.field_29219)
			|| state.method_27852(class_2246.field_10212)
			|| state.method_27852(class_2246.field_29027)
			|| state.method_27852(class_2246.field_27120)
			|| state.method_27852(class_2246.field_29221)
			|| state.method_27852(class_2246.field_10571)
			|| state.method_27852(class_2246.field_29026)
			|| state.method_27852(class_2246.field_10080)
			|| state.method_27852(class_2246.field_29030)
			|| state.method_27852(class_2246.field_10013)
			|| state.method_27852(class_2246.field_29220)
			|| state.method_27852(class_2246.field_10090)
			|| state.method_27852(class_2246.field_29028)
			|| state.method_27852(class_2246.field_10442)
			|| state.method_27852(class_2246.field_29029)
			|| state.method_27852(class_2246.field_27159)
			|| state.method_27852(class_2246.field_27160)
			|| state.method_27852(class_2246.field_29032);
	}

	/**
	 * Clears from the origin Y through originY + height + 5, both ends inclusive and clamped by
	 * method_31607 and method_31600; a footprint 7 high at Y 64 clears Y 64 to 76. Returns the
	 * number of blocks removed, or 0 for definitions that are not forest-compatible.
	 */
	public static int clearPlacementVegetation(class_3218 world, BreachedStructureDefinition definition, class_2338 origin, class_2382 footprintSize) {
		if (!isForestCompatibleSurfacePoi(definition)) {
			return 0;
		}

		int clearedBlocks = 0;
		int minY = Math.max(world.method_31607(), origin.method_10264());
		int maxY = Math.min(world.method_31600(), origin.method_10264() + footprintSize.method_10264() + PLACEMENT_VEGETATION_CLEAR_ABOVE_STRUCTURE);

		for (int x = origin.method_10263(); x < origin.method_10263() + footprintSize.method_10263(); x++) {
			for (int z = origin.method_10260(); z < origin.method_10260() + footprintSize.method_10260(); z++) {
				// floorDiv keeps negative coordinates in the correct 16-block cell: x = -1 maps to
				// -1, where plain division would give 0.
				if (!world.method_8393(Math.floorDiv(x, 16), Math.floorDiv(z, 16))) {
					continue;
				}

				for (int y = minY; y <= maxY; y++) {
					class_2338 pos = new class_2338(x, y, z);

					if (world.method_8321(pos) != null) {
						continue;
					}

					if (isVegetation(world.method_8320(pos))) {
						removeBlockWithoutDrops(world, pos);
						clearedBlocks++;
					}
				}
			}
		}

		return clearedBlocks;
	}

	/**
	 * Removes natural terrain only in the MODERATE_SLOPE_MAX_CUT_BLOCKS layers from the origin up;
	 * with origin Y 64 that is Y 64, 65 and 66.
	 */
	public static int clearModerateSlopeTerrain(class_3218 world, BreachedStructureDefinition definition, class_2338 origin, class_2382 footprintSize) {
		if (!isModerateSlopeCompatible(definition)) {
			return 0;
		}

		int clearedBlocks = 0;
		int minY = Math.max(world.method_31607(), origin.method_10264());
		int maxY = Math.min(world.method_31600(), origin.method_10264() + MODERATE_SLOPE_MAX_CUT_BLOCKS - 1);

		for (int x = origin.method_10263(); x < origin.method_10263() + footprintSize.method_10263(); x++) {
			for (int z = origin.method_10260(); z < origin.method_10260() + footprintSize.method_10260(); z++) {
				if (!world.method_8393(Math.floorDiv(x, 16), Math.floorDiv(z, 16))) {
					continue;
				}

				for (int y = minY; y <= maxY; y++) {
					class_2338 pos = new class_2338(x, y, z);

					if (world.method_8321(pos) != null) {
						continue;
					}

					if (isNaturalCaveReplacementState(world.method_8320(pos))) {
						removeBlockWithoutDrops(world, pos);
						clearedBlocks++;
					}
				}
			}
		}

		return clearedBlocks;
	}

	/**
	 * putIfAbsent keeps the first snapshot taken for a position, so capturing it again later does
	 * not overwrite the recorded block.
	 */
	public static void captureOriginalBlockSnapshot(class_3218 world, class_2338 pos, Map<class_2338, BreachedStructurePlacementState.SavedBlockSnapshot> snapshots) {
		class_2680 state = world.method_8320(pos);

		// Positions where method_26215 is true or method_8321 returns an object are not
		// snapshotted.
		if (state.method_26215() || world.method_8321(pos) != null) {
			return;
		}

		class_2338 immutablePos = pos.method_10062();
		snapshots.putIfAbsent(immutablePos, new BreachedStructurePlacementState.SavedBlockSnapshot(immutablePos, class_2512.method_10686(state)));
	}

	public static void removeBlockWithoutDrops(class_3218 world, class_2338 pos) {
		world.method_8652(pos, class_2246.field_10124.method_9564(), REMOVE_BLOCK_WITHOUT_DROPS_FLAGS);
	}

	/**
	 * Whether the footprint placed at the origin overlaps the claim of any Landlock in the world.
	 */
	public static boolean overlapsLandlockClaim(class_3218 world, class_2338 origin, class_2382 footprintSize) {
		// The index position passed to the predicate is ignored; overlap is judged only from each
		// Landlock's claim center and size.
		return LandlockSpatialIndex.any(world, (pos, landlock) ->
			StructureGeometry.footprintOverlapsClaim(origin, footprintSize, landlock.getClaimCenter(), landlock.getClaimSize()));
	}

	/**
	 * Uses the site's surface Y as the vertical start; call the other overload when the origin Y
	 * differs, as it does for sky or underground structures.
	 */
	public static ObstructionEvaluation evaluateObstruction(class_3218 world, BreachedStructureDefinition definition, class_2382 footprintSize, BreachedStructureSite site) {
		return evaluateObstruction(world, definition, footprintSize, site, site.surfaceY());
	}

	public static ObstructionEvaluation evaluateObstruction(class_3218 world, BreachedStructureDefinition definition, class_2382 footprintSize, BreachedStructureSite site, int placementOriginY) {
		int maxVegetationObstruction = getMaxVegetationObstruction(definition);

		// With no vegetation limit, no solid limit and no slope cutting, there is nothing to
		// count, so the site is accepted at once with zero penalty. A limit of 0 is an active
		// limit and does not take this path, so a 0 limit rejects any counted block.
		if (maxVegetationObstruction < 0 && definition.maxSolidObstruction() < 0 && !isModerateSlopeCompatible(definition)) {
			return new ObstructionEvaluation(true, 0.0D, null);
		}

		int vegetationBlocks = 0;
		int solidBlocks = 0;
		int preparedTerrainBlocks = 0;
		// The Y bound is exclusive here, unlike in the clear methods; the +1 on the upper clamp
		// still lets the top layer be sampled.
		int minY = Math.max(world.method_31607(), placementOriginY);
		int maxY = Math.min(world.method_31600() + 1, placementOriginY + footprintSize.method_10264());

		// A sampleStep of 0 or less is treated as 1; with step 2 and a width of 5, x offsets 0, 2
		// and 4 are sampled, so counts cover only sampled columns.
		for (int x = site.originX(); x < site.originX() + footprintSize.method_10263(); x += Math.max(1, definition.sampleStep())) {
			for (int z = site.originZ(); z < site.originZ() + footprintSize.method_10260(); z += Math.max(1, definition.sampleStep())) {
				for (int y = minY; y < maxY; y++) {
					class_2338 pos = new class_2338(x, y, z);
					class_2680 state = world.method_8320(pos);

					// Air, water-equivalent blocks and field_10164 never count as obstruction.
					if (state.method_26215() || isPoiWaterEquivalent(state) || state.method_27852(class_2246.field_10164)) {
						continue;
					}

					// Vegetation is checked first, so a block that matches both lists counts as
					// vegetation; terrain in the cut layers counts as prepared, and anything else
					// counts as solid only if its method_26220 shape is not empty.
					if (isVegetation(state)) {
						vegetationBlocks++;
					} else if (isModerateSlopeCompatible(definition) && y < placementOriginY + MODERATE_SLOPE_MAX_CUT_BLOCKS && isNaturalCaveReplacementState(state)) {
						preparedTerrainBlocks++;
					} else if (!state.method_26220(world, pos).method_1110()) {
						solidBlocks++;
					}
				}
			}
		}

		// A forest-compatible definition has a -1 limit here, so vegetation is still counted and
		// penalised but never rejects the site.
		if (maxVegetationObstruction >= 0 && vegetationBlocks > maxVegetationObstruction) {
			return new ObstructionEvaluation(false, Double.MAX_VALUE, "too much vegetation obstruction: " + vegetationBlocks + " blocks, max " + maxVegetationObstruction);
		}

		if (definition.maxSolidObstruction() >= 0 && solidBlocks > definition.maxSolidObstruction()) {
			return new ObstructionEvaluation(false, Double.MAX_VALUE, "too much solid obstruction: " + solidBlocks + " blocks, max " + definition.maxSolidObstruction());
		}

		// Solid blocks weigh four times vegetation and prepared terrain half; 3 vegetation, 2
		// solid and 4 prepared give 3 + 8 + 2 = 13. Rejections above instead carry
		// Double.MAX_VALUE.
		return new ObstructionEvaluation(true, vegetationBlocks + solidBlocks * 4.0D + preparedTerrainBlocks * 0.5D, null);
	}

	public static boolean isForestTolerantMinorPoi(BreachedStructureDefinition definition) {
		return BreachedStructureDefinitions.isForestTolerantGroundMinorPoi(definition);
	}

	public static boolean isVegetation(class_2680 state) {
		return state.method_26204() instanceof class_2397 ||
			state.method_26164(class_3481.field_15475) ||
			state.method_27852(class_2246.field_10214) ||
			state.method_27852(class_2246.field_10112) ||
			state.method_27852(class_2246.field_10313) ||
			state.method_27852(class_2246.field_10597) ||
			state.method_27852(class_2246.field_10479) ||
			state.method_27852(class_2246.field_10211) ||
			state.method_27852(class_2246.field_10108) ||
			state.method_27852(class_2246.field_28678) ||
			state.method_27852(class_2246.field_28679) ||
			state.method_27852(class_2246.field_37546) ||
			state.method_27852(class_2246.field_37547) ||
			state.method_27852(class_2246.field_10428);
	}

	public static boolean isPoiWaterEquivalent(class_2680 state) {
		return state.method_27852(class_2246.field_10382) ||
			state.method_27852(class_2246.field_10295) ||
			state.method_27852(class_2246.field_10225) ||
			state.method_27852(class_2246.field_10384) ||
			state.method_27852(class_2246.field_10110);
	}

	public static boolean isNaturalSurfaceObstruction(class_2680 state) {
		return state.method_27852(class_2246.field_10219)
			|| state.method_27852(class_2246.field_10566)
			|| state.method_27852(class_2246.field_10253)
			|| state.method_27852(class_2246.field_28685)
			|| state.method_27852(class_2246.field_10520)
			|| state.method_27852(class_2246.field_10402)
			|| state.method_27852(class_2246.field_10194)
			|| state.method_27852(class_2246.field_10362)
			|| state.method_27852(class_2246.field_28681)
			|| state.method_27852(class_2246.field_10477)
			|| state.method_27852(class_2246.field_10214)
			|| state.method_27852(class_2246.field_10112)
			|| state.method_27852(class_2246.field_10313)
			|| state.method_27852(class_2246.field_10479);
	}

	/**
	 * True for any block that is not air-like, water-equivalent, field_10164 or a natural surface
	 * obstruction.
	 */
	public static boolean isStructureClearanceAnchor(class_2680 state) {
		return !state.method_26215()
			&& !isPoiWaterEquivalent(state)
			&& !state.method_27852(class_2246.field_10164)
			&& !isNaturalSurfaceObstruction(state);
	}

	/**
	 * Returns at once if a SWORD_STATUE placement is already counted, so once a counted placement
	 * exists the legacy centre is not copied again; otherwise it copies the legacy centre only
	 * when the legacy state reports it was placed.
	 */
	public static void migrateLegacyCentralSpawnState(class_3218 world, BreachedStructurePlacementState state) {
		String replacementKey = BreachedStructureDefinitions.key(BreachedStructureDefinitions.SWORD_STATUE);

		if (countPlacedStructures(state, replacementKey) > 0) {
			return;
		}

		CentralSpawnPoiState legacyState = CentralSpawnPoiState.get(world.method_8503());

		if (!legacyState.isPlaced()) {
			return;
		}

		state.markPlaced(replacementKey, legacyState.getCenterX(), legacyState.getCenterZ());
		System.out.println("[Breached] Migrated legacy central spawn protection into generic structure placement state for " + replacementKey + ".");
	}

	/**
	 * The seed mixes the world seed, the structure salt and both origin coordinates, so the same
	 * site always gets the same height. heightRange is 200 - 120 + 1 = 81 and nextInt(81) yields 0
	 * to 80, giving a Y from 120 to 200 inclusive.
	 */
	public static int getSkyHomeOriginY(class_3218 world, BreachedStructureDefinition definition, BreachedStructureSite site) {
		int heightRange = SKYHOME_MAX_ORIGIN_Y - SKYHOME_MIN_ORIGIN_Y + 1;
		// Deterministic altitude derived from the world seed, the structure salt and the site position.
		Random random = new Random(
			world.method_8412()
				^ definition.seedSalt()
				^ ((long)site.originX() * 341873128712L)
				^ ((long)site.originZ() * 132897987541L)
		);
		return SKYHOME_MIN_ORIGIN_Y + random.nextInt(heightRange);
	}

	/**
	 * Aims for Y -48 but stays at least 25 blocks below the site's lowest surface: minSurfaceY -30
	 * gives -55. The floor of method_31607() + 4 wins if the surface is very low; if method_31607
	 * were -64, minSurfaceY -70 would give -95, raised to -60.
	 */
	private static int getSanctuaryOriginY(class_3218 world, BreachedStructureSite site) {
		int minOriginY = world.method_31607() + 4;
		int maxOriginY = Math.min(SANCTUARY_TARGET_ORIGIN_Y, site.minSurfaceY() - SANCTUARY_MIN_SURFACE_CLEARANCE - 1);
		maxOriginY = Math.min(maxOriginY, world.method_31600());
		return Math.max(minOriginY, maxOriginY);
	}

	/**
	 * Clamps into the range given by method_31607 and method_31600, so 48 is kept whenever it
	 * falls inside that range.
	 */
	private static int clampOriginY(class_3218 world, int targetOriginY) {
		return Math.max(world.method_31607(), Math.min(targetOriginY, world.method_31600()));
	}

	/**
	 * Non-minor placements always count; minor POI placements count only while active.
	 */
	public static boolean shouldCountPlacement(String placementKey, BreachedStructurePlacementState.SavedPlacement placement) {
		return !isMinorPoiPlacement(placementKey) || placement.active();
	}

	private static boolean isInsideStructureFootprint(int x, int z, int minX, int maxX, int minZ, int maxZ) {
		return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
	}

	// -1 disables the vegetation limit for forest-compatible surface POIs.
	private static int getMaxVegetationObstruction(BreachedStructureDefinition definition) {
		if (isForestCompatibleSurfacePoi(definition)) {
			return -1;
		}

		return definition.maxVegetationObstruction();
	}

	/**
	 * The three-argument form sets nearestDistance to positive infinity when accepted and 0 when
	 * rejected.
	 */
	public record SpacingEvaluation(boolean accepted, double penalty, String rejectionReason, double nearestDistance) {
		public SpacingEvaluation(boolean accepted, double penalty, String rejectionReason) {
			this(accepted, penalty, rejectionReason, accepted ? Double.POSITIVE_INFINITY : 0.0D);
		}
	}

	public record ObstructionEvaluation(boolean accepted, double penalty, String rejectionReason) {
	}
}
