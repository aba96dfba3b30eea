/*
 * Keeps the server-wide structure bookkeeping in one saved-data object: ordered maps of
 * reservations and placed structures keyed by placement key, per-structure sets of failed
 * candidate indices, portal event end times, and the wipe phase with its practice flag and island.
 * Callers reach the shared instance through get, read through the query methods and change it only
 * through the mutators, each of which calls method_80 after a change it makes. Placements are
 * immutable records, so the setters rebuild a whole SavedPlacement and put it back under the same
 * key. The codec turns the state into one NBT compound through toNbt and reads it back through
 * fromNbt, and the nested records supply their own NBT forms.
 */
package nrd.breached.worldgen;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.structure.placement.StructureLootProcessor;
import nrd.breached.worldgen.structure.terrain.StructureTerrainMutationStorage;

/**
 * Saved structure state of the whole server: reservations, failed candidates and placements of
 * every planned structure, the wipe phase with the practice island, and portal event end times.
 * Kept once, in the overworld's saved data.
 */
public final class BreachedStructurePlacementState extends class_18 {
	/**
	 * Restock times below zero mean "not scheduled": timers stay frozen until the wipe starts.
	 */
	public static final long UNSCHEDULED = -1L;
	/**
	 * Reading goes through fromNbt and writing through toNbt, so any new field must be handled in
	 * both or it is lost on reload.
	 */
	private static final Codec<BreachedStructurePlacementState> CODEC = class_2487.field_25128.xmap(BreachedStructurePlacementState::fromNbt, BreachedStructurePlacementState::toNbt);
	/**
	 * Pairs the saved-data name with the no-argument constructor and CODEC, so a fresh instance
	 * holds the field defaults below.
	 */
	private static final class_10741<BreachedStructurePlacementState> TYPE = new class_10741(
		"breached_structure_placements",
		BreachedStructurePlacementState::new,
		CODEC,
		class_4284.field_45077
	);

	/**
	 * Insertion order is kept, so placements() iterates and toNbt writes in placing order, and
	 * fromNbt re-inserts in saved list order.
	 */
	private final Map<String, SavedPlacement> placements = new LinkedHashMap<>();
	private final Map<String, ReservedPlacement> reservations = new LinkedHashMap<>();
	/**
	 * Index order inside each set is not kept in memory; toNbt sorts the indices when writing.
	 */
	private final Map<String, Set<Integer>> failedCandidates = new HashMap<>();
	/**
	 * Keyed by event type; the values are compared with worldTime in isPortalEventActive.
	 */
	private final Map<String, Long> portalEventEndTimes = new HashMap<>();
	/**
	 * PREPARE is also the fallback fromNbt uses when the saved phase name is missing or unknown.
	 */
	private WipePhase wipePhase = WipePhase.PREPARE;
	private boolean usedPracticeCycle;
	/**
	 * Null until setPracticeIslandPlacement is called; toNbt then writes no island at all.
	 */
	private PracticeIslandPlacement practiceIslandPlacement;

	public static BreachedStructurePlacementState get(MinecraftServer server) {
		// Reads from the overworld's data storage through TYPE, so every caller on the server
		// works on the same instance.
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	// ---- placements and reservations ----

	public Set<Map.Entry<String, SavedPlacement>> placements() {
		// A live read-only view: later changes show through it, and calling setValue on an entry
		// throws UnsupportedOperationException.
		return Collections.unmodifiableMap(this.placements).entrySet();
	}

	public Set<Map.Entry<String, ReservedPlacement>> reservations() {
		return Collections.unmodifiableMap(this.reservations).entrySet();
	}

	public boolean hasPlacement(String placementKey) {
		return this.placements.containsKey(placementKey);
	}

	public Optional<SavedPlacement> getPlacement(String placementKey) {
		return Optional.ofNullable(this.placements.get(placementKey));
	}

	public boolean hasReservation(String placementKey) {
		return this.reservations.containsKey(placementKey);
	}

	public void reservePlacement(String placementKey, String structureKey, int candidateIndex, int x, int z) {
		// Overwrites any earlier reservation under the same key and leaves placements and failed
		// candidates untouched.
		this.reservations.put(placementKey, new ReservedPlacement(structureKey, candidateIndex, x, z));
		method_80();
	}

	public boolean hasFailedCandidate(String structureKey, int candidateIndex) {
		// The Set.of() default answers false for an unknown structure without adding an entry to
		// the map.
		return this.failedCandidates.getOrDefault(structureKey, Set.of()).contains(candidateIndex);
	}

	public void markCandidateFailed(String structureKey, int candidateIndex) {
		// Adding an index twice leaves the set unchanged, so failedCandidateCount counts distinct
		// indices only.
		this.failedCandidates.computeIfAbsent(structureKey, ignored -> new HashSet<>()).add(candidateIndex);
		method_80();
	}

	public int failedCandidateCount(String structureKey) {
		return this.failedCandidates.getOrDefault(structureKey, Set.of()).size();
	}

	/**
	 * A placement known only by its centre (a migrated legacy spawn, or an existing portal taken
	 * over): it has no footprint, no loot and no timer.
	 */
	public void markPlaced(String placementKey, int centerX, int centerZ) {
		// Replaces any earlier placement under the key, full ones included, dropping their loot
		// and terrain records.
		this.placements.put(placementKey, new SavedPlacement(0, 0, 0, 0, 0, 0, centerX, centerZ, true, 0L, 0L, UNSCHEDULED,
			List.of(), Set.of(), List.of()));
		method_80();
	}

	public void markPlaced(
		String placementKey,
		BreachedStructurePlacement placement,
		long placedTime,
		List<StructureLootProcessor.LootContainer> lootContainers,
		long nextRestockTime,
		Set<class_2338> protectedExtensionBlocks
	) {
		// The centre uses integer division on the size: origin x 100 with size x 15 gives 100 + 7
		// = 107, and origin x -20 with size x 9 gives -20 + 4 = -16; placedTime also becomes the
		// last restock time.
		this.placements.put(placementKey, new SavedPlacement(
			placement.origin().method_10263(),
			placement.origin().method_10264(),
			placement.origin().method_10260(),
			placement.size().method_10263(),
			placement.size().method_10264(),
			placement.size().method_10260(),
			placement.origin().method_10263() + placement.size().method_10263() / 2,
			placement.origin().method_10260() + placement.size().method_10260() / 2,
			true,
			placedTime,
			placedTime,
			nextRestockTime,
			lootContainers,
			protectedExtensionBlocks,
			StructureTerrainMutationStorage.save(placement.terrainMutations())
		));
		method_80();
	}

	/**
	 * Stores a new restock time pair; an unknown key is ignored.
	 */
	public void setRestockTimes(String placementKey, long lastRestockTime, long nextRestockTime) {
		// Records cannot be changed in place, so the stored record is rebuilt; an unknown key
		// returns before method_80 is called.
		SavedPlacement placement = this.placements.get(placementKey);
		if (placement == null) {
			return;
		}
		// Every field but the two restock times is carried over, and the record constructor copies
		// the collections again.
		this.placements.put(placementKey, new SavedPlacement(placement.originX, placement.originY, placement.originZ,
			placement.sizeX, placement.sizeY, placement.sizeZ, placement.centerX, placement.centerZ, placement.active,
			placement.placedTime, lastRestockTime, nextRestockTime, placement.lootContainers,
			placement.protectedExtensionBlocks, placement.terrainMutations));
		method_80();
	}

	public void setLootContainers(String placementKey, List<StructureLootProcessor.LootContainer> lootContainers) {
		// Like setRestockTimes, an unknown key is ignored and nothing is marked changed.
		SavedPlacement placement = this.placements.get(placementKey);
		if (placement == null) {
			return;
		}
		this.placements.put(placementKey, new SavedPlacement(placement.originX, placement.originY, placement.originZ,
			placement.sizeX, placement.sizeY, placement.sizeZ, placement.centerX, placement.centerZ, placement.active,
			placement.placedTime, placement.lastRestockTime, placement.nextRestockTime, lootContainers,
			placement.protectedExtensionBlocks, placement.terrainMutations));
		method_80();
	}

	// ---- wipe phase and practice island ----

	/**
	 * A fresh world starts in PREPARE with no practice cycle used, so a wipe can start at once.
	 */
	public WipePhase getWipePhase() {
		return this.wipePhase;
	}

	public boolean hasUsedPracticeCycle() {
		return this.usedPracticeCycle;
	}

	/**
	 * Refused after the wipe has started and once a practice cycle has led to PREPARE.
	 */
	public boolean enterPractice() {
		// && binds tighter than ||, so STARTED is always refused, PREPARE only once a practice
		// cycle was used, and PRACTICE may be entered again. Trace: fresh PREPARE gives PRACTICE
		// and usedPracticeCycle true; prepareWipe returns to PREPARE; a second call is then
		// refused.
		if (this.wipePhase == WipePhase.STARTED || this.wipePhase == WipePhase.PREPARE && this.usedPracticeCycle) {
			return false;
		}
		this.wipePhase = WipePhase.PRACTICE;
		this.usedPracticeCycle = true;
		method_80();
		return true;
	}

	public boolean prepareWipe() {
		// Only PRACTICE can move back to PREPARE; PREPARE and STARTED both return false unchanged.
		if (this.wipePhase != WipePhase.PRACTICE) {
			return false;
		}
		this.wipePhase = WipePhase.PREPARE;
		method_80();
		return true;
	}

	/**
	 * Returns false when the wipe had already started.
	 */
	public boolean startWipe() {
		// Allowed from PREPARE or PRACTICE alike; no method here leaves STARTED once reached.
		if (this.wipePhase == WipePhase.STARTED) {
			return false;
		}
		this.wipePhase = WipePhase.STARTED;
		method_80();
		return true;
	}

	public Optional<PracticeIslandPlacement> getPracticeIslandPlacement() {
		return Optional.ofNullable(this.practiceIslandPlacement);
	}

	/**
	 * Passing null clears the island, and toNbt then omits the practice_island key.
	 */
	public void setPracticeIslandPlacement(PracticeIslandPlacement placement) {
		this.practiceIslandPlacement = placement;
		method_80();
	}

	// ---- portal events ----

	/**
	 * True while any portal event (Nether or End) has not yet reached its end time.
	 */
	public boolean isPortalEventActive(long worldTime) {
		// The comparison is strict, so an event ending at 1000 counts as over when worldTime is
		// 1000; an empty map gives false.
		return this.portalEventEndTimes.values().stream().anyMatch(endTime -> endTime > worldTime);
	}

	public Optional<Long> getPortalEventEndTime(String eventType) {
		return Optional.ofNullable(this.portalEventEndTimes.get(eventType));
	}

	public void setPortalEventEndTime(String eventType, long endTime) {
		// Overwrites an earlier end time for the type; entries are never removed here, so expired
		// ones stay and are still saved.
		this.portalEventEndTimes.put(eventType, endTime);
		method_80();
	}

	// ---- NBT ----

	private static BreachedStructurePlacementState fromNbt(class_2487 nbt) {
		BreachedStructurePlacementState state = new BreachedStructurePlacementState();
		// Each list entry carries its map key beside the placement fields, mirroring toNbt;
		// entries sharing a key, the "" default included, overwrite one another and the last one
		// read wins.
		class_2499 placements = nbt.method_68569("placements");
		for (int i = 0; i < placements.size(); i++) {
			class_2487 entry = placements.method_68582(i);
			state.placements.put(entry.method_68564("key", ""), SavedPlacement.fromNbt(entry));
		}
		class_2499 reservations = nbt.method_68569("reservations");
		for (int i = 0; i < reservations.size(); i++) {
			class_2487 entry = reservations.method_68582(i);
			state.reservations.put(entry.method_68564("key", ""), new ReservedPlacement(
				entry.method_68564("structure", ""),
				entry.method_68083("candidate", 0),
				entry.method_68083("x", 0),
				entry.method_68083("z", 0)
			));
		}
		class_2487 failed = nbt.method_68568("failed_candidates");
		for (String structureKey : failed.method_10541()) {
			Set<Integer> indices = new HashSet<>();
			// A missing value yields an empty set, which is still stored under the structure key.
			for (int index : failed.method_10561(structureKey).orElse(new int[0])) {
				indices.add(index);
			}
			state.failedCandidates.put(structureKey, indices);
		}
		class_2487 portalEvents = nbt.method_68568("portal_events");
		for (String eventType : portalEvents.method_10541()) {
			// An end time read back as the 0 default sits in the past for any positive worldTime.
			state.portalEventEndTimes.put(eventType, portalEvents.method_68080(eventType, 0L));
		}
		state.wipePhase = WipePhase.fromSerializedName(nbt.method_68564("wipe_phase", "")).orElse(WipePhase.PREPARE);
		state.usedPracticeCycle = nbt.method_68566("used_practice_cycle", false);
		// The island is read only when its compound is present; otherwise the field stays null.
		nbt.method_10562("practice_island").ifPresent(island -> state.practiceIslandPlacement = PracticeIslandPlacement.fromNbt(island));
		return state;
	}

	private class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		class_2499 placements = new class_2499();
		// Walks the LinkedHashMap, so the saved list keeps insertion order and fromNbt rebuilds
		// the same order.
		this.placements.forEach((key, placement) -> {
			class_2487 entry = placement.toNbt();
			entry.method_10582("key", key);
			placements.add(entry);
		});
		nbt.method_10566("placements", placements);
		class_2499 reservations = new class_2499();
		this.reservations.forEach((key, reservation) -> {
			class_2487 entry = new class_2487();
			entry.method_10582("key", key);
			entry.method_10582("structure", reservation.structureKey());
			entry.method_10569("candidate", reservation.candidateIndex());
			entry.method_10569("x", reservation.x());
			entry.method_10569("z", reservation.z());
			reservations.add(entry);
		});
		nbt.method_10566("reservations", reservations);
		class_2487 failed = new class_2487();
		this.failedCandidates.forEach((structureKey, indices) ->
			failed.method_10539(structureKey, indices.stream().mapToInt(Integer::intValue).sorted().toArray()));
		nbt.method_10566("failed_candidates", failed);
		class_2487 portalEvents = new class_2487();
		// Each end time is written as a long under its event type and read back in fromNbt with a
		// 0 default.
		this.portalEventEndTimes.forEach(portalEvents::method_10544);
		nbt.method_10566("portal_events", portalEvents);
		nbt.method_10582("wipe_phase", this.wipePhase.serializedName());
		nbt.method_10556("used_practice_cycle", this.usedPracticeCycle);
		// Skipping a null island keeps toNbt symmetric with the ifPresent check in fromNbt.
		if (this.practiceIslandPlacement != null) {
			nbt.method_10566("practice_island", this.practiceIslandPlacement.toNbt());
		}
		return nbt;
	}

	/**
	 * Each position becomes one long through method_10063 in iteration order; unpackPositions
	 * turns each back through method_10092 in the same order.
	 */
	private static long[] packPositions(Iterable<class_2338> positions) {
		List<Long> packed = new ArrayList<>();
		positions.forEach(pos -> packed.add(pos.method_10063()));
		return packed.stream().mapToLong(Long::longValue).toArray();
	}

	private static List<class_2338> unpackPositions(long[] packed) {
		List<class_2338> positions = new ArrayList<>(packed.length);
		for (long value : packed) {
			positions.add(class_2338.method_10092(value));
		}
		return positions;
	}

	/**
	 * Null positions write no key, and getPos returns null for an absent key, so null round-trips
	 * as null.
	 */
	private static void putPos(class_2487 nbt, String key, class_2338 pos) {
		if (pos != null) {
			nbt.method_10544(key, pos.method_10063());
		}
	}

	/**
	 * Yields null when the key is absent.
	 */
	private static class_2338 getPos(class_2487 nbt, String key) {
		return nbt.method_10537(key).map(class_2338::method_10092).orElse(null);
	}

	/**
	 * A placed structure: its footprint (origin-inclusive, size-exclusive; all sizes 0 for a
	 * centre-only placement), restock times, tracked loot containers, extra protected blocks and
	 * the terrain it changed.
	 */
	public record SavedPlacement(
		int originX,
		int originY,
		int originZ,
		int sizeX,
		int sizeY,
		int sizeZ,
		int centerX,
		int centerZ,
		boolean active,
		long placedTime,
		long lastRestockTime,
		long nextRestockTime,
		List<StructureLootProcessor.LootContainer> lootContainers,
		Set<class_2338> protectedExtensionBlocks,
		List<SavedTerrainMutation> terrainMutations) {
		public SavedPlacement {
			// The collections are copied so later changes by the caller do not reach the record;
			// List.copyOf throws on null elements, and the LinkedHashSet keeps the given set's
			// order.
			lootContainers = List.copyOf(lootContainers);
			protectedExtensionBlocks = Collections.unmodifiableSet(new LinkedHashSet<>(protectedExtensionBlocks));
			terrainMutations = List.copyOf(terrainMutations);
		}

		private class_2487 toNbt() {
			class_2487 nbt = new class_2487();
			// Eight ints in a fixed order: origin, size, then centre x and z; fromNbt reads them
			// back by the same indices.
			nbt.method_10539("box", new int[] {originX, originY, originZ, sizeX, sizeY, sizeZ, centerX, centerZ});
			nbt.method_10556("active", active);
			nbt.method_10544("placed_time", placedTime);
			nbt.method_10544("last_restock", lastRestockTime);
			nbt.method_10544("next_restock", nextRestockTime);
			class_2499 loot = new class_2499();
			for (StructureLootProcessor.LootContainer container : lootContainers) {
				class_2487 entry = new class_2487();
				// Each container is saved with its packed position, loot table id, seed and
				// preserveUnlocked flag.
				entry.method_10544("pos", container.pos().method_10063());
				entry.method_10582("table", container.lootTableId().toString());
				entry.method_10544("seed", container.lootTableSeed());
				entry.method_10556("unlocked", container.preserveUnlocked());
				loot.add(entry);
			}
			nbt.method_10566("loot", loot);
			// The extra protected blocks are saved as one packed long array.
			nbt.method_10564("extension", packPositions(protectedExtensionBlocks));
			class_2499 mutations = new class_2499();
			for (SavedTerrainMutation mutation : terrainMutations) {
				class_2487 entry = new class_2487();
				entry.method_10544("pos", mutation.pos().method_10063());
				entry.method_10566("original", mutation.originalStateNbt());
				entry.method_10566("generated", mutation.generatedStateNbt());
				mutations.add(entry);
			}
			nbt.method_10566("terrain", mutations);
			return nbt;
		}

		private static SavedPlacement fromNbt(class_2487 nbt) {
			// A missing box or one of the wrong length reads back as all zeros, the same shape as
			// a centre-only placement at 0, 0.
			int[] box = nbt.method_10561("box").filter(values -> values.length == 8).orElse(new int[8]);
			List<StructureLootProcessor.LootContainer> lootContainers = new ArrayList<>();
			class_2499 loot = nbt.method_68569("loot");
			for (int i = 0; i < loot.size(); i++) {
				class_2487 entry = loot.method_68582(i);
				// An entry whose table id yields null is dropped, so a reload can hold fewer
				// containers than were saved.
				class_2960 table = class_2960.method_12829(entry.method_68564("table", ""));
				if (table != null) {
					lootContainers.add(new StructureLootProcessor.LootContainer(class_2338.method_10092(entry.method_68080("pos", 0L)),
						table, entry.method_68080("seed", 0L), entry.method_68566("unlocked", false)));
				}
			}
			List<SavedTerrainMutation> mutations = new ArrayList<>();
			class_2499 terrain = nbt.method_68569("terrain");
			for (int i = 0; i < terrain.size(); i++) {
				class_2487 entry = terrain.method_68582(i);
				mutations.add(new SavedTerrainMutation(class_2338.method_10092(entry.method_68080("pos", 0L)),
					entry.method_68568("original"), entry.method_68568("generated")));
			}
			// Missing fields default to active, time 0 and an UNSCHEDULED next restock, so such
			// placements keep their timers frozen.
			return new SavedPlacement(box[0], box[1], box[2], box[3], box[4], box[5], box[6], box[7],
				nbt.method_68566("active", true),
				nbt.method_68080("placed_time", 0L),
				nbt.method_68080("last_restock", 0L),
				nbt.method_68080("next_restock", UNSCHEDULED),
				lootContainers,
				new LinkedHashSet<>(unpackPositions(nbt.method_10565("extension").orElse(new long[0]))),
				mutations);
		}
	}

	/**
	 * A reserved site: the structure key, which of its candidates was chosen and the chosen x and
	 * z.
	 */
	public record ReservedPlacement(String structureKey, int candidateIndex, int x, int z) {
	}

	/**
	 * A terrain edit made when placing, with both block states kept as NBT.
	 */
	public record SavedTerrainMutation(class_2338 pos, class_2487 originalStateNbt, class_2487 generatedStateNbt) {
	}

	/**
	 * The original block at a position that placement cleared, with its state kept as NBT.
	 */
	public record SavedBlockSnapshot(class_2338 pos, class_2487 stateNbt) {
	}

	/**
	 * Offsets from the island origin of the four practice trader carpets.
	 */
	public record PracticeTraderMarkerOffsets(class_2338 eyeballOffset, class_2338 townhallOffset, class_2338 stablehandOffset, class_2338 trimOffset) {
	}

	/**
	 * The placed practice island: origin, spawn and size, and the marker offsets read from its
	 * template. Later fields may be null in islands saved by older versions.
	 */
	public record PracticeIslandPlacement(
		class_2338 origin,
		class_2338 spawn,
		net.minecraft.class_2382 size,
		class_2338 pvpMarkerOffset,
		List<class_2338> pvpColumnMarkerOffsets,
		class_2338 breakableMinOffset,
		class_2338 breakableMaxOffset,
		class_2338 resetButtonOffset,
		class_2338 leaderboardMarkerOffset,
		class_2338 parkourLeaderboardMarkerOffset,
		class_2338 parkourStartOffset,
		class_2338 parkourEndOffset,
		PracticeTraderMarkerOffsets traderMarkerOffsets,
		boolean lootInitialized) {
		public PracticeIslandPlacement {
			// A null list becomes empty, so toNbt can always pack it; the copy is immutable.
			pvpColumnMarkerOffsets = pvpColumnMarkerOffsets == null ? List.of() : List.copyOf(pvpColumnMarkerOffsets);
		}

		private class_2487 toNbt() {
			class_2487 nbt = new class_2487();
			putPos(nbt, "origin", origin);
			putPos(nbt, "spawn", spawn);
			// Written as three ints; fromNbt substitutes zeros when the array is missing or not
			// three long.
			nbt.method_10539("size", new int[] {size.method_10263(), size.method_10264(), size.method_10260()});
			putPos(nbt, "pvp", pvpMarkerOffset);
			nbt.method_10564("pvp_columns", packPositions(pvpColumnMarkerOffsets));
			putPos(nbt, "breakable_min", breakableMinOffset);
			putPos(nbt, "breakable_max", breakableMaxOffset);
			putPos(nbt, "reset_button", resetButtonOffset);
			putPos(nbt, "leaderboard", leaderboardMarkerOffset);
			putPos(nbt, "parkour_leaderboard", parkourLeaderboardMarkerOffset);
			putPos(nbt, "parkour_start", parkourStartOffset);
			putPos(nbt, "parkour_end", parkourEndOffset);
			// The four trader offsets are written only together; fromNbt rebuilds them only when
			// trader_eyeball exists, so a record with a null eyeball offset reads back as null.
			if (traderMarkerOffsets != null) {
				putPos(nbt, "trader_eyeball", traderMarkerOffsets.eyeballOffset());
				putPos(nbt, "trader_townhall", traderMarkerOffsets.townhallOffset());
				putPos(nbt, "trader_stablehand", traderMarkerOffsets.stablehandOffset());
				putPos(nbt, "trader_trim", traderMarkerOffsets.trimOffset());
			}
			nbt.method_10556("loot_initialized", lootInitialized);
			return nbt;
		}

		private static PracticeIslandPlacement fromNbt(class_2487 nbt) {
			int[] size = nbt.method_10561("size").filter(values -> values.length == 3).orElse(new int[3]);
			// The presence of trader_eyeball alone decides whether the trader record exists; any
			// of the other three may still be null.
			PracticeTraderMarkerOffsets traders = nbt.method_10545("trader_eyeball")
				? new PracticeTraderMarkerOffsets(getPos(nbt, "trader_eyeball"), getPos(nbt, "trader_townhall"),
					getPos(nbt, "trader_stablehand"), getPos(nbt, "trader_trim"))
				: null;
			// Each missing position key reads back as null, an absent column array as an empty
			// list and loot_initialized as false.
			return new PracticeIslandPlacement(
				getPos(nbt, "origin"),
				getPos(nbt, "spawn"),
				new net.minecraft.class_2382(size[0], size[1], size[2]),
				getPos(nbt, "pvp"),
				unpackPositions(nbt.method_10565("pvp_columns").orElse(new long[0])),
				getPos(nbt, "breakable_min"),
				getPos(nbt, "breakable_max"),
				getPos(nbt, "reset_button"),
				getPos(nbt, "leaderboard"),
				getPos(nbt, "parkour_leaderboard"),
				getPos(nbt, "parkour_start"),
				getPos(nbt, "parkour_end"),
				traders,
				nbt.method_68566("loot_initialized", false)
			);
		}
	}
}
