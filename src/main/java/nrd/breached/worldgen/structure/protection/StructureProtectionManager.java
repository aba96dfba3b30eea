/*
 * Enforces protection of placed Breached structures, practice build rooms and active portal areas,
 * and adds PvP-free safezones around the town hall and casino, all through Fabric server events.
 * Block breaks, right-click placements and ignitions, and attacks on decoration entities are
 * refused when the target falls inside a protected area. That area is computed from the persisted
 * placement state: each placement's cuboid grown by a per-structure margin, recorded extension
 * blocks, and extension shapes recognized by block type. Explosion, fluid and landlock queries use
 * wider or narrower variants of the same test and are exposed as static helpers. Player damage
 * from another player is cancelled in safezones. Every five server ticks, players with active
 * adrenaline standing in a safezone get a short Wither II that is kept up while they stay, then
 * removed with any earlier wither restored; that bookkeeping lives in one static map keyed by
 * player UUID.
 */
package nrd.breached.worldgen.structure.protection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1534;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2362;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3922;
import net.minecraft.class_4538;
import net.minecraft.class_5544;
import net.minecraft.class_5545;
import net.minecraft.class_8168;
import net.minecraft.server.MinecraftServer;

import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.combat.AdrenalineManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.protection.ProtectionInteractionGuard;
import nrd.breached.wipe.WipeCommitmentBoardEntity;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.StructureGeometry;
import nrd.breached.worldgen.structure.placement.StructurePlacementRules;
import nrd.breached.worldgen.structure.placement.StructurePlacementSupport;

/**
 * Holds only static state and cannot be instantiated. Nothing here runs until register() hooks the
 * event listeners, and each call to register adds another full set of listeners.
 */
public final class StructureProtectionManager {
    private static final int PORTAL_ACTIVE_CHECK_RADIUS = 16;
    /**
     * Radius of the cube scanned around a position in hasNetherPortalBlockWithin; 10 gives a 21 by
     * 21 by 21 cube, so up to 9261 block reads per protection query.
     */
    private static final int NETHER_PORTAL_EXIT_PROTECTION_RADIUS = 10;
    /**
     * Half-width of the recognized sanctuary fall shaft: 1 means the 3 by 3 columns centred on the
     * pool centre.
     */
    private static final int SANCTUARY_FALL_SHAFT_RADIUS = 1;
    /**
     * Upper bound on how many stair steps isRecognizedLegacyTownhallStair walks before giving up,
     * which keeps the walk finite on long stair runs.
     */
    private static final int TOWNHALL_LEGACY_STAIR_EXTENSION_SEARCH_STEPS = 128;

    /**
     * tickAdrenalineSafezones does its work only on ticks divisible by this value.
     */
    private static final int ADRENALINE_SAFEZONE_CHECK_INTERVAL_TICKS = 5;
    /**
     * 5 + 16 = 21 ticks, so the penalty lasts well past one check interval. The same value is the
     * upper bound clearSafezoneWither uses to recognize the penalty effect as its own.
     */
    private static final int SAFEZONE_WITHER_DURATION_TICKS = ADRENALINE_SAFEZONE_CHECK_INTERVAL_TICKS + 16;
    /**
     * A level II wither with more than this many ticks left counts as stronger, so the penalty is
     * only reapplied once it has about 1 tick left. With a 21-tick effect checked every 5 ticks,
     * the readings run roughly 16, 11, 6, then 1, and only that last reading triggers the refresh.
     */
    private static final int SAFEZONE_WITHER_REFRESH_THRESHOLD_TICKS = 1;
    /**
     * Amplifiers start at 0 for level I, so 1 is the level II named in the player warning.
     */
    private static final int WITHER_II_AMPLIFIER = 1;
    /**
     * These keys are compared with the part of a placement key before '#', as returned by
     * structureKey.
     */
    private static final String TOWNHALL_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.TOWNHALL);
    private static final String CASINO_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.CASINO);
    private static final String END_PORTAL_STRUCTURE_KEY = BreachedStructureDefinitions.key(
            BreachedStructureDefinitions.END_PORTAL
    );
    /**
     * Both this key and the nether dragon key map to the NETHER portal event type in
     * getPortalEventType.
     */
    private static final String PORTAL_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.OFFICIAL_NETHER_PORTAL);
    private static final String NETHER_DRAGON_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.NETHER_DRAGON);
    /**
     * One entry per player currently holding a safezone penalty record, created on the first
     * qualifying check. Entries are removed when the player stops qualifying, on disconnect, and
     * all at once on server stop.
     */
    private static final Map<UUID, SafezoneWitherState> SAFEZONE_WITHER_STATES = new HashMap<>();

    /**
     * Result type of getPortalEventType. Only NETHER is matched by value, in
     * isPortalEventPlacement; END matters only because it makes the Optional non-empty.
     */
    private enum ProtectionPortalType {
        NETHER,
        END
    }

    private StructureProtectionManager() {
    }

    /**
     * Registers the structure protection listeners and then the safezone listeners.
     */
    public static void register() {
        registerProtectionEvents();
        registerSafezoneEvents();
    }

    private static void registerProtectionEvents() {
        // Returning false cancels the break. The practice build room rule is checked first, so it
        // also covers the block type that is let through below.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Players who pass canBypassProtection skip the practice room rule; everyone else is
            // told only the marked room may be changed.
            if (!StructureProtectionManager.canBypassProtection(player) && world instanceof class_3218 serverWorld
                    && WipeLifecycleManager.isPracticeBuildProtected(serverWorld, pos)) {
                BreachedMessages.protection(player, "Only the marked practice build room can be modified.");
                ProtectionInteractionGuard.syncRejectedBlockBreak(player, world, pos);
                return false;
            }
            // This block type may be broken anywhere outside practice build rooms, even inside
            // protected structures, because it returns before the structure check.
            if (state.method_27852(class_2246.field_10477)) {
                return true;
            }
            // shouldProtect repeats the client and bypass checks before testing the structure
            // area, so this check alone covers bypassing players.
            if (StructureProtectionManager.shouldProtect(world, player, pos)) {
                BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
                ProtectionInteractionGuard.syncRejectedBlockBreak(player, world, pos);
                return false;
            }
            return true;
        });

        // Guards right-click modifications: placing block items and lighting with flint and steel or fire charges.
        // This event also fires for plain container-opening clicks without sneaking, which must not be blocked;
        // those pass through explicitly below. Flower-pot and decorated-pot inserts are handled separately because
        // they insert into the block rather than open it.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // On the client the callback always passes; every decision here is made by the server.
            if (world.method_8608()) {
                return class_1269.field_5811;
            }
            class_2338 clickedPos = hitResult.method_17777();
            // Practice reset and restock buttons pass before any protection check, so they stay
            // usable inside protected areas.
            if (world instanceof class_3218 serverWorld && (WipeLifecycleManager.isPracticeResetButton(serverWorld, clickedPos)
                    || WipeLifecycleManager.isPracticeRestockButton(serverWorld, clickedPos))) {
                return class_1269.field_5811;
            }
            class_2248 clickedBlock = world.method_8320(clickedPos).method_26204();
            // A container block entity inside the build area is refused when
            // ProtectionInteractionGuard reports that the server cannot see the hit target. This
            // runs before the container pass-through below, so such clicks never reach it.
            if (canBypassProtection(player) == false
                    && isSensitiveProtectedStructureInteraction(world, clickedPos)
                    && ProtectionInteractionGuard.canServerSeeHitTarget(player, world, hitResult) == false) {
                BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
                ProtectionInteractionGuard.syncRejectedBlockInteraction(player, world, hitResult);
                return class_1269.field_5814;
            }
            // Pot clicks use shouldProtect, the same area test as block breaking, instead of the
            // placement target used further down, because they change the clicked block itself.
            if ((isPottedFlowerPot(clickedBlock) || isDecoratedPotInsert(clickedBlock, player.method_5998(hand)))
                    && shouldProtect(world, player, clickedPos)) {
                BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
                ProtectionInteractionGuard.syncRejectedBlockInteraction(player, world, hitResult);
                return class_1269.field_5814;
            }
            // A non-sneaking click on any inventory block entity passes from here on. A sneaking
            // click falls through to the placement and ignition checks instead.
            if (isOpenableInventoryInteraction(world, player, clickedPos)) {
                return class_1269.field_5811; // PASS so normal passive container/block-entity interaction can run.
            }
            // Position the held item would change. It stays null only on paths that return early,
            // so it is set before the area check.
            class_2338 protectedModificationPos = null;
            // For block items the placement context resolves where the block would actually go,
            // which can differ from the clicked position; that position is the one checked.
            if (player.method_5998(hand).method_7909() instanceof class_1747) {
                class_1750 placementContext = new class_1750(player, hand, player.method_5998(hand), hitResult);
                if (!placementContext.method_7716()) {
                    return class_1269.field_5811; // placement cannot happen here, so nothing to protect.
                }
                protectedModificationPos = placementContext.method_8037();
            } else if (player.method_5998(hand).method_31574(class_1802.field_8884)
                    || player.method_5998(hand).method_31574(class_1802.field_8814)) {
                // If any of the three block-state tests accepts the clicked state, the item acts
                // on the clicked block itself. Otherwise the target is the neighbour on the
                // clicked face, where fire would appear.
                class_2680 clickedState = world.method_8320(clickedPos);
                protectedModificationPos = !class_3922.method_30035(clickedState)
                        && !class_5544.method_31630(clickedState)
                        && !class_5545.method_31635(clickedState)
                        ? clickedPos.method_10093(hitResult.method_17780())
                        : clickedPos;
            } else {
                // Any other held item is not guarded by this callback and proceeds normally.
                return class_1269.field_5811;
            }
            // Bypass is checked only after the target has been worked out, so bypassing players
            // still get the early PASS returns above, but never a rejection from the area check
            // below.
            if (canBypassProtection(player)) {
                return class_1269.field_5811; // PASS so normal vanilla behavior can run.
            }
            // Uses the build-area test, which adds practice rooms and nether portal exit areas to
            // the structure areas.
            if (protectedModificationPos != null && isInsideProtectedStructureBuildArea(world, protectedModificationPos)) {
                BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
                ProtectionInteractionGuard.syncRejectedBlockPlacement(player, world, hitResult, protectedModificationPos);
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // Hitting a protected decoration entity is refused on the server for players who cannot
        // bypass. For commitment boards that means every board, wherever it stands.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!world.method_8608()
                    && !StructureProtectionManager.canBypassProtection(player)
                    && StructureProtectionManager.isProtectedStructureDecoration(world, entity)) {
                BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
    }

    /**
     * True only for an inventory block entity inside the protected build area; used to gate the
     * line-of-sight check in the use callback.
     */
    private static boolean isSensitiveProtectedStructureInteraction(class_1937 world, class_2338 pos) {
        return isInsideProtectedStructureBuildArea(world, pos)
                && world.method_8321(pos) instanceof class_1263;
    }

    /**
     * Sneaking disqualifies the click, so shift-clicks on containers are checked as placements or
     * ignitions instead of passing.
     */
    private static boolean isOpenableInventoryInteraction(class_1937 world, class_1657 player, class_2338 pos) {
        return !player.method_5715() && world.method_8321(pos) instanceof class_1263;
    }

    /**
     * True for a flower-pot block whose stored content block differs from the one compared against
     * here.
     */
    private static boolean isPottedFlowerPot(class_2248 block) {
        return block instanceof class_2362 flowerPotBlock
                && flowerPotBlock.method_16231() != class_2246.field_10124;
    }

    /**
     * Any non-empty stack in the hand counts, whether or not the pot would accept it, so every
     * such click is checked.
     */
    private static boolean isDecoratedPotInsert(class_2248 block, class_1799 stack) {
        return block instanceof class_8168 && !stack.method_7960();
    }

    private static void registerSafezoneEvents() {
        // Returning false cancels the damage. Only server players hit by a different player are
        // considered; every other source passes.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 victim)) {
                return true;
            }
            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_1657 attackingPlayer) || attacker == victim) {
                return true;
            }
            // Either player standing in a practice or structure safezone blocks the hit, so
            // attacks both into and out of a zone are cancelled.
            boolean practiceSafezone = isInsidePracticeSafezone(victim) || isInsidePracticeSafezone(attackingPlayer);
            Optional<StructureSafezone> victimSafezone = getStructureSafezone(victim.method_51469(), victim.method_24515());
            Optional<StructureSafezone> attackerSafezone = getStructureSafezone(attackingPlayer.method_73183(), attackingPlayer.method_24515());
            if (!practiceSafezone && victimSafezone.isEmpty() && attackerSafezone.isEmpty()) {
                return true;
            }
            // The damage is cancelled even when the attacker is not a server player; only the
            // message depends on this check.
            if (attackingPlayer instanceof class_3222 serverAttacker) {
                if (practiceSafezone) {
                    BreachedMessages.error(serverAttacker, "PvP is disabled in this practice safezone.");
                } else {
                    // The victim's zone name is preferred. attackerSafezone::get runs only when
                    // the victim's zone is empty, and by then the attacker's is present, because
                    // the return above catches the case where both are empty outside a practice
                    // zone.
                    String safezoneName = victimSafezone.orElseGet(attackerSafezone::get).displayName();
                    BreachedMessages.error(serverAttacker, "PvP is disabled inside the " + safezoneName + " safezone.");
                }
            }
            return false;
        });

        // Checks run on END_SERVER_TICK, after all players and worlds have ticked.
        ServerTickEvents.END_SERVER_TICK.register(StructureProtectionManager::tickAdrenalineSafezones);
        // Removing the entry first and handing it to clearSafezoneWither puts back the pre-penalty
        // wither; a null entry means no penalty, and the clear does nothing.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clearSafezoneWither(
                handler.field_14140,
                SAFEZONE_WITHER_STATES.remove(handler.field_14140.method_5667()),
                server.method_3780()
        ));
        // Every online player's penalty is undone before the map is emptied, so no penalty wither
        // remains on players when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                clearSafezoneWither(player, SAFEZONE_WITHER_STATES.get(player.method_5667()), server.method_3780());
            }
            SAFEZONE_WITHER_STATES.clear();
        });
    }

    /**
     * Practice safezones are checked only in server worlds, using the player's block position.
     */
    private static boolean isInsidePracticeSafezone(class_1657 player) {
        return player.method_73183() instanceof class_3218 serverWorld
                && WipeLifecycleManager.isPracticeSafezone(serverWorld, player.method_24515());
    }

    /**
     * Public wrapper: true only when getStructureSafezone finds the town hall zone at the
     * position.
     */
    public static boolean isInsideTownhallSafezone(class_1937 world, class_2338 pos) {
        return getStructureSafezone(world, pos).filter(safezone -> safezone == StructureSafezone.TOWN_HALL).isPresent();
    }

    /**
     * Public wrapper: true only when getStructureSafezone finds the casino zone at the position.
     */
    public static boolean isInsideCasinoSafezone(class_1937 world, class_2338 pos) {
        return getStructureSafezone(world, pos).filter(safezone -> safezone == StructureSafezone.CASINO).isPresent();
    }

    /**
     * Structure safezones exist only on the server and only in the dimension compared here. The
     * first active placement whose zone contains the position wins, so with overlapping zones
     * iteration order decides the name.
     */
    private static Optional<StructureSafezone> getStructureSafezone(class_1937 world, class_2338 pos) {
        if (world.method_8608() || !world.method_27983().equals(class_1937.field_25179) || !(world instanceof class_3218 serverWorld)) {
            return Optional.empty();
        }
        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(serverWorld.method_8503());
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            if (!placement.getValue().active()) {
                continue;
            }
            String placedStructureKey = structureKey(placement.getKey());
            // Placements of structures that have no safezone produce null and are skipped.
            StructureSafezone safezone = StructureSafezone.fromStructureKey(placedStructureKey);
            if (safezone == null) {
                continue;
            }
            if (isInsideStructureSafezone(placedStructureKey, placement.getValue(), pos)) {
                return Optional.of(safezone);
            }
        }
        return Optional.empty();
    }

    /**
     * Public entry point; the zone shape for each structure is defined by
     * StructureProtectionRules.
     */
    public static boolean isInsideStructureSafezone(String structureKey, BreachedStructurePlacementState.SavedPlacement placement, class_2338 pos) {
        return StructureProtectionRules.isInsideStructureSafezone(structureKey, placement, pos);
    }

    /**
     * Runs in two passes: the first applies or maintains penalties for qualifying players and
     * records their UUIDs, the second clears and drops every other map entry.
     */
    private static void tickAdrenalineSafezones(MinecraftServer server) {
        // With an interval of 5, only ticks 0, 5, 10 and so on do any work.
        if (server.method_3780() % ADRENALINE_SAFEZONE_CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        // UUIDs that qualified on this check; any map entry not in this set is stale.
        Set<UUID> activePenalties = new HashSet<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!AdrenalineManager.isActive(player, server)) {
                continue;
            }
            Optional<StructureSafezone> safezone = getStructureSafezone(player.method_51469(), player.method_24515());
            if (safezone.isEmpty()) {
                continue;
            }
            UUID playerUuid = player.method_5667();
            activePenalties.add(playerUuid);
            // No entry means the player has just qualified, so the wither is applied and the
            // warning sent once. Later checks only maintain the effect.
            SafezoneWitherState witherState = SAFEZONE_WITHER_STATES.get(playerUuid);
            if (witherState == null) {
                witherState = applySafezoneWither(player, server.method_3780());
                SAFEZONE_WITHER_STATES.put(playerUuid, witherState);
                BreachedMessages.warning(player, "You entered the " + safezone.get().displayName()
                        + " safezone with Adrenaline. Wither II will remain until you leave.");
            } else {
                SAFEZONE_WITHER_STATES.put(playerUuid, ensureSafezoneWither(player, witherState, server.method_3780()));
            }
        }

        // Players who left the zone, lost adrenaline or went offline are dropped here. Offline
        // players are only removed from the map, because there is no player to clear.
        Iterator<Map.Entry<UUID, SafezoneWitherState>> iterator = SAFEZONE_WITHER_STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SafezoneWitherState> entry = iterator.next();
            if (activePenalties.contains(entry.getKey())) {
                continue;
            }
            // Looked up by UUID because the player may no longer be online; null means there is no
            // effect to touch.
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player != null) {
                clearSafezoneWither(player, entry.getValue(), server.method_3780());
            }
            iterator.remove();
        }
    }

    /**
     * If the player already has a stronger wither, it is left alone and a state with applied =
     * false is recorded. That state still stops the warning from repeating and tells
     * clearSafezoneWither to leave the effect untouched.
     */
    private static SafezoneWitherState applySafezoneWither(class_3222 player, long currentTick) {
        class_1293 currentWither = player.method_6112(class_1294.field_5920);
        if (currentWither != null && isStrongerThanSafezoneWither(currentWither)) {
            return new SafezoneWitherState(null, currentTick, false);
        }

        // Builds a separate instance from the current effect, so restoredPreviousWither can later
        // rebuild it with its level and duration as of this tick.
        class_1293 previousWither = currentWither == null ? null : new class_1293(currentWither);
        // applied records whether the player accepted the effect; a refused effect is treated like
        // the stronger-wither case when clearing.
        boolean applied = player.method_6092(new class_1293(
                class_1294.field_5920,
                SAFEZONE_WITHER_DURATION_TICKS,
                WITHER_II_AMPLIFIER,
                false,
                true,
                true
        ));
        return new SafezoneWitherState(previousWither, currentTick, applied);
    }

    /**
     * Called on each later check while the player still qualifies. It returns the state to store,
     * reapplying or refreshing the penalty as needed.
     */
    private static SafezoneWitherState ensureSafezoneWither(class_3222 player, SafezoneWitherState witherState, long currentTick) {
        class_1293 currentWither = player.method_6112(class_1294.field_5920);
        // The wither has run out or been removed, so a fresh capture is taken. With no wither
        // present, previousWither becomes null and any earlier saved wither is dropped.
        if (currentWither == null) {
            return applySafezoneWither(player, currentTick);
        }
        // This also catches the penalty's own wither while it has more than 1 tick left, so the
        // stored state is kept unchanged between refreshes.
        if (isStrongerThanSafezoneWither(currentWither)) {
            return witherState;
        }
        // Past the stronger check, a wither with a lower amplifier, or a state whose own effect
        // was never applied, gets a fresh capture. That saves the current effect for restoring
        // later.
        if (!witherState.applied()
                || currentWither.method_5578() != WITHER_II_AMPLIFIER
                || currentWither.method_5584() > SAFEZONE_WITHER_DURATION_TICKS) {
            return applySafezoneWither(player, currentTick);
        }

        // Refreshes the penalty to a full 21 ticks. The original capture tick is kept, so time
        // spent in the zone still counts against the saved earlier wither.
        boolean refreshed = player.method_6092(new class_1293(
                class_1294.field_5920,
                SAFEZONE_WITHER_DURATION_TICKS,
                WITHER_II_AMPLIFIER,
                false,
                true,
                true
        ));
        return refreshed ? new SafezoneWitherState(witherState.previousWither(), witherState.capturedAtTick(), true) : witherState;
    }

    /**
     * Worked cases: amplifier 2 is stronger; amplifier 1 with 16 ticks left is stronger; amplifier
     * 1 with 1 tick left is not; amplifier 0 with 1000 ticks left is not. Amplifier 1 with the
     * flag that restoredPreviousWither maps to a -1 duration is always stronger.
     */
    private static boolean isStrongerThanSafezoneWither(class_1293 wither) {
        return wither.method_5578() > WITHER_II_AMPLIFIER
                || wither.method_5578() == WITHER_II_AMPLIFIER
                && (wither.method_48559() || wither.method_5584() > SAFEZONE_WITHER_REFRESH_THRESHOLD_TICKS);
    }

    /**
     * Undoes the penalty: the current wither is swapped for the saved earlier one, shortened by
     * the time elapsed since capture.
     */
    private static void clearSafezoneWither(class_3222 player, SafezoneWitherState witherState, long currentTick) {
        // When the penalty was never applied, the player's wither is their own and stays as it is.
        if (witherState == null || !witherState.applied()) {
            return;
        }
        class_1293 currentWither = player.method_6112(class_1294.field_5920);
        if (currentWither == null) {
            return;
        }

        class_1293 previousWither = restoredPreviousWither(witherState, currentTick);
        // A level II wither without the infinite flag and with at most 21 ticks left is treated as
        // the penalty and is replaced by the restored earlier wither, or by nothing.
        boolean currentIsSafezoneWither = currentWither.method_5578() == WITHER_II_AMPLIFIER
                && !currentWither.method_48559()
                && currentWither.method_5584() <= SAFEZONE_WITHER_DURATION_TICKS;
        // Otherwise some other wither replaced the penalty. It is rebuilt with its own values, and
        // the restored earlier wither is passed as the extra last argument.
        class_1293 effectToKeep = currentIsSafezoneWither
                ? previousWither
                : new class_1293(
                currentWither.method_5579(),
                currentWither.method_5584(),
                currentWither.method_5578(),
                currentWither.method_5591(),
                currentWither.method_5581(),
                currentWither.method_5592(),
                previousWither
        );
        // The current wither is removed before the replacement is added, so the kept effect is set
        // exactly instead of being merged with the old one.
        player.method_6016(class_1294.field_5920);
        if (effectToKeep != null) {
            player.method_6092(effectToKeep);
        }
    }

    /**
     * Example: a saved wither with 200 ticks left captured at tick 1000 and cleared at tick 1150
     * comes back with 50 ticks; cleared at tick 1200 or later, it is dropped as null. The infinite
     * case keeps -1 and ignores elapsed time.
     */
    private static class_1293 restoredPreviousWither(SafezoneWitherState witherState, long currentTick) {
        class_1293 previousWither = witherState.previousWither();
        if (previousWither == null) {
            return null;
        }
        int remainingDuration;
        if (previousWither.method_48559()) {
            remainingDuration = -1;
        } else {
            // Clamped at 0 so a current tick earlier than the capture tick never adds duration
            // back.
            long elapsedTicks = Math.max(0L, currentTick - witherState.capturedAtTick());
            // The result is at most the saved int duration, so the narrowing cast cannot overflow.
            remainingDuration = (int) Math.max(0L, previousWither.method_5584() - elapsedTicks);
            if (remainingDuration == 0) {
                return null;
            }
        }
        return new class_1293(
                previousWither.method_5579(),
                remainingDuration,
                previousWither.method_5578(),
                previousWither.method_5591(),
                previousWither.method_5581(),
                previousWither.method_5592()
        );
    }

    /**
     * Checks run cheapest first: practice build rooms, then active nether portal exit areas, then
     * the placement scan, which runs only in the two placement dimensions. This scan does not skip
     * inactive placements, unlike the explosion, fluid and landlock variants.
     */
    public static boolean isInsideProtectedStructure(class_1937 world, class_2338 pos) {
        if (world.method_8608() || !(world instanceof class_3218 serverWorld)) {
            return false;
        }
        if (WipeLifecycleManager.isPracticeBuildProtected(serverWorld, pos)) {
            return true;
        }
        if (isInsideActiveNetherPortalExitProtectionArea(serverWorld, pos)) {
            return true;
        }
        if (!isStructurePlacementWorld(serverWorld)) {
            return false;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(serverWorld.method_8503());
        // Central spawn state migration runs before placements are read, but only in the dimension
        // the safezones use.
        if (serverWorld.method_27983().equals(class_1937.field_25179)) {
            StructurePlacementSupport.migrateLegacyCentralSpawnState(serverWorld, state);
        }

        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            // Placements whose structure is not protected, or belongs to another dimension, yield
            // an empty definition and are skipped.
            Optional<BreachedStructureDefinition> definition = getProtectedDefinitionForWorld(serverWorld, placement.getKey());
            if (definition.isEmpty()) {
                continue;
            }

            if (isProtectedStructurePosition(serverWorld, definition.get(), placement.getValue(), pos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Narrower than the block protection area: only active MAJOR-group placements count, with the
     * bare cuboid and no margin, plus recorded extension blocks.
     */
    public static boolean isInsideProtectedMajorStructureFluidArea(class_1937 world, class_2338 pos) {
        if (world.method_8608() || !(world instanceof class_3218 serverWorld) || !isStructurePlacementWorld(serverWorld)) {
            return false;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(serverWorld.method_8503());
        if (serverWorld.method_27983().equals(class_1937.field_25179)) {
            StructurePlacementSupport.migrateLegacyCentralSpawnState(serverWorld, state);
        }

        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            Optional<BreachedStructureDefinition> definition = getProtectedDefinitionForWorld(serverWorld, placement.getKey());
            if (definition.isEmpty()
                    || definition.get().spacingGroup() != BreachedStructureDefinition.SpacingGroup.MAJOR
                    || !placement.getValue().active()) {
                continue;
            }
            if (StructureGeometry.contains(placement.getValue(), pos)
                    || placement.getValue().protectedExtensionBlocks().contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The painting is protected if either of its two reported positions lies inside a protected
     * structure; a null painting never is.
     */
    public static boolean isProtectedStructurePainting(class_1937 world, class_1534 painting) {
        if (painting == null) {
            return false;
        }
        return isInsideProtectedStructure(world, painting.method_59940())
                || isInsideProtectedStructure(world, painting.method_24515());
    }

    /**
     * Commitment boards are protected wherever they are. Paintings and the five casino screen
     * types are protected when either of their two positions is inside a protected structure;
     * every other entity is unprotected.
     */
    private static boolean isProtectedStructureDecoration(class_1937 world, class_1297 entity) {
        if (entity instanceof WipeCommitmentBoardEntity) {
            return true;
        }
        if (entity instanceof class_1534 painting) {
            return isProtectedStructurePainting(world, painting);
        }
        if (entity instanceof MinesCasinoScreenEntity screen) {
            return isInsideProtectedStructure(world, screen.method_59940()) || isInsideProtectedStructure(world, screen.method_24515());
        }
        if (entity instanceof BlackjackCasinoScreenEntity screen) {
            return isInsideProtectedStructure(world, screen.method_59940()) || isInsideProtectedStructure(world, screen.method_24515());
        }
        if (entity instanceof RouletteCasinoScreenEntity screen) {
            return isInsideProtectedStructure(world, screen.method_59940()) || isInsideProtectedStructure(world, screen.method_24515());
        }
        if (entity instanceof SlotCasinoScreenEntity screen) {
            return isInsideProtectedStructure(world, screen.method_59940()) || isInsideProtectedStructure(world, screen.method_24515());
        }
        if (entity instanceof PlinkoCasinoScreenEntity screen) {
            return isInsideProtectedStructure(world, screen.method_59940()) || isInsideProtectedStructure(world, screen.method_24515());
        }
        return false;
    }

    /**
     * Wider than the block protection area: active official nether portal blocks count, and each
     * active placement is tested with the explosion margins and the center-only radius.
     */
    public static boolean isInsideProtectedStructureExplosionArea(class_1937 world, class_2338 pos) {
        if (world.method_8608() || !(world instanceof class_3218 serverWorld)) {
            return false;
        }
        if (WipeLifecycleManager.isPracticeBuildProtected(serverWorld, pos)) {
            return true;
        }
        if (isInsideActiveNetherPortalExitProtectionArea(serverWorld, pos)) {
            return true;
        }
        if (!isStructurePlacementWorld(serverWorld)) {
            return false;
        }

        // Portal and frame blocks of an active official nether portal are checked before the
        // general placement scan.
        if (isActiveOfficialNetherPortalProtectedBlock(serverWorld, pos)) {
            return true;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(serverWorld.method_8503());
        if (serverWorld.method_27983().equals(class_1937.field_25179)) {
            StructurePlacementSupport.migrateLegacyCentralSpawnState(serverWorld, state);
        }

        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            if (!placement.getValue().active()) {
                continue;
            }
            Optional<BreachedStructureDefinition> definition = getProtectedDefinitionForWorld(serverWorld, placement.getKey());
            if (definition.isEmpty()) {
                continue;
            }

            if (isProtectedStructureExplosionPosition(serverWorld, definition.get(), placement.getValue(), pos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * In the dimension checked first, every portal block is kept while the portal event is active.
     * Elsewhere only positions inside an active official nether portal placement are kept.
     */
    public static boolean shouldKeepActiveOfficialNetherPortalBlock(class_4538 world, class_2338 pos) {
        if (!(world instanceof class_3218 serverWorld)) {
            return false;
        }

        if (serverWorld.method_27983().equals(class_1937.field_25180)) {
            return isNetherPortalEventActive(serverWorld) && serverWorld.method_8320(pos).method_27852(class_2246.field_10316);
        }

        return isInsideActiveOfficialNetherPortalPlacement(serverWorld, pos);
    }

    /**
     * Landlock exclusion applies only on the server in the safezone dimension, and migration
     * always runs first. For each active protected placement the cuboid is grown by
     * LANDLOCK_EXCLUSION_MARGIN plus the structure's own cuboid margin; extension blocks use the
     * landlock margin alone.
     */
    public static boolean isInsideMajorStructureLandlockExclusion(class_1937 world, class_2338 pos) {
        if (world.method_8608() || !world.method_27983().equals(class_1937.field_25179) || !(world instanceof class_3218 serverWorld)) {
            return false;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(serverWorld.method_8503());
        StructurePlacementSupport.migrateLegacyCentralSpawnState(serverWorld, state);
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            if (!placement.getValue().active()) {
                continue;
            }
            Optional<BreachedStructureDefinition> definition = getProtectedDefinitionForWorld(serverWorld, placement.getKey());
            if (definition.isEmpty()) {
                continue;
            }

            // For example, if the landlock margin were 8 and the cuboid margin 4, the cuboid would
            // be grown by 12 on each side.
            int exclusionMargin = StructureProtectionRules.LANDLOCK_EXCLUSION_MARGIN + getProtectedStructureCuboidMargin(definition.get());
            if (StructureGeometry.containsExpanded(placement.getValue(), pos, exclusionMargin)
                    || StructureProtectionRules.isNearProtectedExtensionBlock(placement.getValue(), pos, StructureProtectionRules.LANDLOCK_EXCLUSION_MARGIN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Area used by the right-click checks. It follows the same steps as
     * isInsideProtectedStructure, including scanning placements without an active filter.
     */
    private static boolean isInsideProtectedStructureBuildArea(class_1937 world, class_2338 pos) {
        if (world.method_8608() || !(world instanceof class_3218 serverWorld)) {
            return false;
        }
        if (WipeLifecycleManager.isPracticeBuildProtected(serverWorld, pos)) {
            return true;
        }
        if (isInsideActiveNetherPortalExitProtectionArea(serverWorld, pos)) {
            return true;
        }
        if (!isStructurePlacementWorld(serverWorld)) {
            return false;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(serverWorld.method_8503());
        if (serverWorld.method_27983().equals(class_1937.field_25179)) {
            StructurePlacementSupport.migrateLegacyCentralSpawnState(serverWorld, state);
        }

        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> placement : state.placements()) {
            Optional<BreachedStructureDefinition> definition = getProtectedDefinitionForWorld(serverWorld, placement.getKey());
            if (definition.isEmpty()) {
                continue;
            }

            if (isProtectedStructurePosition(serverWorld, definition.get(), placement.getValue(), pos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Protects every position within 10 blocks, on all three axes, of any portal block in the
     * nether portal exit dimension while the portal event is active.
     */
    private static boolean isInsideActiveNetherPortalExitProtectionArea(class_3218 world, class_2338 pos) {
        return world.method_27983().equals(class_1937.field_25180)
                && isNetherPortalEventActive(world)
                && hasNetherPortalBlockWithin(world, pos, NETHER_PORTAL_EXIT_PROTECTION_RADIUS);
    }

    /**
     * Reads the portal event flag from the shared placement state for this world.
     */
    private static boolean isNetherPortalEventActive(class_3218 world) {
        return BreachedStructurePlacementState.get(world.method_8503()).isPortalEventActive(world.method_75260());
    }

    /**
     * Scans the whole cube and stops at the first portal block. Positions that fail the world's
     * method_8477 test are skipped before their block state is read.
     */
    private static boolean hasNetherPortalBlockWithin(class_3218 world, class_2338 center, int radius) {
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int x = center.method_10263() - radius; x <= center.method_10263() + radius; x++) {
            for (int y = center.method_10264() - radius; y <= center.method_10264() + radius; y++) {
                for (int z = center.method_10260() - radius; z <= center.method_10260() + radius; z++) {
                    mutable.method_10103(x, y, z);
                    if (world.method_8477(mutable) && world.method_8320(mutable).method_27852(class_2246.field_10316)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only portal blocks or frame blocks qualify, and only inside an active official nether portal
     * placement.
     */
    private static boolean isActiveOfficialNetherPortalProtectedBlock(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return (state.method_27852(class_2246.field_10316) || isPortalFrameBlock(state))
                && isInsideActiveOfficialNetherPortalPlacement(world, pos);
    }

    /**
     * Works only in the safezone dimension while the portal event is active. A placement with a
     * footprint protects exactly its cuboid, with no margin; one without a footprint protects a
     * vertical cylinder of the center-only radius.
     */
    private static boolean isInsideActiveOfficialNetherPortalPlacement(class_3218 world, class_2338 pos) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return false;
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        if (!state.isPortalEventActive(world.method_75260())) {
            return false;
        }

        StructurePlacementSupport.migrateLegacyCentralSpawnState(world, state);
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : state.placements()) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            if (!placement.active() || !isPortalEventPlacement(entry.getKey(), ProtectionPortalType.NETHER)) {
                continue;
            }

            // The definition must be active for this world and must require this dimension;
            // otherwise the placement is ignored.
            Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getActiveDefinition(world,
                    StructurePlacementRules.structureKey(entry.getKey()));
            if (definition.isEmpty() || !world.method_27983().equals(definition.get().requiredDimension())) {
                continue;
            }

            if (StructureGeometry.hasFootprint(placement)) {
                if (StructureGeometry.contains(placement, pos)) {
                    return true;
                }
                continue;
            }

            if (isInsideCenterOnlyProtectionRadius(definition.get(), placement, pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A position is protected when it lies in the cuboid grown by the structure's margin, is a
     * recorded extension block, or matches one of the recognized extension shapes.
     */
    public static boolean isProtectedStructurePosition(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (StructureGeometry.containsExpanded(placement, pos, getProtectedStructureCuboidMargin(definition))) {
            return true;
        }
        return placement.protectedExtensionBlocks().contains(pos)
                || isRecognizedLegacyExtensionBlock(world, definition, placement, pos);
    }

    /**
     * Three tiers, each checked only if the previous one fails: the normal protection area, the
     * wider explosion buffer, then the center-only radius for placements without a footprint.
     */
    private static boolean isProtectedStructureExplosionPosition(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (isProtectedStructurePosition(world, definition, placement, pos)) {
            return true;
        }
        if (isInsideProtectedStructureExplosionBuffer(definition, placement, pos)) {
            return true;
        }
        return isCenterOnlyProtectedStructureExplosionPosition(world, definition, placement, pos);
    }

    /**
     * Applies only to placements with a footprint. It uses the structure's explosion margin and a
     * fixed 12-block reach around recorded extension blocks.
     */
    private static boolean isInsideProtectedStructureExplosionBuffer(
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (!StructureGeometry.hasFootprint(placement)) {
            return false;
        }

        int explosionMargin = getProtectedStructureExplosionCuboidMargin(definition);
        return StructureGeometry.containsExpanded(placement, pos, explosionMargin)
                || StructureProtectionRules.isNearProtectedExtensionBlock(
                placement,
                pos,
                12
        );
    }

    /**
     * Used only for placements without a footprint; air positions are never protected. For
     * portal-event structures only frame, portal and two further block types are protected inside
     * the radius; for any other structure every non-air block is.
     */
    private static boolean isCenterOnlyProtectedStructureExplosionPosition(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (StructureGeometry.hasFootprint(placement)
                || world.method_8320(pos).method_26215()
                || !isInsideCenterOnlyProtectionRadius(definition, placement, pos)) {
            return false;
        }

        Optional<ProtectionPortalType> portalEventType = getPortalEventType(definition);
        if (portalEventType.isPresent()) {
            class_2680 state = world.method_8320(pos);
            return isPortalFrameBlock(state)
                    || state.method_27852(class_2246.field_10316)
                    || state.method_27852(class_2246.field_10027)
                    || state.method_27852(class_2246.field_10398);
        }

        return true;
    }

    /**
     * A vertical cylinder test that ignores Y. With radius 8, an offset of (5, 6) gives 25 + 36 =
     * 61 <= 64 and is inside, while (6, 6) gives 72 and is outside. Long arithmetic keeps the
     * squares from overflowing.
     */
    private static boolean isInsideCenterOnlyProtectionRadius(
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        int radius = getCenterOnlyExplosionProtectionRadius(definition);
        long xDistance = pos.method_10263() - placement.centerX();
        long zDistance = pos.method_10260() - placement.centerZ();
        return xDistance * xDistance + zDistance * zDistance <= (long) radius * radius;
    }

    /**
     * The radius depends on the structure key and on whether the structure has a portal event
     * type.
     */
    public static int getCenterOnlyExplosionProtectionRadius(BreachedStructureDefinition definition) {
        String structureKey = BreachedStructureDefinitions.key(definition);
        return StructureProtectionRules.centerOnlyExplosionRadius(structureKey, getPortalEventType(definition).isPresent());
    }

    /**
     * Margin added on every side of the placement cuboid for block protection; the value comes
     * from StructureProtectionRules.
     */
    public static int getProtectedStructureCuboidMargin(BreachedStructureDefinition definition) {
        return StructureProtectionRules.protectedCuboidMargin(BreachedStructureDefinitions.key(definition));
    }

    /**
     * Margin for the explosion buffer; the value comes from StructureProtectionRules.
     */
    private static int getProtectedStructureExplosionCuboidMargin(BreachedStructureDefinition definition) {
        return StructureProtectionRules.explosionCuboidMargin(BreachedStructureDefinitions.key(definition));
    }

    /**
     * Positions inside the grown cuboid return false here, because isProtectedStructurePosition
     * has already counted them. Outside it, any of the three recognized shapes qualifies.
     */
    private static boolean isRecognizedLegacyExtensionBlock(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (StructureGeometry.containsExpanded(placement, pos, getProtectedStructureCuboidMargin(definition))) {
            return false;
        }

        return isRecognizedLegacySupportBlock(world, definition, placement, pos)
                || isRecognizedLegacySanctuaryAccessBlock(world, definition, placement, pos)
                || isRecognizedLegacyTownhallExtensionBlock(world, definition, placement, pos);
    }

    /**
     * Matches the definition's support block in the columns under the footprint, down to
     * supportMaxDepth below originY. For example, originY 64 with depth 5 covers y 59 to 63.
     * Definitions without support, with a support depth of 0 or less, or whose support block
     * equals the block compared here never match.
     */
    private static boolean isRecognizedLegacySupportBlock(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (definition.supportMode() == BreachedStructureDefinition.SupportMode.NONE
                || definition.supportBlock().equals(class_2246.field_10124)
                || definition.supportMaxDepth() <= 0
                || !world.method_8320(pos).method_27852(definition.supportBlock())) {
            return false;
        }

        return pos.method_10263() >= placement.originX()
                && pos.method_10263() < placement.originX() + placement.sizeX()
                && pos.method_10260() >= placement.originZ()
                && pos.method_10260() < placement.originZ() + placement.sizeZ()
                && pos.method_10264() < placement.originY()
                && pos.method_10264() >= placement.originY() - definition.supportMaxDepth();
    }

    /**
     * Looks at or above the top of a non-empty sanctuary footprint grown by 1 in X and Z. For
     * example, originX 100 with sizeX 20 covers x 99 to 120. Two block types and the fall shaft
     * air count.
     */
    private static boolean isRecognizedLegacySanctuaryAccessBlock(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (!StructurePlacementSupport.isSanctuaryStructure(definition)
                || placement.sizeX() <= 0
                || placement.sizeY() <= 0
                || placement.sizeZ() <= 0
                || pos.method_10264() < placement.originY() + placement.sizeY()
                || pos.method_10263() < placement.originX() - 1
                || pos.method_10263() >= placement.originX() + placement.sizeX() + 1
                || pos.method_10260() < placement.originZ() - 1
                || pos.method_10260() >= placement.originZ() + placement.sizeZ() + 1) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        return state.method_27852(class_2246.field_10422)
                || state.method_27852(class_2246.field_28900)
                || isRecognizedLegacySanctuaryFallShaftAir(world, placement, pos, state);
    }

    /**
     * Only air in the 3 by 3 columns around the pool centre, from one above the pool (clamped to
     * the world bottom) up to the highest surface in the cleared area (clamped to the world top).
     */
    private static boolean isRecognizedLegacySanctuaryFallShaftAir(
            class_3218 world,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos,
            class_2680 state
    ) {
        if (!state.method_26215()) {
            return false;
        }

        class_2338 poolCenter = BreachedStructurePlacementManager.findSanctuaryCenterPool(world, placement);
        if (Math.abs(pos.method_10263() - poolCenter.method_10263()) > SANCTUARY_FALL_SHAFT_RADIUS
                || Math.abs(pos.method_10260() - poolCenter.method_10260()) > SANCTUARY_FALL_SHAFT_RADIUS) {
            return false;
        }

        int startY = Math.max(world.method_31607(), poolCenter.method_10264() + 1);
        int surfaceY = Math.min(world.method_31600(), BreachedStructurePlacementManager.getMaxSurfaceYForArea(
                world,
                poolCenter.method_10263(),
                poolCenter.method_10260(),
                BreachedStructurePlacementManager.getSanctuarySurfaceClearRadius(SANCTUARY_FALL_SHAFT_RADIUS)
        ));
        return pos.method_10264() >= startY && pos.method_10264() <= surfaceY;
    }

    /**
     * The town hall is the only structure with these two shapes: a connected stair run leading
     * back to the building and the landing block below it.
     */
    private static boolean isRecognizedLegacyTownhallExtensionBlock(
            class_3218 world,
            BreachedStructureDefinition definition,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos
    ) {
        if (!StructurePlacementSupport.isTownhallStructure(definition)) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        return isRecognizedLegacyTownhallStair(world, placement, pos, state)
                || isRecognizedLegacyTownhallWaterLanding(world, placement, pos, state);
    }

    /**
     * Walks from the stair one block along its facing and one block up at each step. It succeeds
     * when the next position falls inside the cuboid grown by 3, and stops as soon as a step is
     * not the same stair type with the same facing. The starting position itself is never tested
     * for containment.
     */
    private static boolean isRecognizedLegacyTownhallStair(
            class_3218 world,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos,
            class_2680 state
    ) {
        if (!state.method_27852(class_2246.field_10451) || !state.method_28498(class_2741.field_12481)) {
            return false;
        }

        class_2350 ascentDirection = state.method_11654(class_2741.field_12481);
        class_2338 cursor = pos;
        for (int step = 0; step < TOWNHALL_LEGACY_STAIR_EXTENSION_SEARCH_STEPS; step++) {
            class_2338 previous = cursor.method_10093(ascentDirection).method_10084();
            if (StructureGeometry.contains(placement, previous)
                    || StructureGeometry.containsExpanded(placement, previous, 3)) {
                return true;
            }

            class_2680 previousState = world.method_8320(previous);
            if (!previousState.method_27852(class_2246.field_10451)
                    || !previousState.method_28498(class_2741.field_12481)
                    || previousState.method_11654(class_2741.field_12481) != ascentDirection) {
                return false;
            }
            cursor = previous;
        }

        return false;
    }

    private static boolean isRecognizedLegacyTownhallWaterLanding(
            class_3218 world,
            BreachedStructurePlacementState.SavedPlacement placement,
            class_2338 pos,
            class_2680 state
    ) {
        // Only the landing block type qualifies. For each direction in the set, positions 1 to 3
        // blocks away along method_10153 of that direction, one block higher, are tested as
        // recognized town hall stairs.
        if (!state.method_27852(class_2246.field_10153)) {
            return false;
        }

        for (class_2350 direction : class_2350.class_2353.field_11062) {
            for (int offset = 0; offset < 3; offset++) {
                class_2338 stairPos = pos.method_10079(direction.method_10153(), offset + 1).method_10084();
                class_2680 stairState = world.method_8320(stairPos);
                if (isRecognizedLegacyTownhallStair(world, placement, stairPos, stairState)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Strips any '#' suffix and returns the first entry in PROTECTED_STRUCTURES with the same key;
     * structures not in that list are unprotected.
     */
    private static Optional<BreachedStructureDefinition> getProtectedDefinition(String key) {
        String structureKey = structureKey(key);
        return BreachedStructureDefinitions.PROTECTED_STRUCTURES.stream()
                .filter(definition -> BreachedStructureDefinitions.key(definition).equals(structureKey))
                .findFirst();
    }

    /**
     * Also requires the definition's dimension to match the world, so a placement is only
     * protected in its own dimension.
     */
    public static Optional<BreachedStructureDefinition> getProtectedDefinitionForWorld(class_3218 world, String key) {
        return getProtectedDefinition(key)
                .filter(definition -> world.method_27983().equals(definition.requiredDimension()));
    }

    /**
     * True only on the server, for players who cannot bypass, inside the same area as
     * isInsideProtectedStructure.
     */
    private static boolean shouldProtect(class_1937 world, class_1657 player, class_2338 pos) {
        return !world.method_8608()
                && !canBypassProtection(player)
                && isInsideProtectedStructure(world, pos);
    }

    /**
     * Either of the two player checks exempts the player from every protection rule in this class.
     */
    private static boolean canBypassProtection(class_1657 player) {
        return player.method_56992() || player.method_7338();
    }

    /**
     * Structure placements are protected only in these two dimensions; other worlds return false
     * before the placement scan.
     */
    private static boolean isStructurePlacementWorld(class_3218 world) {
        return world.method_27983().equals(class_1937.field_25179)
                || world.method_27983().equals(class_1937.field_25180);
    }

    /**
     * Keeps the text before the first '#': "abc#3" becomes "abc", and a key without '#' is
     * returned unchanged.
     */
    private static String structureKey(String placementKey) {
        int separator = placementKey.indexOf('#');
        return separator >= 0 ? placementKey.substring(0, separator) : placementKey;
    }

    /**
     * Either of these two block types counts as portal frame.
     */
    private static boolean isPortalFrameBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_22423);
    }

    private static Optional<ProtectionPortalType> getPortalEventType(BreachedStructureDefinition definition) {
        return getPortalEventType(BreachedStructureDefinitions.key(definition));
    }

    /**
     * Maps the portal and nether dragon keys to NETHER and the end portal key to END; every other
     * key gives an empty result.
     */
    private static Optional<ProtectionPortalType> getPortalEventType(String placementKey) {
        String structureKey = structureKey(placementKey);
        if (structureKey.equals(PORTAL_STRUCTURE_KEY) || structureKey.equals(NETHER_DRAGON_STRUCTURE_KEY)) {
            return Optional.of(ProtectionPortalType.NETHER);
        }
        if (structureKey.equals(END_PORTAL_STRUCTURE_KEY)) {
            return Optional.of(ProtectionPortalType.END);
        }
        return Optional.empty();
    }

    /**
     * True only when the placement key's structure maps to the requested portal type.
     */
    private static boolean isPortalEventPlacement(String placementKey, ProtectionPortalType portalEventType) {
        return getPortalEventType(placementKey)
                .filter(type -> type == portalEventType)
                .isPresent();
    }

    /**
     * Structures that carry a PvP safezone; the display name appears in the player messages.
     */
    private enum StructureSafezone {
        TOWN_HALL("Town Hall"),
        CASINO("Casino");

        private final String displayName;

        StructureSafezone(String displayName) {
            this.displayName = displayName;
        }

        private String displayName() {
            return displayName;
        }

        /**
         * Returns null for any other structure key, and callers skip those placements.
         */
        private static StructureSafezone fromStructureKey(String structureKey) {
            if (TOWNHALL_STRUCTURE_KEY.equals(structureKey)) {
                return TOWN_HALL;
            }
            if (CASINO_STRUCTURE_KEY.equals(structureKey)) {
                return CASINO;
            }
            return null;
        }
    }

    /**
     * previousWither is the saved earlier wither or null, capturedAtTick is the tick that saved
     * copy dates from, and applied says whether the penalty effect was actually given.
     */
    private record SafezoneWitherState(class_1293 previousWither, long capturedAtTick, boolean applied) {
    }
}
