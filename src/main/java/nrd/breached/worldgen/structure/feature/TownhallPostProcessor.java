/*
 * Turns marker blocks left by a placed structure template into working features. field_55055
 * placeholders become stairs, and the lowest stair of each flight is extended diagonally down to
 * the ground. field_55053 placeholders become field_10382 with field_31037 lights beside them and
 * a walled basin where their drop lands. A third pass puts up to nine field_31037 lights under the
 * Town Hall footprint. Each public method checks the definition's structureId, finds placeholders
 * through template.method_15165, edits the world with BLOCK_UPDATE_FLAGS, logs a summary and
 * returns the positions it added beyond the template itself.
 */
package nrd.breached.worldgen.structure.feature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_2778;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.structure.placement.StructureTemplateInspector;

public final class TownhallPostProcessor {
	/**
	 * Passed as the flags argument to every method_8652 call in this class.
	 */
	private static final int BLOCK_UPDATE_FLAGS = 2;
	/**
	 * Caps the blocks added below one flight; extension can stop sooner at ground, fluid, an
	 * obstruction or the world's minimum height.
	 */
	private static final int STAIRCASE_MAX_EXTENSION = 128;
	private static final int WATER_LANDING_LENGTH = 3;
	/**
	 * A radius of 1 means a 3x3 area around a drop: eight wall cells around the basin centre, and
	 * the same 3x3 for clearing vegetation above it.
	 */
	private static final int WATER_CATCH_RADIUS = 1;
	private static final int WATER_FREEZE_LIGHT_LEVEL = 15;
	/**
	 * Radius 1 with spacing 12 samples a 3x3 grid of columns at -12, 0 and +12 blocks from the
	 * footprint centre; each column is searched at most 24 blocks down.
	 */
	private static final int UNDERFLOOR_LIGHT_GRID_RADIUS = 1;
	private static final int UNDERFLOOR_LIGHT_SPACING = 12;
	private static final int UNDERFLOOR_LIGHT_SEARCH_DEPTH = 24;

	private TownhallPostProcessor() {
	}

	/**
	 * Works in two passes over the same placeholder list: first every placeholder still in the
	 * world becomes a stair, then only the bottom stair of each flight is extended; the returned
	 * list holds the extension blocks, not the converted placeholders.
	 */
	public static List<class_2338> applyStaircasePlaceholders(class_3218 world,
			BreachedStructureDefinition definition,
			class_3499 template,
			class_2338 origin,
			class_3492 placementData) {
		if (!usesQuartzStairPlaceholders(definition)) {
			return List.of();
		}

		List<class_3499.class_3501> placeholders = template.method_15165(
				origin,
				placementData,
				class_2246.field_55055,
				true
		);

		if (placeholders.isEmpty()) {
			return List.of();
		}

		List<class_2338> extensionBlocks = new ArrayList<class_2338>();
		// Holds every placeholder position, including ones the first pass skips, so the second
		// pass can detect a flight continuing below without reading the world.
		Set<class_2338> placeholderPositions = new HashSet<class_2338>();
		for (class_3499.class_3501 placeholder : placeholders) {
			placeholderPositions.add(placeholder.comp_1341().method_10062());
		}

		int replacedStairs = 0;
		List<StairPlaceholder> replacedPlaceholders = new ArrayList<StairPlaceholder>();
		for (class_3499.class_3501 placeholder : placeholders) {
			class_2338 stairPos = placeholder.comp_1341();
			class_2680 placeholderState = world.method_8320(stairPos);
			// Positions no longer holding the placeholder, or lacking field_12481, are skipped and
			// not counted.
			if (!placeholderState.method_27852(class_2246.field_55055)
					|| !placeholderState.method_28498(class_2741.field_12481)) {
				continue;
			}

			// The descent direction is the method_10153 of the placeholder's field_12481 value;
			// createQuartzStairState applies method_10153 again when it writes the stair.
			class_2350 descentDirection = placeholderState.method_11654(class_2741.field_12481).method_10153();
			world.method_8652(stairPos, createQuartzStairState(descentDirection), BLOCK_UPDATE_FLAGS);
			replacedPlaceholders.add(new StairPlaceholder(stairPos.method_10062(), descentDirection));
			replacedStairs++;
		}

		int extendedStairs = 0;
		for (StairPlaceholder placeholder : replacedPlaceholders) {
			class_2338 stairPos = placeholder.pos();
			// Re-read so that a stair changed after the first pass is not extended; the state
			// found here is what gets copied down the flight.
			class_2680 stairState = world.method_8320(stairPos);
			if (!stairState.method_27852(class_2246.field_10451)
					|| !stairState.method_28498(class_2741.field_12481)) {
				continue;
			}

			// Example: a flight descending east with placeholders at (0,10) and (1,9); (0,10)
			// finds (1,9) in the set and is skipped, so only (1,9) gets extended.
			class_2350 descentDirection = placeholder.descentDirection();
			// Only the lowest placeholder of a flight gets extended down to the ground
			if (placeholderPositions.contains(stairPos.method_10093(descentDirection).method_10074())) {
				continue;
			}

			List<class_2338> placedStairs = extendStaircase(world, stairPos, stairState, descentDirection);
			extensionBlocks.addAll(placedStairs);
			extendedStairs += placedStairs.size();
		}

		// Logs only when at least one block was converted or added.
		if (replacedStairs > 0 || extendedStairs > 0) {
			System.out.println("[Breached] Built " + getQuartzStairStructureName(definition)
					+ " quartz staircase from "
					+ replacedStairs + " resin placeholders and " + extendedStairs + " extension blocks.");
		}

		return extensionBlocks;
	}

	/**
	 * Each surviving placeholder becomes field_10382, gets freeze lights around it and a basin
	 * where its drop lands; the returned list contains the lights and basin blocks only.
	 */
	public static List<class_2338> applyWaterPlaceholders(class_3218 world,
			BreachedStructureDefinition definition,
			class_3499 template,
			class_2338 origin,
			class_3492 placementData) {
		if (!isTownhall(definition)) {
			return List.of();
		}

		List<class_3499.class_3501> placeholders = template.method_15165(
				origin,
				placementData,
				class_2246.field_55053,
				true
		);

		if (placeholders.isEmpty()) {
			return List.of();
		}

		List<class_2338> extensionBlocks = new ArrayList<class_2338>();
		int waterSources = 0;
		int catchBasins = 0;
		int freezeLights = 0;
		// Keys for all placeholders are collected before any basin is built, so a basin can open
		// its wall toward a neighbouring drop that this loop has not yet reached.
		Set<Long> waterColumnKeys = new HashSet<Long>();
		for (class_3499.class_3501 placeholder : placeholders) {
			waterColumnKeys.add(columnKey(placeholder.comp_1341()));
		}

		for (class_3499.class_3501 placeholder : placeholders) {
			class_2338 waterSourcePos = placeholder.comp_1341();
			// Skips placeholders already changed in the world or where method_8321 returns
			// non-null.
			if (!world.method_8320(waterSourcePos).method_27852(class_2246.field_55053)
					|| world.method_8321(waterSourcePos) != null) {
				continue;
			}

			world.method_8652(waterSourcePos, class_2246.field_10382.method_9564(), BLOCK_UPDATE_FLAGS);
			waterSources++;

			List<class_2338> placedLights = placeWaterFreezeLight(world, waterSourcePos);
			extensionBlocks.addAll(placedLights);
			freezeLights += placedLights.size();

			List<class_2338> basinBlocks = createWaterCatchBasin(world, waterSourcePos, waterColumnKeys);
			// createWaterCatchBasin always adds its centre when it builds, so an empty list means
			// no ground was found below or the ground position was left alone.
			if (!basinBlocks.isEmpty()) {
				extensionBlocks.addAll(basinBlocks);
				catchBasins++;
			}
		}

		if (waterSources > 0 || catchBasins > 0) {
			System.out.println("[Breached] Built Town Hall water features from "
					+ waterSources + " resin block placeholders and "
					+ catchBasins + " catch basins with " + freezeLights + " hidden freeze-prevention lights.");
		}

		return extensionBlocks;
	}

	public static List<class_2338> applyUnderfloorSpawnLights(class_3218 world,
			BreachedStructureDefinition definition,
			class_3499 template,
			class_2338 origin) {
		if (!isTownhall(definition)) {
			return List.of();
		}

		// Bounds are offsets from origin in positive x and z, using the rotated size so they match
		// the placed footprint.
		class_2382 size = StructureTemplateInspector.getRotatedSize(template.method_15160(), definition.rotation());
		int minX = origin.method_10263() + 4;
		// Insets 4 blocks from each side; Math.max keeps max at least min. Example: size 40 gives
		// x range origin+4..origin+35 and centre origin+20, so the grid columns fall at +8, +20
		// and +32.
		int maxX = origin.method_10263() + Math.max(4, size.method_10263() - 5);
		int minZ = origin.method_10260() + 4;
		int maxZ = origin.method_10260() + Math.max(4, size.method_10260() - 5);
		int centerX = origin.method_10263() + size.method_10263() / 2;
		int centerZ = origin.method_10260() + size.method_10260() / 2;
		List<class_2338> placedLights = new ArrayList<class_2338>();
		Set<Long> usedColumns = new HashSet<Long>();

		for (int xOffset = -UNDERFLOOR_LIGHT_GRID_RADIUS; xOffset <= UNDERFLOOR_LIGHT_GRID_RADIUS; xOffset++) {
			for (int zOffset = -UNDERFLOOR_LIGHT_GRID_RADIUS; zOffset <= UNDERFLOOR_LIGHT_GRID_RADIUS; zOffset++) {
				int x = clamp(centerX + xOffset * UNDERFLOOR_LIGHT_SPACING, minX, maxX);
				int z = clamp(centerZ + zOffset * UNDERFLOOR_LIGHT_SPACING, minZ, maxZ);
				// y is fixed at 0 so the key depends only on x and z. Clamping can merge columns:
				// a width of 10 maps all three x offsets onto origin+4 or origin+5, and repeats
				// are skipped.
				if (!usedColumns.add(columnKey(new class_2338(x, 0, z)))) {
					continue;
				}

				// Searches down from one block below origin's y.
				Optional<class_2338> lightPos = findUnderfloorLightPos(world, x, origin.method_10264() - 1, z);
				// Only newly placed lights are collected; a column with no usable spot, or holding
				// an existing light, adds nothing.
				lightPos.flatMap(pos -> placeFreezeLightIfPossible(world, pos))
						.ifPresent(placedLights::add);
			}
		}

		if (!placedLights.isEmpty()) {
			System.out.println("[Breached] Placed " + placedLights.size()
					+ " hidden underfloor spawn lights below Town Hall.");
		}

		return placedLights;
	}

	/**
	 * Walks diagonally down from the top stair, copying stairState one step along and one down
	 * each time, and returns the positions it wrote.
	 */
	private static List<class_2338> extendStaircase(class_3218 world,
			class_2338 topStairPos,
			class_2680 stairState,
			class_2350 descentDirection) {
		List<class_2338> placedStairs = new ArrayList<class_2338>();
		class_2338 cursor = topStairPos.method_10093(descentDirection).method_10074();
		// Stops after STAIRCASE_MAX_EXTENSION steps or once the cursor reaches the world's minimum
		// y. Example: top stair at y=80 over solid ground at y=70 writes stairs at y=79 down to
		// 71, nine blocks, and stops when the block under y=71 is ground.
		for (int step = 0; step < STAIRCASE_MAX_EXTENSION && cursor.method_10264() > world.method_31607();
				cursor = cursor.method_10093(descentDirection).method_10074(), step++) {
			// Chunk coordinates use floorDiv so negative positions round down: x=-17 gives -2,
			// where plain division would give -1.
			world.method_8497(Math.floorDiv(cursor.method_10263(), 16), Math.floorDiv(cursor.method_10260(), 16));
			class_2680 targetState = world.method_8320(cursor);

			// Fluid tagged field_15517 ends the flight with a landing instead of a stair.
			if (targetState.method_26227().method_15767(class_3486.field_15517)) {
				placedStairs.addAll(placeWaterLanding(world, cursor, descentDirection));
				break;
			}

			if (!canReplaceWithStair(world, cursor, targetState)) {
				break;
			}

			world.method_8652(cursor, stairState, BLOCK_UPDATE_FLAGS);
			placedStairs.add(cursor.method_10062());
			// Only the block directly above each new stair is cleared.
			clearStairHeadroom(world, cursor.method_10084());

			class_2338 belowPos = cursor.method_10074();
			// Stops once the new stair rests on a block with a non-empty collision shape.
			if (isGround(world, belowPos, world.method_8320(belowPos))) {
				break;
			}
		}

		return placedStairs;
	}

	/**
	 * Lays up to WATER_LANDING_LENGTH field_10153 blocks in a straight line at startPos's height,
	 * starting at startPos itself.
	 */
	private static List<class_2338> placeWaterLanding(class_3218 world,
			class_2338 startPos,
			class_2350 direction) {
		List<class_2338> placedBlocks = new ArrayList<class_2338>();
		for (int offset = 0; offset < WATER_LANDING_LENGTH; offset++) {
			class_2338 landingPos = startPos.method_10079(direction, offset);
			world.method_8497(Math.floorDiv(landingPos.method_10263(), 16), Math.floorDiv(landingPos.method_10260(), 16));
			class_2680 landingState = world.method_8320(landingPos);
			// Stops at the first cell whose fluid is not field_15517 or where method_8321 returns
			// non-null, so a landing can be shorter than three.
			if (!landingState.method_26227().method_15767(class_3486.field_15517)
					|| world.method_8321(landingPos) != null) {
				break;
			}

			world.method_8652(landingPos, class_2246.field_10153.method_9564(), BLOCK_UPDATE_FLAGS);
			placedBlocks.add(landingPos.method_10062());
			clearStairHeadroom(world, landingPos.method_10084());
		}

		return placedBlocks;
	}

	/**
	 * Digs the basin into the first ground block under the drop: that block becomes field_10382
	 * and is surrounded by walls and a floor where needed.
	 */
	private static List<class_2338> createWaterCatchBasin(class_3218 world,
			class_2338 waterSourcePos,
			Set<Long> waterColumnKeys) {
		Optional<class_2338> groundSurface = findGroundSurfaceBelow(world, waterSourcePos);
		if (groundSurface.isEmpty() || world.method_8321(groundSurface.get()) != null) {
			return List.of();
		}

		class_2338 catchPos = groundSurface.get();
		List<class_2338> extensionBlocks = new ArrayList<class_2338>();
		// The column and 3x3 area are cleared first so that vegetation is not mistaken for wall
		// cells or left inside the drop.
		clearWaterDropColumn(world, waterSourcePos, catchPos);
		clearWaterDropVegetationArea(world, waterSourcePos, catchPos);

		class_2338 floorPos = catchPos.method_10074();
		// The floor is added only when the block under the basin has no collision shape and
		// method_8321 returns null.
		if (!isGround(world, floorPos, world.method_8320(floorPos)) && world.method_8321(floorPos) == null) {
			world.method_8652(floorPos, class_2246.field_10153.method_9564(), BLOCK_UPDATE_FLAGS);
			extensionBlocks.add(floorPos.method_10062());
		}

		for (int xOffset = -WATER_CATCH_RADIUS; xOffset <= WATER_CATCH_RADIUS; xOffset++) {
			for (int zOffset = -WATER_CATCH_RADIUS; zOffset <= WATER_CATCH_RADIUS; zOffset++) {
				if (xOffset == 0 && zOffset == 0) {
					continue;
				}

				class_2338 wallPos = catchPos.method_10069(xOffset, 0, zOffset);
				class_2680 wallState = clearWaterFeatureVegetation(world, wallPos);
				// Neighbouring water columns share the basin, so walls between them are removed
				if (waterColumnKeys.contains(columnKey(wallPos))) {
					if (world.method_8321(wallPos) == null && wallState.method_27852(class_2246.field_10153)) {
						world.method_8652(wallPos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
					}
					continue;
				}

				if (world.method_8321(wallPos) != null) {
					continue;
				}

				// Other wall cells are filled with field_10153 when they have no collision shape
				// or contain fluid; solid neighbours already act as walls.
				if (wallState.method_26220(world, wallPos).method_1110()
						|| !wallState.method_26227().method_15769()) {
					world.method_8652(wallPos, class_2246.field_10153.method_9564(), BLOCK_UPDATE_FLAGS);
					extensionBlocks.add(wallPos.method_10062());
				}
			}
		}

		// The centre is written last, after its walls and floor are in place.
		world.method_8652(catchPos, class_2246.field_10382.method_9564(), BLOCK_UPDATE_FLAGS);
		extensionBlocks.add(catchPos.method_10062());
		return extensionBlocks;
	}

	/**
	 * Tries the block above waterPos and each horizontal neighbour from
	 * class_2350.class_2353.field_11062; only newly placed lights are returned.
	 */
	private static List<class_2338> placeWaterFreezeLight(class_3218 world, class_2338 waterPos) {
		List<class_2338> placedLights = new ArrayList<class_2338>();
		placeFreezeLightIfPossible(world, waterPos.method_10084()).ifPresent(placedLights::add);

		for (class_2350 direction : class_2350.class_2353.field_11062) {
			placeFreezeLightIfPossible(world, waterPos.method_10093(direction)).ifPresent(placedLights::add);
		}

		return placedLights;
	}

	/**
	 * Accepts only positions that are air or already field_31037 and where method_8321 returns
	 * null, and writes field_31037 with field_12538 set to WATER_FREEZE_LIGHT_LEVEL.
	 */
	private static Optional<class_2338> placeFreezeLightIfPossible(class_3218 world, class_2338 pos) {
		world.method_8497(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
		class_2680 state = world.method_8320(pos);
		if (world.method_8321(pos) != null
				|| (!state.method_26215() && !state.method_27852(class_2246.field_31037))) {
			return Optional.empty();
		}

		world.method_8652(
				pos,
				class_2246.field_31037.method_9564().method_11657(class_2741.field_12538, WATER_FREEZE_LIGHT_LEVEL),
				BLOCK_UPDATE_FLAGS
		);
		// An existing light is only refreshed and not reported as newly placed
		return state.method_27852(class_2246.field_31037) ? Optional.empty() : Optional.of(pos.method_10062());
	}

	/**
	 * Scans down from startY over air or field_31037 cells, preferring the highest one resting on
	 * a block with a collision shape.
	 */
	private static Optional<class_2338> findUnderfloorLightPos(class_3218 world, int x, int startY, int z) {
		Optional<class_2338> firstAir = Optional.empty();
		// Depth is limited both by UNDERFLOOR_LIGHT_SEARCH_DEPTH and the world minimum: startY=64
		// scans y=64 down to 40.
		int minY = Math.max(world.method_31607(), startY - UNDERFLOOR_LIGHT_SEARCH_DEPTH);
		for (int y = startY; y >= minY; y--) {
			class_2338 pos = new class_2338(x, y, z);
			world.method_8497(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
			class_2680 state = world.method_8320(pos);
			if (world.method_8321(pos) != null
					|| (!state.method_26215() && !state.method_27852(class_2246.field_31037))) {
				continue;
			}

			if (firstAir.isEmpty()) {
				firstAir = Optional.of(pos);
			}

			class_2338 belowPos = pos.method_10074();
			if (!world.method_8320(belowPos).method_26220(world, belowPos).method_1110()) {
				return Optional.of(pos);
			}
		}

		// With no supported cell, falls back to the highest usable cell, or empty when none was
		// found.
		return firstAir;
	}

	/**
	 * Returns the first block below the source with a non-empty collision shape, or empty when
	 * none is found above the world's minimum y, which is itself never tested.
	 */
	private static Optional<class_2338> findGroundSurfaceBelow(class_3218 world, class_2338 waterSourcePos) {
		class_2338.class_2339 cursor = waterSourcePos.method_10074().method_25503();
		while (cursor.method_10264() > world.method_31607()) {
			world.method_8497(Math.floorDiv(cursor.method_10263(), 16), Math.floorDiv(cursor.method_10260(), 16));
			// Vegetation is cleared as the cursor passes, so it never counts as ground.
			class_2680 state = clearWaterFeatureVegetation(world, cursor);
			if (isGround(world, cursor, state)) {
				return Optional.of(cursor.method_10062());
			}

			cursor.method_10098(class_2350.field_11033);
		}

		return Optional.empty();
	}

	/**
	 * Clears the column strictly between the source and the basin centre: vegetation, plus
	 * field_10153 and field_31037, the blocks this class places for landings, walls and lights.
	 */
	private static void clearWaterDropColumn(class_3218 world, class_2338 waterSourcePos, class_2338 catchPos) {
		int minY = Math.max(catchPos.method_10264() + 1, world.method_31607());
		for (int y = waterSourcePos.method_10264() - 1; y >= minY; y--) {
			class_2338 pos = new class_2338(waterSourcePos.method_10263(), y, waterSourcePos.method_10260());
			world.method_8497(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
			class_2680 state = clearWaterFeatureVegetation(world, pos);
			if (world.method_8321(pos) != null) {
				continue;
			}

			if (state.method_27852(class_2246.field_10153) || state.method_27852(class_2246.field_31037)) {
				world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
			}
		}
	}

	private static void clearWaterDropVegetationArea(class_3218 world, class_2338 waterSourcePos, class_2338 catchPos) {
		// Unlike the column clear, this range includes the basin centre's own layer.
		int minY = Math.max(catchPos.method_10264(), world.method_31607());
		for (int y = waterSourcePos.method_10264() - 1; y >= minY; y--) {
			for (int xOffset = -WATER_CATCH_RADIUS; xOffset <= WATER_CATCH_RADIUS; xOffset++) {
				for (int zOffset = -WATER_CATCH_RADIUS; zOffset <= WATER_CATCH_RADIUS; zOffset++) {
					class_2338 pos = new class_2338(
							waterSourcePos.method_10263() + xOffset,
							y,
							waterSourcePos.method_10260() + zOffset
					);
					world.method_8497(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
					clearWaterFeatureVegetation(world, pos);
				}
			}
		}
	}

	/**
	 * Returns the state left at pos, field_10124 default if vegetation was removed, so callers can
	 * skip a second read.
	 */
	private static class_2680 clearWaterFeatureVegetation(class_3218 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		if (world.method_8321(pos) != null || !isWaterFeatureVegetation(state)) {
			return state;
		}

		world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
		return class_2246.field_10124.method_9564();
	}

	/**
	 * Matches three class_3481 tags and seven individual blocks.
	 */
	private static boolean isWaterFeatureVegetation(class_2680 state) {
		return state.method_26164(class_3481.field_15475)
				|| state.method_26164(class_3481.field_15503)
				|| state.method_26164(class_3481.field_20339)
				|| state.method_27852(class_2246.field_10214)
				|| state.method_27852(class_2246.field_10479)
				|| state.method_27852(class_2246.field_10112)
				|| state.method_27852(class_2246.field_10313)
				|| state.method_27852(class_2246.field_10597)
				|| state.method_27852(class_2246.field_55742)
				|| state.method_27852(class_2246.field_10477);
	}

	/**
	 * True where method_8321 returns null and the cell is air, holds fluid, has no collision
	 * shape, or is already a placeholder or stair block.
	 */
	private static boolean canReplaceWithStair(class_3218 world, class_2338 pos, class_2680 state) {
		return world.method_8321(pos) == null
				&& (state.method_26215()
				|| !state.method_26227().method_15769()
				|| state.method_26220(world, pos).method_1110()
				|| state.method_27852(class_2246.field_55055)
				|| state.method_27852(class_2246.field_10451));
	}

	/**
	 * Clears only air, fluid-holding or shapeless cells, so a solid block above a stair stays in
	 * place.
	 */
	private static void clearStairHeadroom(class_3218 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		if (world.method_8321(pos) == null
				&& (state.method_26215() || !state.method_26227().method_15769() || state.method_26220(world, pos).method_1110())) {
			world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
		}
	}

	/**
	 * Ground means any non-empty collision shape.
	 */
	private static boolean isGround(class_3218 world, class_2338 pos, class_2680 state) {
		return !state.method_26220(world, pos).method_1110();
	}

	/**
	 * Sets field_12481 to the method_10153 of descentDirection, along with fixed field_12518 and
	 * field_12503 values.
	 */
	private static class_2680 createQuartzStairState(class_2350 descentDirection) {
		class_2680 quartzState = class_2246.field_10451.method_9564()
				.method_11657(class_2741.field_12481, descentDirection.method_10153())
				.method_11657(class_2741.field_12518, class_2760.field_12617)
				.method_11657(class_2741.field_12503, class_2778.field_12710);
		// field_12508 is set only when the stair state defines it.
		if (quartzState.method_28498(class_2741.field_12508)) {
			quartzState = quartzState.method_11657(class_2741.field_12508, false);
		}

		return quartzState;
	}

	private static boolean usesQuartzStairPlaceholders(BreachedStructureDefinition definition) {
		return isTownhall(definition)
				|| definition.structureId().equals(BreachedStructureDefinitions.NETHER_DRAGON.structureId());
	}

	/**
	 * Falls back to the definition's logName for any other structure.
	 */
	private static String getQuartzStairStructureName(BreachedStructureDefinition definition) {
		if (isTownhall(definition)) {
			return "Town Hall";
		}

		if (definition.structureId().equals(BreachedStructureDefinitions.NETHER_DRAGON.structureId())) {
			return "Nether Dragon";
		}

		return definition.logName();
	}

	private static boolean isTownhall(BreachedStructureDefinition definition) {
		return definition.structureId().equals(BreachedStructureDefinitions.TOWNHALL.structureId());
	}

	/**
	 * Returns min when min exceeds max; callers keep max at least min.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	// Packs the x and z coordinates of a column into one key
	private static long columnKey(class_2338 pos) {
		// Masking z stops its sign bits from overwriting x: x=1, z=-1 gives 0x00000001FFFFFFFF,
		// and each (x, z) pair yields a distinct key.
		return ((long) pos.method_10263() << 32) ^ (pos.method_10260() & 0xFFFFFFFFL);
	}

	/**
	 * Immutable position of a converted placeholder paired with its descent direction, kept
	 * between the two passes.
	 */
	private record StairPlaceholder(class_2338 pos, class_2350 descentDirection) {
	}
}
