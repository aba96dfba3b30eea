/*
 * Answers what other systems ask about placed Breached structures and runs the admin operations on
 * them, reading and writing BreachedStructurePlacementState, whose placement keys join a structure
 * key with a candidate index. Protection checks forward to StructureProtectionManager, while major
 * footprint tests, the Town Hall spawn and its tinted glass walk the saved placements directly.
 * The sanctuary helpers run after a sanctuary template is placed: a shaft is cut through the
 * ground above it, its positions returned for protection, and pitcher crops are rewritten. The
 * restock commands check the wipe phase, load footprints and hand the work to
 * MajorStructureRestockManager, and forcePlaceMajorStructure repeats a planned placement's steps
 * at an admin-chosen origin.
 */
package nrd.breached.worldgen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1534;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3499;
import net.minecraft.class_5217;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import nrd.breached.admin.BreachedAdminPauseState;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager;
import nrd.breached.worldgen.structure.placement.BreachedStructureSupportGenerator;
import nrd.breached.worldgen.structure.placement.MajorStructurePlacementManager;
import nrd.breached.worldgen.structure.placement.StructureLootProcessor;
import nrd.breached.worldgen.structure.placement.StructurePlacementRules;
import nrd.breached.worldgen.structure.placement.StructurePlacementSupport;
import nrd.breached.worldgen.structure.placement.StructureSiteEvaluator;
import nrd.breached.worldgen.structure.placement.StructureTemplateInspector;
import nrd.breached.worldgen.structure.placement.StructureTemplateRepository;
import nrd.breached.worldgen.structure.protection.StructureProtectionManager;

/**
 * What the rest of the mod asks about placed structures: protected areas, the Town Hall spawn,
 * the wipe start, the sanctuary's access shaft, and the admin commands that restock or
 * force-place a major POI.
 */
public final class BreachedStructurePlacementManager {
	private static final int BLOCK_UPDATE_FLAGS = 2;
	/**
	 * Radius 1 makes the shaft 3 by 3 blocks around the pool column.
	 */
	private static final int SANCTUARY_SHAFT_RADIUS = 1;
	/**
	 * Compared with the structure part of placement keys, so every Town Hall candidate index
	 * matches.
	 */
	private static final String TOWNHALL_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.TOWNHALL);

	private BreachedStructurePlacementManager() {
	}

	// ---- protection ----

	public static boolean isInsideProtectedStructure(class_1937 world, class_2338 pos) {
		return StructureProtectionManager.isInsideProtectedStructure(world, pos);
	}

	public static boolean isInsideProtectedStructureExplosionArea(class_1937 world, class_2338 pos) {
		return StructureProtectionManager.isInsideProtectedStructureExplosionArea(world, pos);
	}

	public static boolean isProtectedStructurePainting(class_1937 world, class_1534 painting) {
		return StructureProtectionManager.isProtectedStructurePainting(world, painting);
	}

	/**
	 * Inside the footprint of an active major placement other than the Town Hall.
	 */
	public static boolean isInsideNonTownhallMajorStructure(class_1937 world, class_2338 pos) {
		// Only server worlds are checked; client-side calls answer false.
		if (world.method_8608() || !(world instanceof class_3218 serverWorld)) {
			return false;
		}
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : BreachedStructurePlacementState.get(serverWorld.method_8503()).placements()) {
			// Keys with no major definition are passed over.
			Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getMajorDefinition(entry.getKey());
			// The dimension test keeps an overworld footprint from matching the same coordinates
			// in the Nether, and the Town Hall is excluded by structure key whatever its index.
			if (definition.isPresent()
				&& entry.getValue().active()
				&& definition.get().requiredDimension().equals(world.method_27983())
				&& !StructurePlacementRules.structureKey(entry.getKey()).equals(TOWNHALL_KEY)
				&& StructureGeometry.contains(entry.getValue(), pos)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPlannedStructurePlacementComplete(class_3218 world) {
		return MajorStructurePlacementManager.isPlannedStructurePlacementComplete(world);
	}

	// ---- placement heights ----

	/**
	 * The casino is lowered so its surface piece's ground layer meets the terrain; every other
	 * structure takes its height from StructurePlacementSupport.
	 */
	public static int getPlacementOriginY(
		class_3218 world,
		BreachedStructurePlacementState state,
		BreachedStructureDefinition definition,
		BreachedStructureSite site,
		class_3499 template
	) {
		// The casino layout sets the height only when it loads; otherwise the casino falls through
		// to the general rule.
		if (StructureTemplateRepository.isCasino(definition)) {
			Optional<StructureTemplateRepository.CasinoLayout> layout = StructureTemplateRepository.loadCasinoLayout(world);
			if (layout.isPresent()) {
				return layout.get().placementOriginY(site.surfaceY());
			}
		}
		return StructurePlacementSupport.getPlacementOriginY(world, definition, site);
	}

	public static int getSanctuaryOriginY(class_3218 world, BreachedStructureDefinition definition, BreachedStructureSite site, class_3499 template) {
		// The general height rule, with no casino check.
		return StructurePlacementSupport.getPlacementOriginY(world, definition, site);
	}

	// ---- sanctuary ----

	/**
	 * The surface around the shaft is sampled one block wider than the shaft on every side.
	 */
	public static int getSanctuarySurfaceClearRadius(int shaftRadius) {
		// With the shaft radius of 1 this gives radius 2, a 5 by 5 square.
		return shaftRadius + 1;
	}

	/**
	 * The highest surface (first free y) in the square of the given radius around x, z.
	 */
	public static int getMaxSurfaceYForArea(class_3218 world, int centerX, int centerZ, int radius) {
		// Starts at the world's lowest y and samples all (2r+1)² columns; radius 2 means 25
		// surface reads.
		int maxSurfaceY = world.method_31607();
		for (int x = centerX - radius; x <= centerX + radius; x++) {
			for (int z = centerZ - radius; z <= centerZ + radius; z++) {
				maxSurfaceY = Math.max(maxSurfaceY, StructureSiteEvaluator.getSurfaceY(world, x, z));
			}
		}
		return maxSurfaceY;
	}

	/**
	 * The top water block of the sanctuary's centre column; without water, the centre of its floor.
	 */
	public static class_2338 findSanctuaryCenterPool(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
		return findCenterPool(world, new class_2338(placement.originX(), placement.originY(), placement.originZ()),
			new class_2382(placement.sizeX(), placement.sizeY(), placement.sizeZ()));
	}

	/**
	 * Opens a shaft from the surface down into the sanctuary's centre pool, so players can drop
	 * in. The opened positions are returned to be protected with the structure.
	 */
	public static List<class_2338> applySanctuaryAccessFeatures(class_3218 world, BreachedStructureDefinition definition, BreachedStructurePlacement placement) {
		if (!StructurePlacementSupport.isSanctuaryStructure(definition)) {
			return List.of();
		}
		// The shaft is centred on the pool column, or on the floor centre when the sanctuary holds
		// no water.
		class_2338 pool = findCenterPool(world, placement.origin(), placement.size());
		// The shaft rises to the highest surface over the 5 by 5 area around the pool, capped at
		// the world's top y, so it clears the tallest neighbouring ground.
		int topY = Math.min(world.method_31600(), getMaxSurfaceYForArea(world, pool.method_10263(), pool.method_10260(),
			getSanctuarySurfaceClearRadius(SANCTUARY_SHAFT_RADIUS)));
		// The shaft starts just above the structure's box: origin y 40 and height 20 give 60. With
		// a highest surface of 72 it spans y 60 to 72, 13 layers of 9 positions, 117 in all; a
		// surface below startY opens nothing.
		int startY = placement.origin().method_10264() + placement.size().method_10264();
		List<class_2338> opened = new ArrayList<>();
		for (int y = startY; y <= topY; y++) {
			for (int dx = -SANCTUARY_SHAFT_RADIUS; dx <= SANCTUARY_SHAFT_RADIUS; dx++) {
				for (int dz = -SANCTUARY_SHAFT_RADIUS; dz <= SANCTUARY_SHAFT_RADIUS; dz++) {
					class_2338 pos = new class_2338(pool.method_10263() + dx, y, pool.method_10260() + dz);
					// Positions already empty, and any where method_8321 returns a value, are not
					// written.
					if (!world.method_8320(pos).method_26215() && world.method_8321(pos) == null) {
						world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
					}
					// Every shaft position is recorded, written or not, so the whole column is
					// protected with the structure.
					opened.add(pos);
				}
			}
		}
		return opened;
	}

	/**
	 * Pitcher crops need farmland that template placement can break; they are written again from
	 * the template after the structure is down.
	 */
	public static void restoreSanctuaryPitcherCrops(class_3218 world, BreachedStructureDefinition definition, class_3499 template, BreachedStructurePlacement placement) {
		if (!StructurePlacementSupport.isSanctuaryStructure(definition)) {
			return;
		}
		for (StructureTemplateInspector.PlacedBlock block : StructureTemplateInspector.getPlacedBlocks(world, definition, template,
			placement.origin(), definition.mirror(), definition.rotation(), false)) {
			// Only pitcher crops whose world state differs from the template are written, so a
			// repeat call changes nothing once they match.
			if (isBlock(block.state(), "pitcher_crop") && !world.method_8320(block.pos()).equals(block.state())) {
				world.method_8652(block.pos(), block.state(), BLOCK_UPDATE_FLAGS);
			}
		}
	}

	// ---- Town Hall ----

	/**
	 * Where players spawn at the Town Hall: the first two-high air space above a floor in the
	 * footprint's centre column. Empty outside the overworld and before the Town Hall is placed.
	 */
	public static Optional<class_2338> getTownhallSpawnPos(class_3218 world) {
		// Other dimensions never have a Town Hall spawn.
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return Optional.empty();
		}
		// The first active Town Hall placement found is used; findTownhallSpawn then loads its
		// centre chunk and scans the column.
		return getActiveTownhall(BreachedStructurePlacementState.get(world.method_8503()))
			.map(placement -> findTownhallSpawn(world, placement));
	}

	/**
	 * The Town Hall spawn once the Town Hall stands. Before that its reserved chunk is
	 * force-loaded, so the planned placement can run, and the result is empty.
	 */
	public static Optional<class_2338> ensureTownhallSpawnReady(class_3218 world) {
		Optional<class_2338> spawn = getTownhallSpawnPos(world);
		// A found spawn returns at once, and outside the overworld there is no reservation to
		// load.
		if (spawn.isPresent() || !world.method_27983().equals(class_1937.field_25179)) {
			return spawn;
		}
		for (Map.Entry<String, BreachedStructurePlacementState.ReservedPlacement> reservation : BreachedStructurePlacementState.get(world.method_8503()).reservations()) {
			if (reservation.getValue().structureKey().equals(TOWNHALL_KEY)) {
				// floorDiv turns block into chunk coordinates rounding negatives down: x -1 gives
				// chunk -1 and x -17 gives -2, where plain division gives 0 and -1. Every
				// reservation under the Town Hall key gets its chunk forced.
				world.method_17988(Math.floorDiv(reservation.getValue().x(), 16), Math.floorDiv(reservation.getValue().z(), 16), true);
			}
		}
		// Empty even after forcing; the caller has to ask again once placement has run.
		return Optional.empty();
	}

	/**
	 * Moves the world spawn to the Town Hall, unless the practice island holds the spawn.
	 */
	public static void syncTownhallWorldSpawn(class_3218 world, BreachedStructurePlacementState state) {
		// In the practice phase, with the pre-wipe spawn controlled by the wipe lifecycle, the
		// world spawn stays where it is.
		if (WipeLifecycleManager.controlsPreWipeSpawn(world.method_8503()) && state.getWipePhase() == WipePhase.PRACTICE) {
			return;
		}
		// Nothing changes while no Town Hall stands; otherwise the spawn is set in this world with
		// both angles 0.
		getTownhallSpawnPos(world).ifPresent(spawn -> ((class_5268) world.method_8401())
			.method_187(class_5217.class_12064.method_74895(world.method_27983(), spawn, 0.0F, 0.0F)));
	}

	/**
	 * The Town Hall is sealed with tinted glass until the wipe starts; this takes it all out.
	 */
	public static TownhallTintedGlassRemovalResult removeTownhallTintedGlass(class_3218 world) {
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return new TownhallTintedGlassRemovalResult(TownhallTintedGlassRemovalStatus.WRONG_WORLD, 0);
		}
		Optional<BreachedStructurePlacementState.SavedPlacement> townhall = getActiveTownhall(BreachedStructurePlacementState.get(world.method_8503()))
			.filter(StructureGeometry::hasFootprint);
		if (townhall.isEmpty()) {
			return new TownhallTintedGlassRemovalResult(TownhallTintedGlassRemovalStatus.NO_TOWNHALL, 0);
		}
		BreachedStructurePlacementState.SavedPlacement placement = townhall.get();
		int removed = 0;
		// The whole footprint box is scanned with exclusive upper bounds; a 30 by 20 by 30 Town
		// Hall means 18,000 block reads.
		for (int x = placement.originX(); x < placement.originX() + placement.sizeX(); x++) {
			for (int z = placement.originZ(); z < placement.originZ() + placement.sizeZ(); z++) {
				// Each column's chunk is loaded before its blocks are read, as the footprint can
				// span several chunks.
				world.method_8497(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
				for (int y = placement.originY(); y < placement.originY() + placement.sizeY(); y++) {
					class_2338 pos = new class_2338(x, y, z);
					if (isBlock(world.method_8320(pos), "tinted_glass")) {
						world.method_8652(pos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
						removed++;
					}
				}
			}
		}
		return new TownhallTintedGlassRemovalResult(TownhallTintedGlassRemovalStatus.REMOVED, removed);
	}

	// ---- wipe start and restocks ----

	/**
	 * Sets the STARTED phase and starts the loot restock timer of every placed major POI that has
	 * none yet. A second call schedules nothing.
	 */
	public static WipeStartResult startWipe(MinecraftServer server) {
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		// state.startWipe answers false when the wipe had already started, and then no timer is
		// touched.
		if (!state.startWipe()) {
			return new WipeStartResult(false, 0);
		}
		int scheduled = 0;
		// Iterates a copy because setRestockTimes writes to the same state while the loop runs.
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(state.placements())) {
			Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getMajorDefinition(entry.getKey());
			BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
			// Skipped: keys with no major definition, inactive or footprint-less placements, and
			// those whose timer is already set (a non-negative next time).
			if (definition.isEmpty() || !placement.active() || !StructureGeometry.hasFootprint(placement) || placement.nextRestockTime() >= 0L) {
				continue;
			}
			// A placement whose dimension has no loaded world gets no timer and is not counted.
			class_3218 world = server.method_3847(definition.get().requiredDimension());
			if (world == null) {
				continue;
			}
			// The last restock time is kept; only the next one is created.
			state.setRestockTimes(entry.getKey(), placement.lastRestockTime(), MajorStructureRestockManager.createNextLootRestockTime(world, entry.getKey()));
			scheduled++;
		}
		return new WipeStartResult(true, scheduled);
	}

	public static List<String> getMajorRestockCommandSuggestions() {
		// The id paths of the planned majors, such as townhall, which resolveMajorDefinition
		// accepts without a namespace.
		return BreachedStructureDefinitions.PLANNED_STRUCTURES.stream()
			.map(definition -> definition.structureId().method_12832())
			.toList();
	}

	public static List<String> getMajorForcePlaceCommandSuggestions() {
		// Force-placing accepts the same names as restocking.
		return getMajorRestockCommandSuggestions();
	}

	/**
	 * Restocks every placement of the structure in this world at once and restarts its timer.
	 * Placements whose footprint is not loaded get their chunks force-loaded and the command
	 * asks to be run again.
	 */
	public static ManualMajorRestockResult restockMajorStructureNow(class_3218 world, String structure) {
		Optional<BreachedStructureDefinition> definition = resolveMajorDefinition(structure);
		// Checks run in order: unknown name, wipe not started, no matching placement; each returns
		// before any chunk is touched.
		if (definition.isEmpty()) {
			return new ManualMajorRestockResult(ManualMajorRestockStatus.UNKNOWN_STRUCTURE, structure, "", 0, 0, 0, 0);
		}
		String structureKey = BreachedStructureDefinitions.key(definition.get());
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		if (state.getWipePhase() != WipePhase.STARTED) {
			return new ManualMajorRestockResult(ManualMajorRestockStatus.WIPE_NOT_STARTED, structure, structureKey, 0, 0, 0, 0);
		}
		// The world's active definition supplies the dimension and is the one handed to the
		// restock.
		BreachedStructureDefinition activeDefinition = StructurePlacementSupport.getActiveDefinition(world, definition.get());
		List<Map.Entry<String, BreachedStructurePlacementState.SavedPlacement>> placements = state.placements().stream()
			.filter(entry -> StructurePlacementSupport.isPlacementForStructure(entry.getKey(), structureKey))
			.filter(entry -> entry.getValue().active() && StructureGeometry.hasFootprint(entry.getValue()))
			.filter(entry -> activeDefinition.requiredDimension().equals(world.method_27983()))
			.toList();
		if (placements.isEmpty()) {
			return new ManualMajorRestockResult(ManualMajorRestockStatus.NO_PLACEMENT, structure, structureKey, 0, 0, 0, 0);
		}
		boolean loading = false;
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : placements) {
			// The non-short-circuit |= calls loadFootprint for every placement, so all missing
			// footprints start loading in one run instead of one per run.
			loading |= !MajorStructureRestockManager.loadFootprint(world, entry.getKey(), entry.getValue());
		}
		if (loading) {
			// Nothing is restocked while any footprint is still loading; placementsFound is
			// reported and every counter stays 0.
			return new ManualMajorRestockResult(ManualMajorRestockStatus.LOADING_CHUNKS, structure, structureKey, placements.size(), 0, 0, 0);
		}
		int containersTracked = 0;
		int containersRestocked = 0;
		int mobsSpawned = 0;
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : placements) {
			MajorStructureRestockManager.RestockOutcome outcome = MajorStructureRestockManager.restock(world, state, entry.getKey(), activeDefinition, entry.getValue());
			// Forced chunks are released right after each placement's restock.
			MajorStructureRestockManager.releaseForcedChunks(world, entry.getKey());
			containersTracked += outcome.containersTracked();
			containersRestocked += outcome.containersRestocked();
			mobsSpawned += outcome.mobsSpawned();
		}
		// NO_CONTAINERS when no placement tracked a container, though the restock calls still ran;
		// structuresRestocked is the placement count either way.
		ManualMajorRestockStatus status = containersTracked == 0 ? ManualMajorRestockStatus.NO_CONTAINERS : ManualMajorRestockStatus.RESTOCKED;
		return new ManualMajorRestockResult(status, structure, structureKey, placements.size(), placements.size(), containersRestocked, mobsSpawned);
	}

	/**
	 * Timer state of every restock-tracked placement of one structure, or of all majors for an
	 * empty argument.
	 */
	public static MajorRestockStatusResult getMajorRestockStatus(MinecraftServer server, String structure) {
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		boolean wipeStarted = state.getWipePhase() == WipePhase.STARTED;
		boolean paused = BreachedAdminPauseState.get(server).isMajorRestocksPaused();
		// An empty argument means every major; only a non-empty name that does not resolve is
		// UNKNOWN_STRUCTURE, which still reports the wipe and pause flags.
		Optional<BreachedStructureDefinition> requested = structure.isEmpty() ? Optional.empty() : resolveMajorDefinition(structure);
		if (!structure.isEmpty() && requested.isEmpty()) {
			return new MajorRestockStatusResult(MajorRestockStatus.UNKNOWN_STRUCTURE, "", wipeStarted, paused,
				MajorStructureRestockManager.minIntervalTicks(), MajorStructureRestockManager.maxIntervalTicks(), List.of());
		}
		// An empty structureKey turns off the per-structure filter below.
		String structureKey = requested.map(BreachedStructureDefinitions::key).orElse("");
		List<MajorRestockStatusEntry> entries = new ArrayList<>();
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : state.placements()) {
			Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getMajorDefinition(entry.getKey());
			BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
			if (definition.isEmpty() || !placement.active() || !StructureGeometry.hasFootprint(placement)
				|| !structureKey.isEmpty() && !StructurePlacementSupport.isPlacementForStructure(entry.getKey(), structureKey)) {
				continue;
			}
			class_5321<class_1937> worldKey = definition.get().requiredDimension();
			// A portal structure's timer is its event's: the overworld opens the event at the first
			// due timer of the structures of that event (the Nether Portal and the Nether Dragon
			// share the Nether one).
			Optional<PortalEventManager.PortalEventType> portalType = PortalEventManager.getPortalEventType(definition.get());
			class_5321<class_1937> timerWorldKey = portalType.isPresent() ? class_1937.field_25179 : worldKey;
			class_3218 world = server.method_3847(timerWorldKey);
			// A dimension with no loaded world reads time 0.
			long worldTime = world == null ? 0L : world.method_75260();
			// For a portal structure the effective time is the earliest next restock among active,
			// scheduled placements of the same event type, or its own when none is scheduled. With
			// the Nether Portal due at 12000 and the Nether Dragon at 9000, both show 9000 and
			// only the portal is marked adjusted.
			long nextRestockTime = portalType.isEmpty() ? placement.nextRestockTime() : state.placements().stream()
				.filter(other -> other.getValue().active() && other.getValue().nextRestockTime() >= 0L
					&& StructurePlacementSupport.getMajorDefinition(other.getKey()).flatMap(PortalEventManager::getPortalEventType).equals(portalType))
				.mapToLong(other -> other.getValue().nextRestockTime()).min().orElse(placement.nextRestockTime());
			// End time minus timer-world time, and 0 unless the event is active and has a saved
			// end time.
			long portalEventRemaining = portalType.filter(type -> PortalEventManager.isPortalEventActive(state, type, worldTime))
				.flatMap(type -> state.getPortalEventEndTime(type.name()))
				.map(endTime -> endTime - worldTime)
				.orElse(0L);
			// Remaining ticks are 0 for an unscheduled (negative) timer; the linked flag is set
			// only for the Nether event type, and containers count as scanned once any is tracked.
			entries.add(new MajorRestockStatusEntry(
				entry.getKey(),
				StructurePlacementRules.structureKey(entry.getKey()),
				worldKey,
				timerWorldKey,
				portalType.filter(type -> type == PortalEventManager.PortalEventType.NETHER).isPresent(),
				worldTime,
				placement.lastRestockTime(),
				placement.nextRestockTime(),
				nextRestockTime,
				nextRestockTime != placement.nextRestockTime(),
				nextRestockTime < 0L ? 0L : nextRestockTime - worldTime,
				portalEventRemaining > 0L,
				portalEventRemaining,
				placement.lootContainers().size(),
				!placement.lootContainers().isEmpty()
			));
		}
		// NO_PLACEMENTS covers both an empty state and a filter that matched nothing.
		MajorRestockStatus status = entries.isEmpty() ? MajorRestockStatus.NO_PLACEMENTS : MajorRestockStatus.OK;
		return new MajorRestockStatusResult(status, structureKey, wipeStarted, paused,
			MajorStructureRestockManager.minIntervalTicks(), MajorStructureRestockManager.maxIntervalTicks(), entries);
	}

	/**
	 * Places a major POI with its origin (north-west bottom corner) at the given block, without
	 * site checks but never on a Landlock claim, and records it like a planned placement under a
	 * negative candidate index.
	 */
	public static ForcedMajorPlacementResult forcePlaceMajorStructure(class_3218 world, String structure, class_2338 origin) {
		Optional<BreachedStructureDefinition> baseDefinition = resolveMajorDefinition(structure);
		// Checks run in order: name, dimension, template, height range, Landlock claim; none of
		// them writes to the world.
		if (baseDefinition.isEmpty()) {
			return new ForcedMajorPlacementResult(ForcedMajorPlacementStatus.UNKNOWN_STRUCTURE, structure, "", "", origin, "", 0);
		}
		BreachedStructureDefinition definition = StructurePlacementSupport.getActiveDefinition(world, baseDefinition.get());
		String structureKey = BreachedStructureDefinitions.key(definition);
		String requiredDimension = definition.requiredDimension().method_29177().toString();
		if (!world.method_27983().equals(definition.requiredDimension())) {
			return new ForcedMajorPlacementResult(ForcedMajorPlacementStatus.WRONG_DIMENSION, structure, structureKey, "", origin, requiredDimension, 0);
		}
		Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
		if (template.isEmpty()) {
			return new ForcedMajorPlacementResult(ForcedMajorPlacementStatus.MISSING_TEMPLATE, structure, structureKey, "", origin, requiredDimension, 0);
		}
		class_2382 size = BreachedStructureSpawnManager.getPlacementFootprintSize(world, definition, template.get());
		// The box must fit vertically: its bottom at or above the world's lowest y and its top
		// block, origin y plus height minus 1, at or below method_31600; a 20-high structure at y
		// 300 puts that top block at 319.
		if (origin.method_10264() < world.method_31607() || origin.method_10264() + size.method_10264() - 1 > world.method_31600()) {
			return new ForcedMajorPlacementResult(ForcedMajorPlacementStatus.OUT_OF_WORLD, structure, structureKey, "", origin, requiredDimension, 0);
		}
		if (StructurePlacementSupport.overlapsLandlockClaim(world, origin, size)) {
			return new ForcedMajorPlacementResult(ForcedMajorPlacementStatus.OVERLAPS_CLAIM, structure, structureKey, "", origin, requiredDimension, 0);
		}
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		int index = -1;
		// Forced placements take the first free negative index: with -1 and -2 taken this one
		// becomes -3, so forced placements never share a key.
		while (state.hasPlacement(StructurePlacementRules.placementKey(structureKey, index))) {
			index--;
		}
		String placementKey = StructurePlacementRules.placementKey(structureKey, index);
		// All three heights are the origin y, with zeros and null after them, as no site
		// evaluation is run.
		BreachedStructureSite site = new BreachedStructureSite(origin.method_10263(), origin.method_10260(), origin.method_10264(),
			origin.method_10264(), origin.method_10264(), 0, 0, null);
		BreachedStructurePlacement placement = BreachedStructureSpawnManager.place(world, definition, template.get(),
			origin.method_10263(), origin.method_10264(), origin.method_10260(), definition.mirror(), definition.rotation(), site);
		// Protected positions gather the placement's extension blocks, the generated support and,
		// for a sanctuary, the opened shaft.
		List<class_2338> protectedBlocks = new ArrayList<>(placement.extensionBlocks());
		protectedBlocks.addAll(BreachedStructureSupportGenerator.generate(world, definition, placement));
		protectedBlocks.addAll(applySanctuaryAccessFeatures(world, definition, placement));
		// Runs after the support and shaft steps, the last block changes made here.
		restoreSanctuaryPitcherCrops(world, definition, template.get(), placement);
		List<StructureLootProcessor.LootContainer> lootContainers = MajorStructureRestockManager.getSavedLootContainers(world, definition, template.get(), placement);
		// A next restock time is created at once, whatever the current wipe phase.
		state.markPlaced(placementKey, placement, world.method_75260(), lootContainers,
			MajorStructureRestockManager.createNextLootRestockTime(world, placementKey), new java.util.HashSet<>(protectedBlocks));
		// Mobs are spawned from the placement as read back from the state, after markPlaced has
		// stored it.
		state.getPlacement(placementKey).ifPresent(saved -> MajorStructureRestockManager.spawnMajorRestockMobs(world, placementKey, definition, saved));
		if (StructurePlacementSupport.isTownhallStructure(definition)) {
			// Only a forced Town Hall moves the world spawn.
			syncTownhallWorldSpawn(world, state);
		}
		return new ForcedMajorPlacementResult(ForcedMajorPlacementStatus.PLACED, structure, structureKey, placementKey, origin, requiredDimension, lootContainers.size());
	}

	/**
	 * "townhall", "breached:townhall" and the legacy colosseum spelling all name a planned major.
	 */
	private static Optional<BreachedStructureDefinition> resolveMajorDefinition(String structure) {
		// A name with a colon is used as given; any other gets the breached namespace, so townhall
		// becomes breached:townhall.
		String key = structure.contains(":") ? structure : "breached:" + structure;
		return StructurePlacementSupport.getMajorDefinition(key);
	}

	private static Optional<BreachedStructurePlacementState.SavedPlacement> getActiveTownhall(BreachedStructurePlacementState state) {
		// The first active Town Hall placement in the state's iteration order wins.
		return state.placements().stream()
			.filter(entry -> entry.getValue().active() && StructurePlacementRules.structureKey(entry.getKey()).equals(TOWNHALL_KEY))
			.map(Map.Entry::getValue)
			.findFirst();
	}

	private static class_2338 findTownhallSpawn(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
		// The centre chunk is loaded before any block is read.
		world.method_8497(Math.floorDiv(placement.centerX(), 16), Math.floorDiv(placement.centerZ(), 16));
		// Scans up from one above the floor: origin y 64 and height 30 check y 65 to 93 for an
		// empty block with an empty block above and a non-empty one below.
		for (int y = placement.originY() + 1; y < placement.originY() + placement.sizeY(); y++) {
			class_2338 pos = new class_2338(placement.centerX(), y, placement.centerZ());
			if (world.method_8320(pos).method_26215() && world.method_8320(pos.method_10084()).method_26215()
				&& !world.method_8320(pos.method_10074()).method_26215()) {
				return pos;
			}
		}
		// With no such gap the spawn goes just above the box, y 94 in that example; max keeps it
		// one above the origin for a zero height.
		return new class_2338(placement.centerX(), placement.originY() + Math.max(placement.sizeY(), 1), placement.centerZ());
	}

	private static class_2338 findCenterPool(class_3218 world, class_2338 origin, class_2382 size) {
		// Integer centre: a 15-wide box at x 100 gives 107.
		int centerX = origin.method_10263() + size.method_10263() / 2;
		int centerZ = origin.method_10260() + size.method_10260() / 2;
		// Top-down scan, so the highest water block in the centre column is returned.
		for (int y = origin.method_10264() + size.method_10264() - 1; y >= origin.method_10264(); y--) {
			class_2338 pos = new class_2338(centerX, y, centerZ);
			if (world.method_8320(pos).method_27852(class_2246.field_10382)) {
				return pos;
			}
		}
		// Without water the floor's centre is used.
		return new class_2338(centerX, origin.method_10264(), centerZ);
	}

	/**
	 * Matches by block id, for blocks the mod names nowhere else.
	 */
	private static boolean isBlock(class_2680 state, String path) {
		// Only the id's path is compared, so the same path under any namespace matches.
		return class_7923.field_41175.method_10221(state.method_26204()).method_12832().equals(path);
	}

	/**
	 * newlyStarted false always comes with 0 timers scheduled.
	 */
	public record WipeStartResult(boolean newlyStarted, int restockTimersScheduled) {
	}

	public enum TownhallTintedGlassRemovalStatus {
		REMOVED,
		NO_TOWNHALL,
		WRONG_WORLD
	}

	public record TownhallTintedGlassRemovalResult(TownhallTintedGlassRemovalStatus status, int blocksRemoved) {
	}

	public enum ManualMajorRestockStatus {
		RESTOCKED,
		LOADING_CHUNKS,
		UNKNOWN_STRUCTURE,
		WIPE_NOT_STARTED,
		NO_PLACEMENT,
		NO_CONTAINERS
	}

	/**
	 * placementsFound counts matching placements; structuresRestocked equals it once a restock ran
	 * and is 0 while chunks load.
	 */
	public record ManualMajorRestockResult(
		ManualMajorRestockStatus status,
		String requestedStructure,
		String structureKey,
		int placementsFound,
		int structuresRestocked,
		int containersRestocked,
		int mobsSpawned) {
	}

	public enum MajorRestockStatus {
		OK,
		UNKNOWN_STRUCTURE,
		NO_PLACEMENTS
	}

	public record MajorRestockStatusResult(
		MajorRestockStatus status,
		String structureKey,
		boolean wipeStarted,
		boolean restocksPaused,
		long minRestockIntervalTicks,
		long maxRestockIntervalTicks,
		List<MajorRestockStatusEntry> entries) {
	}

	/**
	 * One row per placement; saved and effective next times differ only for portal structures
	 * whose event has an earlier timer on another placement.
	 */
	public record MajorRestockStatusEntry(
		String placementKey,
		String structureKey,
		class_5321<class_1937> placementWorldKey,
		class_5321<class_1937> timerWorldKey,
		boolean linkedNetherPortalRestock,
		long timerWorldTime,
		long lastRestockTime,
		long savedNextRestockTime,
		long effectiveNextRestockTime,
		boolean nextRestockTimeAdjusted,
		long remainingTicks,
		boolean portalEventActive,
		long portalEventRemainingTicks,
		int lootContainersTracked,
		boolean lootContainersScanned) {
	}

	public enum ForcedMajorPlacementStatus {
		PLACED,
		UNKNOWN_STRUCTURE,
		WRONG_DIMENSION,
		MISSING_TEMPLATE,
		OUT_OF_WORLD,
		OVERLAPS_CLAIM
	}

	public record ForcedMajorPlacementResult(
		ForcedMajorPlacementStatus status,
		String requestedStructure,
		String structureKey,
		String placementKey,
		class_2338 origin,
		String requiredDimension,
		int lootContainersTracked) {
	}
}
