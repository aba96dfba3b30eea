/*
 * Scoring rules for wipe rankings. Breach points rise piecewise with claim cost and shrink for
 * offline or decayed targets, a flat bonus rewards more kills than deaths, chest credits convert
 * to exploration points, and milestones carry a bit and points.
 */
package nrd.breached.pvp;

public final class WipeRankingRules {
	public static final int UNIQUE_PLAYER_KILL_POINTS = 3;
	public static final int KILL_DEATH_BONUS_POINTS = 10;
	public static final int CHEST_CREDITS_PER_POINT = 100;

	private WipeRankingRules() {
	}

	public static double getBaseBreachPoints(int claimCost) {
		// Each band adds 8 points linearly, and values meet at band edges: 750 gives 12, 1500
		// gives 20, 3000 gives 28, and 4000 and up caps at 32.
		if (claimCost < 500) return 0.0D;
		else if (claimCost < 1000) return 8.0D + 8.0D * (claimCost - 500) / 500.0D;
		else if (claimCost < 2000) return 16.0D + 8.0D * (claimCost - 1000) / 1000.0D;
		else if (claimCost < 4000) return 24.0D + 8.0D * (claimCost - 2000) / 2000.0D;
		return 32.0D;
	}

	public static int getAdjustedBreachPoints(int claimCost, boolean offline, boolean decayed) {
		double multiplier = 1.0D;
		if (offline) multiplier *= 0.5D;
		if (decayed) multiplier *= 0.25D;
		// Multipliers stack to 0.125 when both apply. Adding 0.5 before the floor rounds halves
		// up: cost 750, offline and decayed, gives 1.5 and then 2.
		return (int)Math.floor(getBaseBreachPoints(claimCost) * multiplier + 0.5D);
	}

	public static int getKillDeathBonus(int qualifyingKills, int deaths) {
		// Needs at least 2 kills: 1 kill with 0 deaths earns 0, while 2 kills with 0 deaths earn
		// 10.
		return qualifyingKills > Math.max(1, deaths) ? KILL_DEATH_BONUS_POINTS : 0;
	}

	public static int getExplorationPoints(int chestCredits) {
		// Integer division drops the remainder, so 250 credits give 2 points; negative credits
		// give 0.
		return Math.max(0, chestCredits) / CHEST_CREDITS_PER_POINT;
	}

	public enum ProgressionMilestone {
		IRON(1, 5),
		/**
		 * The bits are distinct powers of two, so any set of milestones fits in one int without
		 * overlap.
		 */
		DIAMOND(1 << 1, 10),
		NETHERITE(1 << 2, 15);

		private final int bit;
		private final int points;

		ProgressionMilestone(int bit, int points) {
			this.bit = bit;
			this.points = points;
		}

		public int bit() {
			return this.bit;
		}

		public int points() {
			return this.points;
		}
	}
}
