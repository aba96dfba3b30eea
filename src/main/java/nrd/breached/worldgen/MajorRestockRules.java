/*
 * Timing rules in ticks for major restocks. They cover the allowed interval window, per-portal
 * closed delays, the base time a portal restock is measured from, and a repeatable random restock
 * time.
 */
package nrd.breached.worldgen;

import java.util.Random;

import nrd.breached.worldgen.structure.event.portal.PortalEventManager;

final class MajorRestockRules {
	static final int MIN_INTERVAL_TICKS = 36000;
	static final int MAX_INTERVAL_TICKS = 72000;
	static final int NETHER_PORTAL_MIN_CLOSED_DELAY_TICKS = 36000;
	static final int NETHER_PORTAL_MAX_CLOSED_DELAY_TICKS = 60000;
	static final int END_PORTAL_MIN_CLOSED_DELAY_TICKS = 48000;
	static final int END_PORTAL_MAX_CLOSED_DELAY_TICKS = 72000;

	private MajorRestockRules() {
	}

	/**
	 * Example: last restock 0, event duration 10000, min delay 36000, max delay 60000. The latest
	 * initial timer is 60000 and the earliest post-close timer is 46000. A shared time of 70000
	 * passes both checks and returns 10000, while 50000 returns 0.
	 */
	static long portalRestockTimerBaseTime(
		long sharedRestockTime,
		long latestLastRestockTime,
		long portalEventDurationTicks,
		long minClosedDelayTicks,
		long maxClosedDelayTicks) {
		// When the shared timer lies past both the latest initial timer and the earliest post-close timer,
		// measure from the end of the portal event instead of from the last restock.
		long latestInitialTimer = latestLastRestockTime + maxClosedDelayTicks;
		long earliestPostCloseTimer = latestLastRestockTime + portalEventDurationTicks + minClosedDelayTicks;
		if (sharedRestockTime > latestInitialTimer && sharedRestockTime >= earliestPostCloseTimer)
			return latestLastRestockTime + portalEventDurationTicks;

		return latestLastRestockTime;
	}

	static int portalMinClosedDelayTicks(PortalEventManager.PortalEventType portalEventType) {
		return switch (portalEventType) {
			case NETHER -> NETHER_PORTAL_MIN_CLOSED_DELAY_TICKS;
			case END -> END_PORTAL_MIN_CLOSED_DELAY_TICKS;
		};
	}

	static int portalMaxClosedDelayTicks(PortalEventManager.PortalEventType portalEventType) {
		return switch (portalEventType) {
			case NETHER -> NETHER_PORTAL_MAX_CLOSED_DELAY_TICKS;
			case END -> END_PORTAL_MAX_CLOSED_DELAY_TICKS;
		};
	}

	/**
	 * Example: base 1000, min 36000, max 72000 gives the window [37000, 73000]. A time of 100000
	 * becomes 73000 and 20000 becomes 37000.
	 */
	static long clampToWindow(long restockTime, long baseTime, int minIntervalTicks, int maxIntervalTicks) {
		long earliestAllowedRestockTime = baseTime + minIntervalTicks;
		long latestAllowedRestockTime = baseTime + maxIntervalTicks;
		return Math.max(earliestAllowedRestockTime, Math.min(restockTime, latestAllowedRestockTime));
	}

	/**
	 * The same seed, key and base time always give the same result. The interval falls in [min,
	 * max] inclusive, and when max is not above min it is just min.
	 */
	static long createDeterministicRestockTime(long worldSeed, String restockKey, long baseTime, int minIntervalTicks, int maxIntervalTicks) {
		int intervalRange = maxIntervalTicks - minIntervalTicks;
		Random random = new Random(worldSeed ^ (baseTime * -7046029254386353131L) ^ (restockKey.hashCode() * -4658895280553007687L));
		int interval = minIntervalTicks;
		if (intervalRange > 0)
			interval += random.nextInt(intervalRange + 1);

		return baseTime + interval;
	}
}
