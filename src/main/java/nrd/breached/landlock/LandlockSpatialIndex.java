/*
 * Keeps an in-memory index of landlock block entities for each world, so claim lookups and radius
 * searches only check landlocks tied to nearby chunks instead of scanning every landlock. refresh
 * adds or re-adds a landlock, unregister drops it, and the query methods read the index for one
 * world. Each WorldIndex maps a packed block position to an Entry and also maps chunk keys, for
 * both the block's chunk and every chunk its claim touches, back to that position. Queries collect
 * entries whose landlock has method_11015 true or now reports another world, and remove them after
 * their loop. registerLifecycleEvents must be called so indexes are dropped on world unload and
 * server stop.
 */
package nrd.breached.landlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import nrd.breached.block.LandlockBlockEntity;

public final class LandlockSpatialIndex {
	/**
	 * Keys are compared by reference, not equals. An index leaves this map only when unregister
	 * empties it or a lifecycle hook fires.
	 */
	private static final Map<class_3218, WorldIndex> WORLD_INDEXES = new IdentityHashMap<>();

	private LandlockSpatialIndex() {
	}

	public static void registerLifecycleEvents() {
		ServerWorldEvents.UNLOAD.register((server, world) -> WORLD_INDEXES.remove(world));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> WORLD_INDEXES.clear());
	}

	public static void refresh(LandlockBlockEntity landlock) {
		// instanceof is false for a null world too, so landlocks with no world of this type are
		// never indexed, and neither are those with method_11015 true.
		if (!(landlock.method_10997() instanceof class_3218 world) || landlock.method_11015()) {
			return;
		}

		// The index is created on first use; put replaces any entry already stored at the same
		// position.
		WORLD_INDEXES.computeIfAbsent(world, ignored -> new WorldIndex()).put(landlock);
	}

	public static void unregister(LandlockBlockEntity landlock) {
		if (landlock.method_10997() instanceof class_3218 world) {
			unregister(world, landlock);
		}
	}

	/**
	 * Drops the whole per-world index once its last entry is gone, so the map never holds empty
	 * indexes.
	 */
	public static void unregister(class_3218 world, LandlockBlockEntity landlock) {
		WorldIndex index = WORLD_INDEXES.get(world);
		if (index == null) {
			return;
		}

		index.remove(landlock);
		if (index.isEmpty()) {
			WORLD_INDEXES.remove(world);
		}
	}

	/**
	 * Returns null when the world has no index or when no indexed claim covers targetPos.
	 */
	public static LandlockBlockEntity findClaimingLandlock(class_3218 world, class_2338 targetPos) {
		WorldIndex index = WORLD_INDEXES.get(world);
		return index == null ? null : index.findClaimingLandlock(world, targetPos);
	}

	public static boolean any(class_3218 world, BiPredicate<class_2338, LandlockBlockEntity> predicate) {
		WorldIndex index = WORLD_INDEXES.get(world);
		return index != null && index.any(world, predicate);
	}

	public static void forEach(class_3218 world, BiConsumer<class_2338, LandlockBlockEntity> consumer) {
		WorldIndex index = WORLD_INDEXES.get(world);
		if (index != null) {
			index.forEach(world, consumer);
		}
	}

	public static void forEachWithin(class_3218 world, class_2338 center, int radius, BiConsumer<class_2338, LandlockBlockEntity> consumer) {
		WorldIndex index = WORLD_INDEXES.get(world);
		if (index != null) {
			index.forEachWithin(world, center, radius, consumer);
		}
	}

	/**
	 * Covers the square of chunk columns spanned by the claim. For example, if the normalized size
	 * is 32, the half size is 16; with the center at x=10, min chunk X is (10-16)>>4 = -1 and max
	 * chunk X is (26)>>4 = 1, giving three columns on that axis.
	 */
	static Set<Long> getClaimChunkKeys(class_2338 claimCenter, int claimSize) {
		int normalizedSize = LandlockClaimManager.normalizeClaimSize(claimSize);
		int halfSize = normalizedSize / 2;
		int minChunkX = claimCenter.method_10263() - halfSize >> 4;
		int maxChunkX = claimCenter.method_10263() + halfSize >> 4;
		int minChunkZ = claimCenter.method_10260() - halfSize >> 4;
		int maxChunkZ = claimCenter.method_10260() + halfSize >> 4;
		Set<Long> chunkKeys = new HashSet<>();

		for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
			for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
				chunkKeys.add(chunkKey(chunkX, chunkZ));
			}
		}

		return Set.copyOf(chunkKeys);
	}

	/**
	 * The per-axis box test runs before the squared-distance test, so the result is a sphere. With
	 * radius 5, an offset of (3,4,0) gives 25 <= 25 and is inside; (4,4,0) gives 32 and is
	 * outside.
	 */
	private static boolean isWithinRadius(class_2338 pos, class_2338 center, int radius) {
		int dx = pos.method_10263() - center.method_10263();
		int dy = pos.method_10264() - center.method_10264();
		int dz = pos.method_10260() - center.method_10260();
		return Math.abs(dx) <= radius
			&& Math.abs(dy) <= radius
			&& Math.abs(dz) <= radius
			&& dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	// Packs the chunk X into the low 32 bits and the chunk Z into the high 32 bits.
	static long chunkKey(int chunkX, int chunkZ) {
		return (long) chunkX & 4294967295L | ((long) chunkZ & 4294967295L) << 32;
	}

	/**
	 * An arithmetic shift floors negative coordinates, so x=-1 falls in chunk -1, not chunk 0.
	 */
	private static long chunkKey(class_2338 pos) {
		return chunkKey(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	/**
	 * Entries fail this test once their landlock has method_11015 true or belongs to another
	 * world. Callers then remove them lazily.
	 */
	private static boolean isUsableEntry(class_3218 world, Entry entry) {
		LandlockBlockEntity landlock = entry.landlock();
		return !landlock.method_11015() && landlock.method_10997() == world;
	}

	/**
	 * The claim chunk set is computed once at put time, so lookups see a changed claim center or
	 * size only after refresh rebuilds the entry.
	 */
	private record Entry(long positionKey, long blockChunkKey, LandlockBlockEntity landlock, Set<Long> claimChunkKeys) {
	}

	private static final class WorldIndex {
		/**
		 * This is the primary map from packed position to Entry. The two chunk maps below hold
		 * only position keys, which are resolved through this map.
		 */
		private final Map<Long, Entry> entriesByLandlockPos = new HashMap<>();
		private final Map<Long, TreeSet<Long>> landlocksByBlockChunk = new HashMap<>();
		private final Map<Long, TreeSet<Long>> landlocksByClaimChunk = new HashMap<>();

		private void put(LandlockBlockEntity landlock) {
			long positionKey = landlock.method_11016().method_10063();
			// The old entry's chunk mappings must be removed first, because its claim chunks may
			// differ from the new ones and would otherwise leave dangling keys.
			Entry previous = this.entriesByLandlockPos.remove(positionKey);
			if (previous != null) {
				this.removeMappings(previous);
			}

			Entry entry = new Entry(
				positionKey,
				LandlockSpatialIndex.chunkKey(landlock.method_11016()),
				landlock,
				LandlockSpatialIndex.getClaimChunkKeys(landlock.getClaimCenter(), landlock.getClaimSize())
			);
			this.entriesByLandlockPos.put(positionKey, entry);
			addMapping(this.landlocksByBlockChunk, entry.blockChunkKey(), positionKey);
			for (long claimChunkKey : entry.claimChunkKeys()) {
				addMapping(this.landlocksByClaimChunk, claimChunkKey, positionKey);
			}
		}

		private void remove(LandlockBlockEntity landlock) {
			long positionKey = landlock.method_11016().method_10063();
			Entry entry = this.entriesByLandlockPos.get(positionKey);
			// The identity check stops a replaced landlock object from removing the newer entry
			// stored at the same position.
			if (entry == null || entry.landlock() != landlock) {
				return;
			}

			this.entriesByLandlockPos.remove(positionKey);
			this.removeMappings(entry);
		}

		private LandlockBlockEntity findClaimingLandlock(class_3218 world, class_2338 targetPos) {
			// Only landlocks whose claim touches the target's chunk are candidates; isInsideClaim
			// then does the exact test.
			TreeSet<Long> positionKeys = this.landlocksByClaimChunk.get(LandlockSpatialIndex.chunkKey(targetPos));
			if (positionKeys == null || positionKeys.isEmpty()) {
				return null;
			}

			List<Entry> staleEntries = new ArrayList<>();
			// A TreeSet iterates in ascending position-key order. When several claims cover the
			// target, the lowest-keyed usable one is returned.
			for (long positionKey : positionKeys) {
				Entry entry = this.entriesByLandlockPos.get(positionKey);
				if (entry == null) {
					continue;
				}

				if (!isUsableEntry(world, entry)) {
					staleEntries.add(entry);
					continue;
				}

				LandlockBlockEntity landlock = entry.landlock();
				if (LandlockClaimManager.isInsideClaim(landlock.getClaimCenter(), targetPos, landlock.getClaimSize())) {
					// Stale removal happens after the loop because removeMappings edits this same
					// TreeSet, and removing during iteration would throw
					// ConcurrentModificationException.
					this.removeStaleEntries(staleEntries);
					return landlock;
				}
			}

			this.removeStaleEntries(staleEntries);
			return null;
		}

		private boolean any(class_3218 world, BiPredicate<class_2338, LandlockBlockEntity> predicate) {
			List<Entry> staleEntries = new ArrayList<>();
			// Iterating a copy keeps the loop independent of map changes, including any made by
			// the predicate.
			for (Entry entry : List.copyOf(this.entriesByLandlockPos.values())) {
				if (!isUsableEntry(world, entry)) {
					staleEntries.add(entry);
					continue;
				}

				if (predicate.test(entry.landlock().method_11016(), entry.landlock())) {
					this.removeStaleEntries(staleEntries);
					return true;
				}
			}

			this.removeStaleEntries(staleEntries);
			return false;
		}

		private void forEach(class_3218 world, BiConsumer<class_2338, LandlockBlockEntity> consumer) {
			List<Entry> staleEntries = new ArrayList<>();
			for (Entry entry : List.copyOf(this.entriesByLandlockPos.values())) {
				if (!isUsableEntry(world, entry)) {
					staleEntries.add(entry);
					continue;
				}

				consumer.accept(entry.landlock().method_11016(), entry.landlock());
			}

			this.removeStaleEntries(staleEntries);
		}

		private void forEachWithin(class_3218 world, class_2338 center, int radius, BiConsumer<class_2338, LandlockBlockEntity> consumer) {
			// Gathers candidates from every chunk column in the horizontal square around the
			// center; height is ignored here and checked by isWithinRadius.
			int minChunkX = center.method_10263() - radius >> 4;
			int maxChunkX = center.method_10263() + radius >> 4;
			int minChunkZ = center.method_10260() - radius >> 4;
			int maxChunkZ = center.method_10260() + radius >> 4;
			TreeSet<Long> candidatePositionKeys = new TreeSet<>();

			for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
				for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
					TreeSet<Long> chunkEntries = this.landlocksByBlockChunk.get(LandlockSpatialIndex.chunkKey(chunkX, chunkZ));
					if (chunkEntries != null) {
						candidatePositionKeys.addAll(chunkEntries);
					}
				}
			}

			List<Entry> staleEntries = new ArrayList<>();
			// The candidates are a private set, so stale removal or changes made by the consumer
			// do not disturb this loop.
			for (long positionKey : candidatePositionKeys) {
				Entry entry = this.entriesByLandlockPos.get(positionKey);
				if (entry == null) {
					continue;
				}

				if (!isUsableEntry(world, entry)) {
					staleEntries.add(entry);
					continue;
				}

				LandlockBlockEntity landlock = entry.landlock();
				if (isWithinRadius(landlock.method_11016(), center, radius)) {
					consumer.accept(landlock.method_11016(), landlock);
				}
			}

			this.removeStaleEntries(staleEntries);
		}

		private void removeStaleEntries(List<Entry> staleEntries) {
			for (Entry entry : staleEntries) {
				// Two-argument remove deletes only if the position still maps to this exact entry,
				// so a newer entry put in the meantime survives.
				if (this.entriesByLandlockPos.remove(entry.positionKey(), entry)) {
					this.removeMappings(entry);
				}
			}
		}

		private void removeMappings(Entry entry) {
			removeMapping(this.landlocksByBlockChunk, entry.blockChunkKey(), entry.positionKey());
			for (long claimChunkKey : entry.claimChunkKeys()) {
				removeMapping(this.landlocksByClaimChunk, claimChunkKey, entry.positionKey());
			}
		}

		private boolean isEmpty() {
			return this.entriesByLandlockPos.isEmpty();
		}

		private static void addMapping(Map<Long, TreeSet<Long>> mappings, long chunkKey, long positionKey) {
			mappings.computeIfAbsent(chunkKey, ignored -> new TreeSet<>()).add(positionKey);
		}

		private static void removeMapping(Map<Long, TreeSet<Long>> mappings, long chunkKey, long positionKey) {
			TreeSet<Long> positionKeys = mappings.get(chunkKey);
			if (positionKeys == null) {
				return;
			}

			positionKeys.remove(positionKey);
			// Empty sets are dropped so lookups treat a chunk with no landlocks the same as an
			// unknown chunk.
			if (positionKeys.isEmpty()) {
				mappings.remove(chunkKey);
			}
		}
	}
}
