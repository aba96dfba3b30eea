/*
 * Expires storage placed outside every claim, per world, using a saved-data State that persists
 * across restarts. The two placement hooks record an expiry time (current world time plus the
 * lifetime), keyed by packed block position for containers or by UUID for minecarts. The
 * world-tick handler added by register checks entries once a second. It breaks expired containers
 * with their drops and discards expired minecarts, unless a claim now covers them. Every handled
 * entry is removed, and each change marks the State dirty so it is saved.
 */
package nrd.breached.storage;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10741;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1688;
import net.minecraft.class_1693;
import net.minecraft.class_1750;
import net.minecraft.class_1838;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_4284;

import nrd.breached.landlock.LandlockClaimManager;

/**
 * Storage placed outside every Landlock claim (containers and storage minecarts) is temporary:
 * it is removed once its lifetime is over, unless a claim covers it by then.
 */
public final class TemporaryStorageManager {
	/**
	 * At 20 ticks per second, 36000 ticks is 30 minutes.
	 */
	public static final int STORAGE_LIFETIME_TICKS = 36000;
	/**
	 * At 20 ticks per second this is one check a second, so removal can lag expiry by up to 19
	 * ticks: an entry expiring at 36005 is handled at 36020.
	 */
	private static final int CHECK_INTERVAL_TICKS = 20;

	private TemporaryStorageManager() {
	}

	public static void register() {
		ServerTickEvents.END_WORLD_TICK.register(TemporaryStorageManager::tick);
	}

	/**
	 * Only placements that went through and left a container behind are tracked.
	 */
	public static void onBlockItemPlaced(class_1750 context, class_1269 result) {
		if (!result.method_23665() || !(context.method_8045() instanceof class_3218 world)) {
			return;
		}

		class_2338 pos = context.method_8037();
		if (world.method_8321(pos) instanceof class_1263 && !LandlockClaimManager.isInsideAnyClaim(world, pos)) {
			State state = State.get(world);
			// The key is the position packed into a long. For example, a chest placed at world
			// time 1000 expires at 37000.
			state.blocks.put(pos.method_10063(), world.method_75260() + STORAGE_LIFETIME_TICKS);
			// Marks the state dirty; without this the new entry would not be saved.
			state.method_80();
		}
	}

	/**
	 * The minecart the item just put on the rail is the untracked storage minecart of its type in
	 * that block.
	 */
	public static void onMinecartItemUsed(class_1838 context, class_1269 result, class_1299<? extends class_1688> type) {
		if (!result.method_23665() || !(context.method_8045() instanceof class_3218 world)) {
			return;
		}

		class_2338 pos = context.method_8037();
		if (LandlockClaimManager.isInsideAnyClaim(world, pos)) {
			return;
		}

		State state = State.get(world);
		// Searches a box that reaches one block beyond the target block on every side. The first
		// matching minecart is tracked and the loop returns, so one use tags at most one minecart.
		// The untracked filter stops an existing cart from having its expiry pushed back.
		for (class_1693 minecart : world.method_8390(class_1693.class, new class_238(pos).method_1014(1.0D),
			minecart -> minecart.method_5864() == type && !state.minecarts.containsKey(minecart.method_5667()))) {
			state.minecarts.put(minecart.method_5667(), world.method_75260() + STORAGE_LIFETIME_TICKS);
			state.method_80();
			return;
		}
	}

	/**
	 * The state is marked dirty only when an entry was actually removed.
	 */
	public static void untrackStorageMinecart(class_1693 minecart) {
		if (minecart.method_73183() instanceof class_3218 world) {
			State state = State.get(world);
			if (state.minecarts.remove(minecart.method_5667()) != null) {
				state.method_80();
			}
		}
	}

	private static void tick(class_3218 world) {
		long time = world.method_75260();
		// Runs the check only on world times that are multiples of the interval.
		if (time % CHECK_INTERVAL_TICKS != 0) {
			return;
		}

		State state = State.get(world);
		boolean changed = false;
		Iterator<Map.Entry<Long, Long>> blocks = state.blocks.entrySet().iterator();
		while (blocks.hasNext()) {
			Map.Entry<Long, Long> entry = blocks.next();
			class_2338 pos = class_2338.method_10092(entry.getKey());
			// Unloaded chunks keep their entries until they load again.
			if (entry.getValue() > time || !world.method_8477(pos)) {
				continue;
			}

			// A container since replaced, or now inside a claim, stays.
			if (world.method_8321(pos) instanceof class_1263 && !LandlockClaimManager.isInsideAnyClaim(world, pos)) {
				// The true argument breaks the block with its drops.
				world.method_8651(pos, true, null);
			}
			// The entry is dropped whether or not the block was broken, so each position is judged
			// only once.
			blocks.remove();
			changed = true;
		}

		Iterator<Map.Entry<UUID, Long>> minecarts = state.minecarts.entrySet().iterator();
		while (minecarts.hasNext()) {
			Map.Entry<UUID, Long> entry = minecarts.next();
			if (entry.getValue() > time) {
				continue;
			}

			// A minecart not in this world now (unloaded or elsewhere) waits.
			class_1297 entity = world.method_66347(entry.getKey());
			if (!(entity instanceof class_1693 minecart)) {
				continue;
			}

			// The entry is removed before the claim test. A minecart inside a claim at expiry is
			// therefore untracked for good.
			minecarts.remove();
			changed = true;
			if (!LandlockClaimManager.isInsideAnyClaim(world, minecart.method_24515())) {
				minecart.method_31472();
			}
		}

		// The state is marked dirty at most once per pass.
		if (changed) {
			state.method_80();
		}
	}

	private static final class State extends class_18 {
		/**
		 * Stored as a single NBT compound, using the toNbt and fromNbt mapping below.
		 */
		private static final Codec<State> CODEC = class_2487.field_25128.xmap(State::fromNbt, State::toNbt);
		private static final class_10741<State> TYPE = new class_10741<>(
			"breached_temporary_storage",
			State::new,
			CODEC,
			class_4284.field_45077
		);

		// Expiry world times, by packed block position and by minecart UUID.
		private final Map<Long, Long> blocks = new HashMap<>();
		private final Map<UUID, Long> minecarts = new HashMap<>();

		/**
		 * Each world has its own State, created empty with State::new when none is stored yet.
		 */
		private static State get(class_3218 world) {
			return world.method_17983().method_17924(TYPE);
		}

		private class_2487 toNbt() {
			class_2487 root = new class_2487();
			class_2499 blockList = new class_2499();
			this.blocks.forEach((pos, expiresAt) -> {
				class_2487 nbt = new class_2487();
				nbt.method_10544("position", pos);
				nbt.method_10544("expires_at", expiresAt);
				blockList.add(nbt);
			});
			class_2499 minecartList = new class_2499();
			this.minecarts.forEach((uuid, expiresAt) -> {
				class_2487 nbt = new class_2487();
				nbt.method_10582("uuid", uuid.toString());
				nbt.method_10544("expires_at", expiresAt);
				minecartList.add(nbt);
			});
			root.method_10566("blocks", blockList);
			root.method_10566("minecarts", minecartList);
			return root;
		}

		private static State fromNbt(class_2487 root) {
			State state = new State();
			class_2499 blockList = root.method_68569("blocks");
			for (int index = 0; index < blockList.size(); index++) {
				class_2487 nbt = blockList.method_68582(index);
				// Missing values read as 0L. A zero expiry is already in the past, so that entry
				// is handled at the first check once its chunk is loaded.
				state.blocks.put(nbt.method_68080("position", 0L), nbt.method_68080("expires_at", 0L));
			}
			class_2499 minecartList = root.method_68569("minecarts");
			for (int index = 0; index < minecartList.size(); index++) {
				class_2487 nbt = minecartList.method_68582(index);
				String uuid = nbt.method_68564("uuid", "");
				// Entries with an empty UUID string are skipped.
				if (!uuid.isEmpty()) {
					state.minecarts.put(UUID.fromString(uuid), nbt.method_68080("expires_at", 0L));
				}
			}
			return state;
		}
	}
}
