/*
 * Maps a reinforcement strength to a tiered upkeep cost: zero or less costs 0, up to 128 costs 4,
 * and above 1536 costs 48.
 */
package nrd.breached.landlock;

public final class ReinforcementUpkeepCosts {
	private ReinforcementUpkeepCosts() {
	}

	public static int forStrength(int strength) {
		if (strength <= 0) {
			return 0;
		}

		if (strength <= 128) {
			return 4;
		}

		if (strength <= 512) {
			return 8;
		}

		if (strength <= 1024) {
			return 16;
		}

		if (strength <= 1536) {
			return 32;
		}

		return 48;
	}
}
