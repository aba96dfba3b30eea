/*
 * Prices a Mines round on a 25-tile board. calculateSurvivalProbability multiplies the chances
 * that each successive pick is safe, and calculateMultiplier divides the 0.95 kept after
 * HOUSE_EDGE by that chance. calculatePayout applies the multiplier to the wager, floors the
 * result, lifts it to at least the wager and caps it at 4096 diamonds.
 */
package nrd.breached.casino.mines;

public final class MinesPayoutCalculator {
    public static final int BOARD_SIZE = 5;
    public static final int TOTAL_TILES = BOARD_SIZE * BOARD_SIZE;
    public static final int MIN_MINES = 1;
    public static final int MAX_MINES = 10;
    public static final double HOUSE_EDGE = 0.05D;
    public static final int MAX_PAYOUT_DIAMONDS = 4096;

    private MinesPayoutCalculator() {
    }

    public static int calculatePayout(int wager, int mines, int revealedSafe) {
        if (wager <= 0 || !isValidMineCount(mines) || revealedSafe <= 0) {
            return 0;
        }

        int safeTiles = TOTAL_TILES - mines;
        if (revealedSafe > safeTiles) {
            return 0;
        }

        // Example: wager 10 with 3 mines and 2 safe reveals gives probability 22/25 × 21/24 =
        // 0.77, a multiplier of about 1.234, and a gross of 12.34.
        double gross = wager * calculateMultiplier(mines, revealedSafe);
        // The small epsilon keeps results that should be whole numbers from flooring one lower
        // through rounding error.
        int floored = (int) Math.min(Integer.MAX_VALUE, Math.floor(gross + 1.0E-9D));
        // One safe reveal with 1 mine prices at 0.95/0.96, about 0.99 × wager, so max lifts it
        // back to the wager.
        return Math.min(MAX_PAYOUT_DIAMONDS, Math.max(wager, floored));
    }

    public static double calculateMultiplier(int mines, int revealedSafe) {
        double probability = calculateSurvivalProbability(mines, revealedSafe);
        return probability <= 0.0D ? 0.0D : (1.0D - HOUSE_EDGE) / probability;
    }

    public static double calculateSurvivalProbability(int mines, int revealedSafe) {
        if (!isValidMineCount(mines) || revealedSafe < 0) {
            return 0.0D;
        }

        int safeTiles = TOTAL_TILES - mines;
        if (revealedSafe > safeTiles) {
            return 0.0D;
        }

        double probability = 1.0D;
        for (int pick = 0; pick < revealedSafe; pick++) {
            // Each safe pick removes one safe tile and one tile overall: with 3 mines the second
            // factor is 21/24.
            probability *= (double) (safeTiles - pick) / (TOTAL_TILES - pick);
        }
        return probability;
    }

    public static boolean isValidMineCount(int mines) {
        return mines >= MIN_MINES && mines <= MAX_MINES;
    }
}
