/*
 * Persists each player's completed-milestone mask in a UUID-keyed map that is saved through TYPE.
 * get fetches the instance through server.method_30002() for every caller. complete and resetAll
 * change the map and call method_80 only when something actually changed. toNbt and fromNbt
 * convert the map to and from a list of compounds holding uuid and completed_mask.
 */
package nrd.breached.onboarding;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class NewPlayerGuideState extends class_18 {
	private static final String PLAYERS_KEY = "players";
	private static final String UUID_KEY = "uuid";
	private static final String COMPLETED_MASK_KEY = "completed_mask";
	/**
	 * The compound codec is mapped through fromNbt and toNbt, so the saved form of the state is
	 * exactly what toNbt writes.
	 */
	private static final Codec<NewPlayerGuideState> CODEC = class_2487.field_25128.xmap(
		NewPlayerGuideState::fromNbt,
		NewPlayerGuideState::toNbt
	);
	private static final class_10741<NewPlayerGuideState> TYPE = new class_10741<>(
		"breached_new_player_guide",
		NewPlayerGuideState::new,
		CODEC,
		class_4284.field_45077
	);

	/**
	 * Values are bit masks made from GuideMilestone.bit. A player with no entry counts as mask 0.
	 */
	private final Map<UUID, Integer> completedByPlayer = new HashMap<>();

	public static NewPlayerGuideState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	public int getCompletedMask(UUID playerId) {
		// Unknown players give 0, and the AND with ALL_MASK drops any bit above the known
		// milestones.
		return this.completedByPlayer.getOrDefault(playerId, 0) & GuideMilestone.ALL_MASK;
	}

	public boolean complete(UUID playerId, GuideMilestone milestone) {
		int currentMask = this.getCompletedMask(playerId);
		int updatedMask = currentMask | milestone.bit();
		// Example: a current mask of 5 with OPEN_ARCHIVE's bit 1 gives 5 again, so nothing is
		// stored or marked and false is returned.
		if (updatedMask == currentMask) {
			return false;
		}
		this.completedByPlayer.put(playerId, updatedMask);
		this.method_80();
		return true;
	}

	public void resetAll() {
		// An empty map returns early, so method_80 is not called when there is nothing to reset.
		if (this.completedByPlayer.isEmpty()) {
			return;
		}
		this.completedByPlayer.clear();
		this.method_80();
	}

	private class_2487 toNbt() {
		class_2487 root = new class_2487();
		class_2499 players = new class_2499();
		for (Map.Entry<UUID, Integer> entry : this.completedByPlayer.entrySet()) {
			class_2487 playerNbt = new class_2487();
			playerNbt.method_10582(UUID_KEY, entry.getKey().toString());
			// Masking on save as well keeps stray high bits out of the stored data.
			playerNbt.method_10569(COMPLETED_MASK_KEY, entry.getValue() & GuideMilestone.ALL_MASK);
			players.add(playerNbt);
		}
		root.method_10566(PLAYERS_KEY, players);
		return root;
	}

	private static NewPlayerGuideState fromNbt(class_2487 root) {
		NewPlayerGuideState state = new NewPlayerGuideState();
		class_2499 players = root.method_68569(PLAYERS_KEY);
		for (int index = 0; index < players.size(); index++) {
			class_2487 playerNbt = players.method_68582(index);
			// An entry whose uuid fails to parse is skipped instead of failing the whole load.
			Optional<UUID> playerId = parseUuid(playerNbt.method_68564(UUID_KEY, ""));
			if (playerId.isEmpty()) {
				continue;
			}
			int completedMask = playerNbt.method_68083(COMPLETED_MASK_KEY, 0) & GuideMilestone.ALL_MASK;
			// Zero masks are not kept, which matches getCompletedMask's default of 0 for missing
			// players.
			if (completedMask != 0) {
				state.completedByPlayer.put(playerId.get(), completedMask);
			}
		}
		return state;
	}

	/**
	 * UUID.fromString throws IllegalArgumentException on malformed text, and that is turned into
	 * an empty result here.
	 */
	public static Optional<UUID> parseUuid(String value) {
		try {
			return Optional.of(UUID.fromString(value));
		} catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}
}
