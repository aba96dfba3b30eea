/*
 * Runs the Casino bridge challenge, a timed course of glass pane pairs where one pane of each pair
 * holds a player, with a start button, a finish button and a gate in front of a reward room.
 * Fabric block-use and item-use callbacks send button clicks to handleStartButton and
 * handleFinishButton, and refuse listed movement items on the course. The tick method reconciles
 * saved placements and cycle state on a fixed interval, advances active rounds every tick while
 * any exist, and keeps locked reward rooms empty. All runtime state sits in static maps keyed by
 * placement key, pruned when a placement stops being live and wiped when the server stops.
 */
package nrd.breached.worldgen.structure.event.casino;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1749;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1808;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.placement.StructurePlacementRules;

public final class CasinoBridgeEventManager {
    /**
     * Compared with StructurePlacementRules.structureKey of each placement key to decide which
     * placements are casinos.
     */
    private static final String CASINO_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.CASINO);
    /**
     * Passed to every block write this class makes.
     */
    private static final int BLOCK_UPDATE_FLAGS = 3;
    /**
     * tick reconciles only on world times divisible by this, so times 40 and 60 reconcile but time
     * 45 does not.
     */
    private static final int MAINTENANCE_INTERVAL_TICKS = 20;
    /**
     * The reward-room guard runs on world times divisible by this, so time 45 runs the guard but
     * skips maintenance.
     */
    private static final int REWARD_ROOM_GUARD_INTERVAL_TICKS = 5;
    /**
     * Source of randomness for CasinoBridgeRules.generateSafePath.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Resolved layouts per placement key, reused while the placement origin is unchanged, as
     * checked by CachedLayout.matches.
     */
    private static final Map<String, CachedLayout> LAYOUTS = new HashMap<>();
    /**
     * At most one round per placement key; a start press is refused while a live round holds the
     * key.
     */
    private static final Map<String, ActiveRound> ACTIVE_ROUNDS = new HashMap<>();
    /**
     * The previous path for each placement, handed to generateSafePath when the next round starts.
     */
    private static final Map<String, boolean[]> LAST_PATHS = new HashMap<>();
    /**
     * The restock time and unlock flag last applied to the world's blocks, so reconcileCycle can
     * skip placements whose cycle has not changed.
     */
    private static final Map<String, ReconciledCycle> RECONCILED_CYCLES = new HashMap<>();
    /**
     * Keys already logged as invalid, so each broken layout is logged once until it resolves or
     * the placement is pruned.
     */
    private static final Set<String> INVALID_LAYOUT_WARNINGS = new HashSet<>();

    private CasinoBridgeEventManager() {
    }

    /**
     * Installs the two interaction callbacks and a server-stop hook; the callbacks answer
     * field_5811 whenever they do not act, leaving the interaction to other handlers.
     */
    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Runs only when the world is a class_3218 and the player a class_3222, and
            // method_8608 is false.
            if (world.method_8608() || !(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }

            class_2338 clickedPos = hitResult.method_17777();
            class_1799 heldStack = player.method_5998(hand);
            // Players who pass canBypassCourseRestrictions skip the item check. Others are refused
            // when they hold a listed item and either they stand in a course or the clicked
            // block's centre lies in one.
            if (!canBypassCourseRestrictions(serverPlayer)
                    && isRestrictedMovementItem(heldStack)
                    && isCourseInteraction(serverWorld, serverPlayer, clickedPos)) {
                BreachedMessages.warning(serverPlayer, "That movement item cannot be used on the Casino bridge.");
                return class_1269.field_5814;
            }

            // Only clicks that land exactly on a casino start or finish button get past this
            // lookup.
            Optional<CasinoTarget> target = findCasinoTarget(serverWorld, clickedPos);
            if (target.isEmpty()) {
                return class_1269.field_5811;
            }

            if (clickedPos.equals(target.get().layout().startButton())) {
                return handleStartButton(serverWorld, serverPlayer, target.get());
            }
            if (clickedPos.equals(target.get().layout().finishButton())) {
                return handleFinishButton(serverWorld, serverPlayer, target.get());
            }
            return class_1269.field_5811;
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.method_8608() || !(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            // Unlike the block callback, this one only checks the player's own position against
            // the course.
            if (!canBypassCourseRestrictions(serverPlayer)
                    && isRestrictedMovementItem(player.method_5998(hand))
                    && isInsideCasinoCourse(serverWorld, player.method_73189())) {
                BreachedMessages.warning(serverPlayer, "That movement item cannot be used on the Casino bridge.");
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // The maps are static and would otherwise carry rounds and layouts from one server run
        // into the next.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> clearRuntimeState());
    }

    /**
     * Resets a freshly placed casino: removes any bridge panes and closes the gate, without
     * effects. It does nothing when no layout resolves at the combined origin.
     */
    public static void prepareNewPlacement(class_3218 world, class_2338 combinedOrigin) {
        CasinoBridgeLayout.resolve(world, combinedOrigin).ifPresent(layout -> {
            clearBridge(world, layout);
            setRewardGate(world, layout, false, false);
        });
    }

    public static void tick(class_3218 world, BreachedStructurePlacementState placementState) {
        // All casino logic runs only in the world whose key equals class_1937.field_25179.
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return;
        }

        long worldTime = world.method_75260();
        boolean maintenanceDue = worldTime % MAINTENANCE_INTERVAL_TICKS == 0L;
        boolean rewardGuardDue = worldTime % REWARD_ROOM_GUARD_INTERVAL_TICKS == 0L;
        // Idle ticks return here at once; while any round is active, rounds are ticked every tick
        // whatever the intervals say.
        if (!maintenanceDue && !rewardGuardDue && ACTIVE_ROUNDS.isEmpty()) {
            return;
        }
        // Reconciling first lets a restock drop stale rounds before tickActiveRounds sees them.
        if (maintenanceDue) {
            reconcilePlacements(world, placementState);
        }

        tickActiveRounds(world);
        if (rewardGuardDue) {
            guardLockedRewardRooms(world);
        }
    }

    /**
     * Walks a copy of the saved placements. Casino placements that are active and have a footprint
     * count as live even when their layout fails or is unloaded, so their runtime state survives
     * until they are truly gone.
     */
    private static void reconcilePlacements(class_3218 world, BreachedStructurePlacementState placementState) {
        CasinoBridgeEventState eventState = CasinoBridgeEventState.get(world.method_8503());
        Set<String> livePlacementKeys = new HashSet<>();
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(placementState.placements())) {
            String placementKey = entry.getKey();
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            if (!isCasinoPlacement(placementKey) || !placement.active() || !StructureGeometry.hasFootprint(placement)) {
                continue;
            }
            livePlacementKeys.add(placementKey);

            Optional<CasinoBridgeLayout> resolvedLayout = getLayout(world, placementKey, placement);
            if (resolvedLayout.isEmpty() || !resolvedLayout.get().positionsLoaded(world)) {
                continue;
            }
            CasinoBridgeLayout layout = resolvedLayout.get();

            // The cycle is looked up with the placement's lastRestockTime; reconcileCycle compares
            // that restock time with the last one applied and resets the placement when it
            // differs.
            CasinoBridgeEventState.CycleEntry cycle = eventState.getOrCreateCurrentCycle(placementKey, placement.lastRestockTime());
            reconcileCycle(world, placementKey, layout, cycle);
        }
        removeStaleRuntimeEntries(livePlacementKeys);
    }

    /**
     * Rounds whose layout is not cached or not loaded are left untouched this tick. A round is
     * removed only when tickRound reports it finished.
     */
    private static void tickActiveRounds(class_3218 world) {
        Iterator<Map.Entry<String, ActiveRound>> iterator = ACTIVE_ROUNDS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ActiveRound> entry = iterator.next();
            CachedLayout cachedLayout = LAYOUTS.get(entry.getKey());
            if (cachedLayout != null && cachedLayout.layout().positionsLoaded(world) && tickRound(world, cachedLayout.layout(), entry.getValue())) {
                iterator.remove();
            }
        }
    }

    /**
     * Only placements whose applied cycle is still locked are guarded, and only when their cached
     * layout is loaded.
     */
    private static void guardLockedRewardRooms(class_3218 world) {
        for (Map.Entry<String, ReconciledCycle> entry : RECONCILED_CYCLES.entrySet()) {
            if (entry.getValue().rewardUnlocked()) {
                continue;
            }
            CachedLayout cachedLayout = LAYOUTS.get(entry.getKey());
            if (cachedLayout != null && cachedLayout.layout().positionsLoaded(world)) {
                ejectUnauthorizedRewardPlayers(world, cachedLayout.layout());
            }
        }
    }

    /**
     * True when an ender pearl lands inside any casino course in the field_25179 world. A player
     * owner who passes canBypassCourseRestrictions keeps the landing; an owner that is not a
     * class_3222 is never exempt.
     */
    public static boolean shouldCancelEnderPearlLanding(class_3218 world, class_243 collisionPos, class_1297 owner) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return false;
        }
        if (owner instanceof class_3222 player && canBypassCourseRestrictions(player)) {
            return false;
        }
        return isInsideCasinoCourse(world, collisionPos);
    }

    /**
     * Checks the first active round whose course contains the player. It returns true only after
     * the player was found on a revealed pane that is not the safe one for its pair, and that pane
     * has been handled through handleLanding. A safe pane is processed as a normal entry and still
     * returns false.
     */
    public static boolean shouldCancelJumpFromFakePane(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 world) || !world.method_27983().equals(class_1937.field_25179) || canBypassCourseRestrictions(player)) {
            return false;
        }

        // Iterates a copy because an expired round is removed from ACTIVE_ROUNDS inside the loop.
        for (Map.Entry<String, ActiveRound> entry : new ArrayList<>(ACTIVE_ROUNDS.entrySet())) {
            CachedLayout cachedLayout = LAYOUTS.get(entry.getKey());
            if (cachedLayout == null || !cachedLayout.layout().containsCoursePosition(player.method_73189())) {
                continue;
            }

            CasinoBridgeLayout layout = cachedLayout.layout();
            ActiveRound round = entry.getValue();
            if (expireRoundIfNeeded(world, layout, round)) {
                ACTIVE_ROUNDS.remove(entry.getKey());
                return false;
            }
            if (!CasinoBridgeRules.canControlRound(round.ownerUuid, player.method_5667())) {
                return false;
            }

            Optional<PaneLanding> contact = findPaneContact(player, layout, round);
            if (contact.isEmpty()) {
                return false;
            }

            PaneLanding landing = contact.get();
            // Records the pane now under the player and keeps the previous one, so a repeat
            // contact with the same pane can be told apart from a fresh entry.
            class_2338 previousPane = round.currentPlayerPanes.put(player.method_5667(), landing.panePos());
            // A true entry marks pane 1 as safe and a false entry marks pane 0. For example, with
            // safePath[2] true, touching pane 0 of pair 2 is a wrong step.
            int safePaneIndex = round.safePath[landing.pairIndex()] ? 1 : 0;
            if (landing.paneIndex() != safePaneIndex) {
                // A wrong pane is handled without the movement check, so a jump from a fake pane
                // always shatters it and resets progress.
                handleLanding(world, player, layout, round, landing);
                return true;
            }

            class_243 previousPos = round.previousPlayerPositions.get(player.method_5667());
            // A player seen for the first time counts as having moved zero distance squared.
            double movementSquared = previousPos == null ? 0.0D : previousPos.method_1025(player.method_73189());
            if (CasinoBridgeRules.shouldProcessPaneEntry(landing.panePos().equals(previousPane), movementSquared)) {
                handleLanding(world, player, layout, round, landing);
            }
            return false;
        }

        return false;
    }

    /**
     * Refuses while the layout is unloaded. Then it reconciles the cycle, so a restock clears old
     * state before anything is decided.
     */
    private static class_1269 handleStartButton(class_3218 world, class_3222 player, CasinoTarget target) {
        if (!target.layout().positionsLoaded(world)) {
            BreachedMessages.warning(player, "Casino bridge is still loading. Try again in a moment.");
            return class_1269.field_5814;
        }

        CasinoBridgeEventState eventState = CasinoBridgeEventState.get(world.method_8503());
        CasinoBridgeEventState.CycleEntry cycle = eventState.getOrCreateCurrentCycle(target.placementKey(), target.placement().lastRestockTime());
        reconcileCycle(world, target.placementKey(), target.layout(), cycle);

        ActiveRound activeRound = ACTIVE_ROUNDS.get(target.placementKey());
        // A stored round is dropped if it has expired, or if its bridge is already gone and nobody
        // qualified, since nothing is left for it to do.
        if (activeRound != null) {
            if (expireRoundIfNeeded(world, target.layout(), activeRound)) {
                ACTIVE_ROUNDS.remove(target.placementKey());
                activeRound = null;
            } else if (activeRound.bridgeRemoved && activeRound.qualifiedPlayers.isEmpty()) {
                ACTIVE_ROUNDS.remove(target.placementKey());
                activeRound = null;
            }
        }
        if (activeRound != null) {
            // The round's owner and other players get different refusal texts, chosen by
            // canControlRound.
            BreachedMessages.warning(player, CasinoBridgeRules.canControlRound(activeRound.ownerUuid, player.method_5667())
                    ? "Your Casino bridge challenge is already in progress."
                    : activeRound.ownerName + " is currently using the Casino bridge.");
            return class_1269.field_5814;
        }

        // Removes any panes left from an earlier round before the new path is revealed.
        clearBridge(world, target.layout());
        boolean[] path = CasinoBridgeRules.generateSafePath(SECURE_RANDOM, LAST_PATHS.get(target.placementKey()));
        // Stores its own copy of the path, apart from the copy ActiveRound keeps, for the next
        // generateSafePath call.
        LAST_PATHS.put(target.placementKey(), Arrays.copyOf(path, path.length));
        ActiveRound round = new ActiveRound(path, world.method_75260(), player.method_5667(), player.method_5477().getString());
        ACTIVE_ROUNDS.put(target.placementKey(), round);
        // Only the first pair appears now; each later pair appears when a player steps onto the
        // previous pair's safe pane.
        revealNextPair(world, target.layout(), round);
        BreachedMessages.success(player, "Casino bridge started. You have 15 seconds to reach the far button.");
        return class_1269.field_5811;
    }

    /**
     * Checks run in this order: reconcile, expiry, ownership, already unlocked, no round, not
     * qualified. An expired round is removed and the press refused with no extra message beyond
     * expiry's own warning.
     */
    private static class_1269 handleFinishButton(class_3218 world, class_3222 player, CasinoTarget target) {
        CasinoBridgeEventState eventState = CasinoBridgeEventState.get(world.method_8503());
        CasinoBridgeEventState.CycleEntry cycle = eventState.getOrCreateCurrentCycle(target.placementKey(), target.placement().lastRestockTime());
        reconcileCycle(world, target.placementKey(), target.layout(), cycle);

        ActiveRound round = ACTIVE_ROUNDS.get(target.placementKey());
        if (round != null && expireRoundIfNeeded(world, target.layout(), round)) {
            ACTIVE_ROUNDS.remove(target.placementKey());
            return class_1269.field_5814;
        }
        if (round != null && !CasinoBridgeRules.canControlRound(round.ownerUuid, player.method_5667())) {
            BreachedMessages.warning(player, round.ownerName + " is currently using the Casino bridge.");
            return class_1269.field_5814;
        }
        if (cycle.rewardUnlocked()) {
            BreachedMessages.info(player, "Casino bridge reward is already unlocked until the next restock.");
            return class_1269.field_5811;
        }
        if (round == null) {
            BreachedMessages.warning(player, "There is no active Casino bridge challenge. Start a new round.");
            return class_1269.field_5814;
        }
        if (!round.qualifiedPlayers.contains(player.method_5667())) {
            BreachedMessages.warning(player, "You must personally clear all six bridge pairs first.");
            return class_1269.field_5814;
        }

        // The unlock is saved in the event state. The gate then opens with effects, and
        // RECONCILED_CYCLES is updated at once so the next reconcile sees no change and does not
        // clear the round or rebuild the gate.
        CasinoBridgeEventState.CycleEntry unlocked = eventState.unlockReward(target.placementKey(), target.placement().lastRestockTime());
        setRewardGate(world, target.layout(), true, true);
        RECONCILED_CYCLES.put(target.placementKey(), new ReconciledCycle(unlocked.restockTime(), true));
        BreachedMessages.success(player, "Casino bridge reward unlocked until the next Casino restock.");
        return class_1269.field_5811;
    }

    /**
     * Returns true when the round should be removed. A missing owner, one failing method_5805, or
     * one in another world clears the bridge and ends the round at once.
     */
    private static boolean tickRound(class_3218 world, CasinoBridgeLayout layout, ActiveRound round) {
        long worldTime = world.method_75260();
        class_3222 owner = world.method_8503().method_3760().method_14602(round.ownerUuid);
        if (owner == null || !owner.method_5805() || owner.method_51469() != world) {
            clearBridge(world, layout);
            return true;
        }

        if (expireRoundIfNeeded(world, layout, round)) {
            return true;
        }
        if (!round.bridgeRemoved) {
            tickPlayerLandings(world, layout, round);
        }

        // Once the post-final-pair delay passes, the panes are cleared. The round stays while
        // qualified players remain, so they can still press the finish button.
        if (!round.bridgeRemoved && round.removeBridgeTick >= 0L && worldTime >= round.removeBridgeTick) {
            clearBridge(world, layout);
            round.bridgeRemoved = true;
        }

        return round.bridgeRemoved && round.qualifiedPlayers.isEmpty();
    }

    /**
     * Returns true when the deadline has passed, after clearing the bridge and warning every
     * player inside the course. The caller removes the round.
     */
    private static boolean expireRoundIfNeeded(class_3218 world, CasinoBridgeLayout layout, ActiveRound round) {
        if (!CasinoBridgeRules.isRoundExpired(world.method_75260(), round.deadlineTick)) {
            return false;
        }
        clearBridge(world, layout);
        for (class_3222 player : world.method_18456()) {
            if (layout.containsCoursePosition(player.method_73189())) {
                BreachedMessages.warning(player, "Casino bridge time expired. Start a new challenge.");
            }
        }
        return true;
    }

    /**
     * Places field_9997 blocks at both panes of the next unrevealed pair and plays a cue whose
     * pitch rises 0.04 per pair, so pair 0 sounds at 0.9 and pair 3 at 1.02.
     */
    private static void revealNextPair(class_3218 world, CasinoBridgeLayout layout, ActiveRound round) {
        // Guards against indexing past the last pair.
        if (round.revealedPairs >= CasinoBridgeRules.PAIR_COUNT) {
            return;
        }
        CasinoBridgeLayout.BridgePair pair = layout.pairs().get(round.revealedPairs);
        for (class_2338 pane : pair.panes()) {
            world.method_8652(pane, class_2246.field_9997.method_9564(), BLOCK_UPDATE_FLAGS);
        }
        class_2338 soundPos = pair.panes().getFirst();
        world.method_8396(null, soundPos, class_3417.field_14843, class_3419.field_15245, 0.8F, 0.9F + round.revealedPairs * 0.04F);
        round.revealedPairs++;
        // After the final pair appears, bridge removal is scheduled
        // BRIDGE_VISIBLE_AFTER_FINAL_PAIR_TICKS from now.
        if (round.revealedPairs == CasinoBridgeRules.PAIR_COUNT) {
            round.removeBridgeTick = world.method_75260() + CasinoBridgeRules.BRIDGE_VISIBLE_AFTER_FINAL_PAIR_TICKS;
        }
    }

    /**
     * Per tick, for each player that may control the round and is not method_7325, it detects pane
     * entries and tracks the last pane and position used by shouldCancelJumpFromFakePane.
     */
    private static void tickPlayerLandings(class_3218 world, CasinoBridgeLayout layout, ActiveRound round) {
        for (class_3222 player : world.method_18456()) {
            if (player.method_7325() || !CasinoBridgeRules.canControlRound(round.ownerUuid, player.method_5667())) {
                continue;
            }

            class_243 previousPos = round.previousPlayerPositions.get(player.method_5667());
            if (layout.containsCoursePosition(player.method_73189())) {
                Optional<PaneLanding> landing = findPaneLanding(player, layout, round);
                if (landing.isPresent()) {
                    PaneLanding currentLanding = landing.get();
                    class_2338 previousPane = round.currentPlayerPanes.put(player.method_5667(), currentLanding.panePos());
                    double movementSquared = previousPos == null ? 0.0D : previousPos.method_1025(player.method_73189());
                    if (CasinoBridgeRules.shouldProcessPaneEntry(currentLanding.panePos().equals(previousPane), movementSquared)) {
                        handleLanding(world, player, layout, round, currentLanding);
                    }
                } else if (player.method_23318() < layout.bridgeY() - 1.0D) {
                    round.currentPlayerPanes.remove(player.method_5667());
                    round.playerProgress.remove(player.method_5667());
                } else {
                    round.currentPlayerPanes.remove(player.method_5667());
                }
            } else {
                round.currentPlayerPanes.remove(player.method_5667());
            }
            // Stored every tick so the next movement distance is measured from this position.
            round.previousPlayerPositions.put(player.method_5667(), player.method_73189());
        }
    }

    /**
     * Counts as a landing only when method_24828 holds and vertical velocity is at most 0.1, so a
     * player rising past a pane is not counted.
     */
    private static Optional<PaneLanding> findPaneLanding(class_3222 player, CasinoBridgeLayout layout, ActiveRound round) {
        if (!player.method_24828() || player.method_18798().field_1351 > 0.1D) {
            return Optional.empty();
        }
        return findPaneContact(player, layout, round);
    }

    /**
     * Scans only revealed pairs, in pair order then pane order, and returns the first pane the
     * player stands on.
     */
    private static Optional<PaneLanding> findPaneContact(class_3222 player, CasinoBridgeLayout layout, ActiveRound round) {
        for (int pairIndex = 0; pairIndex < round.revealedPairs; pairIndex++) {
            List<class_2338> panes = layout.pairs().get(pairIndex).panes();
            for (int paneIndex = 0; paneIndex < panes.size(); paneIndex++) {
                if (isStandingOnPane(player, panes.get(paneIndex))) {
                    return Optional.of(new PaneLanding(pairIndex, paneIndex, panes.get(paneIndex)));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * On a wrong pane, it shatters that pane once, since shatteredPanes.add fails on repeats, and
     * wipes the player's progress. On a safe pane, it advances progress, may reveal the next pair,
     * and qualifies the player once, since qualifiedPlayers.add fails on repeats.
     */
    private static void handleLanding(class_3218 world, class_3222 player, CasinoBridgeLayout layout, ActiveRound round, PaneLanding landing) {
        int safePaneIndex = round.safePath[landing.pairIndex()] ? 1 : 0;
        if (landing.paneIndex() != safePaneIndex) {
            if (round.shatteredPanes.add(landing.panePos())) {
                shatterPane(world, landing.panePos());
            }
            round.playerProgress.remove(player.method_5667());
            return;
        }

        int currentProgress = round.playerProgress.getOrDefault(player.method_5667(), 0);
        int nextProgress = CasinoBridgeRules.advanceProgress(currentProgress, landing.pairIndex(), true);
        round.playerProgress.put(player.method_5667(), nextProgress);

        if (CasinoBridgeRules.shouldRevealNextPair(round.revealedPairs, landing.pairIndex(), true)) {
            revealNextPair(world, layout, round);
        }

        if (CasinoBridgeRules.isQualified(nextProgress) && round.qualifiedPlayers.add(player.method_5667())) {
            player.method_7353(class_2561.method_43470("Bridge cleared — press the pale oak button to unlock the reward.")
                    .method_27692(class_124.field_1060), true);
            world.method_8396(null, player.method_24515(), class_3417.field_14725.comp_349(), class_3419.field_15245, 0.9F, 1.35F);
        }
    }

    /**
     * The player's box must clear the pane's inner edges by 0.02 on each side, and field_1322 must
     * lie within 0.08 below to 0.12 above the pane's top. For a pane at y 64 the top is 65, so
     * values from 64.92 to 65.12 pass.
     */
    private static boolean isStandingOnPane(class_3222 player, class_2338 panePos) {
        class_238 box = player.method_5829();
        double paneTop = panePos.method_10264() + 1.0D;
        return box.field_1320 > panePos.method_10263() + 0.02D
                && box.field_1323 < panePos.method_10263() + 0.98D
                && box.field_1324 > panePos.method_10260() + 0.02D
                && box.field_1321 < panePos.method_10260() + 0.98D
                && box.field_1322 >= paneTop - 0.08D
                && box.field_1322 <= paneTop + 0.12D;
    }

    /**
     * Does nothing if the applied restock time and unlock flag match the cycle. Otherwise it drops
     * the round, clears the bridge, ejects players from a locked reward room, sets the gate
     * without effects and records the new state.
     */
    private static void reconcileCycle(class_3218 world, String placementKey, CasinoBridgeLayout layout, CasinoBridgeEventState.CycleEntry cycle) {
        ReconciledCycle reconciled = RECONCILED_CYCLES.get(placementKey);
        if (reconciled != null && reconciled.restockTime() == cycle.restockTime() && reconciled.rewardUnlocked() == cycle.rewardUnlocked()) {
            return;
        }

        ACTIVE_ROUNDS.remove(placementKey);
        clearBridge(world, layout);
        if (!cycle.rewardUnlocked()) {
            ejectUnauthorizedRewardPlayers(world, layout);
        }
        setRewardGate(world, layout, cycle.rewardUnlocked(), false);
        RECONCILED_CYCLES.put(placementKey, new ReconciledCycle(cycle.restockTime(), cycle.rewardUnlocked()));
    }

    /**
     * Moves each player inside the reward room back to startSideSafePosition, keeping their
     * facing. Players that are method_7325 or pass canBypassCourseRestrictions are left alone.
     */
    private static void ejectUnauthorizedRewardPlayers(class_3218 world, CasinoBridgeLayout layout) {
        class_243 safePos = layout.startSideSafePosition();
        for (class_3222 player : world.method_18456()) {
            if (player.method_7325() || canBypassCourseRestrictions(player) || !layout.isInsideRewardRoom(player.method_73189())) {
                continue;
            }
            player.method_5848();
            // Motion and field_6017 are reset before the teleport, and the notice is sent
            // afterwards.
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0.0D;
            player.method_48105(world, safePos.field_1352, safePos.field_1351, safePos.field_1350, Set.of(), player.method_36454(), player.method_36455(), false);
            player.field_13987.method_14372();
            player.method_7353(class_2561.method_43470("Complete the Casino bridge to enter the reward room.")
                    .method_27692(class_124.field_1054), true);
        }
    }

    /**
     * Opening replaces only field_10033 blocks with field_10124, and closing places field_10033
     * only where it is missing, so repeating a call changes no blocks. Effects play only when the
     * gate opens with playEffects set.
     */
    private static void setRewardGate(class_3218 world, CasinoBridgeLayout layout, boolean unlocked, boolean playEffects) {
        for (class_2338 gatePos : layout.rewardGateBlocks()) {
            class_2680 current = world.method_8320(gatePos);
            if (unlocked) {
                if (!current.method_27852(class_2246.field_10033)) {
                    continue;
                }
                if (playEffects) {
                    world.method_20290(2001, gatePos, class_2248.method_9507(current));
                }
                world.method_8652(gatePos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
            } else if (!current.method_27852(class_2246.field_10033)) {
                world.method_8652(gatePos, class_2246.field_10033.method_9564(), BLOCK_UPDATE_FLAGS);
            }
        }
        if (unlocked && playEffects) {
            world.method_8396(null, layout.finishButton(), class_3417.field_14567, class_3419.field_15245, 0.9F, 1.25F);
        }
    }

    /**
     * Removes only field_9997 blocks at the layout's pane positions; any other block there is
     * kept.
     */
    private static void clearBridge(class_3218 world, CasinoBridgeLayout layout) {
        for (class_2338 panePos : layout.allBridgePanes()) {
            if (world.method_8320(panePos).method_27852(class_2246.field_9997)) {
                world.method_8652(panePos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
            }
        }
    }

    /**
     * Does nothing unless the position still holds a field_9997 block, so shattering an
     * already-broken pane is harmless.
     */
    private static void shatterPane(class_3218 world, class_2338 panePos) {
        class_2680 state = world.method_8320(panePos);
        if (!state.method_27852(class_2246.field_9997)) {
            return;
        }
        world.method_20290(2001, panePos, class_2248.method_9507(state));
        world.method_8652(panePos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
    }

    /**
     * Searches casino placements whose footprint contains the clicked block and returns the first
     * whose start or finish button is that exact block.
     */
    private static Optional<CasinoTarget> findCasinoTarget(class_3218 world, class_2338 clickedPos) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return Optional.empty();
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(state.placements())) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            if (!isCasinoPlacement(entry.getKey()) || !placement.active() || !StructureGeometry.hasFootprint(placement) || !StructureGeometry.contains(placement, clickedPos)) {
                continue;
            }
            Optional<CasinoBridgeLayout> layout = getLayout(world, entry.getKey(), placement);
            if (layout.isPresent() && (clickedPos.equals(layout.get().startButton()) || clickedPos.equals(layout.get().finishButton()))) {
                return Optional.of(new CasinoTarget(entry.getKey(), placement, layout.get()));
            }
        }
        return Optional.empty();
    }

    /**
     * The interaction counts when either the player or the centre of the clicked block is inside a
     * course.
     */
    private static boolean isCourseInteraction(class_3218 world, class_3222 player, class_2338 clickedPos) {
        return isInsideCasinoCourse(world, player.method_73189()) || isInsideCasinoCourse(world, class_243.method_24953(clickedPos));
    }

    private static boolean isInsideCasinoCourse(class_3218 world, class_243 pos) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return false;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : state.placements()) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            if (!isCasinoPlacement(entry.getKey()) || !placement.active() || !StructureGeometry.hasFootprint(placement)) {
                continue;
            }
            Optional<CasinoBridgeLayout> layout = getLayout(world, entry.getKey(), placement);
            if (layout.isPresent() && layout.get().containsCoursePosition(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached layout while the origin matches; otherwise resolves it again, caching a
     * success or logging a failure once per key.
     */
    private static Optional<CasinoBridgeLayout> getLayout(class_3218 world, String placementKey, BreachedStructurePlacementState.SavedPlacement placement) {
        CachedLayout cached = LAYOUTS.get(placementKey);
        if (cached != null && cached.matches(placement)) {
            return Optional.of(cached.layout());
        }

        Optional<CasinoBridgeLayout> resolved = CasinoBridgeLayout.resolve(world, placement);
        if (resolved.isPresent()) {
            LAYOUTS.put(placementKey, new CachedLayout(placement.originX(), placement.originY(), placement.originZ(), resolved.get()));
            INVALID_LAYOUT_WARNINGS.remove(placementKey);
        } else if (INVALID_LAYOUT_WARNINGS.add(placementKey)) {
            System.out.println("[Breached] Casino bridge layout is invalid for " + placementKey
                    + "; expected one Mangrove start button, one Pale Oak finish button, six black-glass pairs, and a 3x3 glass reward gate.");
        }
        return resolved;
    }

    /**
     * Six specific items plus any item of three item classes are refused on the course.
     */
    private static boolean isRestrictedMovementItem(class_1799 stack) {
        class_1792 item = stack.method_7909();
        return stack.method_31574(class_1802.field_8634)
                || stack.method_31574(class_1802.field_8233)
                || stack.method_31574(class_1802.field_49098)
                || stack.method_31574(class_1802.field_8639)
                || stack.method_31574(class_1802.field_8547)
                || stack.method_31574(class_1802.field_8378)
                || item instanceof class_1755
                || item instanceof class_1749
                || item instanceof class_1808;
    }

    /**
     * Either of the two player checks is enough to skip the item, pearl, fake-pane and reward-room
     * restrictions.
     */
    private static boolean canBypassCourseRestrictions(class_3222 player) {
        return player.method_68878() || player.method_7338();
    }

    private static boolean isCasinoPlacement(String placementKey) {
        return CASINO_STRUCTURE_KEY.equals(StructurePlacementRules.structureKey(placementKey));
    }

    /**
     * Prunes every runtime map and the warning set down to the placement keys seen live in this
     * maintenance pass.
     */
    private static void removeStaleRuntimeEntries(Set<String> livePlacementKeys) {
        removeMissingKeys(LAYOUTS, livePlacementKeys);
        removeMissingKeys(ACTIVE_ROUNDS, livePlacementKeys);
        removeMissingKeys(LAST_PATHS, livePlacementKeys);
        removeMissingKeys(RECONCILED_CYCLES, livePlacementKeys);
        INVALID_LAYOUT_WARNINGS.retainAll(livePlacementKeys);
    }

    private static void removeMissingKeys(Map<String, ?> entries, Set<String> livePlacementKeys) {
        Iterator<String> iterator = entries.keySet().iterator();
        while (iterator.hasNext()) {
            if (!livePlacementKeys.contains(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs on server stop so a new server starts with no layouts, rounds, paths or reconciled
     * cycles.
     */
    private static void clearRuntimeState() {
        LAYOUTS.clear();
        ACTIVE_ROUNDS.clear();
        LAST_PATHS.clear();
        RECONCILED_CYCLES.clear();
        INVALID_LAYOUT_WARNINGS.clear();
    }

    /**
     * A resolved button click: the placement key, its saved placement and its layout.
     */
    private record CasinoTarget(String placementKey, BreachedStructurePlacementState.SavedPlacement placement, CasinoBridgeLayout layout) {
    }

    private record CachedLayout(int originX, int originY, int originZ, CasinoBridgeLayout layout) {
        /**
         * Compares origin coordinates only; a placement that keeps its origin keeps its cached
         * layout.
         */
        private boolean matches(BreachedStructurePlacementState.SavedPlacement placement) {
            return originX == placement.originX() && originY == placement.originY() && originZ == placement.originZ();
        }
    }

    /**
     * The restock time and unlock flag last applied to the world for one placement.
     */
    private record ReconciledCycle(long restockTime, boolean rewardUnlocked) {
    }

    private record PaneLanding(int pairIndex, int paneIndex, class_2338 panePos) {
        /**
         * Stores panePos as returned by method_10062, so every PaneLanding holds that form.
         */
        private PaneLanding {
            panePos = panePos.method_10062();
        }
    }

    /**
     * Mutable state of one round, created by handleStartButton and changed only on the server
     * thread through this class's callbacks and ticks.
     */
    private static final class ActiveRound {
        private final boolean[] safePath;
        private final UUID ownerUuid;
        private final String ownerName;
        /**
         * Panes already shattered this round, so each breaks only once.
         */
        private final Set<class_2338> shatteredPanes = new HashSet<>();
        /**
         * How far each player has advanced along the path; removed on a wrong step or a fall below
         * the bridge.
         */
        private final Map<UUID, Integer> playerProgress = new HashMap<>();
        /**
         * Players who cleared every pair and may press the finish button.
         */
        private final Set<UUID> qualifiedPlayers = new HashSet<>();
        private final Map<UUID, class_243> previousPlayerPositions = new HashMap<>();
        private final Map<UUID, class_2338> currentPlayerPanes = new HashMap<>();
        private final long deadlineTick;
        private int revealedPairs;
        /**
         * Minus one means removal is not yet scheduled; revealNextPair sets it when the last pair
         * appears.
         */
        private long removeBridgeTick = -1L;
        private boolean bridgeRemoved;

        private ActiveRound(boolean[] safePath, long startTick, UUID ownerUuid, String ownerName) {
            this.safePath = Arrays.copyOf(safePath, safePath.length);
            this.deadlineTick = CasinoBridgeRules.roundDeadlineTick(startTick);
            this.ownerUuid = ownerUuid;
            this.ownerName = ownerName;
        }
    }
}
