/*
 * Tests PlinkoBallDropManager, which holds up to MAX_ACTIVE_BALLS in-flight drops in numbered
 * slots, each finishing a fixed number of ticks after it starts. Finished drops are collected by
 * tick, which frees their slots for reuse.
 */
package nrd.breached.casino.plinko;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class PlinkoBallDropManagerTest {
    /**
     * A shared round with wager 1 and no right moves; its contents do not matter for slot
     * handling.
     */
    private static final PlinkoRound ROUND = new PlinkoRound(1, 0);

    @Test
    void ballsTakeLowestFreeSlotUpToTheLimit() {
        PlinkoBallDropManager manager = new PlinkoBallDropManager(64);
        for (int slot = 0; slot < PlinkoBallDropManager.MAX_ACTIVE_BALLS; slot++) {
            // Slots are handed out from 0 upward; once full, start returns -1 and the count stays
            // at the limit.
            assertEquals(slot, manager.start(ROUND, 0));
        }
        assertTrue(manager.isFull());
        assertEquals(-1, manager.start(ROUND, 0));
        assertEquals(PlinkoBallDropManager.MAX_ACTIVE_BALLS, manager.activeCount());
    }

    @Test
    void nullRoundIsRefused() {
        PlinkoBallDropManager manager = new PlinkoBallDropManager(64);
        assertEquals(-1, manager.start(null, 0));
        assertEquals(0, manager.activeCount());
    }

    @Test
    void dropFinishesOnceDurationHasPassedAndFreesItsSlot() {
        PlinkoBallDropManager manager = new PlinkoBallDropManager(64);
        PlinkoRound first = new PlinkoRound(5, 1);
        manager.start(first, 100);
        manager.start(ROUND, 120);

        // With duration 64, the drop started at 100 ends at tick 164, not 163; the one started at
        // 120 keeps running.
        assertEquals(List.of(), manager.collectFinished(163));
        List<PlinkoBallDropManager.CompletedDrop> finished = manager.collectFinished(164);
        assertEquals(1, finished.size());
        assertEquals(0, finished.getFirst().slot());
        assertSame(first, finished.getFirst().round());
        assertEquals(1, manager.activeCount());
        // Slot 0 is free again and is the lowest, so it is reused.
        assertEquals(0, manager.start(ROUND, 164));
    }

    @Test
    void clearDropsEveryBallAndReportsHowMany() {
        PlinkoBallDropManager manager = new PlinkoBallDropManager(64);
        manager.start(ROUND, 0);
        manager.start(ROUND, 0);
        // clear returns the number removed, and nothing remains to collect afterwards.
        assertEquals(2, manager.clear());
        assertEquals(0, manager.activeCount());
        assertEquals(List.of(), manager.collectFinished(1_000));
    }

    @Test
    void durationMustBePositive() {
        assertThrows(IllegalArgumentException.class, () -> new PlinkoBallDropManager(0));
    }
}
