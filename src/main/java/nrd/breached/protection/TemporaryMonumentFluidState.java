/*
 * Keeps a persistent per-world record of fluid placed at specific block positions, each tagged
 * with a fluid kind and an expiry time, keyed by the long that method_10063 packs from a position.
 * Callers fetch the shared instance with the static get, then add or replace entries with track
 * and drop them with untrack. Each of these calls method_80 only when it actually changes the map.
 * The map round-trips to NBT through toNbt and fromNbt via CODEC, and fromNbt skips malformed
 * entries.
 */
package nrd.breached.protection;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_4284;

final class TemporaryMonumentFluidState extends class_18 {
	private static final String ENTRIES_KEY = "entries";
	private static final String POSITION_KEY = "position";
	private static final String FLUID_KIND_KEY = "fluid_kind";
	private static final String EXPIRES_AT_KEY = "expires_at";
	private static final Codec<TemporaryMonumentFluidState> CODEC = class_2487.field_25128.xmap(
			TemporaryMonumentFluidState::fromNbt,
			TemporaryMonumentFluidState::toNbt
	);
	private static final class_10741<TemporaryMonumentFluidState> TYPE = new class_10741(
			"breached_temporary_monument_fluids",
			TemporaryMonumentFluidState::new,
			CODEC,
			class_4284.field_45077
	);

	private final Map<Long, TrackedFluid> trackedFluids = new HashMap<>();

	static TemporaryMonumentFluidState get(class_3218 world) {
		return world.method_17983().method_17924(TYPE);
	}

	TrackedFluid get(class_2338 pos) {
		return this.trackedFluids.get(pos.method_10063());
	}

	/**
	 * A same-kind entry whose expiry is already at or beyond the new one is kept as is, so
	 * repeated calls never shorten it. For example, if an entry expires at 200, track with 150
	 * does nothing and track with 250 replaces it. A different kind always overwrites, even with
	 * an earlier expiry.
	 */
	void track(class_2338 pos, MonumentFluidManager.FluidKind fluidKind, long expiresAt) {
		long key = pos.method_10063();
		TrackedFluid current = this.trackedFluids.get(key);
		if (current != null && current.fluidKind() == fluidKind && current.expiresAt() >= expiresAt) {
			return;
		}

		this.trackedFluids.put(key, new TrackedFluid(fluidKind, expiresAt));
		this.method_80();
	}

	/**
	 * Removes the entry only when its kind matches expectedKind. A caller holding an outdated kind
	 * therefore cannot drop a position that has since been re-tracked with another fluid.
	 */
	void untrack(class_2338 pos, MonumentFluidManager.FluidKind expectedKind) {
		TrackedFluid current = this.trackedFluids.get(pos.method_10063());
		if (current == null || current.fluidKind() != expectedKind) {
			return;
		}

		this.trackedFluids.remove(pos.method_10063());
		this.method_80();
	}

	/**
	 * Returns the live map, not a copy. Removing from it does not call method_80, so callers that
	 * edit it directly follow up with markEntriesChanged.
	 */
	Map<Long, TrackedFluid> trackedFluids() {
		return this.trackedFluids;
	}

	void markEntriesChanged() {
		this.method_80();
	}

	private class_2487 toNbt() {
		class_2487 root = new class_2487();
		class_2499 entries = new class_2499();

		for (Map.Entry<Long, TrackedFluid> entry : this.trackedFluids.entrySet()) {
			class_2487 fluidNbt = new class_2487();
			fluidNbt.method_10544("position", entry.getKey());
			fluidNbt.method_10582("fluid_kind", entry.getValue().fluidKind().serializedName());
			fluidNbt.method_10544("expires_at", entry.getValue().expiresAt());
			entries.add(fluidNbt);
		}

		root.method_10566("entries", entries);
		return root;
	}

	/**
	 * Long.MIN_VALUE serves as the missing-expiry marker here, so an entry stored with that exact
	 * expiry is dropped along with ones lacking the key. A null kind from fromSerializedName also
	 * causes the entry to be skipped.
	 */
	private static TemporaryMonumentFluidState fromNbt(class_2487 root) {
		TemporaryMonumentFluidState state = new TemporaryMonumentFluidState();
		class_2499 entries = root.method_68569("entries");

		for (int index = 0; index < entries.size(); index++) {
			class_2487 fluidNbt = entries.method_68582(index);
			MonumentFluidManager.FluidKind fluidKind = MonumentFluidManager.FluidKind.fromSerializedName(fluidNbt.method_68564("fluid_kind", ""));
			long expiresAt = fluidNbt.method_68080("expires_at", Long.MIN_VALUE);
			if (fluidKind == null || expiresAt == Long.MIN_VALUE || !fluidNbt.method_10545("position")) {
				continue;
			}

			// The position fallback is never used in practice, because entries failing the
			// method_10545 check on the position key are skipped above.
			state.trackedFluids.put(
					fluidNbt.method_68080("position", class_2338.field_10980.method_10063()),
					new TrackedFluid(fluidKind, expiresAt)
			);
		}

		return state;
	}

	record TrackedFluid(MonumentFluidManager.FluidKind fluidKind, long expiresAt) {
	}
}
