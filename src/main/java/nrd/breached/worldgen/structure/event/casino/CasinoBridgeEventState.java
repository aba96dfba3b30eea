/*
 * Keeps, for each placement key, the restock time of the current casino bridge cycle and whether
 * that cycle's reward has been unlocked. The state is fetched through get, which looks it up with
 * the TYPE descriptor. It is converted to and from a class_2487 compound through CODEC: toNbt
 * writes an "entries" compound keyed by placement key, and fromNbt reads it back.
 * getOrCreateCurrentCycle replaces any entry whose restock time differs from the one given, so a
 * new restock starts a locked cycle. unlockReward builds on it to set the flag for the current
 * cycle only, and every replacement of an entry is followed by method_80.
 */
package nrd.breached.worldgen.structure.event.casino;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class CasinoBridgeEventState extends class_18 {
	private static final String ENTRIES_KEY = "entries";
	private static final String RESTOCK_TIME_KEY = "restock_time";
	private static final String REWARD_UNLOCKED_KEY = "reward_unlocked";
	private static final Codec<CasinoBridgeEventState> CODEC = class_2487.field_25128.xmap(
			CasinoBridgeEventState::fromNbt,
			CasinoBridgeEventState::toNbt
	);
	/**
	 * Persisted under the name "breached_casino_bridge_events"; the no-argument constructor
	 * supplies an empty state when nothing is stored yet.
	 */
	private static final class_10741<CasinoBridgeEventState> TYPE = new class_10741(
			"breached_casino_bridge_events",
			CasinoBridgeEventState::new,
			CODEC,
			class_4284.field_45077
	);

	private final Map<String, CycleEntry> entries = new HashMap<>();

	public static CasinoBridgeEventState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	public CycleEntry getOrCreateCurrentCycle(String placementKey, long restockTime) {
		CycleEntry existing = this.entries.get(placementKey);
		// An entry is reused only when its restock time matches exactly. A missing key, or any
		// other time earlier or later, starts a fresh locked cycle: stored (100, true) queried
		// with 200 becomes (200, false).
		if (existing != null && existing.restockTime() == restockTime) {
			return existing;
		}

		CycleEntry created = new CycleEntry(restockTime, false);
		this.entries.put(placementKey, created);
		this.method_80();
		return created;
	}

	/**
	 * Goes through getOrCreateCurrentCycle first, so unlocking for a new restock time drops the
	 * old cycle before setting the flag. An already unlocked current cycle is returned as is,
	 * without another method_80 call.
	 */
	public CycleEntry unlockReward(String placementKey, long restockTime) {
		CycleEntry current = this.getOrCreateCurrentCycle(placementKey, restockTime);
		if (current.rewardUnlocked()) {
			return current;
		}

		// CycleEntry is an immutable record, so unlocking stores a new entry rather than changing
		// the old one.
		CycleEntry unlocked = new CycleEntry(restockTime, true);
		this.entries.put(placementKey, unlocked);
		this.method_80();
		return unlocked;
	}

	private class_2487 toNbt() {
		class_2487 root = new class_2487();
		class_2487 entryRoot = new class_2487();
		for (Map.Entry<String, CycleEntry> entry : this.entries.entrySet()) {
			class_2487 entryNbt = new class_2487();
			entryNbt.method_10544(RESTOCK_TIME_KEY, entry.getValue().restockTime());
			entryNbt.method_10556(REWARD_UNLOCKED_KEY, entry.getValue().rewardUnlocked());
			entryRoot.method_10566(entry.getKey(), entryNbt);
		}
		root.method_10566(ENTRIES_KEY, entryRoot);
		return root;
	}

	private static CasinoBridgeEventState fromNbt(class_2487 root) {
		CasinoBridgeEventState state = new CasinoBridgeEventState();
		Optional<class_2487> entryRoot = root.method_10562(ENTRIES_KEY);
		// A missing or unreadable "entries" compound yields an empty state instead of an error.
		if (entryRoot.isEmpty()) {
			return state;
		}

		for (String placementKey : entryRoot.get().method_10541()) {
			Optional<class_2487> entryNbt = entryRoot.get().method_10562(placementKey);
			// Keys whose value cannot be read as a compound are skipped, so one bad entry does not
			// discard the others.
			if (entryNbt.isEmpty()) {
				continue;
			}

			// Missing fields fall back to restock time 0 and a locked reward.
			state.entries.put(placementKey, new CycleEntry(
					entryNbt.get().method_68080(RESTOCK_TIME_KEY, 0L),
					entryNbt.get().method_68566(REWARD_UNLOCKED_KEY, false)
			));
		}

		return state;
	}

	public record CycleEntry(long restockTime, boolean rewardUnlocked) {
	}
}
