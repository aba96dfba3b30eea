/*
 * Gives tests a repeatable RandomGenerator. of() replays a fixed list of ints, one per draw, and
 * nextInt(bound) and nextBoolean share a single cursor through it. highest() answers every
 * nextInt(bound) with bound - 1 and uses no script. A value outside the bound, a draw past the end
 * of the script, or a call to nextLong throws, so a test never falls back to real randomness.
 */
package nrd.breached;

import java.util.random.RandomGenerator;

/**
 * Test random source: nextInt(bound) and nextBoolean replay a fixed script (booleans as 0/1), or,
 * with highest(), nextInt(bound) always returns bound - 1 so a Fisher-Yates shuffle keeps its order.
 */
public final class ScriptedRandom implements RandomGenerator {
    private final int[] values;
    private final boolean highest;
    /**
     * Moved on only by next(), so ints and booleans use up the same script in call order.
     */
    private int index;

    private ScriptedRandom(int[] values, boolean highest) {
        this.values = values;
        this.highest = highest;
    }

    public static ScriptedRandom of(int... values) {
        return new ScriptedRandom(values, false);
    }

    public static ScriptedRandom highest() {
        // The script is empty, so any nextBoolean on this source throws the exhausted error.
        return new ScriptedRandom(new int[0], true);
    }

    @Override
    public int nextInt(int bound) {
        int value = highest ? bound - 1 : next();
        // For example, of(3) followed by nextInt(3) throws, since 3 >= 3.
        if (value < 0 || value >= bound) {
            throw new IllegalStateException("Scripted value " + value + " outside bound " + bound);
        }
        return value;
    }

    @Override
    public boolean nextBoolean() {
        // Any non-zero value reads as true, so of(0, 1) gives false and then true.
        return next() != 0;
    }

    @Override
    public long nextLong() {
        throw new UnsupportedOperationException("Only nextInt(bound) and nextBoolean are scripted");
    }

    private int next() {
        if (index >= values.length) {
            throw new IllegalStateException("Random script exhausted");
        }
        return values[index++];
    }
}
