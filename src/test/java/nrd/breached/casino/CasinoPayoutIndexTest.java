/*
 * Exercises CasinoPayoutIndex. It files each settlement id under its player and, when the id is
 * put as scheduled, under its due tick. takeDue(tick) returns, in ascending tick order, the
 * scheduled ids due at or before that tick, and never returns them again. Held ids are never due
 * but stay listed for their player. Putting an id again moves it out of its old tick and player.
 * remove drops it from both lookups.
 */
package nrd.breached.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class CasinoPayoutIndexTest {
    /**
     * Fixed UUIDs keep the ids distinct and make every expected list reproducible.
     */
    private static final UUID PLAYER = new UUID(0, 1);
    private static final UUID OTHER_PLAYER = new UUID(0, 2);
    private static final UUID FIRST = new UUID(1, 1);
    private static final UUID SECOND = new UUID(1, 2);
    private static final UUID THIRD = new UUID(1, 3);

    @Test
    void takeDueDrainsEveryTickUpToCurrentInAscendingOrder() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        // Ids are put out of tick order, so the result shows the sort is by tick, not by
        // insertion.
        index.put(SECOND, PLAYER, 120, true);
        index.put(FIRST, PLAYER, 100, true);
        index.put(THIRD, PLAYER, 121, true);

        assertEquals(List.of(), index.takeDue(99));
        // The bound is inclusive: 120 is taken and 121 is left for the next call.
        assertEquals(List.of(FIRST, SECOND), index.takeDue(120));
        assertEquals(List.of(THIRD), index.takeDue(500));
    }

    @Test
    void takenSettlementsAreNotTakenAgainButStayListedForThePlayer() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        index.put(FIRST, PLAYER, 100, true);
        index.takeDue(100);
        assertEquals(List.of(), index.takeDue(200));
        assertEquals(List.of(FIRST), index.getForPlayer(PLAYER));
    }

    @Test
    void heldSettlementsAreNeverDueButListedForThePlayer() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        index.put(FIRST, PLAYER, 100, false);
        assertEquals(List.of(), index.takeDue(Long.MAX_VALUE));
        assertEquals(List.of(FIRST), index.getForPlayer(PLAYER));
    }

    @Test
    void rePutMovesSettlementOutOfItsOldTickAndPlayer() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        index.put(FIRST, PLAYER, 100, true);
        // Only the latest put counts: the id moves from PLAYER at 100 to OTHER_PLAYER at 300.
        index.put(FIRST, OTHER_PLAYER, 300, true);

        assertEquals(List.of(), index.getForPlayer(PLAYER));
        assertEquals(List.of(FIRST), index.getForPlayer(OTHER_PLAYER));
        assertEquals(List.of(), index.takeDue(299));
        assertEquals(List.of(FIRST), index.takeDue(300));
    }

    @Test
    void heldSettlementBecomesDueOncePutAsScheduled() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        // A held put at tick 0 is never due, even though 0 <= 50. It becomes due once it is put
        // again as scheduled.
        index.put(FIRST, PLAYER, 0, false);
        index.put(FIRST, PLAYER, 50, true);
        assertEquals(List.of(FIRST), index.takeDue(50));
    }

    @Test
    void removeDropsSettlementFromTickAndPlayerLookups() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        index.put(FIRST, PLAYER, 100, true);
        index.put(SECOND, PLAYER, 100, true);
        index.remove(FIRST);
        // Removing an id that was never put does not throw.
        index.remove(THIRD); // unknown ids are ignored

        assertEquals(List.of(SECOND), index.getForPlayer(PLAYER));
        assertEquals(List.of(SECOND), index.takeDue(100));
    }

    @Test
    void playerLookupIsACopySafeToRemoveFromWhileIterating() {
        CasinoPayoutIndex index = new CasinoPayoutIndex();
        index.put(FIRST, PLAYER, 100, true);
        index.put(SECOND, PLAYER, 100, false);
        // The list is a copy, so removing each id while looping over it cannot disturb the loop.
        List<UUID> settlements = index.getForPlayer(PLAYER);
        for (UUID settlement : settlements) {
            index.remove(settlement);
        }
        assertEquals(Set.of(FIRST, SECOND), Set.copyOf(settlements));
        assertTrue(index.getForPlayer(PLAYER).isEmpty());
        assertTrue(index.getForPlayer(OTHER_PLAYER).isEmpty());
        assertEquals(List.of(), index.takeDue(100));
    }
}
