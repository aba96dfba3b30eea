/*
 * Turns wipe-phase events (player deaths, kills, Landlock breaches, loot chest openings and
 * crafting-bench milestones) into calls on KillLeaderboardState, and keeps one text display in the
 * town hall showing the top rankings. register wires the server events: deaths go to afterDeath,
 * server start and player join sync team scoreboards, entity loads flag stale boards, and an
 * overworld tick refreshes the board periodically. Each scoring path checks that the wipe phase is
 * STARTED and that the player is eligible, records into the state, may broadcast a message, then
 * refreshes the board and calls TeamScoreboardSync.sync. A refresh finds a black carpet anchor
 * from the active town hall placement, removes loaded tagged displays near the board position and
 * spawns a new one, keeping its UUID in static state. Landlock breach scoring needs
 * observeHostileBreach to store a claim cost snapshot before recordLandlockBreach uses it and
 * removes it.
 */
package nrd.breached.pvp;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3499;
import net.minecraft.class_3730;
import net.minecraft.class_5250;
import net.minecraft.class_5575;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.combat.CombatLogoutBodyManager;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.team.TeamData;
import nrd.breached.team.TeamScoreboardSync;
import nrd.breached.team.TeamState;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.BreachedStructureSpawnManager;

public final class KillLeaderboardManager {
    /**
     * Compared with the killer's streak after the kill is recorded, so reaching exactly 3, 5 or 10
     * is announced while 4 or 6 are not.
     */
    private static final Set<Integer> KILLSTREAK_MILESTONES = Set.of(3, 5, 10);
    /**
     * Every spawned board carries this tag, and both duplicate removal and stale-board detection
     * on entity load look for it.
     */
    private static final String LEADERBOARD_TAG = "breached_kill_leaderboard";
    /**
     * The in-world board lists at most 5 players, the chat command up to 10, and a player's rank
     * is reported only within the top 10.
     */
    private static final int LEADERBOARD_TOP_LIMIT = 5;
    private static final int CHAT_TOP_LIMIT = 10;
    private static final int RANK_LABEL_LIMIT = 10;
    /**
     * The carpet is expected at the placement center shifted by (0, -4) in x/z, and the board sits
     * 3 blocks above it and 2 further in -z. Example: center x=100, z=200 gives a carpet column at
     * (100, 196) and, for a carpet at y=64, a board at (100, 67, 194).
     */
    private static final int TOWNHALL_LEADERBOARD_LOCAL_X = 0;
    private static final int TOWNHALL_LEADERBOARD_LOCAL_Z = -4;
    private static final int TOWNHALL_LEADERBOARD_OFFSET_Y = 3;
    private static final int TOWNHALL_LEADERBOARD_OFFSET_Z = -2;
    /**
     * Both intervals are in world ticks; at the standard 20 ticks per second, 600 is 30 seconds
     * and 6000 is 5 minutes.
     */
    private static final int LEADERBOARD_REFRESH_INTERVAL_TICKS = 600;
    private static final int MISSING_ANCHOR_WARNING_INTERVAL_TICKS = 6000;
    /**
     * Half-size of the search box, so old boards are looked for within a 16-block cube centered on
     * the board block.
     */
    private static final double LEADERBOARD_DUPLICATE_SEARCH_RADIUS = 8.0D;
    private static final int LEADERBOARD_LINE_WIDTH = 240;
    /**
     * Packed color with 0x88 in the top byte over black.
     */
    private static final int LEADERBOARD_BACKGROUND = 0x88000000;
    private static final float LEADERBOARD_DISPLAY_WIDTH = 5.0F;
    private static final float LEADERBOARD_DISPLAY_HEIGHT = 3.0F;
    private static final float LEADERBOARD_FACING_SOUTH_YAW = 0.0F;
    /**
     * Compared with each placement key after structureKey strips any '#' suffix.
     */
    private static final String TOWNHALL_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.TOWNHALL);
    /**
     * Long.MIN_VALUE means no warning has been logged yet, so the first missing anchor is always
     * reported.
     */
    private static long lastMissingAnchorWarningTime = Long.MIN_VALUE;
    /**
     * Lives only in memory, so after a restart it is null and any tagged board that loads is
     * treated as older than the current one.
     */
    private static UUID leaderboardDisplayId;
    /**
     * Set by the entity-load handler and cleared by the overworld tick handler just before it
     * rebuilds the board.
     */
    private static boolean olderLeaderboardDisplayLoaded;

    private KillLeaderboardManager() {
    }

    /**
     * Each call adds every listener again, so this must run once during initialization or deaths
     * would be processed twice.
     */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register(KillLeaderboardManager::afterDeath);
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
        });
        // Touches the state entry for the connection's player, then re-syncs scoreboards so the
        // joiner sees current team data.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            KillLeaderboardState.get(server).touchPlayer(handler.field_14140);
            TeamScoreboardSync.sync(server);
        });
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // A board whose chunk's entities were not loaded when a refresh spawned a newer one is
            // only found once it loads; the next overworld tick then rebuilds a single board.
            if (entity.method_5752().contains(LEADERBOARD_TAG) && !entity.method_5667().equals(leaderboardDisplayId)) {
                olderLeaderboardDisplayLoaded = true;
            }
        });
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // Only the overworld triggers refreshes. Example: at world time 1200 the remainder is
            // 0 and the board rebuilds; at 1201 it rebuilds only if a stale board was flagged.
            if (world.method_27983().equals(class_1937.field_25179)
                    && (world.method_75260() % LEADERBOARD_REFRESH_INTERVAL_TICKS == 0L || olderLeaderboardDisplayLoaded)) {
                // Cleared before the refresh, so a board that loads during the rebuild raises the
                // flag again and is handled on a later tick.
                olderLeaderboardDisplayLoaded = false;
                refreshTownhallLeaderboard(world);
            }
        });
    }

    public static OptionalInt getKillRank(MinecraftServer server, UUID playerId) {
        // Empty when the player is not within the first RANK_LABEL_LIMIT rankings.
        return KillLeaderboardState.get(server).getWipeRank(playerId, RANK_LABEL_LIMIT);
    }

    /**
     * Sends the caller a multi-line summary of their own ranking stats; the throws clause comes
     * from requiring the command source to be a player.
     */
    public static int showStats(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        KillLeaderboardState.PlayerRankingStatsView stats = KillLeaderboardState.get(context.getSource().method_9211()).getStats(player);
        // K/D is formatted with Locale.ROOT, so it always uses a dot separator and two decimals
        // (for example 7 kills and 2 deaths shows 3.50 if the state computes 7/2).
        BreachedMessages.info(player, "Wipe Ranking Stats"
                + "\nTotal Points: " + stats.totalPoints()
                + "\nPvP: " + stats.pvpPoints() + " (" + stats.uniquePvpKills() + " unique players)"
                + "\nBreaching: " + stats.breachPoints()
                + "\nK/D Bonus: " + stats.killDeathBonus()
                + "\nExploration: " + stats.explorationPoints() + " (" + stats.chestCredits() + " chest credits)"
                + "\nProgression: " + stats.progressionPoints()
                + "\nKills: " + stats.kills()
                + "\nDeaths: " + stats.deaths()
                + "\nK/D: " + String.format(Locale.ROOT, "%.2f", stats.killDeathRatio())
                + "\nCurrent Kill Streak: " + stats.currentStreak()
                + "\nBest Kill Streak: " + stats.bestStreak());
        // One means success to Brigadier.
        return 1;
    }

    /**
     * Chat version of the board with up to CHAT_TOP_LIMIT entries; lines are gray here, unlike the
     * board's own line color.
     */
    public static int showTop(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        List<KillLeaderboardState.PlayerRankingStatsView> topPlayers = KillLeaderboardState.get(source.method_9211()).getTopRankings(CHAT_TOP_LIMIT);
        class_5250 message = class_2561.method_43470("Wipe Rankings").method_27692(class_124.field_1065);
        if (topPlayers.isEmpty()) {
            message.method_10852(class_2561.method_43470("\nNo ranking points yet").method_27692(class_124.field_1080));
        } else {
            for (int index = 0; index < topPlayers.size(); index++) {
                KillLeaderboardState.PlayerRankingStatsView stats = topPlayers.get(index);
                message.method_10852(class_2561.method_43470("\n#" + (index + 1) + " " + stats.playerName() + " - " + stats.totalPoints() + " points")
                        .method_27692(class_124.field_1080));
            }
        }
        source.method_9226(() -> BreachedMessages.prefixed(message), false);
        // Returns the number of listed players, but at least 1 so an empty ranking still counts as
        // a successful command; three players returns 3.
        return Math.max(1, topPlayers.size());
    }

    /**
     * Death handler for players during an active wipe: the death is always recorded, then a kill
     * is credited only when the attacker is a different, eligible, non-teammate player and the
     * state counts it. Every exit after the death is recorded refreshes the board and syncs
     * scoreboards.
     */
    private static void afterDeath(class_1297 entity, class_1282 source) {
        if (!(entity instanceof class_3222 deadPlayer)) {
            return;
        }

        // Only deaths in a server world are handled; this also lets the server be fetched from
        // that world below.
        if (!(deadPlayer.method_51469() instanceof class_3218)) {
            return;
        }
        MinecraftServer server = deadPlayer.method_51469().method_8503();
        if (server == null) {
            return;
        }

        if (BreachedStructurePlacementState.get(server).getWipePhase() != WipePhase.STARTED) {
            return;
        }
        // Deaths whose drops are suppressed by CombatLogoutBodyManager are ignored entirely here,
        // with no death or kill recorded.
        if (CombatLogoutBodyManager.shouldSuppressDeathDrops(deadPlayer)) {
            return;
        }

        KillLeaderboardState state = KillLeaderboardState.get(server);
        // Read before recordDeath, so the broadcast reports the streak as it stood before this
        // death was recorded.
        int endedStreak = state.getCurrentStreak(deadPlayer);
        state.recordDeath(deadPlayer);

        // A null attacker or a non-player one fails the instanceof check, so environmental deaths
        // count only as deaths.
        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_3222 killer)) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
            return;
        }
        // Self-kills, teammate kills and kills by ineligible players keep the recorded death but
        // add no kill.
        if (!isEligibleRankingPlayer(killer) || killer.method_5667().equals(deadPlayer.method_5667()) || isSameTeam(server, killer, deadPlayer)) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
            return;
        }

        KillLeaderboardState.KillRecord killRecord = state.recordKill(killer.method_5667(), killer.method_7334().name(), deadPlayer.method_5667());
        // When the state declines the kill, no streak messages are sent but the board still
        // refreshes because the death changed stats.
        if (!killRecord.counted()) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
            return;
        }
        KillLeaderboardState.PlayerRankingStatsView killerStats = killRecord.stats();

        // Announced only for streaks of 5 or more; a victim who had 7 produces "X ended Y's 7 kill
        // streak."
        if (endedStreak >= 5) {
            broadcast(server, class_2561.method_43470(killer.method_7334().name() + " ended " + deadPlayer.method_7334().name() + "'s "
                    + endedStreak + " kill streak.")
                    .method_27692(class_124.field_1065));
        }
        // Uses the killer's streak returned with the kill record, so the kill just made is
        // included.
        if (KILLSTREAK_MILESTONES.contains(killerStats.currentStreak())) {
            broadcast(server, class_2561.method_43470(killer.method_7334().name() + " is on a " + killerStats.currentStreak() + " kill streak.")
                    .method_27692(class_124.field_1065));
        }
        refreshTownhallLeaderboard(server);
        TeamScoreboardSync.sync(server);
    }

    /**
     * Same flow as afterDeath for a victim known only by UUID and name; a null damage source is
     * treated as having no attacker.
     */
    public static void recordOfflineBodyDeath(class_3218 world, UUID victimId, String victimName, class_1282 source) {
        MinecraftServer server = world.method_8503();
        if (!isWipeStarted(server)) {
            return;
        }

        KillLeaderboardState state = KillLeaderboardState.get(server);
        // Stats are looked up by id and name because no player entity is available, and the streak
        // is read before recordDeath as in afterDeath.
        int endedStreak = state.getStats(victimId, victimName).currentStreak();
        state.recordDeath(victimId, victimName);

        class_1297 attacker = source == null ? null : source.method_5529();
        if (!(attacker instanceof class_3222 killer)) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
            return;
        }
        if (!isEligibleRankingPlayer(killer) || killer.method_5667().equals(victimId) || isSameTeam(server, killer.method_5667(), victimId)) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
            return;
        }

        KillLeaderboardState.KillRecord killRecord = state.recordKill(killer.method_5667(), killer.method_7334().name(), victimId);
        if (!killRecord.counted()) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
            return;
        }
        if (endedStreak >= 5) {
            broadcast(server, class_2561.method_43470(killer.method_7334().name() + " ended " + victimName + "'s "
                    + endedStreak + " kill streak.")
                    .method_27692(class_124.field_1065));
        }
        if (KILLSTREAK_MILESTONES.contains(killRecord.stats().currentStreak())) {
            broadcast(server, class_2561.method_43470(killer.method_7334().name() + " is on a " + killRecord.stats().currentStreak() + " kill streak.")
                    .method_27692(class_124.field_1065));
        }
        refreshTownhallLeaderboard(server);
        TeamScoreboardSync.sync(server);
    }

    /**
     * Stores a claim cost snapshot when an eligible player without authorization targets a block
     * inside a claimed Landlock area; recordLandlockBreach later awards points only if this
     * snapshot exists.
     */
    public static void observeHostileBreach(class_3218 world, class_2338 targetPos, class_3222 player) {
        MinecraftServer server = world.method_8503();
        if (!isWipeStarted(server) || !isEligibleRankingPlayer(player)) {
            return;
        }

        LandlockBlockEntity landlock = LandlockClaimManager.getClaimingLandlock(world, targetPos).orElse(null);
        if (landlock == null || landlock.isAuthorized(player.method_5667())) {
            return;
        }

        KillLeaderboardState state = KillLeaderboardState.get(server);
        // Keyed by the Landlock's own position rather than the targeted block, so every hit on the
        // same claim shares one snapshot.
        String claimKey = getPositionKey(world, landlock.method_11016());
        // The cost is recomputed only when no snapshot exists yet; later hits reuse the Landlock's
        // cached cost.
        if (state.getClaimCostSnapshot(claimKey).isEmpty()) {
            landlock.refreshClaimCost();
        }
        state.observeClaimCost(claimKey, landlock.getCachedClaimCost());
    }

    /**
     * Awards breach points from the snapshot taken by observeHostileBreach; without one, or for
     * unowned, authorized or ineligible cases, nothing is awarded.
     */
    public static void recordLandlockBreach(class_3218 world, class_2338 landlockPos, LandlockBlockEntity landlock, class_3222 player) {
        MinecraftServer server = world.method_8503();
        KillLeaderboardState state = KillLeaderboardState.get(server);
        String claimKey = getPositionKey(world, landlockPos);

        try {
            // An empty snapshot means no hostile hit was observed first, so the breach is not
            // scored.
            if (!isWipeStarted(server)
                    || !isEligibleRankingPlayer(player)
                    || landlock.getOwnerUuid() == null
                    || landlock.isAuthorized(player.method_5667())
                    || state.getClaimCostSnapshot(claimKey).isEmpty()) {
                return;
            }

            int claimCost = state.observeClaimCost(claimKey, landlock.getCachedClaimCost());
            // Points depend on the observed cost, whether the claim counts as offline, and whether
            // the Landlock has decayed.
            int points = WipeRankingRules.getAdjustedBreachPoints(
                    claimCost,
                    LandlockClaimManager.isOfflineForRanking(world, landlock),
                    landlock.isDecayed()
            );
            KillLeaderboardState.BreachRecord result = state.recordBreach(
                    player.method_5667(),
                    player.method_7334().name(),
                    landlock.getOwnerUuid(),
                    points
            );
            // Message, board refresh and sync happen only when the state actually awards points.
            if (result.awarded()) {
                BreachedMessages.success(player, "Earned " + result.pointsAwarded() + " wipe ranking points for breaching this Landlock.");
                refreshTownhallLeaderboard(server);
                TeamScoreboardSync.sync(server);
            }
        } finally {
            // Runs on every path, including early returns and exceptions, so each snapshot is used
            // for at most one breach attempt and a new one needs a new observation.
            state.removeClaimCostSnapshot(claimKey);
        }
    }

    /**
     * Tracks which chests were filled by the Breached loot fill and credits the first eligible
     * player who opens one afterward.
     */
    public static void recordLootChestAccess(
            class_3218 world,
            class_2338 chestPos,
            class_2680 chestState,
            boolean hasCurrentLootTable,
            boolean breachedLootFill,
            class_3222 player
    ) {
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return;
        }

        KillLeaderboardState state = KillLeaderboardState.get(server);
        String chestKey = getPositionKey(world, chestPos);
        // Runs even before the wipe starts or with no player, so the pending fill always reflects
        // whether the chest's current loot table came from the Breached fill.
        if (hasCurrentLootTable) {
            if (breachedLootFill) {
                state.setPendingChestFill(chestKey, getChestCredits(chestState));
            } else {
                state.clearPendingChestFill(chestKey);
            }
        }
        if (!isWipeStarted(server) || player == null || !isEligibleRankingPlayer(player)) {
            return;
        }

        // Consumed on read, so a fill credits only one opening; a second opening finds nothing
        // pending and returns.
        OptionalInt pendingCredits = state.consumePendingChestFill(chestKey);
        if (pendingCredits.isEmpty()) {
            return;
        }

        int credits = pendingCredits.getAsInt();
        KillLeaderboardState.PlayerRankingStatsView stats = state.recordChestCredits(
                player.method_5667(),
                player.method_7334().name(),
                credits
        );
        // Recomputes exploration points from the credit total before this chest, so the board
        // refreshes only when the credits change the points. Example: going from 8 to 11 credits
        // refreshes only if the rules give different points for 8 and 11.
        int previousExplorationPoints = WipeRankingRules.getExplorationPoints(stats.chestCredits() - credits);
        if (stats.explorationPoints() != previousExplorationPoints) {
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
        }
    }

    /**
     * Drops any pending fill for the chest so a later opening earns nothing.
     */
    public static void clearLootChestFill(class_3218 world, class_2338 chestPos) {
        KillLeaderboardState.get(world.method_8503()).clearPendingChestFill(getPositionKey(world, chestPos));
    }

    /**
     * Iron chests give 3 credits, diamond 4, netherite 5, and any other chest 1.
     */
    private static int getChestCredits(class_2680 chestState) {
        if (chestState.method_27852(Breached.IRON_BREACHED_CHEST)) {
            return 3;
        }
        if (chestState.method_27852(Breached.DIAMOND_BREACHED_CHEST)) {
            return 4;
        }
        if (chestState.method_27852(Breached.NETHERITE_BREACHED_CHEST)) {
            return 5;
        }
        return 1;
    }

    /**
     * Maps a crafted tier 1, 2 or 3 crafting bench to the iron, diamond or netherite milestone;
     * any other item returns without change.
     */
    public static void recordProgressionCraft(class_3222 player, class_1799 craftedStack) {
        MinecraftServer server = player.method_51469().method_8503();
        if (!isWipeStarted(server) || !isEligibleRankingPlayer(player)) {
            return;
        }

        WipeRankingRules.ProgressionMilestone milestone;
        if (craftedStack.method_31574(Breached.TIER_1_CRAFTING_BENCH.method_8389())) {
            milestone = WipeRankingRules.ProgressionMilestone.IRON;
        } else if (craftedStack.method_31574(Breached.TIER_2_CRAFTING_BENCH.method_8389())) {
            milestone = WipeRankingRules.ProgressionMilestone.DIAMOND;
        } else if (craftedStack.method_31574(Breached.TIER_3_CRAFTING_BENCH.method_8389())) {
            milestone = WipeRankingRules.ProgressionMilestone.NETHERITE;
        } else {
            return;
        }

        // Map of player id to name: a player without a team is the only recipient, otherwise every
        // member of their current team is included.
        Map<UUID, String> recipients = new HashMap<>();
        TeamData team = TeamState.get(server).getPlayerTeam(player.method_5667()).orElse(null);
        if (team == null) {
            recipients.put(player.method_5667(), player.method_7334().name());
        } else {
            recipients.putAll(team.getMembers());
        }

        // The broadcast and refresh happen only when the state reports that the milestone was
        // awarded.
        if (KillLeaderboardState.get(server).awardProgressionMilestone(milestone, recipients)) {
            broadcast(server, class_2561.method_43470(player.method_7334().name() + " won the "
                    + milestone.name().toLowerCase(Locale.ROOT)
                    + " crafting table race. Their current team earned "
                    + milestone.points() + " wipe ranking points each.")
                    .method_27692(class_124.field_1065));
            refreshTownhallLeaderboard(server);
            TeamScoreboardSync.sync(server);
        }
    }

    /**
     * Invalidates the pair between the joiner and each other current member, skipping the joiner's
     * pair with itself.
     */
    public static void onPlayerJoinedTeam(MinecraftServer server, TeamData team, UUID joinedPlayerId) {
        if (!isWipeStarted(server)) {
            return;
        }

        KillLeaderboardState state = KillLeaderboardState.get(server);
        for (UUID memberId : team.getMembers().keySet()) {
            if (!memberId.equals(joinedPlayerId)) {
                state.invalidatePair(joinedPlayerId, memberId);
            }
        }
        refreshTownhallLeaderboard(server);
        TeamScoreboardSync.sync(server);
    }

    /**
     * Invalidates all pairs inside every existing team; unlike other updates, only scoreboards are
     * synced here and the board is not refreshed.
     */
    public static void seedCurrentTeamPairs(MinecraftServer server) {
        if (!isWipeStarted(server)) {
            return;
        }

        KillLeaderboardState state = KillLeaderboardState.get(server);
        for (TeamData team : TeamState.get(server).getTeams()) {
            state.invalidateAllPairs(team.getMembers().keySet());
        }
        TeamScoreboardSync.sync(server);
    }

    /**
     * Rebuilds the board and scoreboards from the reset state.
     */
    public static void onRankingReset(MinecraftServer server) {
        refreshTownhallLeaderboard(server);
        TeamScoreboardSync.sync(server);
    }

    /**
     * A null server counts as not started, which also guards the state lookup.
     */
    private static boolean isWipeStarted(MinecraftServer server) {
        return server != null && BreachedStructurePlacementState.get(server).getWipePhase() == WipePhase.STARTED;
    }

    /**
     * A player is eligible only when both player checks below are false; every scoring path calls
     * this before awarding anything.
     */
    private static boolean isEligibleRankingPlayer(class_3222 player) {
        return !player.method_7325() && !player.method_56992();
    }

    /**
     * Dimension identifier, a pipe, then the block position packed into one long, so the same
     * coordinates in two dimensions give different keys.
     */
    private static String getPositionKey(class_3218 world, class_2338 pos) {
        return world.method_27983().method_29177() + "|" + pos.method_10063();
    }

    private static boolean isSameTeam(MinecraftServer server, class_3222 first, class_3222 second) {
        return isSameTeam(server, first.method_5667(), second.method_5667());
    }

    private static boolean isSameTeam(MinecraftServer server, UUID firstId, UUID secondId) {
        return TeamState.get(server).areTeammates(firstId, secondId);
    }

    private static void broadcast(MinecraftServer server, class_2561 message) {
        // Sends the prefixed message to every player on the server.
        server.method_3760().method_43514(BreachedMessages.prefixed(message), false);
    }

    /**
     * Server-level callers use this overload, which picks the world from the server.
     */
    private static void refreshTownhallLeaderboard(MinecraftServer server) {
        refreshTownhallLeaderboard(server.method_30002());
    }

    /**
     * When no anchor is found, only a throttled warning is logged and any existing board is left
     * untouched.
     */
    private static void refreshTownhallLeaderboard(class_3218 world) {
        Optional<class_2338> carpetPos = findTownhallLeaderboardCarpet(world);
        if (carpetPos.isEmpty()) {
            warnMissingLeaderboardAnchor(world);
            return;
        }

        // Only y and z are offset from the carpet; x stays the carpet's x because the local x
        // offset is 0.
        class_2338 boardPos = carpetPos.get().method_10069(
                TOWNHALL_LEADERBOARD_LOCAL_X,
                TOWNHALL_LEADERBOARD_OFFSET_Y,
                TOWNHALL_LEADERBOARD_OFFSET_Z
        );
        // The chunk holding the board position is loaded first so the new display can be spawned.
        // Its entities load later, so old displays not found here are handled when they load.
        world.method_8497(Math.floorDiv(boardPos.method_10263(), 16), Math.floorDiv(boardPos.method_10260(), 16));
        // Old tagged displays within 8 blocks that are loaded are removed before spawning.
        removeExistingLeaderboardDisplays(world, boardPos);
        // The display is created with a fresh entity, not by editing an old one, so its text
        // always comes from current state.
        spawnLeaderboardDisplay(world, boardPos);
    }

    /**
     * Tries the exact expected carpet position first, then falls back to scanning the town hall
     * template for a single black carpet.
     */
    private static Optional<class_2338> findTownhallLeaderboardCarpet(class_3218 world) {
        Optional<BreachedStructurePlacementState.SavedPlacement> placement = getActiveTownhallPlacement(world);
        if (placement.isEmpty()) {
            return Optional.empty();
        }

        Optional<class_2338> expectedCarpet = findExpectedTownhallLeaderboardCarpet(world, placement.get());
        if (expectedCarpet.isPresent()) {
            return expectedCarpet;
        }

        return findSingleTownhallBlackCarpet(world, placement.get());
    }

    /**
     * Scans one column from originY up to originY + sizeY, exclusive, and returns the lowest black
     * carpet. Example: originY 60 and sizeY 20 check y 60 to 79; sizeY 0 still checks y 60 because
     * of the max with 1.
     */
    private static Optional<class_2338> findExpectedTownhallLeaderboardCarpet(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        int x = placement.centerX() + TOWNHALL_LEADERBOARD_LOCAL_X;
        int z = placement.centerZ() + TOWNHALL_LEADERBOARD_LOCAL_Z;
        int minY = placement.originY();
        int maxY = placement.originY() + Math.max(1, placement.sizeY());

        // Loads the chunk so block reads return real blocks; floorDiv maps x=-1 to chunk -1 rather
        // than 0.
        world.method_8497(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
        for (int y = minY; y < maxY; y++) {
            class_2338 pos = new class_2338(x, y, z);
            if (world.method_8320(pos).method_27852(class_2246.field_10106)) {
                return Optional.of(pos);
            }
        }

        return Optional.empty();
    }

    /**
     * Places the template virtually with the town hall's mirror and rotation and collects
     * positions of black carpet blocks; zero or several matches give empty, so the anchor counts
     * as missing.
     */
    private static Optional<class_2338> findSingleTownhallBlackCarpet(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        Optional<class_3499> template = BreachedStructureSpawnManager.loadTemplate(world, BreachedStructureDefinitions.TOWNHALL);
        if (template.isEmpty()) {
            return Optional.empty();
        }

        class_2338 origin = new class_2338(placement.originX(), placement.originY(), placement.originZ());
        List<class_2338> blackCarpets = BreachedStructureSpawnManager.getTemplatePlacedBlocks(
                        world,
                        BreachedStructureDefinitions.TOWNHALL,
                        template.get(),
                        origin,
                        BreachedStructureDefinitions.TOWNHALL.mirror(),
                        BreachedStructureDefinitions.TOWNHALL.rotation()
                ).stream()
                .filter(block -> block.state().method_27852(class_2246.field_10106))
                .map(BreachedStructureSpawnManager.TemplatePlacedBlock::pos)
                .toList();

        if (blackCarpets.size() == 1) {
            return Optional.of(blackCarpets.getFirst());
        }
        return Optional.empty();
    }

    /**
     * Returns the first active placement whose key prefix matches the town hall key; with several
     * active town halls, the stream order decides which one is used.
     */
    private static Optional<BreachedStructurePlacementState.SavedPlacement> getActiveTownhallPlacement(class_3218 world) {
        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        return state.placements().stream()
                .filter(entry -> entry.getValue().active())
                .filter(entry -> structureKey(entry.getKey()).equals(TOWNHALL_STRUCTURE_KEY))
                .map(Map.Entry::getValue)
                .findFirst();
    }

    private static void removeExistingLeaderboardDisplays(class_3218 world, class_2338 boardPos) {
        // The box is centered on the middle of the board block and extends the search radius in
        // each direction.
        class_238 searchBox = class_238.method_30048(boardPos.method_46558(), LEADERBOARD_DUPLICATE_SEARCH_RADIUS, LEADERBOARD_DUPLICATE_SEARCH_RADIUS, LEADERBOARD_DUPLICATE_SEARCH_RADIUS);
        for (class_8113.class_8123 display : world.method_18023(class_5575.method_31795(class_8113.class_8123.class), searchBox, entity -> entity.method_5752().contains(LEADERBOARD_TAG))) {
            // Only displays of this type that carry the tag and are currently loaded are removed;
            // boards in unloaded entity sections are left to the entity-load flag.
            display.method_31472();
        }
    }

    private static void spawnLeaderboardDisplay(class_3218 world, class_2338 boardPos) {
        // If creation returns null, nothing is spawned and the stored board id keeps its previous
        // value.
        class_8113.class_8123 display = class_1299.field_42457.method_5883(world, class_3730.field_16461);
        if (display == null) {
            return;
        }

        display.method_5780(LEADERBOARD_TAG);
        display.method_5875(true);
        display.method_5684(true);
        display.method_48847(class_8113.class_8114.field_42406);
        display.method_48908(LEADERBOARD_LINE_WIDTH);
        display.method_48910(LEADERBOARD_BACKGROUND);
        display.method_48909((byte) -1);
        display.method_48873(LEADERBOARD_DISPLAY_WIDTH);
        display.method_48875(LEADERBOARD_DISPLAY_HEIGHT);
        display.method_48911(createLeaderboardText(world.method_8503()));
        // Centered in the board block with yaw 0, which LEADERBOARD_FACING_SOUTH_YAW treats as
        // facing south.
        display.method_5808(boardPos.method_10263() + 0.5D, boardPos.method_10264() + 0.5D, boardPos.method_10260() + 0.5D, LEADERBOARD_FACING_SOUTH_YAW, 0.0F);
        // Stored before spawning, so if the load event fires for this new entity its id already
        // matches and it is not flagged as an older board.
        leaderboardDisplayId = display.method_5667();
        world.method_8649(display);
    }

    /**
     * Builds the board text: a title, up to LEADERBOARD_TOP_LIMIT ranking lines, and a top streak
     * line that is added only when someone has ranking points.
     */
    private static class_2561 createLeaderboardText(MinecraftServer server) {
        List<KillLeaderboardState.PlayerRankingStatsView> topPlayers = KillLeaderboardState.get(server).getTopRankings(LEADERBOARD_TOP_LIMIT);
        class_5250 text = class_2561.method_43470("Wipe Rankings").method_27692(class_124.field_1065);

        if (topPlayers.isEmpty()) {
            return text.method_10852(class_2561.method_43470("\nNo ranking points yet").method_27692(class_124.field_1080));
        }

        for (int index = 0; index < topPlayers.size(); index++) {
            KillLeaderboardState.PlayerRankingStatsView stats = topPlayers.get(index);
            text.method_10852(class_2561.method_43470("\n#" + (index + 1) + " " + stats.playerName() + " - " + stats.totalPoints() + " points")
                    .method_27692(class_124.field_1068));
        }

        // Falls back to the top ranked player when the state reports no top streak; getFirst is
        // reached only after the empty check above.
        KillLeaderboardState.PlayerRankingStatsView topStreak = KillLeaderboardState.get(server).getTopStreak()
                .orElse(topPlayers.getFirst());
        return text.method_10852(class_2561.method_43470("\nTop Streak: " + topStreak.playerName() + " - " + topStreak.bestStreak())
                .method_27692(class_124.field_1075));
    }

    /**
     * Logs at most once per MISSING_ANCHOR_WARNING_INTERVAL_TICKS of world time; a warning at time
     * 1000 suppresses further ones until time 7000.
     */
    private static void warnMissingLeaderboardAnchor(class_3218 world) {
        long worldTime = world.method_75260();
        if (lastMissingAnchorWarningTime != Long.MIN_VALUE
                && worldTime - lastMissingAnchorWarningTime < MISSING_ANCHOR_WARNING_INTERVAL_TICKS) {
            return;
        }

        lastMissingAnchorWarningTime = worldTime;
        System.out.println("[Breached] Town Hall wipe ranking black carpet anchor was not found; skipping leaderboard display refresh.");
    }

    // Placement keys may carry a '#'-separated suffix after the structure key.
    private static String structureKey(String placementKey) {
        // Example: "abc#3" gives "abc", and a key without '#' is returned unchanged.
        int separator = placementKey.indexOf('#');
        return separator >= 0 ? placementKey.substring(0, separator) : placementKey;
    }
}
