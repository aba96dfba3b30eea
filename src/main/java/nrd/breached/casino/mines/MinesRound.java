/*
 * Holds one Mines board. The constructor places mineCount mines on distinct tiles. After that,
 * reveal, cashOut and closeWithoutPayout move the round out of ACTIVE into LOST, CLEARED or
 * CASHED_OUT. Two boolean arrays indexed by tile hold the shared state: mines is fixed once built,
 * and revealed grows with each accepted reveal. Once the state leaves ACTIVE, every further reveal
 * returns REJECTED and createResolvedBoard becomes callable; while ACTIVE it throws.
 */
package nrd.breached.casino.mines;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.random.RandomGenerator;

public final class MinesRound {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final boolean[] mines = new boolean[MinesPayoutCalculator.TOTAL_TILES];
    private final boolean[] revealed = new boolean[MinesPayoutCalculator.TOTAL_TILES];
    private final int mineCount;

    private int revealedSafeTiles;
    private State state = State.ACTIVE;

    /**
     * Uses the shared SecureRandom; the package-private constructor accepts any RandomGenerator
     * instead.
     */
    public static MinesRound create(int mineCount) {
        return new MinesRound(mineCount, RANDOM);
    }

    MinesRound(int mineCount, RandomGenerator random) {
        if (!MinesPayoutCalculator.isValidMineCount(mineCount)) {
            throw new IllegalArgumentException("Unsupported mine count: " + mineCount);
        }

        this.mineCount = mineCount;
        int[] tiles = new int[MinesPayoutCalculator.TOTAL_TILES];
        for (int tile = 0; tile < tiles.length; tile++) {
            tiles[tile] = tile;
        }
        // Fisher-Yates shuffle of the tile indexes: each position swaps with a uniformly chosen
        // index at or below it, so any order of tiles is equally likely.
        for (int index = tiles.length - 1; index > 0; index--) {
            int swapIndex = random.nextInt(index + 1);
            int temp = tiles[index];
            tiles[index] = tiles[swapIndex];
            tiles[swapIndex] = temp;
        }
        // Taking the first mineCount shuffled indexes gives exactly mineCount mines, with no tile
        // chosen twice.
        for (int index = 0; index < mineCount; index++) {
            mines[tiles[index]] = true;
        }
    }

    public RevealResult reveal(int tileIndex) {
        if (state != State.ACTIVE || tileIndex < 0 || tileIndex >= mines.length) {
            return RevealResult.REJECTED;
        }
        if (revealed[tileIndex]) {
            return RevealResult.ALREADY_REVEALED;
        }

        // The tile is marked before the mine check, so a hit mine later shows as MINE in
        // getVisibleTileState.
        revealed[tileIndex] = true;
        if (mines[tileIndex]) {
            state = State.LOST;
            return RevealResult.MINE;
        }

        revealedSafeTiles++;
        // Clearing every safe tile ends the round by itself; with 10 mines the 15th safe reveal
        // does it.
        if (revealedSafeTiles == getSafeTileCount()) {
            state = State.CLEARED;
            return RevealResult.CLEARED;
        }
        return RevealResult.SAFE;
    }

    public int getRevealedSafeTiles() {
        return revealedSafeTiles;
    }

    public int getSafeTileCount() {
        return mines.length - mineCount;
    }

    public State getState() {
        return state;
    }

    public boolean cashOut() {
        // A cash-out needs at least one safe reveal; a round with zero reveals can only end
        // through closeWithoutPayout, which records it as LOST.
        if (state != State.ACTIVE || revealedSafeTiles <= 0) {
            return false;
        }
        state = State.CASHED_OUT;
        return true;
    }

    public boolean closeWithoutPayout() {
        if (state != State.ACTIVE || revealedSafeTiles > 0) {
            return false;
        }
        state = State.LOST;
        return true;
    }

    public int getVisibleTileState(int tileIndex) {
        if (tileIndex < 0 || tileIndex >= mines.length || !revealed[tileIndex]) {
            return TileState.HIDDEN;
        }
        return mines[tileIndex] ? TileState.MINE : TileState.SAFE;
    }

    public int[] createResolvedBoard() {
        if (state == State.ACTIVE) {
            throw new IllegalStateException("An active Mines board cannot be resolved");
        }
        int[] result = new int[mines.length];
        Arrays.fill(result, TileState.HIDDEN);
        // Every mine is shown whether it was revealed or not, non-mine tiles only if revealed, and
        // everything else stays HIDDEN.
        for (int tile = 0; tile < mines.length; tile++) {
            if (mines[tile]) {
                result[tile] = TileState.MINE;
            } else if (revealed[tile]) {
                result[tile] = TileState.SAFE;
            }
        }
        return result;
    }

    /**
     * Tile states are plain int codes, used by both getVisibleTileState and the array from
     * createResolvedBoard.
     */
    public static final class TileState {
        public static final int HIDDEN = 0;
        public static final int SAFE = 1;
        public static final int MINE = 2;

        private TileState() {
        }
    }

    public enum RevealResult {
        SAFE,
        MINE,
        CLEARED,
        ALREADY_REVEALED,
        REJECTED
    }

    public enum State {
        ACTIVE,
        LOST,
        CLEARED,
        CASHED_OUT
    }
}
