/*
 * Pure rules for the automatic map preload start: a count of consecutive healthy ticks, and a
 * threshold check on that count.
 */
package nrd.breached.map;

public final class BreachedMapPreloadRules {
    private BreachedMapPreloadRules() {
    }

    /**
     * Grows the run by one, or resets it to zero when placement is unfinished or ticks are slow.
     * With a 42.0 limit and 30.0 average, 5 becomes 6; a negative count counts as 0, so -3 becomes
     * 1.
     */
    public static int nextHealthyStartupTickCount(
            boolean majorPlacementComplete,
            float averageTickTimeMs,
            float maximumHealthyTickTimeMs,
            int currentHealthyTicks
    ) {
        if (!majorPlacementComplete || averageTickTimeMs > maximumHealthyTickTimeMs) {
            return 0;
        }

        return Math.max(0, currentHealthyTicks) + 1;
    }

    /**
     * A required count below 1 is raised to 1, so at least one healthy tick is always needed.
     */
    public static boolean canStartAutomatically(int healthyStartupTicks, int requiredHealthyStartupTicks) {
        return healthyStartupTicks >= Math.max(1, requiredHealthyStartupTicks);
    }
}
