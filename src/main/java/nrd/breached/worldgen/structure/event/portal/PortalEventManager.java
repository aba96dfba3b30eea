package nrd.breached.worldgen.structure.event.portal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2424;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import nrd.breached.admin.BreachedAdminPauseState;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.placement.StructurePlacementSupport;

/**
 * Portal events: the official Nether portals (portal and Nether dragon) and the End portal are
 * closed between events. An event opens when the restock timer of one of its structures comes due
 * (or, for the Nether, when a player lights a portal with a fire charge), counts down with the
 * warnings of PortalEventRules and then closes every portal of its type, killing the players still
 * in its dimension. The end time is kept in BreachedStructurePlacementState.
 */
public final class PortalEventManager {
    // Send to clients without neighbour updates, so removing one portal block does not break others
    // before they are visited.
    private static final int PORTAL_BLOCK_FLAGS = 2;
    /**
     * Caps each flood fill in closeFireChargePortals at 441 visited portal blocks per tracked
     * start, so one fill can never run unbounded; any connected blocks past the cap stay in place.
     */
    private static final int MAX_TRACKED_PORTAL_BLOCKS = 441;

    /**
     * Whether each placement's portal blocks currently match a lit (true) or closed (false) event;
     * placements not yet matched since the server started are missing and matched once loaded.
     */
    private static final Map<String, Boolean> APPLIED_PORTAL_STATES = new HashMap<>();
    /**
     * Portals lit with a fire charge outside the official sites, closed with the Nether event.
     */
    private static final Map<class_5321<class_1937>, Set<class_2338>> FIRE_CHARGE_PORTALS = new HashMap<>();

    private PortalEventManager() {
    }

    /**
     * Both maps are static and outlive a server instance in the same process. Clearing them on
     * stop means the next server starts with no placement counted as matched and no fire-charge
     * portals tracked.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            APPLIED_PORTAL_STATES.clear();
            FIRE_CHARGE_PORTALS.clear();
        });
    }

    /**
     * The official Nether portal and the Nether dragon both belong to the Nether event. Any other
     * definition has no portal event.
     */
    public static Optional<PortalEventType> getPortalEventType(BreachedStructureDefinition definition) {
        if (definition.structureId().equals(BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL.structureId())
                || definition.structureId().equals(BreachedStructureDefinitions.NETHER_DRAGON.structureId())) {
            return Optional.of(PortalEventType.NETHER);
        }
        if (definition.structureId().equals(BreachedStructureDefinitions.END_PORTAL.structureId())) {
            return Optional.of(PortalEventType.END);
        }
        return Optional.empty();
    }

    /**
     * The event counts as active only strictly before its end time, so at worldTime == endTime it
     * is already over. With no saved end time it is inactive.
     */
    public static boolean isPortalEventActive(BreachedStructurePlacementState state, PortalEventType type, long worldTime) {
        return state.getPortalEventEndTime(type.name()).filter(endTime -> endTime > worldTime).isPresent();
    }

    /**
     * Once a second in the overworld: warnings, closing, opening on a due restock timer (only while
     * the wipe runs and restocks are not paused, like the restock timers themselves), and matching
     * the portal blocks of loaded structures to their event.
     */
    public static void tick(class_3218 world, BreachedStructurePlacementState state) {
        // Everything below runs only on overworld ticks divisible by EVENT_TICK_INTERVAL. The
        // closing check relies on that. With an interval of 20 and an end time of 1005, tick 1020
        // gives 15 < 20 and closes, while tick 1040 gives 35 and does nothing.
        long now = world.method_75260();
        if (!world.method_27983().equals(class_1937.field_25179) || now % PortalEventRules.EVENT_TICK_INTERVAL != 0L) {
            return;
        }

        // Warnings and closing still happen while the wipe is not started or restocks are paused.
        // Only the opening of new events stops.
        boolean timersRunning = state.getWipePhase() == WipePhase.STARTED
                && !BreachedAdminPauseState.get(world.method_8503()).isMajorRestocksPaused();
        for (PortalEventType type : PortalEventType.values()) {
            Optional<Long> endTime = state.getPortalEventEndTime(type.name());
            if (endTime.isPresent() && endTime.get() > now) {
                sendDueWarning(world.method_8503(), type, endTime.get() - now);
            } else if (endTime.isPresent() && now - endTime.get() < PortalEventRules.EVENT_TICK_INTERVAL) {
                // The first event tick at or after the end time is the closing tick.
                closePortalEvent(world.method_8503(), type);
            }

            // Closing runs earlier in the same iteration, so a restock timer that is still due can
            // reopen the event on the very tick it closed.
            if (timersRunning && !isPortalEventActive(state, type, now) && hasDueRestockTimer(state, type, now)) {
                startPortalEvent(world, state, type);
            }
            // Matching runs on every event tick, so placements whose chunks load later still catch
            // up with the event's current state.
            matchLoadedPortalStructures(world.method_8503(), state, type, isPortalEventActive(state, type, now));
        }
    }

    public static void startPortalEvent(class_3218 world, BreachedStructurePlacementState state, PortalEventType type) {
        // Replaces any saved end time for this type.
        long endTime = world.method_75260() + PortalEventRules.durationTicks(type);
        state.setPortalEventEndTime(type.name(), endTime);
        lightOfficialPortalStructures(world, state, type);
        // Ticks become whole seconds at 20 per second, e.g. 18000 ticks give 900, printed as "15
        // minutes".
        broadcast(world.method_8503(), "The " + type.displayName() + " portal has opened. It closes in "
                + formatSeconds((int) (PortalEventRules.durationTicks(type) / 20L)) + ".", class_124.field_1065);
        System.out.println("[Breached] Started " + type.displayName() + " portal event until tick " + endTime + ".");
    }

    public static void lightOfficialPortalStructures(class_3218 world, BreachedStructurePlacementState state, PortalEventType type) {
        // Only placements not already recorded as lit are touched.
        matchLoadedPortalStructures(world.method_8503(), state, type, true);
    }

    public static void closeOfficialPortalStructures(class_3218 world, BreachedStructurePlacementState state, PortalEventType type) {
        matchLoadedPortalStructures(world.method_8503(), state, type, false);
    }

    /**
     * A fire charge that lit a Nether portal in the overworld opens the Nether event if it is not
     * running; the portal is tracked and closed when the event closes.
     */
    public static void trackFireChargeLitPortal(class_3218 world, class_2338 ignitionPos, class_1657 player) {
        // Nothing is tracked unless the ignition position now holds a portal block.
        if (!world.method_8320(ignitionPos).method_27852(class_2246.field_10316)) {
            return;
        }

        // Positions are kept per dimension in a set, so lighting the same spot twice tracks it
        // once.
        FIRE_CHARGE_PORTALS.computeIfAbsent(world.method_27983(), ignored -> new HashSet<>()).add(ignitionPos.method_10062());
        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        // While the event already runs, the portal is only tracked and the end time is left
        // unchanged.
        if (!isPortalEventActive(state, PortalEventType.NETHER, world.method_75260())) {
            System.out.println("[Breached] " + player.method_5477().getString() + " lit a Nether portal with a Fire Charge.");
            startPortalEvent(world, state, PortalEventType.NETHER);
        }
    }

    /**
     * At most one warning per event tick. A threshold counts when it is reached now but was not
     * reached one interval earlier, and the first such threshold in WARNING_SECONDS order wins.
     */
    private static void sendDueWarning(MinecraftServer server, PortalEventType type, long remainingTicks) {
        for (int warningSeconds : PortalEventRules.WARNING_SECONDS) {
            // A threshold is due on the one event tick that first reaches it.
            if (PortalEventRules.hasReachedWarningThreshold(remainingTicks, warningSeconds)
                    && !PortalEventRules.hasReachedWarningThreshold(remainingTicks + PortalEventRules.EVENT_TICK_INTERVAL, warningSeconds)) {
                broadcast(server, "The " + type.displayName() + " portal closes in " + formatSeconds(warningSeconds) + "."
                        + PortalEventRules.fatalClosureWarningSuffix(type, warningSeconds), class_124.field_1061);
                return;
            }
        }
    }

    /**
     * State is read again from the server because this runs from tick without the caller's state.
     */
    private static void closePortalEvent(MinecraftServer server, PortalEventType type) {
        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
        matchLoadedPortalStructures(server, state, type, false);
        if (type == PortalEventType.NETHER) {
            closeFireChargePortals(server);
        }

        // When the dimension is not loaded, no player is touched but the closing is still
        // broadcast.
        class_3218 dimension = server.method_3847(type.dimension());
        if (dimension != null) {
            // The player list is copied so the calls inside the loop cannot change the list being
            // iterated.
            for (class_3222 player : new ArrayList<>(dimension.method_18456())) {
                if (player.method_5805() && !player.method_7325()) {
                    player.method_5768(dimension);
                }
            }
        }
        broadcast(server, "The " + type.displayName() + " portal has closed.", class_124.field_1065);
        System.out.println("[Breached] Closed " + type.displayName() + " portal event.");
    }

    private static boolean hasDueRestockTimer(BreachedStructurePlacementState state, PortalEventType type, long now) {
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : state.placements()) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            // A negative next restock time means no timer. Otherwise the timer is due from that
            // tick on.
            if (placement.active() && isPlacementOfType(entry.getKey(), type)
                    && placement.nextRestockTime() >= 0L && now >= placement.nextRestockTime()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPlacementOfType(String placementKey, PortalEventType type) {
        return StructurePlacementSupport.getMajorDefinition(placementKey)
                .flatMap(PortalEventManager::getPortalEventType)
                .filter(placementType -> placementType == type)
                .isPresent();
    }

    /**
     * Lights or closes every active placement of the type whose footprint is loaded and whose
     * portal blocks do not already match.
     */
    private static void matchLoadedPortalStructures(MinecraftServer server, BreachedStructurePlacementState state, PortalEventType type, boolean lit) {
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(state.placements())) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getMajorDefinition(entry.getKey());
            // Skipped: inactive placements, placements without a footprint or major definition,
            // placements of the other type, and placements already matched to this state.
            if (!placement.active() || !StructureGeometry.hasFootprint(placement) || definition.isEmpty()
                    || getPortalEventType(definition.get()).filter(placementType -> placementType == type).isEmpty()
                    || Boolean.valueOf(lit).equals(APPLIED_PORTAL_STATES.get(entry.getKey()))) {
                continue;
            }

            class_3218 world = server.method_3847(definition.get().requiredDimension());
            // An unloaded footprint is skipped without being recorded, so it is retried on the
            // next event tick.
            if (world == null || !StructureGeometry.footprintLoaded(world, placement.originX(), placement.originZ(),
                    new class_2382(placement.sizeX(), placement.sizeY(), placement.sizeZ()))) {
                continue;
            }

            if (type == PortalEventType.NETHER) {
                applyNetherPortal(world, placement, lit);
            } else {
                applyEndPortal(world, placement, lit);
            }
            // Recorded only after the blocks were changed.
            APPLIED_PORTAL_STATES.put(entry.getKey(), lit);
        }
    }

    /**
     * Lighting fills every valid obsidian frame in the footprint, found from the air just above a
     * frame's bottom; closing removes every portal block.
     */
    private static void applyNetherPortal(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement, boolean lit) {
        // Every footprint position is scanned. When lighting, a candidate sits directly on a frame
        // block, and only shapes accepted by the portal check are filled.
        for (class_2338 pos : footprintPositions(world, placement)) {
            class_2680 state = world.method_8320(pos);
            if (!lit) {
                if (state.method_27852(class_2246.field_10316)) {
                    world.method_8652(pos, class_2246.field_10124.method_9564(), PORTAL_BLOCK_FLAGS);
                }
            } else if ((state.method_26215() || state.method_27852(class_2246.field_10036))
                    && world.method_8320(pos.method_10074()).method_27852(class_2246.field_10540)) {
                class_2424.method_30485(world, pos, class_2350.class_2351.field_11048)
                        .filter(class_2424::method_10362)
                        .ifPresent(portal -> portal.method_10363(world));
            }
        }
    }

    /**
     * Lighting puts eyes in every frame and fills the 3x3 inside of each complete 5x5 ring;
     * closing takes the eyes out and removes the portal blocks.
     */
    private static void applyEndPortal(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement, boolean lit) {
        Map<Integer, List<class_2338>> framesByY = new HashMap<>();
        for (class_2338 pos : footprintPositions(world, placement)) {
            class_2680 state = world.method_8320(pos);
            if (state.method_27852(class_2246.field_10398)) {
                // The eye property is set to match the event on every frame block, both when
                // lighting and when closing.
                world.method_8652(pos, state.method_11657(class_2741.field_12480, lit), PORTAL_BLOCK_FLAGS);
                framesByY.computeIfAbsent(pos.method_10264(), ignored -> new ArrayList<>()).add(pos);
            } else if (!lit && state.method_27852(class_2246.field_10027)) {
                world.method_8652(pos, class_2246.field_10124.method_9564(), PORTAL_BLOCK_FLAGS);
            }
        }
        if (!lit) {
            return;
        }

        for (Map.Entry<Integer, List<class_2338>> ring : framesByY.entrySet()) {
            int minX = ring.getValue().stream().mapToInt(class_2338::method_10263).min().orElse(0);
            int maxX = ring.getValue().stream().mapToInt(class_2338::method_10263).max().orElse(0);
            int minZ = ring.getValue().stream().mapToInt(class_2338::method_10260).min().orElse(0);
            int maxZ = ring.getValue().stream().mapToInt(class_2338::method_10260).max().orElse(0);
            // All frame blocks at one height are measured together. At least 12 of them must span
            // exactly 4 in x and z; e.g. minX 10 and maxX 14 give an inside of x 11..13, so the
            // filled inside is 3x3, or 9 blocks.
            if (ring.getValue().size() < 12 || maxX - minX != 4 || maxZ - minZ != 4) {
                continue;
            }
            for (int x = minX + 1; x < maxX; x++) {
                for (int z = minZ + 1; z < maxZ; z++) {
                    world.method_8652(new class_2338(x, ring.getKey(), z), class_2246.field_10027.method_9564(), PORTAL_BLOCK_FLAGS);
                }
            }
        }
    }

    /**
     * Y is clipped to the world's height range, while x and z are not. Origins are inclusive and
     * sizes exclusive: originY 60 with sizeY 10 covers 60..69.
     */
    private static List<class_2338> footprintPositions(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        List<class_2338> positions = new ArrayList<>();
        int minY = Math.max(world.method_31607(), placement.originY());
        int maxY = Math.min(world.method_31600(), placement.originY() + placement.sizeY() - 1);
        for (int x = placement.originX(); x < placement.originX() + placement.sizeX(); x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = placement.originZ(); z < placement.originZ() + placement.sizeZ(); z++) {
                    positions.add(new class_2338(x, y, z));
                }
            }
        }
        return positions;
    }

    /**
     * Removes the portal blocks joined to each tracked fire-charge portal, a bounded flood fill.
     */
    private static void closeFireChargePortals(MinecraftServer server) {
        for (Map.Entry<class_5321<class_1937>, Set<class_2338>> entry : FIRE_CHARGE_PORTALS.entrySet()) {
            class_3218 world = server.method_3847(entry.getKey());
            if (world == null) {
                continue;
            }
            for (class_2338 start : entry.getValue()) {
                ArrayDeque<class_2338> open = new ArrayDeque<>(List.of(start));
                Set<class_2338> visited = new HashSet<>();
                // A position is marked visited only if it still holds a portal block, so cleared
                // or foreign blocks never count toward the cap.
                while (!open.isEmpty() && visited.size() < MAX_TRACKED_PORTAL_BLOCKS) {
                    class_2338 pos = open.poll();
                    if (!world.method_8320(pos).method_27852(class_2246.field_10316) || !visited.add(pos)) {
                        continue;
                    }
                    world.method_8652(pos, class_2246.field_10124.method_9564(), PORTAL_BLOCK_FLAGS);
                    // Spreads to all six neighbours, so portal blocks joined in any direction are
                    // reached.
                    for (class_2350 direction : class_2350.values()) {
                        open.add(pos.method_10093(direction));
                    }
                }
            }
        }
        // Cleared even for dimensions that were not loaded, so their tracked portals are dropped.
        FIRE_CHARGE_PORTALS.clear();
    }

    private static void broadcast(MinecraftServer server, String message, class_124 color) {
        server.method_3760().method_43514(class_2561.method_43470(message).method_27692(color), false);
    }

    /**
     * Whole minutes are written as minutes, anything else as seconds: 900 is "15 minutes", 30 is
     * "30 seconds".
     */
    static String formatSeconds(int seconds) {
        // Examples: 60 gives "1 minute", 90 gives "90 seconds", 1 gives "1 second", 0 gives "0
        // seconds".
        if (seconds >= 60 && seconds % 60 == 0) {
            int minutes = seconds / 60;
            return minutes + (minutes == 1 ? " minute" : " minutes");
        }
        return seconds + (seconds == 1 ? " second" : " seconds");
    }

    /**
     * Constant names are the keys of the saved end times. Renaming one orphans an event already in
     * progress.
     */
    public enum PortalEventType {
        NETHER("Nether", class_1937.field_25180),
        END("End", class_1937.field_25181);

        private final String displayName;
        private final class_5321<class_1937> dimension;

        PortalEventType(String displayName, class_5321<class_1937> dimension) {
            this.displayName = displayName;
            this.dimension = dimension;
        }

        public String displayName() {
            return this.displayName;
        }

        public class_5321<class_1937> dimension() {
            return this.dimension;
        }
    }
}
