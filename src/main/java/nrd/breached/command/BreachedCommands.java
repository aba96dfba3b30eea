/*
 * Builds the /breached command tree and a per-server-tick handler, and turns each command into a
 * call on the wipe, map preload, structure placement, pause and leaderboard managers, then reports
 * the returned status in chat. Most handlers read a result record, switch over its status enum,
 * and send a reply whose return value is 1 on success or informational paths and 0 on refusal. The
 * wipe is expected to move through practice, then prepare, then start. Start does not act at once:
 * it stores a countdown in a static field that the tick handler counts down and then uses to run
 * the wipe-start steps.
 */
package nrd.breached.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

import nrd.breached.admin.BreachedAdminPauseState;
import nrd.breached.map.BreachedMapPreloader;
import nrd.breached.message.BreachedMessages;
import nrd.breached.pvp.KillLeaderboardManager;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

/**
 * Has only static members and a private constructor; all state lives in the single countdown field
 * below.
 */
public final class BreachedCommands {
    /**
     * Null whenever no countdown is running. Only startWipeCountdown sets it from null, and only
     * tickWipeCountdown advances or clears it. Because it is static, there is at most one
     * countdown in the process, and enterPractice and startWipeCountdown both refuse to run while
     * it is non-null.
     */
    private static WipeCountdown activeWipeCountdown;

    private BreachedCommands() {
    }

    /**
     * Hooks command registration and the end-of-tick event. Without the tick hook, a started
     * countdown would stay stuck and the wipe would never begin. Each call adds both listeners
     * again.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register(BreachedCommands::registerCommands);
        ServerTickEvents.END_SERVER_TICK.register(BreachedCommands::tickWipeCountdown);
    }

    /**
     * Builds the tree in one expression. The stats and top branches have no requirement, but every
     * other branch is gated by the same method_71774/field_31839 requirement. A bare branch with
     * no subcommand either prints usage and returns 0, or, for map, shows the preload status.
     */
    private static void registerCommands(
            CommandDispatcher<class_2168> dispatcher,
            class_7157 registryAccess,
            class_2170.class_5364 environment
    ) {
        // The restock now/status and forceplace structure arguments share one handler each across
        // the with-argument and without-argument paths, which is why those handlers test for the
        // argument with hasArgument before reading it.
        dispatcher.register(class_2170.method_9247("breached")
                .then(class_2170.method_9247("stats")
                        .executes(KillLeaderboardManager::showStats))
                .then(class_2170.method_9247("top")
                        .executes(KillLeaderboardManager::showTop))
                .then(class_2170.method_9247("map")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .executes(BreachedCommands::showMapPreloadStatus)
                        .then(class_2170.method_9247("status")
                                .executes(BreachedCommands::showMapPreloadStatus))
                        .then(class_2170.method_9247("preload")
                                .executes(BreachedCommands::startMapPreload))
                        .then(class_2170.method_9247("pause")
                                .executes(BreachedCommands::pauseMapPreload)))
                .then(class_2170.method_9247("wipe")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .executes(context -> sendUsage(
                                context,
                                "/breached wipe <practice|prepare|status|start>"))
                        .then(class_2170.method_9247("practice")
                                .executes(BreachedCommands::enterPractice))
                        .then(class_2170.method_9247("prepare")
                                .executes(BreachedCommands::prepareWipe))
                        .then(class_2170.method_9247("status")
                                .executes(BreachedCommands::showWipeStatus))
                        .then(class_2170.method_9247("start")
                                .executes(BreachedCommands::startWipeCountdown)))
                .then(class_2170.method_9247("restock")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .executes(context -> sendUsage(
                                context,
                                "/breached restock now <structure> | /breached restock status [structure]"))
                        .then(class_2170.method_9247("now")
                                .executes(context -> sendUsage(context, "/breached restock now <structure>"))
                                .then(class_2170.method_9244("structure", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9265(
                                                BreachedStructurePlacementManager.getMajorRestockCommandSuggestions(),
                                                builder))
                                        .executes(BreachedCommands::restockMajorStructure)))
                        .then(class_2170.method_9247("status")
                                .executes(BreachedCommands::showMajorRestockStatus)
                                .then(class_2170.method_9244("structure", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9265(
                                                BreachedStructurePlacementManager.getMajorRestockCommandSuggestions(),
                                                builder))
                                        .executes(BreachedCommands::showMajorRestockStatus))))
                .then(class_2170.method_9247("pause")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .executes(context -> sendUsage(context, "/breached pause <wildchests|minorpois|restocks>"))
                        .then(class_2170.method_9247("wildchests")
                                .executes(context -> setAdminPause(context, AdminPauseTarget.WILD_CHESTS, true)))
                        .then(class_2170.method_9247("minorpois")
                                .executes(context -> setAdminPause(context, AdminPauseTarget.MINOR_POIS, true)))
                        .then(class_2170.method_9247("restocks")
                                .executes(context -> setAdminPause(context, AdminPauseTarget.RESTOCKS, true))))
                .then(class_2170.method_9247("unpause")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .executes(context -> sendUsage(context, "/breached unpause <wildchests|minorpois|restocks>"))
                        .then(class_2170.method_9247("wildchests")
                                .executes(context -> setAdminPause(context, AdminPauseTarget.WILD_CHESTS, false)))
                        .then(class_2170.method_9247("minorpois")
                                .executes(context -> setAdminPause(context, AdminPauseTarget.MINOR_POIS, false)))
                        .then(class_2170.method_9247("restocks")
                                .executes(context -> setAdminPause(context, AdminPauseTarget.RESTOCKS, false))))
                // Places one configured major POI at an explicit origin or at the command source's block.
                .then(class_2170.method_9247("forceplace")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .executes(context -> sendUsage(context, "/breached forceplace <structure> [origin]"))
                        .then(class_2170.method_9244("structure", StringArgumentType.word())
                                .suggests((context, builder) -> class_2172.method_9265(
                                        BreachedStructurePlacementManager.getMajorForcePlaceCommandSuggestions(),
                                        builder))
                                .executes(BreachedCommands::forcePlaceMajorStructure)
                                .then(class_2170.method_9244("origin", class_2262.method_9698())
                                        .executes(BreachedCommands::forcePlaceMajorStructure)))));
    }

    /**
     * Checks run in a fixed order: a running countdown first, then the PRACTICE phase, then the
     * STARTED phase, and finally the manager's readiness test. The first matching refusal decides
     * the message, and each refusal returns 0 without touching the countdown field.
     */
    private static int startWipeCountdown(CommandContext<class_2168> context) {
        if (activeWipeCountdown != null) {
            context.getSource().method_9213(class_2561.method_43470("A wipe countdown is already running."));
            return 0;
        }

        MinecraftServer server = context.getSource().method_9211();
        WipePhase phase = WipeLifecycleManager.getPhase(server);
        // PRACTICE gets its own hint because preparation must happen between practice and start.
        if (phase == WipePhase.PRACTICE) {
            context.getSource().method_9213(class_2561.method_43470("Run /breached wipe prepare before starting the wipe."));
            return 0;
        }
        if (phase == WipePhase.STARTED) {
            context.getSource().method_9213(class_2561.method_43470("The wipe has already started."));
            return 0;
        }
        // Covers any other phase the manager does not yet consider startable. The same test is
        // repeated on every countdown tick.
        if (!WipeLifecycleManager.canStartWipe(server)) {
            context.getSource().method_9213(class_2561.method_43470("The wipe is not ready to start yet."));
            return 0;
        }

        // "5" is announced now; the tick handler announces each remaining number one second apart.
        broadcastBreached(server, class_2561.method_43470("Wipe starting in 5").method_27692(class_124.field_1065));
        // The record holds the next number to announce and the ticks left before that
        // announcement. Starting at 4 with 20 ticks means "4" is sent after 20 ticks, and "Wipe
        // has started." is sent 100 ticks after this call.
        activeWipeCountdown = new WipeCountdown(4, 20);
        return 1;
    }

    /**
     * Blocked during a countdown so the phase cannot change under the tick handler. The switch
     * expression must name every EnterPracticeResult status, so adding a status to that enum will
     * not compile until it gets a case here.
     */
    private static int enterPractice(CommandContext<class_2168> context) {
        if (activeWipeCountdown != null) {
            context.getSource().method_9213(class_2561.method_43470("Wait for the active wipe countdown to finish."));
            return 0;
        }

        MinecraftServer server = context.getSource().method_9211();
        WipeLifecycleManager.EnterPracticeResult result = WipeLifecycleManager.enterPractice(server);
        // Only PLACED and ALREADY_ACTIVE count as success. Every other status becomes an error
        // reply through sendWipeCommandError, which supplies the 0.
        return switch (result.status()) {
            case PLACED -> {
                context.getSource().method_9226(
                        () -> class_2561.method_43470(
                                "Practice island placed and practice mode activated at "
                                        + formatPos(result.spawn()) + ".").method_27692(class_124.field_1060),
                        true);
                yield 1;
            }
            // Still returns 1, because the manager already sent players back to the reported
            // spawn.
            case ALREADY_ACTIVE -> {
                context.getSource().method_9226(
                        () -> class_2561.method_43470(
                                "Practice mode was already active; players were returned to "
                                        + formatPos(result.spawn()) + ".").method_27692(class_124.field_1054),
                        true);
                yield 1;
            }
            case UNAVAILABLE -> sendWipeCommandError(context, "Practice mode is only available in a Breached world.");
            case WIPE_STARTED -> sendWipeCommandError(context, "Practice mode cannot be entered after the wipe starts.");
            case ALREADY_PREPARED -> sendWipeCommandError(context, "The wipe has already been prepared; practice mode cannot be reopened.");
            case MISSING_TEMPLATE -> sendWipeCommandError(context, "The practice island template is missing.");
            // The marker statuses mirror the checks the manager makes on the island template, and
            // each message states the exact count it expects.
            case MISSING_SPAWN_MARKER -> sendWipeCommandError(context, "The practice island needs exactly one spawn jigsaw marker.");
            case MISSING_PVP_MARKER -> sendWipeCommandError(context, "The practice island needs exactly one pvpmarker jigsaw marker.");
            case MISSING_BREAKABLE_MARKERS -> sendWipeCommandError(context, "The practice island needs exactly two breakable jigsaw markers.");
            case MISSING_RESET_BUTTON -> sendWipeCommandError(context, "The practice island needs exactly one pale oak reset button near the breakable markers.");
            case MISSING_TRADER_MARKERS -> sendWipeCommandError(context, "The practice island needs exactly one purple, yellow, red, and brown trader carpet.");
            case MISSING_LEADERBOARD_MARKER -> sendWipeCommandError(context, "The practice island needs exactly one PracticeLeaderboard jigsaw marker.");
            case MISSING_PARKOUR_LEADERBOARD_MARKER -> sendWipeCommandError(context, "The practice island needs exactly one ParkourScoreBoard jigsaw marker.");
            case MISSING_PARKOUR_PLATES -> sendWipeCommandError(context, "The practice island needs exactly two gold pressure plates at different heights for parkour.");
            case MISSING_PLACEMENT_STATE -> sendWipeCommandError(context, "Practice mode is active, but its saved island location is missing.");
            case OUT_OF_WORLD -> sendWipeCommandError(context, "The practice island does not fit within this world's height.");
        };
    }

    /**
     * Unlike startWipeCountdown, this does not check for a running countdown. If a countdown is
     * running, the tick handler's canStartWipe test decides whether it survives a re-prepare.
     */
    private static int prepareWipe(CommandContext<class_2168> context) {
        WipeLifecycleManager.PrepareWipeResult result = WipeLifecycleManager.prepareWipe(context.getSource().method_9211());
        return switch (result.status()) {
            // On success, every player sees a server-wide broadcast, and the caller additionally
            // gets the reset count and spawn position.
            case PREPARED -> {
                MinecraftServer server = context.getSource().method_9211();
                broadcastBreached(
                        server,
                        class_2561.method_43470("Wipe preparation is complete. Inventories and wipe progress were reset.")
                                .method_27692(class_124.field_1065));
                context.getSource().method_9226(
                        () -> class_2561.method_43470(
                                "Reset " + result.playersReset()
                                        + " online player(s), granted the Archive and 24 emeralds, and moved everyone to "
                                        + formatPos(result.spawn()) + ".").method_27692(class_124.field_1060),
                        true);
                yield 1;
            }
            case UNAVAILABLE -> sendWipeCommandError(context, "Wipe preparation is only available in a Breached world.");
            case WIPE_STARTED -> sendWipeCommandError(context, "The wipe has already started.");
            // Preparation requires practice first, which enforces the practice, prepare, start
            // order along with the PRACTICE check in startWipeCountdown.
            case NOT_IN_PRACTICE -> sendWipeCommandError(context, "Practice mode must be active before the wipe can be prepared.");
            case TOWNHALL_NOT_READY -> sendWipeCommandError(context, "The Town Hall spawn is not ready yet. Try again after its chunks finish loading.");
        };
    }

    /**
     * Always returns 1, whatever the phase. The reply style differs only for STARTED, so every
     * earlier phase shares one style.
     */
    private static int showWipeStatus(CommandContext<class_2168> context) {
        WipePhase phase = WipeLifecycleManager.getPhase(context.getSource().method_9211());
        context.getSource().method_9226(
                () -> class_2561.method_43470("Wipe phase: " + phase.serializedName() + ".")
                        .method_27692(phase == WipePhase.STARTED ? class_124.field_1060 : class_124.field_1054),
                false);
        return 1;
    }

    /**
     * Sends the message as an error reply and returns 0. The switch expressions above use this as
     * a one-line value for their failure cases.
     */
    private static int sendWipeCommandError(CommandContext<class_2168> context, String message) {
        context.getSource().method_9213(class_2561.method_43470(message));
        return 0;
    }

    /**
     * Space-separated coordinates, for example "12 64 -30", in the same order that
     * sendForcedPlaced prints its origin.
     */
    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
    }

    /**
     * The status, preload and pause handlers differ only in which preloader call produces the
     * PreloadStatus. All three share the same reply formatting.
     */
    private static int showMapPreloadStatus(CommandContext<class_2168> context) {
        return sendMapPreloadStatus(context.getSource(),
                BreachedMapPreloader.getStatus(context.getSource().method_9211()));
    }

    private static int startMapPreload(CommandContext<class_2168> context) {
        return sendMapPreloadStatus(context.getSource(),
                BreachedMapPreloader.startOrResume(context.getSource().method_9211()));
    }

    private static int pauseMapPreload(CommandContext<class_2168> context) {
        return sendMapPreloadStatus(context.getSource(),
                BreachedMapPreloader.pause(context.getSource().method_9211()));
    }

    /**
     * UNAVAILABLE returns 0 before any formatting. Every other state returns 1, including PAUSED
     * and IDLE.
     */
    private static int sendMapPreloadStatus(class_2168 source, BreachedMapPreloader.PreloadStatus status) {
        if (status.state() == BreachedMapPreloader.PreloadState.UNAVAILABLE) {
            source.method_9213(class_2561.method_43470("Breached Map preloading is unavailable in this world."));
            return 0;
        }
        // The UNAVAILABLE arm cannot be reached after the early return, but the switch expression
        // must still cover every enum constant to compile.
        String stateLabel = switch (status.state()) {
            case WAITING_TO_START -> "waiting for automatic start";
            case RUNNING -> "running";
            case PAUSED -> "paused";
            case IDLE -> "idle";
            case COMPLETE -> "complete";
            case UNAVAILABLE -> "unavailable";
        };
        // A null active chunk prints as "none", so the status line can still be built when no
        // chunk is being processed.
        String activeChunk = status.activeChunk() == null
                ? "none"
                : status.activeChunk().field_9181 + "," + status.activeChunk().field_9180;
        // Locale.ROOT keeps the decimal point as "." on every server locale. With one decimal,
        // 7.04 percent prints "7.0%" and 12.25 ms prints "12.3". Only COMPLETE gets the distinct
        // style.
        source.method_9226(() -> class_2561.method_43470("Breached Map: "
                        + String.format(Locale.ROOT, "%.1f", status.completionPercent()) + "% " + stateLabel
                        + ", pixels " + status.sampledPixels() + "/" + status.totalPixels()
                        + ", queued chunks " + status.queuedChunks()
                        + ", active chunk " + activeChunk + ", average tick "
                        + String.format(Locale.ROOT, "%.1f", status.averageTickTimeMs()) + " ms.")
                .method_27692(status.state() == BreachedMapPreloader.PreloadState.COMPLETE
                        ? class_124.field_1060 : class_124.field_1054), false);
        return 1;
    }

    /**
     * Runs at the end of every server tick. It returns at once when no countdown is active, so the
     * idle cost is one field read.
     */
    private static void tickWipeCountdown(MinecraftServer server) {
        // Copied into a local because each step replaces the field with a new immutable record
        // rather than changing it.
        WipeCountdown countdown = activeWipeCountdown;
        if (countdown == null) {
            return;
        }

        // Checked before the tick count is reduced, so any tick can cancel. For example, if the
        // manager stops allowing a start halfway through, the remaining numbers are never
        // announced and the wipe does not begin.
        if (!WipeLifecycleManager.canStartWipe(server)) {
            activeWipeCountdown = null;
            broadcastBreached(server, class_2561.method_43470("Wipe countdown cancelled because preparation is no longer valid.")
                    .method_27692(class_124.field_1061));
            return;
        }

        // Counts down from 20. On the tick that reaches 0, the number is announced instead of
        // stored, which makes each gap exactly 20 ticks.
        int ticksUntilNextMessage = countdown.ticksUntilNextMessage() - 1;
        if (ticksUntilNextMessage > 0) {
            activeWipeCountdown = new WipeCountdown(countdown.nextNumber(), ticksUntilNextMessage);
            return;
        }

        // Numbers 4 through 1 are each announced, followed by a fresh 20-tick wait. After "1", the
        // record holds 0, so the next expiry falls through to the wipe start below.
        if (countdown.nextNumber() >= 1) {
            broadcastBreached(server, class_2561.method_43470("Wipe starting in " + countdown.nextNumber())
                    .method_27692(class_124.field_1065));
            activeWipeCountdown = new WipeCountdown(countdown.nextNumber() - 1, 20);
            return;
        }

        // Cleared before any start work, so this branch runs once even if a later call fails or
        // takes long.
        activeWipeCountdown = null;
        // After the broadcast, the order is fixed: start the structure timers, let the lifecycle
        // manager record the start, then remove the Town Hall glass in the world returned by
        // method_30002, and only then log both results.
        broadcastBreached(server, class_2561.method_43470("Wipe has started.").method_27692(class_124.field_1065));
        BreachedStructurePlacementManager.WipeStartResult wipeStartResult =
                BreachedStructurePlacementManager.startWipe(server);
        WipeLifecycleManager.onWipeStarted(server);
        BreachedStructurePlacementManager.TownhallTintedGlassRemovalResult townhallGlassResult =
                BreachedStructurePlacementManager.removeTownhallTintedGlass(server.method_30002());
        logWipeStartResult(wipeStartResult);
        logTownhallTintedGlassRemoval(townhallGlassResult);
    }

    /**
     * Writes to standard output only. When newlyStarted is false, it reports that the timers were
     * already active instead of a count.
     */
    private static void logWipeStartResult(BreachedStructurePlacementManager.WipeStartResult result) {
        if (result.newlyStarted()) {
            System.out.println("[Breached] Wipe start scheduled " + result.restockTimersScheduled()
                    + " major loot restock timer(s).");
        } else {
            System.out.println("[Breached] Wipe start command ran, but major loot restock timers were already active.");
        }
    }

    /**
     * Only REMOVED, NO_TOWNHALL and WRONG_WORLD are logged. Any other status falls into the empty
     * default and prints nothing.
     */
    private static void logTownhallTintedGlassRemoval(BreachedStructurePlacementManager.TownhallTintedGlassRemovalResult result) {
        switch (result.status()) {
            case REMOVED -> System.out.println("[Breached] Wipe start removed "
                    + result.blocksRemoved() + " tinted glass block(s) from Town Hall.");
            case NO_TOWNHALL -> System.out.println("[Breached] Wipe start could not remove Town Hall tinted glass because no active Town Hall footprint was found.");
            case WRONG_WORLD -> System.out.println("[Breached] Wipe start skipped Town Hall tinted glass removal outside the overworld.");
            default -> {
            }
        }
    }

    /**
     * Every server-wide announcement in this class goes through here, so each one carries the
     * BreachedMessages prefix. Replies to the caller do not go through here.
     */
    private static void broadcastBreached(MinecraftServer server, class_2561 message) {
        server.method_3760().method_43514(BreachedMessages.prefixed(message), false);
    }

    /**
     * Always targets the world from method_30002, whatever world the caller is in. The structure
     * word is passed as typed, and the manager resolves it.
     */
    private static int restockMajorStructure(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        class_3218 world = source.method_9211().method_30002();
        String structure = StringArgumentType.getString(context, "structure");
        BreachedStructurePlacementManager.ManualMajorRestockResult result =
                BreachedStructurePlacementManager.restockMajorStructureNow(world, structure);

        // LOADING_CHUNKS and NO_CONTAINERS return 1 even though nothing was restocked, because
        // they are reported as information. UNKNOWN_STRUCTURE, WIPE_NOT_STARTED and NO_PLACEMENT
        // return 0.
        return switch (result.status()) {
            case RESTOCKED -> sendRestocked(source, result);
            case LOADING_CHUNKS -> sendLoading(source, result);
            case UNKNOWN_STRUCTURE -> sendUnknownRestockStructure(source, structure);
            case WIPE_NOT_STARTED -> sendWipeNotStarted(source);
            case NO_PLACEMENT -> sendNoPlacement(source, result);
            case NO_CONTAINERS -> sendNoContainers(source, result);
        };
    }

    /**
     * Serves both "status" and "status <structure>". An absent argument becomes the empty string,
     * which the manager and sendMajorRestockStatus treat as all major POIs.
     */
    private static int showMajorRestockStatus(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String structure = hasArgument(context, "structure") ? StringArgumentType.getString(context, "structure") : "";
        BreachedStructurePlacementManager.MajorRestockStatusResult result =
                BreachedStructurePlacementManager.getMajorRestockStatus(source.method_9211(), structure);

        return switch (result.status()) {
            case OK -> sendMajorRestockStatus(source, result);
            case UNKNOWN_STRUCTURE -> sendUnknownRestockStructure(source, structure);
            case NO_PLACEMENTS -> sendNoMajorRestockStatusPlacements(source, result);
        };
    }

    /**
     * Sends one summary line, up to two warning lines, then one line per entry.
     */
    private static int sendMajorRestockStatus(
            class_2168 source,
            BreachedStructurePlacementManager.MajorRestockStatusResult result
    ) {
        // An empty key means no structure was named, so the scope reads "all major POIs".
        String scope = result.structureKey().isEmpty() ? "all major POIs" : result.structureKey();
        // The window prints the minimum and maximum intervals through formatTicksAsDuration. For
        // example, 36000 and 72000 ticks print "30m 0s-1h 0m 0s". The summary uses the success
        // style only when the wipe has started and restocks are not paused.
        source.method_9226(() -> class_2561.method_43470("Major POI restock status for " + scope
                        + ": wipe " + (result.wipeStarted() ? "started" : "not started")
                        + ", automatic restocks " + (result.restocksPaused() ? "paused" : "active")
                        + ", normal-major window " + formatTicksAsDuration(result.minRestockIntervalTicks())
                        + "-" + formatTicksAsDuration(result.maxRestockIntervalTicks()) + ".")
                .method_27692(result.wipeStarted() && !result.restocksPaused()
                        ? class_124.field_1060 : class_124.field_1054), false);
        // Both warnings can appear together when the wipe has not started and restocks are also
        // paused.
        if (!result.wipeStarted()) {
            source.method_9226(
                    () -> class_2561.method_43470("Timers are frozen until /breached wipe start finishes.")
                            .method_27692(class_124.field_1054),
                    false);
        }
        if (result.restocksPaused()) {
            source.method_9226(
                    () -> class_2561.method_43470("Automatic restocks are paused until /breached unpause restocks.")
                            .method_27692(class_124.field_1054),
                    false);
        }
        // Each entry is formatted inside the feedback supplier, so the text is built only when the
        // source actually produces the feedback.
        for (BreachedStructurePlacementManager.MajorRestockStatusEntry entry : result.entries()) {
            source.method_9226(() -> formatMajorRestockStatusEntry(result, entry), false);
        }
        // Returns the entry count. An OK result with no entries still returns 1, so it counts as
        // success.
        return Math.max(1, result.entries().size());
    }

    /**
     * Each setter's boolean result is used as "changed". Asking for the state that is already set
     * leaves changed false, sends the "already" wording in the plain style, and returns 0.
     */
    private static int setAdminPause(CommandContext<class_2168> context, AdminPauseTarget target, boolean paused) {
        class_2168 source = context.getSource();
        BreachedAdminPauseState state = BreachedAdminPauseState.get(source.method_9211());
        boolean changed = switch (target) {
            case WILD_CHESTS -> state.setWildChestDespawnPaused(paused);
            case MINOR_POIS -> state.setMinorPoiSpawningPaused(paused);
            case RESTOCKS -> state.setMajorRestocksPaused(paused);
        };
        // A real change to paused and a real change to unpaused get different styles. The reply is
        // passed with true, unlike the false that sendUsage uses for caller-only replies.
        source.method_9226(() -> class_2561.method_43470(formatAdminPauseMessage(target, paused, changed))
                .method_27692(changed
                        ? (paused ? class_124.field_1054 : class_124.field_1060)
                        : class_124.field_1080), true);
        return changed ? 1 : 0;
    }

    /**
     * For example, RESTOCKS with paused true and changed false gives "Automatic major POI restocks
     * is already paused."
     */
    private static String formatAdminPauseMessage(AdminPauseTarget target, boolean paused, boolean changed) {
        String label = switch (target) {
            case WILD_CHESTS -> "Wild chest despawning";
            case MINOR_POIS -> "Minor POI spawning";
            case RESTOCKS -> "Automatic major POI restocks";
        };
        if (!changed) {
            return label + (paused ? " is already paused." : " is already unpaused.");
        }
        return label + (paused ? " paused." : " unpaused.");
    }

    /**
     * Uses "major POIs" rather than "all major POIs" for the empty key, and returns 0 because no
     * placement is tracked.
     */
    private static int sendNoMajorRestockStatusPlacements(
            class_2168 source,
            BreachedStructurePlacementManager.MajorRestockStatusResult result
    ) {
        String scope = result.structureKey().isEmpty() ? "major POIs" : result.structureKey();
        source.method_9213(class_2561.method_43470("No active restock-tracked placement found for " + scope + "."));
        return 0;
    }

    /**
     * The first matching condition wins. A wipe that has not started freezes every entry. An open
     * portal event outranks a pause. The paused and unpaused branches both treat zero or negative
     * remaining ticks as due.
     */
    private static class_2561 formatMajorRestockStatusEntry(
            BreachedStructurePlacementManager.MajorRestockStatusResult result,
            BreachedStructurePlacementManager.MajorRestockStatusEntry entry
    ) {
        String status;
        if (!result.wipeStarted()) {
            status = "timer frozen";
        } else if (entry.portalEventActive()) {
            status = "event open, closes in " + formatTicksAsDuration(entry.portalEventRemainingTicks())
                    + "; next timer schedules after close";
        } else if (result.restocksPaused()) {
            // For example, while paused, remainingTicks of 0 prints "due when unpaused", and 1200
            // prints "next in 1m 0s".
            status = entry.remainingTicks() <= 0L
                    ? "automatic restocks paused, due when unpaused"
                    : "automatic restocks paused, next in " + formatTicksAsDuration(entry.remainingTicks());
        } else if (entry.remainingTicks() <= 0L) {
            // Due but not yet run; the wording suggests the restock waits for a later scan.
            status = "due now / waiting for scan";
        } else {
            status = "next in " + formatTicksAsDuration(entry.remainingTicks());
        }
        // Both suffixes are empty unless their flag is set. savedNext is shown only when the
        // effective next time differs from the saved one, as flagged by the entry.
        String linked = entry.linkedNetherPortalRestock() ? ", linked to Nether Portal" : "";
        String adjusted = entry.nextRestockTimeAdjusted() ? ", savedNext=" + entry.savedNextRestockTime() : "";
        // Prints the placement key and structure key, the identifiers of the placement and timer
        // worlds, and then the raw tick values the status was derived from.
        return class_2561.method_43470(entry.placementKey()
                        + " [" + entry.structureKey() + ", placement=" + entry.placementWorldKey().method_29177()
                        + ", timer=" + entry.timerWorldKey().method_29177() + linked + "]: " + status
                        + " (time=" + entry.timerWorldTime()
                        + ", last=" + entry.lastRestockTime()
                        + ", next=" + entry.effectiveNextRestockTime() + adjusted
                        + ", containers=" + entry.lootContainersTracked()
                        + ", scanned=" + (entry.lootContainersScanned() ? "yes" : "no") + ").")
                .method_27692(class_124.field_1080);
    }

    /**
     * Negative input is clamped to 0, and a partial second is dropped. For example, 75000 ticks is
     * 3750 seconds, printed as "1h 2m 30s". 1199 ticks is 59 seconds, printed as "59s", and -40
     * prints "0s".
     */
    private static String formatTicksAsDuration(long ticks) {
        long totalSeconds = Math.max(0L, ticks) / 20L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        // Zero units are dropped only from the front, so an exact hour still prints "1h 0m 0s".
        if (hours > 0L) {
            return hours + "h " + minutes + "m " + seconds + "s";
        }
        if (minutes > 0L) {
            return minutes + "m " + seconds + "s";
        }
        return seconds + "s";
    }

    /**
     * Reports the containers restocked, the placements restocked and the mobs spawned, all as
     * returned by the manager.
     */
    private static int sendRestocked(
            class_2168 source,
            BreachedStructurePlacementManager.ManualMajorRestockResult result
    ) {
        source.method_9226(() -> class_2561.method_43470("Restocked "
                        + result.containersRestocked() + " loot container(s) for "
                        + displayStructure(result)
                        + " across " + result.structuresRestocked()
                        + " placement(s), spawning " + result.mobsSpawned() + " mob(s).")
                .method_27692(class_124.field_1060), true);
        // Returns the container count, such as 12 for twelve containers, with a floor of 1 so that
        // a RESTOCKED status never returns 0.
        return Math.max(1, result.containersRestocked());
    }

    private static int sendLoading(
            class_2168 source,
            BreachedStructurePlacementManager.ManualMajorRestockResult result
    ) {
        // Not an error: the required chunks are still loading.
        source.method_9226(() -> class_2561.method_43470("Loading chunks for "
                        + displayStructure(result) + ". Run the command again in a few seconds.")
                .method_27692(class_124.field_1054), false);
        // Returns 1 so the loading reply counts as a success, even though the restock has to be
        // run again.
        return 1;
    }

    /**
     * Lists the restock suggestion keys, which come from a different list than the forceplace keys
     * used by sendUnknownForcePlaceStructure.
     */
    private static int sendUnknownRestockStructure(class_2168 source, String structure) {
        source.method_9213(class_2561.method_43470("Unknown major POI '" + structure + "'. Try: "
                + String.join(", ", BreachedStructurePlacementManager.getMajorRestockCommandSuggestions())));
        return 0;
    }

    /**
     * Manual restocks are refused before the wipe starts, matching the frozen timers shown by the
     * status command.
     */
    private static int sendWipeNotStarted(class_2168 source) {
        source.method_9213(class_2561.method_43470(
                "Major POI loot restocks are locked until /breached wipe start finishes."));
        return 0;
    }

    /**
     * displayStructure prefers the resolved key and falls back to the raw argument.
     */
    private static int sendNoPlacement(
            class_2168 source,
            BreachedStructurePlacementManager.ManualMajorRestockResult result
    ) {
        source.method_9213(class_2561.method_43470("No placed major POI found for "
                + displayStructure(result) + "."));
        return 0;
    }

    /**
     * Uses placementsFound, a different field from the structuresRestocked count that
     * sendRestocked reports.
     */
    private static int sendNoContainers(
            class_2168 source,
            BreachedStructurePlacementManager.ManualMajorRestockResult result
    ) {
        // Not an error: the placement exists, but no loot containers were tracked or found in it.
        source.method_9226(() -> class_2561.method_43470("Found " + result.placementsFound() + " placement(s) for "
                        + displayStructure(result) + ", but no loot containers were tracked or found.")
                .method_27692(class_124.field_1054), false);
        return 1;
    }

    /**
     * Unlike restock, this passes the world from method_9225 on the source. The manager can
     * therefore reject it with WRONG_DIMENSION and report the dimension required.
     */
    private static int forcePlaceMajorStructure(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String structure = StringArgumentType.getString(context, "structure");
        // Without an explicit origin, the command source's block position is used.
        class_2338 origin = hasArgument(context, "origin")
                ? class_2262.method_48299(context, "origin")
                : class_2338.method_49638(source.method_9222());

        BreachedStructurePlacementManager.ForcedMajorPlacementResult result =
                BreachedStructurePlacementManager.forcePlaceMajorStructure(source.method_9225(), structure, origin);

        // The switch covers every ForcedMajorPlacementResult status, and only PLACED returns 1.
        return switch (result.status()) {
            case PLACED -> sendForcedPlaced(source, result);
            case UNKNOWN_STRUCTURE -> sendUnknownForcePlaceStructure(source, structure);
            case WRONG_DIMENSION -> sendWrongForcePlaceDimension(source, result);
            case MISSING_TEMPLATE -> sendMissingForcePlaceTemplate(source, result);
            case OUT_OF_WORLD -> sendOutOfWorldForcePlace(source, result);
            // A placement is refused when its footprint would overlap a Landlock claim. The reply
            // names the resolved structure when there is one.
            case OVERLAPS_CLAIM -> {
                source.method_9213(class_2561.method_43470("Cannot force-place " + displayForcedStructure(result)
                        + " at that origin because the structure would overlap a Landlock claim."));
                yield 0;
            }
        };
    }

    /**
     * Needed because the same handler runs with and without the optional argument, and reading an
     * argument that was not parsed from a Brigadier context throws.
     */
    private static boolean hasArgument(CommandContext<?> context, String name) {
        // True when the parsed command path contains a node with this name.
        return context.getNodes().stream().anyMatch(node -> node.getNode().getName().equals(name));
    }

    /**
     * The placement key in the reply is the one assigned by the manager, which may differ from the
     * structure key.
     */
    private static int sendForcedPlaced(
            class_2168 source,
            BreachedStructurePlacementManager.ForcedMajorPlacementResult result
    ) {
        source.method_9226(() -> class_2561.method_43470("Force-placed "
                        + result.structureKey() + " as " + result.placementKey()
                        + " at origin " + result.origin().method_10263()
                        + " " + result.origin().method_10264()
                        + " " + result.origin().method_10260()
                        + ", tracking " + result.lootContainersTracked()
                        + " loot container(s).")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /**
     * The suggestions come from the forceplace list, which keeps this error consistent with tab
     * completion on the forceplace argument.
     */
    private static int sendUnknownForcePlaceStructure(class_2168 source, String structure) {
        source.method_9213(class_2561.method_43470("Unknown major POI '" + structure + "'. Try: "
                + String.join(", ", BreachedStructurePlacementManager.getMajorForcePlaceCommandSuggestions())));
        return 0;
    }

    /**
     * The required dimension is printed exactly as the result provides it.
     */
    private static int sendWrongForcePlaceDimension(
            class_2168 source,
            BreachedStructurePlacementManager.ForcedMajorPlacementResult result
    ) {
        source.method_9213(class_2561.method_43470("Cannot force-place " + displayForcedStructure(result)
                + " in this dimension. Required dimension: "
                + result.requiredDimension() + "."));
        return 0;
    }

    private static int sendMissingForcePlaceTemplate(
            class_2168 source,
            BreachedStructurePlacementManager.ForcedMajorPlacementResult result
    ) {
        source.method_9213(class_2561.method_43470("Cannot force-place "
                + displayForcedStructure(result) + " because its structure template is missing."));
        return 0;
    }

    /**
     * The whole structure must fit vertically at the chosen origin; moving the origin may make it
     * fit.
     */
    private static int sendOutOfWorldForcePlace(
            class_2168 source,
            BreachedStructurePlacementManager.ForcedMajorPlacementResult result
    ) {
        source.method_9213(class_2561.method_43470("Cannot force-place "
                + displayForcedStructure(result)
                + " at that origin because the structure would be outside the world height."));
        return 0;
    }

    /**
     * Returns 0, so a bare command that only prints usage never counts as success.
     */
    private static int sendUsage(CommandContext<class_2168> context, String usage) {
        // Shown only to the caller, not broadcast to other operators.
        context.getSource().method_9226(() -> class_2561.method_43470("Usage: " + usage)
                .method_27692(class_124.field_1054), false);
        return 0;
    }

    /**
     * An empty resolved key means the manager did not match the input. In that case the reply
     * echoes the raw argument the caller typed.
     */
    private static String displayStructure(BreachedStructurePlacementManager.ManualMajorRestockResult result) {
        if (!result.structureKey().isEmpty()) {
            return result.structureKey();
        }
        // Fall back to the raw argument when no structure key was resolved.
        return result.requestedStructure();
    }

    /**
     * Same fallback as displayStructure, but for force-place results.
     */
    private static String displayForcedStructure(BreachedStructurePlacementManager.ForcedMajorPlacementResult result) {
        if (!result.structureKey().isEmpty()) {
            return result.structureKey();
        }
        return result.requestedStructure();
    }

    /**
     * One constant per pause branch. setAdminPause and formatAdminPauseMessage both switch over it
     * exhaustively, so a new constant needs a case in each before the code compiles.
     */
    private enum AdminPauseTarget {
        WILD_CHESTS,
        MINOR_POIS,
        RESTOCKS
    }

    /** Active one-second-per-number countdown state with an integer tick period. */
    private record WipeCountdown(int nextNumber, int ticksUntilNextMessage) {
    }
}
