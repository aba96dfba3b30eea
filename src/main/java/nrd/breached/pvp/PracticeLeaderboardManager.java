/*
 * Keeps two practice-island leaderboards, one for kills and deaths and one for parkour times, and
 * times parkour runs between a start block and an end block. register hooks death, block and item
 * use, lifecycle, connection, entity-load and world-tick events; the tick handler drives the
 * parkour run tracking and the periodic refresh, while deaths and finished runs write to
 * PracticeLeaderboardState and refresh at once. refresh turns the stored stats into lists of lines
 * and matches them to tagged display entities near each board marker, reusing displays by role
 * tag, spawning missing ones and removing the rest. Three static maps keyed by player UUID hold
 * per-player runtime state shared by the tick handler, the event callbacks and the two public fall
 * handlers. They are cleared when the server stops and whenever the practice setup is unavailable.
 */
package nrd.breached.pvp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_4590;
import net.minecraft.class_5575;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import nrd.breached.combat.AdrenalineManager;
import nrd.breached.combat.KillerHealthMessageManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.team.TeamState;
import nrd.breached.wipe.PracticeIslandRules;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Only static members and a private constructor, so all state lives in the static fields and is
 * shared by every world and caller.
 */
public final class PracticeLeaderboardManager {
    /**
     * Every display of a board carries its board tag plus one role tag built from the matching
     * prefix, such as the board tag followed by "_role_title" or "_role_row_2".
     */
    private static final String KD_LEADERBOARD_TAG = "breached_practice_kd_leaderboard";
    private static final String KD_ROLE_TAG_PREFIX = KD_LEADERBOARD_TAG + "_role_";
    private static final String PARKOUR_LEADERBOARD_TAG = "breached_practice_parkour_leaderboard";
    private static final String PARKOUR_ROLE_TAG_PREFIX = PARKOUR_LEADERBOARD_TAG + "_role_";
    private static final String SCALE_TAG_PREFIX = "breached_practice_leaderboard_scale_";
    /**
     * Both boards list at most this many players, so the row roles run from row_0 to row_4.
     */
    private static final int TOP_LIMIT = 5;
    private static final int REFRESH_INTERVAL_TICKS = 600;
    /**
     * Displays with the board tag are searched for in a cube reaching this far each way from the
     * marker; any tagged display outside it is not reused or removed.
     */
    private static final double DUPLICATE_SEARCH_RADIUS = 8.0;
    private static final int LINE_WIDTH = 260;
    private static final int BACKGROUND = 0xAA101010;
    private static final float DISPLAY_WIDTH = 3.0F;
    private static final float DISPLAY_HEIGHT = 0.5F;
    private static final float PREFERRED_TEXT_SCALE = 0.65F;
    /**
     * Lines whose estimated width at the preferred scale exceeds this are shrunk; it sits just
     * under DISPLAY_WIDTH.
     */
    private static final float MAXIMUM_TEXT_WIDTH_BLOCKS = 2.9F;
    private static final float TEXT_PIXEL_SIZE_BLOCKS = 0.025F;
    private static final double LINE_SPACING_BLOCKS = 0.21;
    private static final float FACING_WEST_YAW = 90.0F;
    private static final double WEST_FACE_GAP = 0.01;
    private static final int ACTION_BAR_INTERVAL_TICKS = 2;
    private static final float PARKOUR_RETURN_YAW = -90.0F;
    /**
     * Player id to the server tick at which the current parkour run started; a player has a run
     * exactly while an entry is present.
     */
    private static final Map<UUID, Long> ACTIVE_PARKOUR_RUNS = new HashMap<>();
    /**
     * Which plate trigger box each player touched on the last tick, so a run starts or finishes
     * only when the contact changes rather than on every tick spent on a plate.
     */
    private static final Map<UUID, ParkourContact> PARKOUR_CONTACTS = new HashMap<>();
    /**
     * Filled by killFallenAdrenalinePlayer just before it deals damage and emptied by afterDeath,
     * which needs the stored attribution to credit the kill.
     */
    private static final Map<UUID, ForcedPracticeDeath> FORCED_PRACTICE_DEATHS = new HashMap<>();
    /**
     * Set by the entity-load callback and read and reset on the next matching world tick, so
     * several loads in one tick cause a single refresh.
     */
    private static boolean boardDisplayLoaded;

    private PracticeLeaderboardManager() {
    }

    public static void register() {
        PracticeLeaderboardStorage.register();
        ServerLivingEntityEvents.AFTER_DEATH.register(PracticeLeaderboardManager::afterDeath);
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
                blockParkourMovementItem(player, world, hand)
        );
        UseItemCallback.EVENT.register((player, world, hand) ->
                blockParkourMovementItem(player, world, hand)
        );
        // Refreshing once at start lets the boards reflect stored stats before the first 600-tick
        // interval comes round.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> refresh(server.method_30002()));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> clearParkourRuntime());
        // touchPlayer runs on each join; it is called before any death or run by that player in
        // the session.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                PracticeLeaderboardState.get(server).touchPlayer(handler.field_14140)
        );
        // A disconnecting player loses any run in progress, so a rejoin needs a new start contact;
        // a pending forced death is left in its map.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                clearParkourPlayer(handler.field_14140.method_5667())
        );
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Board displays load with their chunk's entities, which may be after a refresh that
            // could not find them; the next refresh matches each to its line or discards it.
            if (entity.method_5752().contains(KD_LEADERBOARD_TAG) || entity.method_5752().contains(PARKOUR_LEADERBOARD_TAG)) {
                boardDisplayLoaded = true;
            }
        });
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // Only the world whose key equals class_1937.field_25179 runs parkour and board
            // refreshes; afterDeath and isOnPracticeIsland check the same key.
            if (!world.method_27983().equals(class_1937.field_25179)) return;

            tickParkour(world);
            // The boards refresh every 600 ticks, which is 30 seconds at 20 ticks per second, in
            // addition to the refreshes after deaths and finishes and after a board display loads.
            if (world.method_75260() % REFRESH_INTERVAL_TICKS == 0L || boardDisplayLoaded) {
                // The flag is cleared before refreshing, so a display loaded during this refresh
                // sets it again and causes another refresh on the next tick.
                boardDisplayLoaded = false;
                refresh(world);
            }
        });
    }

    /**
     * Shared by the block-use and item-use callbacks; it returns field_5814 only for a server
     * player with an active run holding one of the restricted items in the used hand, and
     * field_5811 in every other case.
     */
    private static class_1269 blockParkourMovementItem(
            class_1657 player,
            class_1937 world,
            class_1268 hand
    ) {
        if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }

        if (ACTIVE_PARKOUR_RUNS.containsKey(serverPlayer.method_5667())
                && isRestrictedParkourItem(serverPlayer.method_5998(hand))) {
            BreachedMessages.warning(
                    serverPlayer,
                    "Ender Pearls and Wind Charges cannot be used during parkour."
            );
            return class_1269.field_5814;
        }

        return class_1269.field_5811;
    }

    /**
     * True for either of the two item kinds named in the warning text of blockParkourMovementItem.
     */
    static boolean isRestrictedParkourItem(class_1799 stack) {
        return stack.method_31574(class_1802.field_8634) || stack.method_31574(class_1802.field_49098);
    }

    /**
     * Does nothing outside the PRACTICE wipe phase or without a placement and board marker; the
     * K/D board is synchronized first, so it still updates when the parkour offsets are missing or
     * either plate block is absent.
     */
    public static void refresh(class_3218 world) {
        MinecraftServer server = world.method_8503();
        if (server == null) return;

        BreachedStructurePlacementState placementState =
                BreachedStructurePlacementState.get(server);
        if (placementState.getWipePhase() != WipePhase.PRACTICE) {
            return;
        }

        Optional<BreachedStructurePlacementState.PracticeIslandPlacement> placement =
                placementState.getPracticeIslandPlacement();
        if (placement.isEmpty() || placement.get().leaderboardMarkerOffset() == null) {
            return;
        }

        BreachedStructurePlacementState.PracticeIslandPlacement activePlacement = placement.get();
        // Board positions are the placement origin plus the stored offset, so moving the island
        // moves the boards with it.
        class_2338 boardPos = activePlacement.origin()
                .method_10081(activePlacement.leaderboardMarkerOffset());
        // The chunk at the marker is loaded first so spawning near the board works when no player
        // is nearby; its entities load later, and the displays among them trigger a refresh.
        world.method_8497(
                Math.floorDiv(boardPos.method_10263(), 16),
                Math.floorDiv(boardPos.method_10260(), 16)
        );

        synchronizeDisplays(
                world,
                boardPos,
                KD_LEADERBOARD_TAG,
                KD_ROLE_TAG_PREFIX,
                createKdLines(world.method_8503(), boardPos)
        );

        if (activePlacement.parkourStartOffset() == null
                || activePlacement.parkourEndOffset() == null
                || activePlacement.parkourLeaderboardMarkerOffset() == null) {
            return;
        }

        class_2338 parkourStart = activePlacement.origin()
                .method_10081(activePlacement.parkourStartOffset());
        class_2338 parkourEnd = activePlacement.origin()
                .method_10081(activePlacement.parkourEndOffset());
        class_2338 parkourBoardPos = activePlacement.origin()
                .method_10081(activePlacement.parkourLeaderboardMarkerOffset());
        // If either plate is not the expected block the parkour board is left as it is, and its
        // existing displays are neither updated nor removed.
        if (!isParkourPlate(world, parkourStart) || !isParkourPlate(world, parkourEnd)) {
            return;
        }

        world.method_8497(
                Math.floorDiv(parkourBoardPos.method_10263(), 16),
                Math.floorDiv(parkourBoardPos.method_10260(), 16)
        );
        synchronizeDisplays(
                world,
                parkourBoardPos,
                PARKOUR_LEADERBOARD_TAG,
                PARKOUR_ROLE_TAG_PREFIX,
                createParkourLines(world.method_8503(), parkourBoardPos)
        );
    }

    /**
     * Counts kills and deaths on the practice island; deaths forced by killFallenAdrenalinePlayer
     * are handed to recordForcedPracticeDeath, others count only when the victim is on the island.
     */
    private static void afterDeath(class_1297 entity, class_1282 source) {
        if (!(entity instanceof class_3222 deadPlayer)) return;

        // The pending forced death and the parkour run are removed before any of the checks below,
        // so neither outlives this death even when nothing is recorded.
        ForcedPracticeDeath forcedDeath =
                FORCED_PRACTICE_DEATHS.remove(deadPlayer.method_5667());
        clearParkourPlayer(deadPlayer.method_5667());

        if (!(deadPlayer.method_51469() instanceof class_3218 deadWorld)) return;
        MinecraftServer server = deadWorld.method_8503();
        if (server == null
                || !deadWorld.method_27983().equals(class_1937.field_25179)
                || BreachedStructurePlacementState.get(server).getWipePhase()
                != WipePhase.PRACTICE) {
            return;
        }

        // Forced deaths skip the island-area check that ordinary deaths need, because they are
        // triggered at a practice fall exit.
        if (forcedDeath != null) {
            recordForcedPracticeDeath(server, deadWorld, deadPlayer, forcedDeath);
            return;
        }

        if (!isOnPracticeIsland(deadPlayer)) {
            return;
        }

        // A kill by the victim themselves leaves killer null, so such a death counts for the
        // victim and credits nobody.
        class_3222 killer = source.method_5529() instanceof class_3222 attacker
                && !attacker.method_5667().equals(deadPlayer.method_5667())
                ? attacker
                : null;

        // A kill by a teammate returns before recordDeath, so neither side's stats change.
        if (killer != null && areSameTeam(server, killer.method_5667(), deadPlayer.method_5667())) {
            return;
        }

        PracticeLeaderboardState state = PracticeLeaderboardState.get(server);
        state.recordDeath(deadPlayer);

        // The death is already counted; the kill is credited only if the killer also stands inside
        // the practice area.
        if (killer != null && isOnPracticeIsland(killer)) {
            state.recordKill(killer);
        }

        refresh(deadWorld);
    }

    /**
     * Records a forced death using the attacker attribution captured before the kill, which may
     * name a player who is offline or off the island.
     */
    private static void recordForcedPracticeDeath(
            MinecraftServer server,
            class_3218 world,
            class_3222 deadPlayer,
            ForcedPracticeDeath forcedDeath
    ) {
        Optional<AdrenalineManager.PlayerAttribution> attribution =
                forcedDeath.attribution();
        // Optional.map turns a null lookup result into empty, so the health message goes out only
        // when the attributed player is online; it is sent before the team check, so a teammate
        // also gets it.
        attribution
                .map(entry ->
                        server.method_3760().method_14602(entry.playerId())
                )
                .ifPresent(killer ->
                        KillerHealthMessageManager.sendRemainingHealth(
                                deadPlayer,
                                killer
                        )
                );

        // Teammate attribution ends here with no death or kill recorded, matching the rule for
        // ordinary deaths.
        if (attribution.isPresent()
                && areSameTeam(
                server,
                attribution.get().playerId(),
                deadPlayer.method_5667()
        )) {
            return;
        }

        PracticeLeaderboardState state =
                PracticeLeaderboardState.get(server);
        state.recordDeath(deadPlayer);
        // The kill is recorded by id and stored name, which works when the attacker is not online;
        // attribution to the victim's own id credits no kill.
        attribution
                .filter(entry -> !entry.playerId().equals(
                        deadPlayer.method_5667()
                ))
                .ifPresent(entry ->
                        state.recordKill(
                                entry.playerId(),
                                entry.playerName()
                        )
                );

        refresh(world);
    }

    static boolean areSameTeam(
            MinecraftServer server,
            UUID firstPlayerId,
            UUID secondPlayerId
    ) {
        return TeamState.get(server).areTeammates(firstPlayerId, secondPlayerId);
    }

    /**
     * True only for a player in the world with key class_1937.field_25179 whose position
     * WipeLifecycleManager.isInsidePracticeArea accepts.
     */
    private static boolean isOnPracticeIsland(class_3222 player) {
        return player.method_51469() instanceof class_3218 world
                && world.method_27983().equals(class_1937.field_25179)
                && WipeLifecycleManager.isInsidePracticeArea(
                world,
                player.method_23317(),
                player.method_23318(),
                player.method_23321()
        );
    }

    /**
     * Runs each tick of the checked world; if the phase, the placement, either parkour offset or
     * either plate block is missing, all runtime maps are cleared, ending every run and dropping
     * pending forced deaths.
     */
    private static void tickParkour(class_3218 world) {
        MinecraftServer server = world.method_8503();
        BreachedStructurePlacementState placementState =
                BreachedStructurePlacementState.get(server);
        Optional<BreachedStructurePlacementState.PracticeIslandPlacement> placementOptional =
                placementState.getWipePhase() == WipePhase.PRACTICE
                        ? placementState.getPracticeIslandPlacement()
                        : Optional.empty();
        if (placementOptional.isEmpty()) {
            clearParkourRuntime();
            return;
        }

        BreachedStructurePlacementState.PracticeIslandPlacement placement = placementOptional.get();
        if (placement.parkourStartOffset() == null
                || placement.parkourEndOffset() == null) {
            clearParkourRuntime();
            return;
        }

        class_2338 startPos = placement.origin()
                .method_10081(placement.parkourStartOffset());
        class_2338 endPos = placement.origin()
                .method_10081(placement.parkourEndOffset());
        if (!isParkourPlate(world, startPos) || !isParkourPlate(world, endPos)) {
            clearParkourRuntime();
            return;
        }

        // Each player in the world is examined once per tick; a player for whom method_56992 or
        // method_7325 holds loses any run and contact.
        for (class_3222 player : world.method_18456()) {
            UUID playerId = player.method_5667();
            if (player.method_56992() || player.method_7325()) {
                clearParkourPlayer(playerId);
                continue;
            }

            if (!isOnPracticeIsland(player)) {
                // A running player who fell off the island keeps the run so the fall handler can return them
                if (ACTIVE_PARKOUR_RUNS.containsKey(playerId)
                        && isBelowParkourStart(player.method_23318(), startPos)) {
                    PARKOUR_CONTACTS.remove(playerId);
                } else {
                    clearParkourPlayer(playerId);
                }
                continue;
            }

            ParkourContact currentContact =
                    getParkourContact(player, startPos, endPos);
            ParkourContact previousContact =
                    PARKOUR_CONTACTS.getOrDefault(playerId, ParkourContact.NONE);

            if (currentContact == ParkourContact.NONE) {
                PARKOUR_CONTACTS.remove(playerId);
            } else {
                PARKOUR_CONTACTS.put(playerId, currentContact);
            }

            // Runs change only on a new contact: NONE then START starts a run, START held on later
            // ticks does nothing, and leaving then touching START again restarts it.
            if (currentContact != previousContact) {
                if (currentContact == ParkourContact.START) {
                    startParkourRun(player, server.method_3780());
                } else if (currentContact == ParkourContact.END) {
                    finishParkourRun(player, server.method_3780());
                }
            }

            Long startedAtTick = ACTIVE_PARKOUR_RUNS.get(playerId);
            // With an interval of 2 the action bar timer updates on each even server tick.
            if (startedAtTick != null
                    && server.method_3780() % ACTION_BAR_INTERVAL_TICKS == 0) {
                int elapsedTicks =
                        boundedElapsedTicks(startedAtTick, server.method_3780());
                player.method_7353(
                        class_2561.method_43470(
                                        "Parkour: "
                                                + formatParkourTicks(elapsedTicks)
                                )
                                .method_27692(class_124.field_1075),
                        true
                );
            }
        }
    }

    /**
     * The start box is tested first, so a player whose bounds overlap both plates counts as
     * touching the start.
     */
    private static ParkourContact getParkourContact(
            class_3222 player,
            class_2338 startPos,
            class_2338 endPos
    ) {
        class_238 playerBounds = player.method_5829();
        if (playerBounds.method_994(parkourPlateTriggerBox(startPos))) {
            return ParkourContact.START;
        }

        if (playerBounds.method_994(parkourPlateTriggerBox(endPos))) {
            return ParkourContact.END;
        }

        return ParkourContact.NONE;
    }

    /**
     * The box covers the block minus a sixteenth on each horizontal side and a quarter block
     * upward: for a plate at (10, 64, -3) it spans x 10.0625 to 10.9375, y 64 to 64.25, z -2.9375
     * to -2.0625.
     */
    static class_238 parkourPlateTriggerBox(class_2338 pos) {
        return new class_238(
                pos.method_10263() + 0.0625,
                pos.method_10264(),
                pos.method_10260() + 0.0625,
                pos.method_10263() + 0.9375,
                pos.method_10264() + 0.25,
                pos.method_10260() + 0.9375
        );
    }

    private static void startParkourRun(class_3222 player, long currentTick) {
        // put returns the earlier start tick when a run was already active, which picks the
        // restarted message.
        boolean restarted = ACTIVE_PARKOUR_RUNS.put(
                player.method_5667(),
                currentTick
        ) != null;
        BreachedMessages.info(
                player,
                restarted ? "Parkour timer restarted." : "Parkour timer started."
        );
    }

    private static void finishParkourRun(class_3222 player, long currentTick) {
        // Removing the run first means a finish without an active run is ignored and a run is
        // recorded only once.
        Long startedAtTick = ACTIVE_PARKOUR_RUNS.remove(player.method_5667());
        if (startedAtTick == null) return;

        int elapsedTicks = boundedElapsedTicks(startedAtTick, currentTick);
        PracticeLeaderboardState.ParkourTimeResult result = PracticeLeaderboardState
                .get(player.method_51469().method_8503())
                .recordParkourTime(player, elapsedTicks);
        String completedTime = formatParkourTicks(elapsedTicks);

        // PracticeLeaderboardState decides whether the time is a personal best; otherwise its
        // stored best is shown for comparison.
        if (result.personalBest()) {
            BreachedMessages.success(
                    player,
                    "Parkour finished in "
                            + completedTime
                            + " - new personal best!"
            );
        } else {
            BreachedMessages.success(
                    player,
                    "Parkour finished in "
                            + completedTime
                            + ". Personal best: "
                            + formatParkourTicks(result.time().bestTicks())
                            + "."
            );
        }

        if (player.method_51469() instanceof class_3218 world) {
            refresh(world);
        }
    }

    /**
     * Clamps the run length to at least 1 and at most Integer.MAX_VALUE: a start and finish on the
     * same tick gives 1, and a gap beyond the int range gives Integer.MAX_VALUE.
     */
    static int boundedElapsedTicks(long startedAtTick, long currentTick) {
        return (int) Math.min(
                Integer.MAX_VALUE,
                Math.max(1L, currentTick - startedAtTick)
        );
    }

    /**
     * Returns true only when the player was teleported; once an active run is found it is cleared
     * on every path, so a fall ends the run even when no teleport happens.
     */
    public static boolean returnFallenParkourPlayer(
            class_3222 player,
            class_3218 world,
            BreachedStructurePlacementState.PracticeIslandPlacement placement
    ) {
        UUID playerId = player.method_5667();
        if (!ACTIVE_PARKOUR_RUNS.containsKey(playerId)) {
            return false;
        }

        if (placement.parkourStartOffset() == null) {
            clearParkourPlayer(playerId);
            return false;
        }

        class_2338 startPos = placement.origin()
                .method_10081(placement.parkourStartOffset());
        boolean fellBelowStart = isBelowParkourStart(player.method_23318(), startPos);
        // The height test is taken before clearing, and clearing happens before the plate check so
        // a missing plate still ends the run.
        clearParkourPlayer(playerId);
        if (!fellBelowStart || !isParkourPlate(world, startPos)) {
            return false;
        }

        class_2338 returnPos = parkourReturnPosition(startPos);
        // The return chunk is loaded before teleporting; floorDiv maps negative block coordinates
        // to the right chunk.
        world.method_8497(
                Math.floorDiv(returnPos.method_10263(), 16),
                Math.floorDiv(returnPos.method_10260(), 16)
        );
        player.method_5848();
        player.method_18799(class_243.field_1353);
        // The player lands at the block centre of the return position, turned to parkourReturnYaw,
        // with pitch 0.
        player.method_48105(
                world,
                returnPos.method_10263() + 0.5,
                returnPos.method_10264(),
                returnPos.method_10260() + 0.5,
                Set.of(),
                parkourReturnYaw(),
                0.0F,
                false
        );
        // field_6017 is set to 0 after the teleport.
        player.field_6017 = 0.0;
        return true;
    }

    /**
     * Returns true only when the player died; it acts only for a player in this world with an
     * active adrenaline state at a practice fall exit.
     */
    public static boolean killFallenAdrenalinePlayer(
            class_3222 player,
            class_3218 world,
            BreachedStructurePlacementState.PracticeIslandPlacement placement
    ) {
        MinecraftServer server = world.method_8503();
        if (player.method_51469() != world
                || !AdrenalineManager.isActive(player, server)
                || !PracticeIslandRules.isPracticeFallExit(
                        player.method_23317(),
                        player.method_23318(),
                        player.method_23321(),
                        placement.origin(),
                        placement.size()
                )) {
            return false;
        }

        clearParkourPlayer(player.method_5667());
        // The attribution is stored before the damage so afterDeath can read it for this death; if
        // method_5805 still holds afterwards the entry is removed and false is returned, so no
        // stale attribution is kept.
        FORCED_PRACTICE_DEATHS.put(
                player.method_5667(),
                new ForcedPracticeDeath(
                        AdrenalineManager.getActiveAttacker(player, server)
                )
        );
        player.method_5848();
        // Damage of Float.MAX_VALUE, with the source from world.method_48963().method_51847().
        player.method_64397(
                world,
                world.method_48963().method_51847(),
                Float.MAX_VALUE
        );
        if (player.method_5805()) {
            FORCED_PRACTICE_DEATHS.remove(player.method_5667());
            return false;
        }
        return true;
    }

    /**
     * Strictly below the plate's block y: with a start at y 70, a player at 69.99 counts as
     * fallen, one at 70.0 does not.
     */
    static boolean isBelowParkourStart(double y, class_2338 startPos) {
        return y < startPos.method_10264();
    }

    /**
     * The return spot is startPos.method_10067(), one block away from the start plate rather than
     * the plate itself, so a returned player is not already touching the start trigger box.
     */
    static class_2338 parkourReturnPosition(class_2338 startPos) {
        return startPos.method_10067();
    }

    static float parkourReturnYaw() {
        return PARKOUR_RETURN_YAW;
    }

    /**
     * A plate counts only while the block at pos is class_2246.field_10224; tickParkour and
     * refresh both stop using the parkour plates if it is not.
     */
    private static boolean isParkourPlate(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(class_2246.field_10224);
    }

    private static void clearParkourPlayer(UUID playerId) {
        ACTIVE_PARKOUR_RUNS.remove(playerId);
        PARKOUR_CONTACTS.remove(playerId);
    }

    /**
     * Clears the per-player maps, including pending forced deaths.
     */
    private static void clearParkourRuntime() {
        ACTIVE_PARKOUR_RUNS.clear();
        PARKOUR_CONTACTS.clear();
        FORCED_PRACTICE_DEATHS.clear();
    }

    /**
     * Matches lines to existing displays by role: each line takes the first unclaimed display
     * carrying its role tag or spawns one, and displays left unclaimed are removed. When a board
     * with five rows falls back to the empty message, title and subtitle are reused, "empty" is
     * spawned and row_0 to row_4 are removed, along with any duplicate of a role.
     */
    private static void synchronizeDisplays(
            class_3218 world,
            class_2338 boardPos,
            String leaderboardTag,
            String roleTagPrefix,
            List<LeaderboardLine> lines
    ) {
        class_238 searchBox = class_238.method_30048(
                boardPos.method_46558(),
                DUPLICATE_SEARCH_RADIUS,
                DUPLICATE_SEARCH_RADIUS,
                DUPLICATE_SEARCH_RADIUS
        );

        List<class_8113.class_8123> existingDisplays = world.method_18023(
                class_5575.method_31795(class_8113.class_8123.class),
                searchBox,
                entity -> entity.method_5752().contains(leaderboardTag)
        );

        Set<class_8113.class_8123> retainedDisplays = new HashSet<>();

        for (LeaderboardLine line : lines) {
            String roleTag = roleTagPrefix + line.role();

            class_8113.class_8123 display = existingDisplays.stream()
                    .filter(candidate -> !retainedDisplays.contains(candidate))
                    .filter(candidate -> candidate.method_5752().contains(roleTag))
                    .findFirst()
                    .orElseGet(() -> spawnDisplay(world, line, leaderboardTag, roleTag));

            // A failed spawn skips the line for this refresh; the next refresh tries again because
            // no display holds the role.
            if (display == null) continue;

            retainedDisplays.add(display);
            updateDisplay(display, line);
        }

        for (class_8113.class_8123 display : existingDisplays) {
            if (!retainedDisplays.contains(display)) {
                display.method_31472();
            }
        }
    }

    /**
     * Returns null when the entity cannot be created; otherwise the display carries both tags,
     * fixed layout settings, the line's scale and text, and is added to the world at the line's
     * position.
     */
    private static class_8113.class_8123 spawnDisplay(
            class_3218 world,
            LeaderboardLine line,
            String leaderboardTag,
            String roleTag
    ) {
        class_8113.class_8123 display = class_1299.field_42457.method_5883(world, class_3730.field_16461);
        if (display == null) return null;

        display.method_5780(leaderboardTag);
        display.method_5780(roleTag);
        display.method_5875(true);
        display.method_5684(true);
        display.method_48847(class_8113.class_8114.field_42406);
        display.method_48908(LINE_WIDTH);
        display.method_48910(BACKGROUND);
        // The cast gives the byte value -1, all bits set.
        display.method_48909((byte) 255);
        display.method_48873(DISPLAY_WIDTH);
        display.method_48875(DISPLAY_HEIGHT);
        applyScale(display, line.scale());
        display.method_48911(line.text());
        class_243 displayPos = line.position();
        display.method_5808(
                displayPos.field_1352,
                displayPos.field_1351,
                displayPos.field_1350,
                FACING_WEST_YAW,
                0.0F
        );

        world.method_8649(display);
        return display;
    }

    /**
     * Text and scale are applied on each refresh, while position and yaw are reset only when the
     * display is more than a tiny distance from its target, so displays that stay in place are not
     * moved again.
     */
    private static void updateDisplay(class_8113.class_8123 display, LeaderboardLine line) {
        display.method_48911(line.text());
        applyScale(display, line.scale());

        if (display.method_5707(line.position()) > 0.000001) {
            display.method_5808(
                    line.position().field_1352,
                    line.position().field_1351,
                    line.position().field_1350,
                    FACING_WEST_YAW,
                    0.0F
            );
        }
    }

    // The applied scale is remembered as a tag so the transformation is only reset when it changes
    private static void applyScale(class_8113.class_8123 display, float scale) {
        // The tag stores the scale in thousandths: 0.65 gives the suffix 650, and a shrunk scale
        // of 0.5386 gives 539.
        String expectedTag = SCALE_TAG_PREFIX + Math.round(scale * 1000.0F);
        if (display.method_5752().contains(expectedTag)) return;

        // The tags are copied before removal so the live tag set is not changed during the loop;
        // this keeps a single scale tag per display.
        for (String tag : List.copyOf(display.method_5752())) {
            if (tag.startsWith(SCALE_TAG_PREFIX)) {
                display.method_5738(tag);
            }
        }
        display.method_48849(textTransformation(scale));
        display.method_5780(expectedTag);
    }

    /**
     * Only the scale is set; the zero vector and the identity quaternions leave translation and
     * both rotations unchanged.
     */
    private static class_4590 textTransformation(float scale) {
        return new class_4590(
                new Vector3f(),
                new Quaternionf(),
                new Vector3f(scale, scale, scale),
                new Quaternionf()
        );
    }

    /**
     * Example: a marker at (100, 64, -20) gives (99.99, 64.5, -19.5), centred on the block's
     * height and z span and just off its face on the lower-x side.
     */
    static class_243 displayPosition(class_2338 markerBlockPos) {
        return new class_243(
                markerBlockPos.method_10263() - WEST_FACE_GAP,
                markerBlockPos.method_10264() + 0.5,
                markerBlockPos.method_10260() + 0.5
        );
    }

    /**
     * Builds title, subtitle and either one empty-message line or up to five ranked rows; the role
     * names are the keys that synchronizeDisplays matches on, so changing them orphans the
     * existing displays.
     */
    private static List<LeaderboardLine> createKdLines(
            MinecraftServer server,
            class_2338 boardPos
    ) {
        List<PracticeLeaderboardState.PlayerPracticeStatsView> topPlayers = PracticeLeaderboardState
                .get(server)
                .getTopByKd(TOP_LIMIT);

        List<LineContent> contents = new ArrayList<>();
        contents.add(new LineContent(
                "title",
                "Practice K/D",
                class_2561.method_43470("Practice K/D").method_27692(class_124.field_1065)
        ));
        contents.add(new LineContent(
                "subtitle",
                "All Time",
                class_2561.method_43470("All Time").method_27692(class_124.field_1075)
        ));

        if (topPlayers.isEmpty()) {
            contents.add(new LineContent(
                    "empty",
                    "No practice kills yet",
                    class_2561.method_43470("No practice kills yet").method_27692(class_124.field_1080)
            ));
        } else {
            for (int index = 0; index < topPlayers.size(); index++) {
                PracticeLeaderboardState.PlayerPracticeStatsView stats = topPlayers.get(index);
                // Locale.ROOT keeps the decimal point fixed regardless of server locale: 5 kills
                // and 2 deaths at a ratio of 2.5 give "#1 Name  2.50  (5K/2D)".
                String row = "#"
                        + (index + 1)
                        + " "
                        + stats.playerName()
                        + "  "
                        + String.format(Locale.ROOT, "%.2f", stats.kdRatio())
                        + "  ("
                        + stats.kills()
                        + "K/"
                        + stats.deaths()
                        + "D)";
                contents.add(new LineContent(
                        "row_" + index,
                        row,
                        class_2561.method_43470(row).method_27692(class_124.field_1068)
                ));
            }
        }

        return createLines(
                contents,
                displayPosition(boardPos)
        );
    }

    /**
     * Same layout and roles as the K/D board, with rows sorted by getTopByParkourTime and showing
     * each player's best time.
     */
    private static List<LeaderboardLine> createParkourLines(
            MinecraftServer server,
            class_2338 boardPos
    ) {
        List<PracticeLeaderboardState.PlayerParkourTimeView> topPlayers = PracticeLeaderboardState
                .get(server)
                .getTopByParkourTime(TOP_LIMIT);
        List<LineContent> contents = new ArrayList<>();
        contents.add(new LineContent(
                "title",
                "Parkour Times",
                class_2561.method_43470("Parkour Times").method_27692(class_124.field_1065)
        ));
        contents.add(new LineContent(
                "subtitle",
                "All Time",
                class_2561.method_43470("All Time").method_27692(class_124.field_1075)
        ));

        if (topPlayers.isEmpty()) {
            contents.add(new LineContent(
                    "empty",
                    "No completed runs yet",
                    class_2561.method_43470("No completed runs yet")
                            .method_27692(class_124.field_1080)
            ));
        } else {
            for (int index = 0; index < topPlayers.size(); index++) {
                PracticeLeaderboardState.PlayerParkourTimeView time = topPlayers.get(index);
                String row = "#"
                        + (index + 1)
                        + " "
                        + time.playerName()
                        + "  "
                        + formatParkourTicks(time.bestTicks());
                contents.add(new LineContent(
                        "row_" + index,
                        row,
                        class_2561.method_43470(row).method_27692(class_124.field_1068)
                ));
            }
        }

        return createLines(
                contents,
                displayPosition(boardPos)
        );
    }

    // Stacks the lines vertically, centered on the board position
    private static List<LeaderboardLine> createLines(
            List<LineContent> contents,
            class_243 center
    ) {
        // Offsets run from +centerIndex to -centerIndex line spacings: five lines give centerIndex
        // 2 and offsets 0.42, 0.21, 0, -0.21 and -0.42 blocks, with the first line on top.
        double centerIndex = (contents.size() - 1) / 2.0;
        List<LeaderboardLine> lines = new ArrayList<>(contents.size());
        for (int index = 0; index < contents.size(); index++) {
            LineContent content = contents.get(index);
            double yOffset = (centerIndex - index) * LINE_SPACING_BLOCKS;
            lines.add(new LeaderboardLine(
                    content.role(),
                    content.text(),
                    scaleForLine(content.plainText()),
                    center.method_1031(0.0, yOffset, 0.0)
            ));
        }
        return lines;
    }

    /**
     * Divides by 20 ticks per second and clamps negatives to zero: 1234 ticks give "61.70s" and -5
     * gives "0.00s".
     */
    static String formatParkourTicks(int ticks) {
        return String.format(
                Locale.ROOT,
                "%.2fs",
                Math.max(0, ticks) / 20.0
        );
    }

    // Shrinks lines that would be wider than the board at the preferred scale
    static float scaleForLine(String text) {
        float preferredWidth = estimatedRenderedWidthBlocks(
                text,
                PREFERRED_TEXT_SCALE
        );
        if (preferredWidth <= MAXIMUM_TEXT_WIDTH_BLOCKS) {
            return PREFERRED_TEXT_SCALE;
        }

        return MAXIMUM_TEXT_WIDTH_BLOCKS * PREFERRED_TEXT_SCALE / preferredWidth;
    }

    /**
     * Sums per-character pixel estimates and converts them to blocks at the given scale: "All
     * Time" is 6+4+4+4+6+2+6+6 = 38 pixels, so 38 * 0.025 * 0.65 = 0.6175 blocks.
     */
    static float estimatedRenderedWidthBlocks(String text, float scale) {
        int pixelWidth = 0;
        for (int index = 0; index < text.length(); index++) {
            pixelWidth += estimatedCharacterWidth(text.charAt(index));
        }
        return pixelWidth * TEXT_PIXEL_SIZE_BLOCKS * scale;
    }

    // Approximate glyph widths in pixels of the default font
    private static int estimatedCharacterWidth(char character) {
        if (character == ' ') return 4;
        if ("!.,:;'|i".indexOf(character) >= 0) return 2;
        if ("`lI[]".indexOf(character) >= 0) return 4;
        // Control characters and anything past '~', including all non-ASCII names, are estimated
        // at the widest value of 7.
        if (character < 32 || character > '~') return 7;
        return character == '@' || character == '~' ? 7 : 6;
    }

    /**
     * The role keys the display, plainText feeds the width estimate, and text is the styled
     * component that is shown.
     */
    private record LineContent(
            String role,
            String plainText,
            class_2561 text
    ) {
    }

    /**
     * A line ready for display, with its scale already chosen by scaleForLine and its absolute
     * position taken from createLines.
     */
    private record LeaderboardLine(
            String role,
            class_2561 text,
            float scale,
            class_243 position
    ) {
    }

    /**
     * The plate a player's bounds touched on a given tick; NONE is not stored in PARKOUR_CONTACTS
     * but used as the default on lookup.
     */
    private enum ParkourContact {
        NONE,
        START,
        END
    }

    /**
     * The optional attribution is empty when AdrenalineManager.getActiveAttacker reported none, in
     * which case only the death is recorded.
     */
    private record ForcedPracticeDeath(
            Optional<AdrenalineManager.PlayerAttribution> attribution
    ) {
    }
}
