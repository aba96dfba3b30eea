/*
 * begin and end must be called in nested pairs on the same thread. isActive and getIgnitionPos
 * report the most recently begun position that has not yet ended.
 */
package nrd.breached.worldgen;

import java.util.ArrayDeque;
import java.util.Optional;

import net.minecraft.class_2338;

/**
 * Tracks, per thread, a stack of portal ignition positions that are currently in progress.
 */
public final class FireChargePortalIgnition {
	private static final ThreadLocal<ArrayDeque<class_2338>> ACTIVE_USES = new ThreadLocal<>();

	private FireChargePortalIgnition() {
	}

	public static void begin(class_2338 ignitionPos) {
		// The deque is created lazily so threads that never call begin keep no state.
		ArrayDeque<class_2338> activeUses = ACTIVE_USES.get();
		if (activeUses == null) {
			activeUses = new ArrayDeque<>();
			ACTIVE_USES.set(activeUses);
		}
		activeUses.push(ignitionPos.method_10062());
	}

	public static void end() {
		ArrayDeque<class_2338> activeUses = ACTIVE_USES.get();
		if (activeUses == null)
			return;

		// An end without a matching begin does nothing rather than throwing from pop.
		if (!activeUses.isEmpty())
			activeUses.pop();

		// Removing the thread-local once empty leaves no deque attached to the thread. It also
		// means an existing deque is never empty.
		if (activeUses.isEmpty())
			ACTIVE_USES.remove();
	}

	public static boolean isActive() {
		ArrayDeque<class_2338> activeUses = ACTIVE_USES.get();
		return activeUses != null && !activeUses.isEmpty();
	}

	public static Optional<class_2338> getIgnitionPos() {
		ArrayDeque<class_2338> activeUses = ACTIVE_USES.get();
		// peek returns the top of the stack, which is the innermost ignition.
		return activeUses == null ? Optional.empty() : Optional.ofNullable(activeUses.peek());
	}
}
