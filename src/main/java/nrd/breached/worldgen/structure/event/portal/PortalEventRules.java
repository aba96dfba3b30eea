/*
 * Holds the fixed timing rules for portal events: how long a Nether or End event lasts, at which
 * remaining seconds warnings fire, and the extra death warning text. Ticks are converted from
 * seconds at 20 per second, as in the threshold check below.
 */
package nrd.breached.worldgen.structure.event.portal;

import java.util.List;

public final class PortalEventRules {
    /**
     * 24000 ticks for the Nether and 36000 for the End, so 20 and 30 minutes.
     */
    public static final int NETHER_EVENT_DURATION_TICKS = 20 * 60 * 20;
    public static final int END_EVENT_DURATION_TICKS = 20 * 60 * 30;

    static final int FATAL_CLOSURE_WARNING_SECONDS = 300;
    static final int EVENT_TICK_INTERVAL = 20;
    static final List<Integer> WARNING_SECONDS = List.of(900, 300, 60, 30, 15, 5, 4, 3, 2, 1);

    private PortalEventRules() {
    }

    public static long durationTicks(PortalEventManager.PortalEventType type) {
        return switch (type) {
            case NETHER -> NETHER_EVENT_DURATION_TICKS;
            case END -> END_EVENT_DURATION_TICKS;
        };
    }

    static boolean hasReachedWarningThreshold(long remainingTicks, int warningSeconds) {
        // The long multiply keeps large seconds from overflowing; 300 seconds gives 6000 ticks, so
        // exactly 6000 remaining already counts as reached.
        return remainingTicks <= (long) warningSeconds * 20L;
    }

    static String fatalClosureWarningSuffix(PortalEventManager.PortalEventType type, int secondsRemaining) {
        // Only the 300-second mark gets the suffix; every other mark gets an empty string.
        if (secondsRemaining != FATAL_CLOSURE_WARNING_SECONDS) {
            return "";
        }

        String dimensionName = switch (type) {
            case NETHER -> "the Nether";
            case END -> "the End";
        };
        return " If you are still in " + dimensionName + " when it closes, you will die.";
    }
}
