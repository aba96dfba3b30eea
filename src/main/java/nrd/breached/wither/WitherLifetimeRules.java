/*
 * Computes a despawn tick a fixed 12000 ticks after the current world time, and treats
 * Long.MIN_VALUE as unset, which never expires.
 */
package nrd.breached.wither;

public final class WitherLifetimeRules {
	public static final int LIFETIME_TICKS = 12000;
	public static final long UNSET_DESPAWN_TICK = Long.MIN_VALUE;
	public static final String DESPAWN_TICK_NBT_KEY = "BreachedDespawnTick";

	private WitherLifetimeRules() {
	}

	public static long scheduleDespawn(long currentWorldTime) {
		// For example, time 500 gives 12500.
		return currentWorldTime + LIFETIME_TICKS;
	}

	public static boolean isExpired(long currentWorldTime, long despawnTick) {
		return despawnTick != UNSET_DESPAWN_TICK && currentWorldTime >= despawnTick;
	}
}
