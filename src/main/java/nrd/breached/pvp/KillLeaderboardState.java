/*
 * Keeps a persistent ranking for a PvP wipe, read from the world that method_30002 returns. For
 * each player it tracks kills per victim, deaths, streaks, breach points per owner, chest credits
 * and progression points, alongside invalidated player pairs, claim cost snapshots, pending chest
 * fill credits and a bitmask of claimed milestones. The record methods change stats through
 * getOrCreateStats and return view records whose point totals are computed at that moment from
 * WipeRankingRules. Invalidating a pair removes both players' kill and breach gains against each
 * other, and isInvalidPair keeps blocking new ones. toNbt and fromNbt round-trip everything, and
 * loading clamps negatives and drops malformed entries.
 */
package nrd.breached.pvp;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class KillLeaderboardState extends class_18 {
	private static final String PLAYERS_KEY = "players";
	private static final String INVALID_PAIRS_KEY = "invalid_pairs";
	private static final String CLAIM_SNAPSHOTS_KEY = "claim_snapshots";
	private static final String PENDING_CHEST_FILLS_KEY = "pending_chest_fills";
	private static final String CLAIMED_MILESTONES_KEY = "claimed_milestones";
	private static final String UUID_KEY = "uuid";
	private static final String NAME_KEY = "name";
	private static final String KILLS_KEY = "kills";
	private static final String DEATHS_KEY = "deaths";
	private static final String CURRENT_STREAK_KEY = "current_streak";
	private static final String BEST_STREAK_KEY = "best_streak";
	private static final String PVP_VICTIMS_KEY = "pvp_victims";
	private static final String BREACH_OWNERS_KEY = "breach_owners";
	private static final String CHEST_CREDITS_KEY = "chest_credits";
	private static final String PROGRESSION_POINTS_KEY = "progression_points";
	private static final String TARGET_UUID_KEY = "target_uuid";
	private static final String COUNT_KEY = "count";
	private static final String POINTS_KEY = "points";
	private static final String FIRST_UUID_KEY = "first_uuid";
	private static final String SECOND_UUID_KEY = "second_uuid";
	private static final String CLAIM_KEY = "claim_key";
	private static final String CLAIM_COST_KEY = "claim_cost";
	private static final String CHEST_KEY = "chest_key";
	private static final String CREDITS_KEY = "credits";
	private static final Codec<KillLeaderboardState> CODEC = class_2487.field_25128.xmap(KillLeaderboardState::fromNbt, KillLeaderboardState::toNbt);
	private static final class_10741<KillLeaderboardState> TYPE = new class_10741(
		"breached_kill_leaderboard",
		KillLeaderboardState::new,
		CODEC,
		class_4284.field_45077
	);
	/**
	 * Sorts by total points, breach points and unique PvP kills, each descending, then by fewer
	 * deaths, then by name ignoring case. For example, two players tied at 30 points are split by
	 * breach points, so 20 breach points ranks above 10.
	 */
	private static final Comparator<PlayerRankingStats> RANKING_COMPARATOR = Comparator.comparingInt(PlayerRankingStats::totalPoints).reversed()
		.thenComparing(Comparator.comparingInt(PlayerRankingStats::breachPoints).reversed())
		.thenComparing(Comparator.comparingInt(PlayerRankingStats::uniquePvpKills).reversed())
		.thenComparingInt(stats -> stats.deaths)
		.thenComparing(stats -> stats.name, String.CASE_INSENSITIVE_ORDER);
	private final Map<UUID, PlayerRankingStats> statsByPlayer = new HashMap();
	/**
	 * Pairs are stored through PlayerPair.of, so the order in which the two ids are given does not
	 * matter.
	 */
	private final Set<PlayerPair> invalidPairs = new HashSet();
	/**
	 * Holds the highest cost observed per claim key; observeClaimCost only ever raises it.
	 */
	private final Map<String, Integer> claimCostSnapshots = new HashMap();
	private final Map<String, Integer> pendingChestFillCredits = new HashMap();
	/**
	 * A bitmask of milestone.bit() values, so each milestone can be claimed once per state.
	 */
	private int claimedMilestones;

	/**
	 * Every server-level caller goes through the world returned by method_30002, so all of them
	 * share one instance.
	 */
	public static KillLeaderboardState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	/**
	 * A lookup creates a zeroed entry if the player has none and refreshes the stored name if it
	 * differs.
	 */
	public KillLeaderboardState.PlayerRankingStatsView getStats(class_3222 player) {
		return this.getOrCreateStats(player.method_5667(), player.method_7334().name()).toView();
	}

	public KillLeaderboardState.PlayerRankingStatsView getStats(UUID playerId, String playerName) {
		return this.getOrCreateStats(playerId, playerName).toView();
	}

	public int getCurrentStreak(class_3222 player) {
		return this.getOrCreateStats(player.method_5667(), player.method_7334().name()).currentStreak;
	}

	public KillLeaderboardState.PlayerRankingStatsView recordDeath(class_3222 player) {
		return this.recordDeath(player.method_5667(), player.method_7334().name());
	}

	/**
	 * Resets only the current streak; bestStreak and kill tallies remain unchanged.
	 */
	public KillLeaderboardState.PlayerRankingStatsView recordDeath(UUID playerId, String playerName) {
		PlayerRankingStats stats = this.getOrCreateStats(playerId, playerName);
		stats.deaths++;
		stats.currentStreak = 0;
		this.method_80();
		return stats.toView();
	}

	/**
	 * Self-kills and invalidated pairs leave everything unchanged and return counted=false. A
	 * counted kill bumps the per-victim count, qualifyingKills and the streak. uniqueVictim is
	 * true only for the first kill of that victim: a second kill of the same victim returns
	 * counted=true but uniqueVictim=false, and uniquePvpKills stays at 1.
	 */
	public KillLeaderboardState.KillRecord recordKill(UUID killerId, String killerName, UUID victimId) {
		PlayerRankingStats killer = this.getOrCreateStats(killerId, killerName);
		if (!killerId.equals(victimId) && !this.isInvalidPair(killerId, victimId)) {
			int previousKills = killer.killsByVictim.getOrDefault(victimId, 0);
			killer.killsByVictim.put(victimId, previousKills + 1);
			killer.qualifyingKills++;
			killer.currentStreak++;
			killer.bestStreak = Math.max(killer.bestStreak, killer.currentStreak);
			this.method_80();
			return new KillLeaderboardState.KillRecord(killer.toView(), previousKills == 0, true);
		} else {
			return new KillLeaderboardState.KillRecord(killer.toView(), false, false);
		}
	}

	/**
	 * Each owner can yield breach points to an attacker only once. A later breach of the same
	 * owner awards 0, even with more points, because containsKey finds the earlier entry.
	 */
	public KillLeaderboardState.BreachRecord recordBreach(UUID attackerId, String attackerName, UUID ownerId, int points) {
		PlayerRankingStats attacker = this.getOrCreateStats(attackerId, attackerName);
		if (points > 0 && !attackerId.equals(ownerId) && !this.isInvalidPair(attackerId, ownerId) && !attacker.breachPointsByOwner.containsKey(ownerId)) {
			attacker.breachPointsByOwner.put(ownerId, points);
			this.method_80();
			return new KillLeaderboardState.BreachRecord(attacker.toView(), points, true);
		} else {
			return new KillLeaderboardState.BreachRecord(attacker.toView(), 0, false);
		}
	}

	/**
	 * Non-positive credits are ignored, though the call still creates the player's entry if it was
	 * missing.
	 */
	public KillLeaderboardState.PlayerRankingStatsView recordChestCredits(UUID playerId, String playerName, int credits) {
		PlayerRankingStats stats = this.getOrCreateStats(playerId, playerName);
		if (credits > 0) {
			stats.chestCredits += credits;
			this.method_80();
		}

		return stats.toView();
	}

	/**
	 * Returns false if the milestone's bit is already set. For example, with claimedMilestones 5
	 * and bit 4, 5 & 4 is non-zero, so nothing is awarded. Otherwise it sets the bit and adds the
	 * milestone's points to every recipient, creating entries under the given names where needed.
	 */
	public boolean awardProgressionMilestone(WipeRankingRules.ProgressionMilestone milestone, Map<UUID, String> recipients) {
		if ((this.claimedMilestones & milestone.bit()) != 0) {
			return false;
		} else {
			this.claimedMilestones |= milestone.bit();

			for (Entry<UUID, String> recipient : recipients.entrySet()) {
				this.getOrCreateStats(recipient.getKey(), recipient.getValue()).progressionPoints += milestone.points();
			}

			this.method_80();
			return true;
		}
	}

	/**
	 * Returns false for identical ids or for a pair that is already invalid. Otherwise it strips
	 * kills and breach points in both directions; deaths and streaks are left as they are.
	 */
	public boolean invalidatePair(UUID firstId, UUID secondId) {
		if (firstId.equals(secondId)) {
			return false;
		} else {
			PlayerPair pair = PlayerPair.of(firstId, secondId);
			if (!this.invalidPairs.add(pair)) {
				return false;
			} else {
				this.removePairContributions(firstId, secondId);
				this.removePairContributions(secondId, firstId);
				this.method_80();
				return true;
			}
		}
	}

	/**
	 * Invalidates each unordered pair of the given ids once: four ids yield six invalidatePair
	 * calls. Duplicate or repeated ids simply return false inside invalidatePair.
	 */
	public void invalidateAllPairs(Collection<UUID> playerIds) {
		List<UUID> ids = new ArrayList(playerIds);

		for (int i = 0; i < ids.size(); i++) {
			for (int j = i + 1; j < ids.size(); j++) {
				this.invalidatePair(ids.get(i), ids.get(j));
			}
		}
	}

	/**
	 * A player paired with themself always counts as invalid.
	 */
	public boolean isInvalidPair(UUID firstId, UUID secondId) {
		return firstId.equals(secondId) || this.invalidPairs.contains(PlayerPair.of(firstId, secondId));
	}

	/**
	 * Returns the larger of the stored snapshot and claimCost clamped at 0. With a snapshot of 50,
	 * observing 30 returns 50 and stores nothing, while observing 80 stores and returns 80. A zero
	 * or negative first observation leaves no snapshot, because observed equals the default 0.
	 */
	public int observeClaimCost(String claimKey, int claimCost) {
		int current = this.claimCostSnapshots.getOrDefault(claimKey, 0);
		int observed = Math.max(current, Math.max(0, claimCost));
		if (observed != current) {
			this.claimCostSnapshots.put(claimKey, observed);
			this.method_80();
		}

		return observed;
	}

	public OptionalInt getClaimCostSnapshot(String claimKey) {
		Integer claimCost = this.claimCostSnapshots.get(claimKey);
		return claimCost == null ? OptionalInt.empty() : OptionalInt.of(claimCost);
	}

	public void removeClaimCostSnapshot(String claimKey) {
		if (this.claimCostSnapshots.remove(claimKey) != null) {
			this.method_80();
		}
	}

	/**
	 * A credits value of zero or below clears the chest key rather than storing it, so only
	 * positive fills are ever pending.
	 */
	public void setPendingChestFill(String chestKey, int credits) {
		if (credits <= 0) {
			this.clearPendingChestFill(chestKey);
		} else {
			this.pendingChestFillCredits.put(chestKey, credits);
			this.method_80();
		}
	}

	/**
	 * Removes the entry as it reads it, so a second call for the same chest returns empty.
	 */
	public OptionalInt consumePendingChestFill(String chestKey) {
		Integer credits = this.pendingChestFillCredits.remove(chestKey);
		if (credits == null) {
			return OptionalInt.empty();
		} else {
			this.method_80();
			return OptionalInt.of(credits);
		}
	}

	public void clearPendingChestFill(String chestKey) {
		if (this.pendingChestFillCredits.remove(chestKey) != null) {
			this.method_80();
		}
	}

	/**
	 * Calls method_80 only when a new entry is added or the stored name differs from the profile
	 * name.
	 */
	public void touchPlayer(class_3222 player) {
		PlayerRankingStats stats = this.statsByPlayer.get(player.method_5667());
		if (stats == null) {
			this.statsByPlayer.put(player.method_5667(), new PlayerRankingStats(player.method_5667(), player.method_7334().name()));
			this.method_80();
		} else if (!stats.name.equals(player.method_7334().name())) {
			stats.name = player.method_7334().name();
			this.method_80();
		}
	}

	public void resetAll() {
		this.statsByPlayer.clear();
		this.invalidPairs.clear();
		this.claimCostSnapshots.clear();
		this.pendingChestFillCredits.clear();
		this.claimedMilestones = 0;
		this.method_80();
	}

	/**
	 * Players with zero total points are left out, and a negative limit is treated as 0. Points
	 * are recomputed during sorting, so the ranking always reflects the current tallies.
	 */
	public List<KillLeaderboardState.PlayerRankingStatsView> getTopRankings(int limit) {
		return this.statsByPlayer.values().stream()
			.filter(stats -> stats.totalPoints() > 0)
			.sorted(RANKING_COMPARATOR)
			.limit(Math.max(0, limit))
			.map(PlayerRankingStats::toView)
			.toList();
	}

	/**
	 * Ties on bestStreak go to more qualifying kills, then to the name that sorts last ignoring
	 * case, since max takes the greatest element.
	 */
	public Optional<KillLeaderboardState.PlayerRankingStatsView> getTopStreak() {
		return this.statsByPlayer.values().stream()
			.filter(stats -> stats.bestStreak > 0)
			.max(Comparator.comparingInt((PlayerRankingStats stats) -> stats.bestStreak)
				.thenComparingInt(stats -> stats.qualifyingKills)
				.thenComparing(stats -> stats.name, String.CASE_INSENSITIVE_ORDER))
			.map(PlayerRankingStats::toView);
	}

	/**
	 * Returns a 1-based position within the top limit. It is empty for players outside that cut or
	 * with zero points.
	 */
	public OptionalInt getWipeRank(UUID playerId, int limit) {
		List<KillLeaderboardState.PlayerRankingStatsView> topPlayers = this.getTopRankings(limit);

		for (int index = 0; index < topPlayers.size(); index++) {
			if (topPlayers.get(index).playerId().equals(playerId)) {
				return OptionalInt.of(index + 1);
			}
		}

		return OptionalInt.empty();
	}

	/**
	 * Removes every kill of targetId at once and lowers qualifyingKills by that count, floored at
	 * 0. For example, 5 qualifying kills with 3 on the target leave 2, and uniquePvpKills drops by
	 * one.
	 */
	private void removePairContributions(UUID attackerId, UUID targetId) {
		PlayerRankingStats attacker = this.statsByPlayer.get(attackerId);
		if (attacker != null) {
			Integer removedKills = attacker.killsByVictim.remove(targetId);
			if (removedKills != null) {
				attacker.qualifyingKills = Math.max(0, attacker.qualifyingKills - removedKills);
			}

			attacker.breachPointsByOwner.remove(targetId);
		}
	}

	/**
	 * A null or blank name never overwrites the stored one, and a new entry's constructor turns
	 * such a name into "Unknown". Renaming here does not call method_80 by itself.
	 */
	private PlayerRankingStats getOrCreateStats(UUID playerId, String playerName) {
		PlayerRankingStats stats = this.statsByPlayer.computeIfAbsent(playerId, ignored -> new PlayerRankingStats(playerId, playerName));
		if (playerName != null && !playerName.isBlank() && !stats.name.equals(playerName)) {
			stats.name = playerName;
		}

		return stats;
	}

	/**
	 * Writes each collection as its own list under fixed keys that match the constants above;
	 * fromNbt reads the same keys.
	 */
	private class_2487 toNbt() {
		class_2487 root = new class_2487();
		class_2499 players = new class_2499();

		for (PlayerRankingStats stats : this.statsByPlayer.values()) {
			class_2487 playerNbt = new class_2487();
			playerNbt.method_10582("uuid", stats.playerId.toString());
			playerNbt.method_10582("name", stats.name);
			playerNbt.method_10569("kills", stats.qualifyingKills);
			playerNbt.method_10569("deaths", stats.deaths);
			playerNbt.method_10569("current_streak", stats.currentStreak);
			playerNbt.method_10569("best_streak", stats.bestStreak);
			playerNbt.method_10569("chest_credits", stats.chestCredits);
			playerNbt.method_10569("progression_points", stats.progressionPoints);
			playerNbt.method_10566("pvp_victims", writeUuidIntMap(stats.killsByVictim, "count"));
			playerNbt.method_10566("breach_owners", writeUuidIntMap(stats.breachPointsByOwner, "points"));
			players.add(playerNbt);
		}

		root.method_10566("players", players);
		class_2499 pairs = new class_2499();

		for (PlayerPair pair : this.invalidPairs) {
			class_2487 pairNbt = new class_2487();
			pairNbt.method_10582("first_uuid", pair.first().toString());
			pairNbt.method_10582("second_uuid", pair.second().toString());
			pairs.add(pairNbt);
		}

		root.method_10566("invalid_pairs", pairs);
		class_2499 snapshots = new class_2499();

		for (Entry<String, Integer> snapshot : this.claimCostSnapshots.entrySet()) {
			class_2487 snapshotNbt = new class_2487();
			snapshotNbt.method_10582("claim_key", snapshot.getKey());
			snapshotNbt.method_10569("claim_cost", snapshot.getValue());
			snapshots.add(snapshotNbt);
		}

		root.method_10566("claim_snapshots", snapshots);
		class_2499 pendingChestFills = new class_2499();

		for (Entry<String, Integer> pendingFill : this.pendingChestFillCredits.entrySet()) {
			class_2487 fillNbt = new class_2487();
			fillNbt.method_10582("chest_key", pendingFill.getKey());
			fillNbt.method_10569("credits", pendingFill.getValue());
			pendingChestFills.add(fillNbt);
		}

		root.method_10566("pending_chest_fills", pendingChestFills);
		root.method_10569("claimed_milestones", this.claimedMilestones);
		return root;
	}

	/**
	 * Players whose uuid fails to parse are skipped, counters are clamped to at least 0, and a
	 * missing name falls back to "Unknown".
	 */
	private static KillLeaderboardState fromNbt(class_2487 root) {
		KillLeaderboardState state = new KillLeaderboardState();
		class_2499 players = root.method_68569("players");

		for (int index = 0; index < players.size(); index++) {
			class_2487 playerNbt = players.method_68582(index);
			Optional<UUID> playerId = parseUuid(playerNbt.method_68564("uuid", ""));
			if (playerId.isPresent()) {
				PlayerRankingStats stats = new PlayerRankingStats(playerId.get(), playerNbt.method_68564("name", "Unknown"));
				stats.qualifyingKills = Math.max(0, playerNbt.method_68083("kills", 0));
				stats.deaths = Math.max(0, playerNbt.method_68083("deaths", 0));
				stats.currentStreak = Math.max(0, playerNbt.method_68083("current_streak", 0));
				// Raises bestStreak to at least currentStreak, so a loaded best is never below the
				// live streak.
				stats.bestStreak = Math.max(stats.currentStreak, playerNbt.method_68083("best_streak", 0));
				stats.chestCredits = Math.max(0, playerNbt.method_68083("chest_credits", 0));
				stats.progressionPoints = Math.max(0, playerNbt.method_68083("progression_points", 0));
				readUuidIntMap(playerNbt.method_68569("pvp_victims"), "count", stats.killsByVictim);
				readUuidIntMap(playerNbt.method_68569("breach_owners"), "points", stats.breachPointsByOwner);
				state.statsByPlayer.put(stats.playerId, stats);
			}
		}

		class_2499 pairs = root.method_68569("invalid_pairs");

		for (int index = 0; index < pairs.size(); index++) {
			class_2487 pairNbt = pairs.method_68582(index);
			Optional<UUID> first = parseUuid(pairNbt.method_68564("first_uuid", ""));
			Optional<UUID> second = parseUuid(pairNbt.method_68564("second_uuid", ""));
			// Pairs are re-sorted through PlayerPair.of and any self-pair is dropped, matching
			// what invalidatePair accepts.
			if (first.isPresent() && second.isPresent() && !first.get().equals(second.get())) {
				state.invalidPairs.add(PlayerPair.of(first.get(), second.get()));
			}
		}

		class_2499 snapshots = root.method_68569("claim_snapshots");

		for (int index = 0; index < snapshots.size(); index++) {
			class_2487 snapshotNbt = snapshots.method_68582(index);
			String claimKey = snapshotNbt.method_68564("claim_key", "");
			if (!claimKey.isBlank()) {
				state.claimCostSnapshots.put(claimKey, Math.max(0, snapshotNbt.method_68083("claim_cost", 0)));
			}
		}

		class_2499 pendingChestFills = root.method_68569("pending_chest_fills");

		for (int index = 0; index < pendingChestFills.size(); index++) {
			class_2487 fillNbt = pendingChestFills.method_68582(index);
			String chestKey = fillNbt.method_68564("chest_key", "");
			int credits = Math.max(0, fillNbt.method_68083("credits", 0));
			// Only non-blank chest keys with positive credits are restored, the same rule
			// setPendingChestFill enforces.
			if (!chestKey.isBlank() && credits > 0) {
				state.pendingChestFillCredits.put(chestKey, credits);
			}
		}

		state.claimedMilestones = Math.max(0, root.method_68083("claimed_milestones", 0));
		return state;
	}

	/**
	 * Shared format for the victim and owner maps: one compound per entry, holding target_uuid
	 * plus the value under valueKey.
	 */
	private static class_2499 writeUuidIntMap(Map<UUID, Integer> values, String valueKey) {
		class_2499 list = new class_2499();

		for (Entry<UUID, Integer> entry : values.entrySet()) {
			class_2487 entryNbt = new class_2487();
			entryNbt.method_10582("target_uuid", entry.getKey().toString());
			entryNbt.method_10569(valueKey, entry.getValue());
			list.add(entryNbt);
		}

		return list;
	}

	/**
	 * Entries with a bad UUID or a value of 0 or below are dropped, so killsByVictim never holds a
	 * zero count that would inflate uniquePvpKills.
	 */
	private static void readUuidIntMap(class_2499 list, String valueKey, Map<UUID, Integer> output) {
		for (int index = 0; index < list.size(); index++) {
			class_2487 entryNbt = list.method_68582(index);
			Optional<UUID> targetId = parseUuid(entryNbt.method_68564("target_uuid", ""));
			int value = Math.max(0, entryNbt.method_68083(valueKey, 0));
			if (targetId.isPresent() && value > 0) {
				output.put(targetId.get(), value);
			}
		}
	}

	/**
	 * A malformed string makes UUID.fromString throw IllegalArgumentException, which becomes an
	 * empty Optional instead of aborting the load.
	 */
	private static Optional<UUID> parseUuid(String value) {
		try {
			return Optional.of(UUID.fromString(value));
		} catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}

	/**
	 * Holds the mutable tallies for one player. Point values are derived from them on each call
	 * rather than stored.
	 */
	private static final class PlayerRankingStats {
		private final UUID playerId;
		private String name;
		private int qualifyingKills;
		private int deaths;
		private int currentStreak;
		private int bestStreak;
		private final Map<UUID, Integer> killsByVictim = new HashMap();
		private final Map<UUID, Integer> breachPointsByOwner = new HashMap();
		private int chestCredits;
		private int progressionPoints;

		private PlayerRankingStats(UUID playerId, String name) {
			this.playerId = playerId;
			this.name = name != null && !name.isBlank() ? name : "Unknown";
		}

		/**
		 * Counts distinct victims, so repeat kills of one player add nothing here.
		 */
		private int uniquePvpKills() {
			return this.killsByVictim.size();
		}

		private int pvpPoints() {
			return this.uniquePvpKills() * WipeRankingRules.UNIQUE_PLAYER_KILL_POINTS;
		}

		/**
		 * Sums the points stored per breached owner, each of which was recorded once.
		 */
		private int breachPoints() {
			return this.breachPointsByOwner.values().stream().mapToInt(Integer::intValue).sum();
		}

		private int killDeathBonus() {
			return WipeRankingRules.getKillDeathBonus(this.qualifyingKills, this.deaths);
		}

		private int explorationPoints() {
			return WipeRankingRules.getExplorationPoints(this.chestCredits);
		}

		/**
		 * Adds the PvP, breach, kill/death bonus, exploration and progression parts. This is the
		 * value that getTopRankings filters and sorts on.
		 */
		private int totalPoints() {
			return this.pvpPoints() + this.breachPoints() + this.killDeathBonus() + this.explorationPoints() + this.progressionPoints;
		}

		private KillLeaderboardState.PlayerRankingStatsView toView() {
			return new KillLeaderboardState.PlayerRankingStatsView(
				this.playerId,
				this.name,
				this.qualifyingKills,
				this.deaths,
				this.currentStreak,
				this.bestStreak,
				this.uniquePvpKills(),
				this.pvpPoints(),
				this.breachPoints(),
				this.killDeathBonus(),
				this.chestCredits,
				this.explorationPoints(),
				this.progressionPoints,
				this.totalPoints()
			);
		}
	}

	/**
	 * of orders the two ids by compareTo, so (a, b) and (b, a) build equal records and hash the
	 * same in invalidPairs.
	 */
	private record PlayerPair(UUID first, UUID second) {
		private static KillLeaderboardState.PlayerPair of(UUID firstId, UUID secondId) {
			return firstId.compareTo(secondId) <= 0
				? new KillLeaderboardState.PlayerPair(firstId, secondId)
				: new KillLeaderboardState.PlayerPair(secondId, firstId);
		}
	}

	public record PlayerRankingStatsView(
		UUID playerId,
		String playerName,
		int kills,
		int deaths,
		int currentStreak,
		int bestStreak,
		int uniquePvpKills,
		int pvpPoints,
		int breachPoints,
		int killDeathBonus,
		int chestCredits,
		int explorationPoints,
		int progressionPoints,
		int totalPoints
	) {
		/**
		 * Treats zero deaths as one: 6 kills and 0 deaths give 6.0, while 6 kills and 4 deaths
		 * give 1.5.
		 */
		public double killDeathRatio() {
			return (double)this.kills / (double)Math.max(1, this.deaths);
		}
	}

	/**
	 * When counted is false, no stats were changed, and uniqueVictim is then always false.
	 */
	public record KillRecord(KillLeaderboardState.PlayerRankingStatsView stats, boolean uniqueVictim, boolean counted) {
	}

	/**
	 * pointsAwarded is 0 whenever awarded is false.
	 */
	public record BreachRecord(KillLeaderboardState.PlayerRankingStatsView stats, int pointsAwarded, boolean awarded) {
	}
}
