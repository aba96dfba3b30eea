/*
 * Keeps each player's practice kills, deaths and best parkour time in ticks in one map keyed by
 * UUID, and turns them into ranked read-only views for leaderboards. The public record methods
 * take a player and pass its UUID and name to package-level overloads. Those overloads find or
 * create the entry through getStats and call method_80 after a change. toNbt and fromNbt convert
 * the whole map to and from a compound tag, and CODEC wraps them so TYPE can build the state in
 * getLegacyWorldState. Loading and saving the server-scoped copy is left to
 * PracticeLeaderboardStorage through get.
 */
package nrd.breached.pvp;

import com.mojang.serialization.Codec;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class PracticeLeaderboardState extends class_18 {
	private static final String PLAYERS_KEY = "players";
	private static final String UUID_KEY = "uuid";
	private static final String NAME_KEY = "name";
	private static final String KILLS_KEY = "kills";
	private static final String DEATHS_KEY = "deaths";
	private static final String BEST_PARKOUR_TICKS_KEY = "best_parkour_ticks";
	/**
	 * Reads go through fromNbt and writes through toNbt, so the stored form is exactly the
	 * "players" list those methods build.
	 */
	private static final Codec<PracticeLeaderboardState> CODEC = class_2487.field_25128.xmap(
		PracticeLeaderboardState::fromNbt,
		PracticeLeaderboardState::toNbt
	);
	private static final class_10741<PracticeLeaderboardState> TYPE = new class_10741<>(
		"breached_practice_leaderboard",
		PracticeLeaderboardState::new,
		CODEC,
		class_4284.field_45077
	);
	/**
	 * Ranks the highest kill/death ratio first, then more kills, fewer deaths, name ignoring case,
	 * and finally UUID, so two distinct entries never compare equal. Zero deaths count as one.
	 */
	private static final Comparator<PlayerPracticeStats> KD_COMPARATOR = (first, second) -> {
		// Compare kill/death ratios by cross-multiplying to avoid floating point rounding.
		long firstDenominator = Math.max(1, first.deaths);
		long secondDenominator = Math.max(1, second.deaths);
		// kills is an int multiplied by a long, so each product is computed in long and cannot
		// overflow. Example: A has 10 kills and 0 deaths, B has 15 kills and 2 deaths; comparing
		// 15×1 with 10×2 is negative, so A (ratio 10) ranks ahead of B (7.5).
		int ratioComparison = Long.compare(second.kills * firstDenominator, first.kills * secondDenominator);
		if (ratioComparison != 0) return ratioComparison;

		int killComparison = Integer.compare(second.kills, first.kills);
		if (killComparison != 0) return killComparison;

		int deathComparison = Integer.compare(first.deaths, second.deaths);
		if (deathComparison != 0) return deathComparison;

		int nameComparison = String.CASE_INSENSITIVE_ORDER.compare(first.name, second.name);
		return nameComparison != 0 ? nameComparison : first.playerId.compareTo(second.playerId);
	};
	/**
	 * Ascending ticks puts the fastest time first; ties fall back to name ignoring case, then
	 * UUID.
	 */
	private static final Comparator<PlayerPracticeStats> PARKOUR_COMPARATOR = Comparator.comparingInt((PlayerPracticeStats stats) -> stats.bestParkourTicks)
		.thenComparing(stats -> stats.name, String.CASE_INSENSITIVE_ORDER)
		.thenComparing(stats -> stats.playerId);

	/**
	 * Keyed by UUID, so a renamed player keeps one entry. No method here removes entries.
	 */
	private final Map<UUID, PlayerPracticeStats> statsByPlayer = new HashMap<>();

	public static PracticeLeaderboardState get(MinecraftServer server) {
		return PracticeLeaderboardStorage.get(server);
	}

	static PracticeLeaderboardState getLegacyWorldState(MinecraftServer server) {
		// Looks the state up through the server using TYPE, whose constructor and CODEC create or
		// decode it. PracticeLeaderboardStorage uses this only as its fallback and migration
		// source.
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	int playerCount() {
		return statsByPlayer.size();
	}

	public PlayerPracticeStatsView recordDeath(class_3222 player) {
		return recordDeath(player.method_5667(), player.method_7334().name());
	}

	public PlayerPracticeStatsView recordKill(class_3222 player) {
		return recordKill(player.method_5667(), player.method_7334().name());
	}

	public ParkourTimeResult recordParkourTime(class_3222 player, int elapsedTicks) {
		return recordParkourTime(player.method_5667(), player.method_7334().name(), elapsedTicks);
	}

	PlayerPracticeStatsView recordDeath(UUID playerId, String playerName) {
		PlayerPracticeStats stats = getStats(playerId, playerName);
		stats.deaths++;
		// Every record method calls method_80 after its change. ServerStore.save makes the same
		// call after a failed write, before logging that it will retry.
		this.method_80();
		return stats.toView();
	}

	PlayerPracticeStatsView recordKill(UUID playerId, String playerName) {
		PlayerPracticeStats stats = getStats(playerId, playerName);
		stats.kills++;
		this.method_80();
		return stats.toView();
	}

	ParkourTimeResult recordParkourTime(UUID playerId, String playerName, int elapsedTicks) {
		PlayerPracticeStats stats = getStats(playerId, playerName);
		// Raised to at least 1 because 0 in bestParkourTicks means no time is recorded; a run of 0
		// or -5 ticks is stored as 1.
		int normalizedTicks = Math.max(1, elapsedTicks);
		// Only a strictly faster run replaces the best. An equal or slower run returns false and
		// skips method_80.
		boolean personalBest = stats.bestParkourTicks == 0 || normalizedTicks < stats.bestParkourTicks;
		if (personalBest) {
			stats.bestParkourTicks = normalizedTicks;
			this.method_80();
		}
		return new ParkourTimeResult(stats.toParkourView(), personalBest);
	}

	/**
	 * Creates an entry with zero counts for a player seen for the first time, or stores a changed
	 * name. method_80 is called only in those two cases.
	 */
	public void touchPlayer(class_3222 player) {
		UUID playerId = player.method_5667();
		String playerName = normalizeName(player.method_7334().name());
		PlayerPracticeStats stats = statsByPlayer.get(playerId);
		if (stats == null) {
			statsByPlayer.put(playerId, new PlayerPracticeStats(playerId, playerName));
			this.method_80();
		} else if (!stats.name.equals(playerName)) {
			stats.name = playerName;
			this.method_80();
		}
	}

	public List<PlayerPracticeStatsView> getTopByKd(int limit) {
		// Players with no kills are left out even if they have deaths. A negative limit becomes 0
		// and gives an empty list.
		return statsByPlayer.values().stream()
			.filter(stats -> stats.kills > 0)
			.sorted(KD_COMPARATOR)
			.limit(Math.max(0, limit))
			.map(PlayerPracticeStats::toView)
			.toList();
	}

	public List<PlayerParkourTimeView> getTopByParkourTime(int limit) {
		// A bestParkourTicks of 0 means no recorded time, so those entries are left out.
		return statsByPlayer.values().stream()
			.filter(stats -> stats.bestParkourTicks > 0)
			.sorted(PARKOUR_COMPARATOR)
			.limit(Math.max(0, limit))
			.map(PlayerPracticeStats::toParkourView)
			.toList();
	}

	private PlayerPracticeStats getStats(UUID playerId, String playerName) {
		String normalizedName = normalizeName(playerName);
		// The latest name is kept under the UUID, with null or blank names turned into "Unknown".
		// The caller, not this lookup, calls method_80.
		PlayerPracticeStats stats = statsByPlayer.computeIfAbsent(playerId, ignored -> new PlayerPracticeStats(playerId, normalizedName));
		if (!stats.name.equals(normalizedName)) {
			stats.name = normalizedName;
		}
		return stats;
	}

	class_2487 toNbt() {
		class_2487 root = new class_2487();
		class_2499 players = new class_2499();
		for (PlayerPracticeStats stats : statsByPlayer.values()) {
			class_2487 playerNbt = new class_2487();
			playerNbt.method_10582(UUID_KEY, stats.playerId.toString());
			playerNbt.method_10582(NAME_KEY, stats.name);
			playerNbt.method_10569(KILLS_KEY, stats.kills);
			playerNbt.method_10569(DEATHS_KEY, stats.deaths);
			playerNbt.method_10569(BEST_PARKOUR_TICKS_KEY, stats.bestParkourTicks);
			players.add(playerNbt);
		}
		root.method_10566(PLAYERS_KEY, players);
		return root;
	}

	static PracticeLeaderboardState fromNbt(class_2487 root) {
		PracticeLeaderboardState state = new PracticeLeaderboardState();
		class_2499 players = root.method_68569(PLAYERS_KEY);
		for (int index = 0; index < players.size(); index++) {
			class_2487 playerNbt = players.method_68582(index);
			// A missing uuid reads as "" and fails to parse, so that entry is skipped like any
			// malformed one. A later entry with the same UUID replaces an earlier one in the map.
			Optional<UUID> playerId = parseUuid(playerNbt.method_68564(UUID_KEY, ""));
			if (playerId.isEmpty()) continue;

			PlayerPracticeStats stats = new PlayerPracticeStats(playerId.get(), playerNbt.method_68564(NAME_KEY, "Unknown"));
			// Negative counts in the tag are clamped to 0, and a missing name becomes "Unknown" in
			// the constructor.
			stats.kills = Math.max(0, playerNbt.method_68083(KILLS_KEY, 0));
			stats.deaths = Math.max(0, playerNbt.method_68083(DEATHS_KEY, 0));
			stats.bestParkourTicks = Math.max(0, playerNbt.method_68083(BEST_PARKOUR_TICKS_KEY, 0));
			state.statsByPlayer.put(stats.playerId, stats);
		}
		return state;
	}

	private static Optional<UUID> parseUuid(String value) {
		try {
			// UUID.fromString throws IllegalArgumentException on malformed text. Here that becomes
			// an empty Optional, so fromNbt can skip the entry instead of failing the whole load.
			return Optional.of(UUID.fromString(value));
		} catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}

	private static String normalizeName(String name) {
		return name == null || name.isBlank() ? "Unknown" : name;
	}

	/**
	 * Mutable per-player entry owned by the map. Views are records built from its current values,
	 * so a view already returned doesn't change on later updates.
	 */
	private static final class PlayerPracticeStats {
		private final UUID playerId;
		private String name;
		private int kills;
		private int deaths;
		private int bestParkourTicks;

		private PlayerPracticeStats(UUID playerId, String name) {
			this.playerId = playerId;
			this.name = PracticeLeaderboardState.normalizeName(name);
		}

		private PlayerPracticeStatsView toView() {
			return new PlayerPracticeStatsView(playerId, name, kills, deaths);
		}

		private PlayerParkourTimeView toParkourView() {
			return new PlayerParkourTimeView(playerId, name, bestParkourTicks);
		}
	}

	public record PlayerPracticeStatsView(UUID playerId, String playerName, int kills, int deaths) {
		public double kdRatio() {
			// Zero deaths count as one, so 5 kills with 0 deaths gives 5.0, matching how
			// KD_COMPARATOR ranks.
			return (double)kills / Math.max(1, deaths);
		}
	}

	public record PlayerParkourTimeView(UUID playerId, String playerName, int bestTicks) {
	}

	/**
	 * time always carries the current best, not necessarily this run. With a best of 200, a
	 * 250-tick run returns 200 and personalBest false.
	 */
	public record ParkourTimeResult(PlayerParkourTimeView time, boolean personalBest) {
	}

}
