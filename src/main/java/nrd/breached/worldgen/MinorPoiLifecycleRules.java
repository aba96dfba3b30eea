/*
 * Pure helpers for minor POI lifecycles. They compute repeatable despawn times, block-replacement
 * percentage checks, packed chunk candidate indices, the lowest-occupancy spawn tier and
 * per-preset world budgets. None of them keeps state.
 */
package nrd.breached.worldgen;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

final class MinorPoiLifecycleRules {

	static final int PLAYER_REPLACED_BLOCK_PERCENT = 25;

	private MinorPoiLifecycleRules() {
	}

	static long createDeterministicDespawnTime(long worldSeed, String placementKey, long baseTime, int minIntervalTicks, int maxIntervalTicks) {
		int intervalRange = maxIntervalTicks - minIntervalTicks;
		// Uses different multiplier constants from the restock seed, so identical inputs give a
		// different random stream. The interval is inclusive of both bounds.
		Random random = new Random(worldSeed ^ (baseTime * -2960836687051489901L) ^ (placementKey.hashCode() * -7723592293110705685L));
		int interval = minIntervalTicks;
		if (intervalRange > 0)
			interval += random.nextInt(intervalRange + 1);

		return baseTime + interval;
	}

	static boolean replacedBlockPercentAtLeast(int expectedBlocks, int replacedBlocks, int percent) {
		// Compares with long products to avoid int overflow. Example: 40 expected, 10 replaced, 25
		// percent gives 1000 >= 1000, which is true. Zero expected is always false.
		return expectedBlocks > 0 && replacedBlocks * 100L >= (long) expectedBlocks * percent;
	}

	static int roundedPercent(int matchingBlocks, int expectedBlocks) {
		if (expectedBlocks <= 0)
			return 0;

		// Example: 1 of 3 gives 33, and 2 of 3 gives 67.
		return (int) Math.round((double) matchingBlocks * 100.0D / (double) expectedBlocks);
	}

	static int candidateIndex(int chunkX, int chunkZ) {
		// Packs the low 16 bits of each coordinate, so (1, 2) becomes 0x00010002. Chunks whose
		// coordinates differ by a multiple of 65536 share an index.
		return ((chunkX & 0xffff) << 16) | (chunkZ & 0xffff);
	}

	static int caveCandidateIndex(int chunkX, int chunkZ) {
		// The XOR constant moves cave indices into a different value space from plain surface
		// indices.
		return candidateIndex(chunkX, chunkZ) ^ 0x43560000;
	}

	static int catchUpCandidateIndex(int chunkX, int chunkZ, int catchUpAttemptIndex) {
		// Each catch-up attempt mixes in attemptIndex * 7967, so repeated attempts at one chunk
		// get distinct indices.
		return candidateIndex(chunkX, chunkZ) ^ 0x6dca0000 ^ (catchUpAttemptIndex * 7967);
	}

	static SpawnTier lowestActiveCountTier(List<SpawnCount> spawnCounts) {
		Set<String> structureKeys = new LinkedHashSet<>();
		int lowestActiveCount = Integer.MAX_VALUE;
		for (SpawnCount spawnCount : spawnCounts) {
			// Entries with no capacity or already at their cap are never candidates.
			if (spawnCount.maxActiveCount() <= 0 || spawnCount.activeCount() >= spawnCount.maxActiveCount())
				continue;

			if (spawnCount.activeCount() < lowestActiveCount) {
				// A new lowest count discards keys gathered at the higher count. Ties keep their
				// list order through the LinkedHashSet.
				structureKeys.clear();
				lowestActiveCount = spawnCount.activeCount();
			}

			if (spawnCount.activeCount() == lowestActiveCount)
				structureKeys.add(spawnCount.structureKey());
		}

		// When every entry is skipped, EMPTY is returned with activeCount -1.
		return structureKeys.isEmpty() ? SpawnTier.EMPTY : new SpawnTier(lowestActiveCount, structureKeys);
	}

	static int worldBudgetForPreset(
		BreachedDimensionRules.BreachedPreset preset,
		int smallWorldBudget,
		int mediumWorldBudget,
		int largeWorldBudget
	) {
		return switch (preset) {
			case SMALL -> smallWorldBudget;
			case MEDIUM -> mediumWorldBudget;
			case LARGE -> largeWorldBudget;
		};
	}

	record SpawnCount(String structureKey, int activeCount, int maxActiveCount) {
	}

	record SpawnTier(int activeCount, Set<String> structureKeys) {
		private static final SpawnTier EMPTY = new SpawnTier(-1, Set.of());

		SpawnTier {
			// Copies into an unmodifiable insertion-ordered set, detaching it from the caller's
			// set.
			structureKeys = Collections.unmodifiableSet(new LinkedHashSet<>(structureKeys));
		}

		boolean isEmpty() {
			return this.structureKeys.isEmpty();
		}
	}

}
