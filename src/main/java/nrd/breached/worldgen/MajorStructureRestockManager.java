package nrd.breached.worldgen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_3218;
import net.minecraft.class_3499;
import net.minecraft.class_3730;
import net.minecraft.class_5321;

import nrd.breached.admin.BreachedAdminPauseState;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.diagnostics.StructureTickDiagnostics;
import nrd.breached.worldgen.structure.event.StructureCombatMobTags;
import nrd.breached.worldgen.structure.event.portal.PortalEventManager;
import nrd.breached.worldgen.structure.event.portal.PortalEventRules;
import nrd.breached.worldgen.structure.feature.casino.CasinoTraderManager;
import nrd.breached.worldgen.structure.placement.StructureLootProcessor;
import nrd.breached.worldgen.structure.placement.StructurePlacementSupport;

/**
 * Refills the loot containers of placed major structures on seeded timers once the wipe has
 * started, and respawns their restock mobs.
 */
public final class MajorStructureRestockManager {
	/**
	 * Scans run only on ticks divisible by this, which at 20 ticks a second is once a second.
	 */
	private static final int SCAN_INTERVAL_TICKS = 20;
	/**
	 * Each mob's yaw is its index times 90 degrees, so the four face 0, 90, 180 and 270.
	 */
	private static final int NETHER_FIGHT_RESTOCK_MOBS = 4;
	/**
	 * Footprint chunks force-loaded for a due restock, released once it has run.
	 */
	private static final Set<ForcedRestockChunk> FORCED_CHUNKS = new HashSet<>();

	private MajorStructureRestockManager() {
	}

	/**
	 * The template's loot containers at the placement's origin, with the orientation of the
	 * definition.
	 */
	public static List<StructureLootProcessor.LootContainer> getSavedLootContainers(
		class_3218 world,
		BreachedStructureDefinition definition,
		class_3499 template,
		BreachedStructurePlacement placement
	) {
		return StructureLootProcessor.getTemplateLootContainers(world, definition, template, placement.origin(), definition.mirror(), definition.rotation());
	}

	/**
	 * Unscheduled until the wipe has started; then a seeded time 30 to 60 minutes from now.
	 */
	public static long createNextLootRestockTime(class_3218 world, String placementKey) {
		// Before the wipe no timer is set; tick skips any placement whose next time is negative.
		if (BreachedStructurePlacementState.get(world.method_8503()).getWipePhase() != WipePhase.STARTED) {
			return BreachedStructurePlacementState.UNSCHEDULED;
		}
		return nextRestockTime(world, placementKey, world.method_75260());
	}

	/**
	 * Only the Nether Fight has restock mobs: wither skeletons at its centre. Mobs of the previous
	 * restock that are still inside the footprint are removed first. Returns how many spawned.
	 */
	public static int spawnMajorRestockMobs(
		class_3218 world,
		String placementKey,
		BreachedStructureDefinition definition,
		BreachedStructurePlacementState.SavedPlacement placement
	) {
		if (!StructurePlacementSupport.isNetherFightStructure(definition) || !StructureGeometry.hasFootprint(placement)) {
			return 0;
		}
		class_238 box = new class_238(placement.originX(), placement.originY(), placement.originZ(),
			placement.originX() + placement.sizeX(), placement.originY() + placement.sizeY(), placement.originZ() + placement.sizeZ());
		// Only mobs tagged MAJOR_RESTOCK are discarded; other mobs in the box stay.
		for (class_1308 mob : world.method_8390(class_1308.class, box, entity -> entity.method_5752().contains(StructureCombatMobTags.MAJOR_RESTOCK))) {
			mob.method_31472();
		}
		// Old mobs are already gone here, so with no standing spot the placement is left with
		// none.
		class_2338 spawnPos = findStandingSpot(world, placement);
		if (spawnPos == null) {
			return 0;
		}
		int spawned = 0;
		for (int i = 0; i < NETHER_FIGHT_RESTOCK_MOBS; i++) {
			class_1308 mob = class_1299.field_6076.method_5883(world, class_3730.field_16461);
			// A failed creation is skipped, so fewer than four may spawn.
			if (mob == null) {
				continue;
			}
			mob.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, i * 90.0F, 0.0F);
			mob.method_5780(StructureCombatMobTags.MAJOR_RESTOCK);
			mob.method_5780(StructureCombatMobTags.NETHER_FIGHT_WITHER_SKELETON);
			mob.method_5971();
			// Counted only when the world accepts the entity.
			if (world.method_8649(mob)) {
				spawned++;
			}
		}
		System.out.println("[Breached] Spawned " + spawned + " restock mob(s) for " + placementKey + ".");
		return spawned;
	}

	/**
	 * Once a second: every active major placement of this world whose timer is due is restocked,
	 * after its footprint chunks have been force-loaded. Frozen before the wipe starts and while
	 * an admin has paused restocks.
	 */
	public static void tick(class_3218 world, BreachedStructurePlacementState state, StructureTickDiagnostics diagnostics) {
		long now = world.method_75260();
		// Short-circuit order: the pause state is read only on scan ticks of a started wipe.
		if (now % SCAN_INTERVAL_TICKS != 0L
			|| state.getWipePhase() != WipePhase.STARTED
			|| BreachedAdminPauseState.get(world.method_8503()).isMajorRestocksPaused()) {
			return;
		}
		long startNanos = System.nanoTime();
		// Iterates a copy, since restock writes loot containers and restock times back into the
		// state during the loop.
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(state.placements())) {
			// Keys with no major definition, or whose definition needs another dimension, are
			// skipped, so each world restocks only its own.
			Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getMajorDefinition(entry.getKey())
				.filter(value -> value.requiredDimension().equals(world.method_27983()));
			BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
			if (definition.isEmpty() || !placement.active() || !StructureGeometry.hasFootprint(placement)) {
				continue;
			}
			diagnostics.majorPlacementsScanned++;
			// A negative time means no timer is set; otherwise wait until it is due.
			if (placement.nextRestockTime() < 0L || now < placement.nextRestockTime()) {
				continue;
			}
			diagnostics.majorPlacementsDue++;
			// Missing chunks are force-loaded now and the restock waits for a later scan; the
			// counter records that case.
			if (!loadFootprint(world, entry.getKey(), placement)) {
				diagnostics.majorRestockChunksForceLoaded++;
				continue;
			}
			RestockOutcome outcome = restock(world, state, entry.getKey(), definition.get(), placement);
			diagnostics.majorLootContainersTracked += outcome.containersTracked();
			diagnostics.majorContainersRestocked += outcome.containersRestocked();
			diagnostics.majorStructuresRestocked++;
			// Releases every chunk forced for this key, including those forced by earlier scans.
			releaseForcedChunks(world, entry.getKey());
		}
		diagnostics.majorRestockNanos += System.nanoTime() - startNanos;
	}

	/**
	 * Restocks one loaded placement now and schedules its next timer. Containers whose block was
	 * removed are skipped; a placement tracking none is scanned from its template once.
	 */
	static RestockOutcome restock(
		class_3218 world,
		BreachedStructurePlacementState state,
		String placementKey,
		BreachedStructureDefinition definition,
		BreachedStructurePlacementState.SavedPlacement placement
	) {
		// One timestamp feeds both the reseed and the stored last-restock time, so the two agree.
		long now = world.method_75260();
		List<StructureLootProcessor.LootContainer> containers = placement.lootContainers();
		// An empty list is rebuilt from the template and saved for later restocks. If the template
		// cannot load, nothing is refilled but the timer still advances.
		if (containers.isEmpty()) {
			Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, definition);
			if (template.isPresent()) {
				containers = StructureLootProcessor.getTemplateLootContainers(world, definition, template.get(),
					new class_2338(placement.originX(), placement.originY(), placement.originZ()), definition.mirror(), definition.rotation());
				state.setLootContainers(placementKey, containers);
			}
		}
		List<StructureLootProcessor.LootContainer> reseeded = new ArrayList<>();
		for (StructureLootProcessor.LootContainer container : containers) {
			// Positions whose block entity is missing or not an inventory are left out of the
			// refill but still counted as tracked.
			if (world.method_8321(container.pos()) instanceof class_1263 inventory) {
				inventory.method_5448();
				// A new seed per restock, world and chest, so a refill repeats neither the previous
				// roll nor the roll of another chest of the same table.
				reseeded.add(new StructureLootProcessor.LootContainer(container.pos(), container.lootTableId(),
					container.lootTableSeed() ^ (now * -7046029254386353131L) ^ (world.method_8412() * -4658895280553007687L)
						^ (container.pos().method_10063() * -7723592293110705685L), container.preserveUnlocked()));
			}
		}
		StructureLootProcessor.applyTemplateLootTables(world, reseeded, true);
		// The next time is seeded from now, so a late restock moves the following window with it.
		state.setRestockTimes(placementKey, now, nextRestockTime(world, placementKey, now));
		// Re-read after the timer update so the casino and mob steps see the new times; the old
		// record is the fallback if the key is gone.
		BreachedStructurePlacementState.SavedPlacement restocked = state.getPlacement(placementKey).orElse(placement);
		if (definition.structureId().equals(BreachedStructureDefinitions.CASINO.structureId())) {
			CasinoTraderManager.rotateOffersOnRestock(world, restocked);
		}
		// Returns 0 for anything but the Nether Fight.
		int mobs = spawnMajorRestockMobs(world, placementKey, definition, restocked);
		System.out.println("[Breached] Restocked " + reseeded.size() + " loot container(s) in " + placementKey + ".");
		return new RestockOutcome(containers.size(), reseeded.size(), mobs);
	}

	/**
	 * True when every footprint chunk is loaded; otherwise the missing ones are force-loaded for a
	 * later scan.
	 */
	static boolean loadFootprint(class_3218 world, String placementKey, BreachedStructurePlacementState.SavedPlacement placement) {
		if (StructureGeometry.footprintLoaded(world, placement.originX(), placement.originZ(), new class_2382(placement.sizeX(), placement.sizeY(), placement.sizeZ()))) {
			return true;
		}
		// floorDiv keeps negative coordinates in the right chunk: origin x -20 with size 8 spans
		// -20 to -13, which is chunks -2 to -1.
		for (int chunkX = Math.floorDiv(placement.originX(), 16); chunkX <= Math.floorDiv(placement.originX() + placement.sizeX() - 1, 16); chunkX++) {
			for (int chunkZ = Math.floorDiv(placement.originZ(), 16); chunkZ <= Math.floorDiv(placement.originZ() + placement.sizeZ() - 1, 16); chunkZ++) {
				// add returns false for a chunk this placement already forced, so each is forced
				// only once until released.
				if (FORCED_CHUNKS.add(new ForcedRestockChunk(world.method_27983(), placementKey, chunkX, chunkZ))) {
					world.method_17988(chunkX, chunkZ, true);
				}
			}
		}
		return false;
	}

	static void releaseForcedChunks(class_3218 world, String placementKey) {
		// Only entries of this world and this key are unforced and dropped.
		FORCED_CHUNKS.removeIf(chunk -> {
			if (!chunk.worldKey().equals(world.method_27983()) || !chunk.placementKey().equals(placementKey)) {
				return false;
			}
			world.method_17988(chunk.chunkX(), chunk.chunkZ(), false);
			return true;
		});
	}

	/**
	 * Portal structures wait the longer closed-portal window of their event, counted from the end
	 * of the event when one is open; other majors 30 to 60 minutes. The time is seeded by world
	 * seed, placement key and base time. The structures of one portal event share the timer another
	 * of them already holds, kept in the window of their latest restock or of the event's end.
	 */
	static long nextRestockTime(class_3218 world, String placementKey, long baseTime) {
		Optional<PortalEventManager.PortalEventType> portalType = StructurePlacementSupport.getMajorDefinition(placementKey)
			.flatMap(PortalEventManager::getPortalEventType);
		int minTicks = portalType.map(MajorRestockRules::portalMinClosedDelayTicks).orElse(MajorRestockRules.MIN_INTERVAL_TICKS);
		int maxTicks = portalType.map(MajorRestockRules::portalMaxClosedDelayTicks).orElse(MajorRestockRules.MAX_INTERVAL_TICKS);
		if (portalType.isEmpty()) {
			return MajorRestockRules.createDeterministicRestockTime(world.method_8412(), placementKey, baseTime, minTicks, maxTicks);
		}
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
		// The event's end is used only while it is still ahead of baseTime; otherwise baseTime is.
		long eventEnd = state.getPortalEventEndTime(portalType.get().name()).filter(end -> end > baseTime).orElse(baseTime);
		long sharedRestockTime = MajorRestockRules.createDeterministicRestockTime(world.method_8412(), placementKey, eventEnd, minTicks, maxTicks);
		long latestLastRestockTime = baseTime;
		// Any other active placement of the same event with a timer after baseTime replaces the
		// shared time, so with several the iteration order decides. The latest last-restock time
		// among them is kept.
		for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : state.placements()) {
			if (!entry.getKey().equals(placementKey) && entry.getValue().active() && StructurePlacementSupport.getMajorDefinition(entry.getKey())
				.flatMap(PortalEventManager::getPortalEventType).equals(portalType)) {
				latestLastRestockTime = Math.max(latestLastRestockTime, entry.getValue().lastRestockTime());
				sharedRestockTime = entry.getValue().nextRestockTime() > baseTime ? entry.getValue().nextRestockTime() : sharedRestockTime;
			}
		}
		long timerBaseTime = MajorRestockRules.portalRestockTimerBaseTime(sharedRestockTime, latestLastRestockTime,
			PortalEventRules.durationTicks(portalType.get()), minTicks, maxTicks);
		return MajorRestockRules.clampToWindow(sharedRestockTime, timerBaseTime, minTicks, maxTicks);
	}

	static int minIntervalTicks() {
		return MajorRestockRules.MIN_INTERVAL_TICKS;
	}

	static int maxIntervalTicks() {
		return MajorRestockRules.MAX_INTERVAL_TICKS;
	}

	/**
	 * The lowest air block with a solid floor in the footprint's centre column, or null.
	 */
	private static class_2338 findStandingSpot(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
		// Integer halving: a footprint 7 wide from x 0 gives centre column 3.
		int centerX = placement.originX() + placement.sizeX() / 2;
		int centerZ = placement.originZ() + placement.sizeZ() / 2;
		// Starting one above the origin leaves a block below to test. A spot needs two air blocks,
		// and any non-air block below counts as the floor.
		for (int y = placement.originY() + 1; y < placement.originY() + placement.sizeY(); y++) {
			class_2338 pos = new class_2338(centerX, y, centerZ);
			if (world.method_8320(pos).method_26215() && world.method_8320(pos.method_10084()).method_26215()
				&& !world.method_8320(pos.method_10074()).method_26215()) {
				return pos;
			}
		}
		return null;
	}

	record RestockOutcome(int containersTracked, int containersRestocked, int mobsSpawned) {
	}

	private record ForcedRestockChunk(class_5321<class_1937> worldKey, String placementKey, int chunkX, int chunkZ) {
	}
}
