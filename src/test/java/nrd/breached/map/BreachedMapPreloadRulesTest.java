/*
 * Pins down the two preload rules. nextHealthyStartupTickCount adds one to the streak only when
 * major placement is finished and the tick time is at or under the limit, and resets it to zero
 * otherwise. canStartAutomatically needs a streak of at least the required count and of at least
 * one.
 */
package nrd.breached.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BreachedMapPreloadRulesTest {

    @Test
    void healthyTickExtendsTheStreak() {
        assertEquals(5, BreachedMapPreloadRules.nextHealthyStartupTickCount(true, 50.0F, 50.0F, 4));
    }

    @Test
    void negativeStreakCountsAsZero() {
        // A streak of -7 is treated as 0, so one healthy tick gives 1.
        assertEquals(1, BreachedMapPreloadRules.nextHealthyStartupTickCount(true, 10.0F, 50.0F, -7));
    }

    @Test
    void slowTickResetsTheStreak() {
        // A tick of 50.1 against a 50.0 limit resets the streak, while exactly 50.0 in the first
        // case still counts as healthy.
        assertEquals(0, BreachedMapPreloadRules.nextHealthyStartupTickCount(true, 50.1F, 50.0F, 4));
    }

    @Test
    void unfinishedMajorPlacementResetsTheStreak() {
        assertEquals(0, BreachedMapPreloadRules.nextHealthyStartupTickCount(false, 10.0F, 50.0F, 4));
    }

    @Test
    void startNeedsTheRequiredStreakAndAtLeastOneHealthyTick() {
        assertTrue(BreachedMapPreloadRules.canStartAutomatically(20, 20));
        assertFalse(BreachedMapPreloadRules.canStartAutomatically(19, 20));
        // A required count of 0 or below still needs one healthy tick: a streak of 0 fails and a
        // streak of 1 passes.
        assertFalse(BreachedMapPreloadRules.canStartAutomatically(0, 0));
        assertTrue(BreachedMapPreloadRules.canStartAutomatically(1, -3));
    }
}
