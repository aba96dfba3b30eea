/*
 * Models one Plinko drop, where a nine-bit path decides at each row whether the ball moves right,
 * and the number of right moves picks one of ten bins. The bin indexes a symmetric multiplier
 * table, and the payout is the wager times that multiplier; every value is fixed once the
 * constructor returns. The public factory draws the bits from a shared SecureRandom, while the
 * package-private overload and constructor accept a supplied generator or a fixed path.
 */
package nrd.breached.casino.plinko;

import java.security.SecureRandom;
import java.util.random.RandomGenerator;

public final class PlinkoRound {
    public static final int ROWS = 9;
    public static final int BIN_COUNT = 10;
    public static final int MAX_WAGER = 50;
    /**
     * Equals MAX_WAGER times the top multiplier: 50 × 25 = 1,250.
     */
    public static final int MAX_PAYOUT = 1_250;

    /**
     * Indexed by bin 0..9, so the edges pay most. Centre bins 4 and 5 return nothing, and bins 3
     * and 6 return exactly the wager.
     */
    private static final int[] PAYOUT_MULTIPLIERS = {25, 7, 2, 1, 0, 0, 1, 2, 7, 25};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final int wager;
    private final int pathBits;
    private final int resultBin;
    private final int payoutMultiplier;
    private final int payout;

    public static PlinkoRound create(int wager) {
        return create(wager, RANDOM);
    }

    static PlinkoRound create(int wager, RandomGenerator random) {
        int pathBits = 0;
        // Each row sets its bit with probability one half, so the bin is binomial over nine
        // trials. Bins 0 and 9 each come up with chance 1/512, while bins 4 and 5 each come up
        // with chance 126/512.
        for (int row = 0; row < ROWS; row++) {
            if (random.nextInt(2) == 1) {
                pathBits |= 1 << row;
            }
        }
        return new PlinkoRound(wager, pathBits);
    }

    PlinkoRound(int wager, int pathBits) {
        if (wager <= 0 || wager > MAX_WAGER) {
            throw new IllegalArgumentException("Plinko wager must be between 1 and " + MAX_WAGER);
        }
        // The mask is 511 (nine low bits), so any bit for row 9 or higher is rejected. This keeps
        // bitCount within 0..9, and therefore the table index stays in range.
        int pathMask = (1 << ROWS) - 1;
        if ((pathBits & ~pathMask) != 0) {
            throw new IllegalArgumentException("Plinko path contains unsupported rows");
        }

        this.wager = wager;
        this.pathBits = pathBits;
        // Only the count of right moves matters, not their order. For example, 0b000010110 has
        // three set bits, which gives bin 3, multiplier 1, and a payout equal to the wager.
        this.resultBin = Integer.bitCount(pathBits);
        this.payoutMultiplier = PAYOUT_MULTIPLIERS[resultBin];
        this.payout = wager * payoutMultiplier;
    }

    public int wager() {
        return wager;
    }

    public int pathBits() {
        return pathBits;
    }

    public boolean movesRightAt(int row) {
        if (row < 0 || row >= ROWS) {
            throw new IllegalArgumentException("Invalid Plinko row");
        }
        return (pathBits & (1 << row)) != 0;
    }

    public int resultBin() {
        return resultBin;
    }

    public int payoutMultiplier() {
        return payoutMultiplier;
    }

    public static int payoutMultiplier(int bin) {
        if (bin < 0 || bin >= BIN_COUNT) {
            throw new IllegalArgumentException("Invalid Plinko bin");
        }
        return PAYOUT_MULTIPLIERS[bin];
    }

    public int payout() {
        return payout;
    }

    /**
     * Only bins 0–2 and 7–9 win. Bins 4 and 5 (multiplier 0) are neither won nor pushed.
     */
    public boolean won() {
        return payoutMultiplier > 1;
    }

    public boolean pushed() {
        return payoutMultiplier == 1;
    }
}
