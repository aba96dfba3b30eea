/*
 * Keeps a static snapshot of per-position strengths plus a set of authorized positions.
 * setVisibleStrengths replaces both snapshots, clear empties them, and the query methods read the
 * current ones. Until the first set call, every query is false or empty.
 */
package nrd.breached.reinforcement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.class_2338;

public final class ReinforcementVisibilityCache {
	private static Map<class_2338, Integer> visibleStrengths = Map.of();
	private static Set<class_2338> authorizedPositions = Set.of();

	private ReinforcementVisibilityCache() {
	}

	public static void setVisibleStrengths(Map<class_2338, Integer> strengths, Set<class_2338> authorized) {
		// Positions are stored as immutable copies so later mutation of the caller's positions can't affect lookups
		Map<class_2338, Integer> copiedStrengths = new HashMap<>();
		strengths.forEach((pos, strength) -> {
			// Non-positive strengths are dropped, so with {A=3, B=0} only A is kept, and
			// hasVisibleTier(B) returns false.
			if (strength > 0) {
				copiedStrengths.put(pos.method_10062(), strength);
			}
		});
		// Fields are reassigned whole rather than mutated, so each lookup reads one complete
		// snapshot.
		ReinforcementVisibilityCache.visibleStrengths = Map.copyOf(copiedStrengths);

		Set<class_2338> copiedAuthorizedPositions = new HashSet<>();
		authorized.forEach(pos -> copiedAuthorizedPositions.add(pos.method_10062()));
		ReinforcementVisibilityCache.authorizedPositions = Set.copyOf(copiedAuthorizedPositions);
	}

	public static void clear() {
		ReinforcementVisibilityCache.visibleStrengths = Map.of();
		ReinforcementVisibilityCache.authorizedPositions = Set.of();
	}

	public static boolean hasVisibleTier(class_2338 pos) {
		return visibleStrengths.containsKey(pos);
	}

	public static OptionalInt getVisibleStrength(class_2338 pos) {
		Integer strength = visibleStrengths.get(pos);
		// A missing position yields an empty result rather than zero.
		return strength == null ? OptionalInt.empty() : OptionalInt.of(strength);
	}

	public static boolean isAuthorized(class_2338 pos) {
		return authorizedPositions.contains(pos);
	}
}
