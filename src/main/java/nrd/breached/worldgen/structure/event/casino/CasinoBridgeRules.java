/*
 * Holds the casino bridge round's rules as static functions of their arguments only: 6 pane pairs,
 * a 300-tick round, random safe paths, and how a landing changes progress and reveals pairs.
 * Callers keep all round state and pass it in.
 */
package nrd.breached.worldgen.structure.event.casino;

import java.util.Arrays;
import java.util.UUID;
import java.util.random.RandomGenerator;

public final class CasinoBridgeRules {
	public static final int PAIR_COUNT = 6;
	public static final int ROUND_DURATION_TICKS = 300;
	public static final int BRIDGE_VISIBLE_AFTER_FINAL_PAIR_TICKS = 100;
	/**
	 * A squared distance, so an entry counts only if the player moved at most 4 blocks since the
	 * last tick.
	 */
	public static final double MAX_PANE_ENTRY_MOVEMENT_SQUARED = 16.0;

	private CasinoBridgeRules() {
	}

	public static boolean[] generateSafePath(RandomGenerator random, boolean[] previousPath) {
		boolean[] path = new boolean[PAIR_COUNT];
		for (int index = 0; index < path.length; index++) {
			path[index] = random.nextBoolean();
		}

		// Only a previous path of full length is compared. An identical roll gets one random index
		// flipped, so consecutive paths always differ.
		if (previousPath != null && previousPath.length == PAIR_COUNT && Arrays.equals(path, previousPath)) {
			int changedIndex = random.nextInt(PAIR_COUNT);
			path[changedIndex] = !path[changedIndex];
		}

		return path;
	}

	public static int advanceProgress(int currentProgress, int landedPairIndex, boolean safePane) {
		// Progress is first clamped to 0..6, so out-of-range input cannot skip or underflow.
		int progress = Math.max(0, Math.min(PAIR_COUNT, currentProgress));
		if (!safePane) {
			return 0;
		}

		// After completion, or on a landing on an already passed pair, progress stays unchanged.
		if (progress >= PAIR_COUNT || landedPairIndex < progress) {
			return progress;
		}

		// A landing on exactly the next pair adds one; skipping ahead resets. With progress 2,
		// index 2 gives 3 and index 4 gives 0.
		return landedPairIndex == progress ? progress + 1 : 0;
	}

	/**
	 * True only for a safe landing on the last revealed pair while fewer than 6 are revealed, e.g.
	 * 3 revealed and landing on index 2.
	 */
	public static boolean shouldRevealNextPair(int revealedPairCount, int landedPairIndex, boolean safePane) {
		return safePane && revealedPairCount > 0 && revealedPairCount < PAIR_COUNT && landedPairIndex == revealedPairCount - 1;
	}

	public static boolean shouldProcessPaneEntry(boolean alreadyStandingOnPane, double movementSquaredSinceLastTick) {
		return !alreadyStandingOnPane && movementSquaredSinceLastTick <= MAX_PANE_ENTRY_MOVEMENT_SQUARED;
	}

	public static long roundDeadlineTick(long startTick) {
		return startTick + ROUND_DURATION_TICKS;
	}

	/**
	 * The deadline tick itself counts as expired, so a round started at tick 1000 ends at tick
	 * 1300.
	 */
	public static boolean isRoundExpired(long currentTick, long deadlineTick) {
		return currentTick >= deadlineTick;
	}

	public static boolean isQualified(int progress) {
		return progress >= PAIR_COUNT;
	}

	public static boolean canControlRound(UUID ownerUuid, UUID playerUuid) {
		return ownerUuid.equals(playerUuid);
	}
}
