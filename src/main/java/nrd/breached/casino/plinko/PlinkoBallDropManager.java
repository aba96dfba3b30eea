/*
 * Tracks up to eight Plinko rounds in flight, each in a fixed slot with the tick it started at.
 * start puts a round into the lowest free slot and returns that slot. collectFinished empties each
 * slot whose drop duration has passed and returns the slot with its round, so the caller can clear
 * state kept per slot. start, collectFinished and clear keep activeCount equal to the number of
 * non-null slots.
 */
package nrd.breached.casino.plinko;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PlinkoBallDropManager {
    static final int MAX_ACTIVE_BALLS = 8;

    private final PlinkoRound[] rounds = new PlinkoRound[MAX_ACTIVE_BALLS];
    private final long[] startedAtTicks = new long[MAX_ACTIVE_BALLS];
    private final int dropDurationTicks;
    private int activeCount;

    PlinkoBallDropManager(int dropDurationTicks) {
        if (dropDurationTicks <= 0) {
            throw new IllegalArgumentException("Drop duration must be positive");
        }
        this.dropDurationTicks = dropDurationTicks;
    }

    /**
     * Returns -1 for a null round or when every slot is taken; freed slots are reused, so the
     * lowest free index wins.
     */
    int start(PlinkoRound round, long startedAtTick) {
        if (round == null || isFull()) {
            return -1;
        }

        for (int slot = 0; slot < rounds.length; slot++) {
            if (rounds[slot] == null) {
                rounds[slot] = round;
                startedAtTicks[slot] = startedAtTick;
                activeCount++;
                return slot;
            }
        }
        return -1;
    }

    List<CompletedDrop> collectFinished(long currentTick) {
        List<CompletedDrop> completed = null;
        for (int slot = 0; slot < rounds.length; slot++) {
            PlinkoRound round = rounds[slot];
            // A drop finishes once currentTick minus its start tick reaches dropDurationTicks:
            // with 64, a ball started at tick 100 is collected at tick 164 or later.
            if (round == null || currentTick - startedAtTicks[slot] < dropDurationTicks) {
                continue;
            }

            if (completed == null) {
                completed = new ArrayList<>();
            }
            completed.add(new CompletedDrop(slot, round));
            rounds[slot] = null;
            startedAtTicks[slot] = 0L;
            activeCount--;
        }
        // The list is only created when something finished, so an idle call returns the empty
        // List.of().
        return completed == null ? List.of() : completed;
    }

    int clear() {
        int cleared = activeCount;
        Arrays.fill(rounds, null);
        Arrays.fill(startedAtTicks, 0L);
        activeCount = 0;
        return cleared;
    }

    int activeCount() {
        return activeCount;
    }

    boolean isFull() {
        return activeCount >= MAX_ACTIVE_BALLS;
    }

    record CompletedDrop(int slot, PlinkoRound round) {
    }
}
