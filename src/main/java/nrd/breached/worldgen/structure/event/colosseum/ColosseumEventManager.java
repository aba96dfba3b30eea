/*
 * Runs a timed arena challenge inside saved colosseum structure placements. Using one of three
 * button blocks inside an active, loaded colosseum footprint starts a challenge at the matching
 * difficulty. Starting spawns the first wave of tagged mobs, raises temporary walls and a ceiling,
 * and records owner, wave, mob UUIDs and placed block positions in ColosseumEventState under the
 * placement key and restock time. tick, driven by the caller with the placement state, checks each
 * active event every 20 world ticks: it retargets surviving mobs, spawns the next wave once a wave
 * is cleared, or resets the event when no owner is present. After the final wave it removes the
 * temporary blocks, drops enchanted gear and marks the event completed.
 */
package nrd.breached.worldgen.structure.event.colosseum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1547;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2382;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_4140;
import net.minecraft.class_4836;
import net.minecraft.class_5418;
import net.minecraft.class_5419;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import nrd.breached.message.BreachedMessages;
import nrd.breached.team.TeamData;
import nrd.breached.team.TeamState;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.BreachedStructureSpawnManager;
import nrd.breached.worldgen.structure.StructureGeometry;

/**
 * Static-only coordinator; the private constructor blocks instances, and all event progress lives
 * in ColosseumEventState rather than in fields here.
 */
public final class ColosseumEventManager {
    // Notify clients and skip block drops.
    private static final int REMOVE_BLOCK_WITHOUT_DROPS_FLAGS = 34;
    /**
     * Placement keys are compared to this only after structureKey strips any '#' suffix.
     */
    private static final String COLOSSEUM_STRUCTURE_KEY = BreachedStructureDefinitions.key(BreachedStructureDefinitions.COLOSSEUM);
    /**
     * Also accepted by isColosseumPlacement, so placements saved under this alternate spelling
     * still run events.
     */
    private static final String LEGACY_COLOSSEUM_STRUCTURE_KEY = "breached:coloseum";
    /**
     * tick does work only when world.method_75260() is a multiple of this: a value of 40 runs, 41
     * is skipped.
     */
    private static final int COLOSSEUM_EVENT_TICK_INTERVAL = 20;
    /**
     * Widens the participant check below and above the footprint: with originY 60 and sizeY 30 a
     * player counts between y 52 and y 98.
     */
    private static final int COLOSSEUM_EVENT_VERTICAL_PADDING = 8;
    /**
     * Despite the difficulty-style names, these three are chosen by wave index: wave 0 gets 1 mob
     * per anchor, wave 1 gets 2, and wave 2 or later gets 3.
     */
    private static final int COLOSSEUM_EVENT_EASY_MOBS_PER_SPAWNER = 1;
    private static final int COLOSSEUM_EVENT_MEDIUM_MOBS_PER_SPAWNER = 2;
    private static final int COLOSSEUM_EVENT_HARD_MOBS_PER_SPAWNER = 3;
    /**
     * findColosseumMobSpawnPos tests square rings of radius 1 up to this value around an anchor
     * before giving up.
     */
    private static final int COLOSSEUM_EVENT_SPAWN_SEARCH_RADIUS = 4;
    /**
     * Wall blocks go at heights 1 and 2 above each marker; the ceiling scan also uses this to
     * reach above floor plus ceiling offset.
     */
    private static final int COLOSSEUM_EVENT_ARENA_WALL_HEIGHT = 2;
    /**
     * Gap between the arena floor and the ceiling layer, and also how far below the floor the
     * ceiling column scan starts.
     */
    private static final int COLOSSEUM_EVENT_CEILING_HEIGHT_ABOVE_FLOOR = 4;
    /**
     * Radius of the fallback ceiling disc; a column is inside when xOffset² + zOffset² ≤ 36, which
     * yields 113 columns.
     */
    private static final int COLOSSEUM_EVENT_CEILING_RADIUS = 6;
    private static final float COLOSSEUM_EVENT_COMPLETION_SOUND_VOLUME = 1.5F;
    private static final float COLOSSEUM_EVENT_COMPLETION_SOUND_PITCH = 1.0F;
    /**
     * Enchanting level ranges are inclusive; easy rewards draw a level from 10 to 15.
     */
    private static final int COLOSSEUM_EASY_REWARD_MIN_ENCHANT_LEVEL = 10;
    private static final int COLOSSEUM_EASY_REWARD_MAX_ENCHANT_LEVEL = 15;
    private static final int COLOSSEUM_MEDIUM_REWARD_MIN_ENCHANT_LEVEL = 20;
    private static final int COLOSSEUM_MEDIUM_REWARD_MAX_ENCHANT_LEVEL = 24;
    /**
     * Used instead of the medium range when a medium reward is a netherite-pool item, as decided
     * by isColosseumMediumNetheriteReward.
     */
    private static final int COLOSSEUM_MEDIUM_NETHERITE_REWARD_MIN_ENCHANT_LEVEL = 8;
    private static final int COLOSSEUM_MEDIUM_NETHERITE_REWARD_MAX_ENCHANT_LEVEL = 14;
    /**
     * Percent chance out of 100: random.nextInt(100) < 20 swaps a medium reward to the netherite
     * pools one time in five.
     */
    private static final int COLOSSEUM_MEDIUM_NETHERITE_REWARD_CHANCE = 20;
    private static final int COLOSSEUM_HARD_REWARD_MIN_ENCHANT_LEVEL = 30;
    private static final int COLOSSEUM_HARD_REWARD_MAX_ENCHANT_LEVEL = 40;

    /**
     * Reward pools are sampled uniformly by getColosseumRewardItem; weapon pools are also matched
     * against isColosseumSharpnessReward afterwards.
     */
    private static final List<class_1792> COLOSSEUM_EASY_WEAPON_REWARD_POOL = List.of(
            class_1802.field_8371,
            class_1802.field_8475
    );
    private static final List<class_1792> COLOSSEUM_EASY_ARMOR_REWARD_POOL = List.of(
            class_1802.field_8743,
            class_1802.field_8523,
            class_1802.field_8396,
            class_1802.field_8660
    );
    private static final List<class_1792> COLOSSEUM_MEDIUM_WEAPON_REWARD_POOL = List.of(
            class_1802.field_8802,
            class_1802.field_8556
    );
    private static final List<class_1792> COLOSSEUM_MEDIUM_NETHERITE_WEAPON_REWARD_POOL = List.of(
            class_1802.field_22022,
            class_1802.field_22025
    );
    private static final List<class_1792> COLOSSEUM_MEDIUM_ARMOR_REWARD_POOL = List.of(
            class_1802.field_8805,
            class_1802.field_8058,
            class_1802.field_8348,
            class_1802.field_8285
    );
    private static final List<class_1792> COLOSSEUM_MEDIUM_NETHERITE_ARMOR_REWARD_POOL = List.of(
            class_1802.field_22027,
            class_1802.field_22028,
            class_1802.field_22029,
            class_1802.field_22030
    );
    /**
     * The hard pools combine the medium and medium-netherite items; field_49814 is absent from
     * isColosseumSharpnessReward, so it gets no guaranteed sharpness step.
     */
    private static final List<class_1792> COLOSSEUM_HARD_WEAPON_REWARD_POOL = List.of(
            class_1802.field_8802,
            class_1802.field_8556,
            class_1802.field_22022,
            class_1802.field_22025,
            class_1802.field_49814
    );
    private static final List<class_1792> COLOSSEUM_HARD_ARMOR_REWARD_POOL = List.of(
            class_1802.field_8805,
            class_1802.field_8058,
            class_1802.field_8348,
            class_1802.field_8285,
            class_1802.field_22027,
            class_1802.field_22028,
            class_1802.field_22029,
            class_1802.field_22030
    );
    /**
     * Weighted enemy pools, chosen by wave index through getColosseumEnemyPool; this pool's
     * weights sum to 29, the next to 36 and the hard one to 34.
     */
    private static final List<ColosseumEnemySpawn> COLOSSEUM_EASY_ENEMY_POOL = List.of(
            new ColosseumEnemySpawn(class_1299.field_6051, 6),
            new ColosseumEnemySpawn(class_1299.field_6137, 5),
            new ColosseumEnemySpawn(class_1299.field_6079, 5),
            new ColosseumEnemySpawn(class_1299.field_6071, 3),
            new ColosseumEnemySpawn(class_1299.field_6123, 3),
            new ColosseumEnemySpawn(class_1299.field_6098, 2),
            new ColosseumEnemySpawn(class_1299.field_49148, 2),
            new ColosseumEnemySpawn(class_1299.field_6084, 2),
            new ColosseumEnemySpawn(class_1299.field_6125, 1)
    );
    private static final List<ColosseumEnemySpawn> COLOSSEUM_MEDIUM_ENEMY_POOL = List.of(
            new ColosseumEnemySpawn(class_1299.field_22281, 5),
            new ColosseumEnemySpawn(class_1299.field_6099, 4),
            new ColosseumEnemySpawn(class_1299.field_6051, 4),
            new ColosseumEnemySpawn(class_1299.field_6137, 4),
            new ColosseumEnemySpawn(class_1299.field_6071, 3),
            new ColosseumEnemySpawn(class_1299.field_6098, 3),
            new ColosseumEnemySpawn(class_1299.field_49148, 3),
            new ColosseumEnemySpawn(class_1299.field_6105, 3),
            new ColosseumEnemySpawn(class_1299.field_6123, 2),
            new ColosseumEnemySpawn(class_1299.field_6117, 2),
            new ColosseumEnemySpawn(class_1299.field_6145, 2),
            new ColosseumEnemySpawn(class_1299.field_6076, 1)
    );
    private static final List<ColosseumEnemySpawn> COLOSSEUM_HARD_ENEMY_POOL = List.of(
            new ColosseumEnemySpawn(class_1299.field_25751, 5),
            new ColosseumEnemySpawn(class_1299.field_6076, 4),
            new ColosseumEnemySpawn(class_1299.field_47244, 3),
            new ColosseumEnemySpawn(class_1299.field_6105, 3),
            new ColosseumEnemySpawn(class_1299.field_6117, 3),
            new ColosseumEnemySpawn(class_1299.field_6099, 3),
            new ColosseumEnemySpawn(class_1299.field_22281, 3),
            new ColosseumEnemySpawn(class_1299.field_6134, 2),
            new ColosseumEnemySpawn(class_1299.field_6090, 2),
            new ColosseumEnemySpawn(class_1299.field_49148, 2),
            new ColosseumEnemySpawn(class_1299.field_6098, 2),
            new ColosseumEnemySpawn(class_1299.field_6145, 2)
    );

    private ColosseumEventManager() {
    }

    /**
     * Hooks two global callbacks; the damage filter applies to every living entity on the server,
     * not only inside colosseums.
     */
    public static void register() {
        // Structure combat mobs cannot damage each other.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!isBreachedStructureCombatMob(entity)) {
                return true;
            }

            // Damage to a tagged mob is refused when either entity reported by the damage source
            // carries a colosseum or restock tag; untagged victims were already allowed above.
            return !isBreachedStructureCombatMob(source.method_5529())
                    && !isBreachedStructureCombatMob(source.method_5526());
        });

        // Every path returns class_1269.field_5811, so this callback's result is the same whether
        // or not a challenge started.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Client-side worlds and players or worlds that aren't the server types are ignored
            // before any block lookup.
            if (world.method_8608() || !(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }

            class_2338 buttonPos = hitResult.method_17777();
            // The clicked block itself decides difficulty; any block that isn't one of the three
            // button types ends handling here.
            Optional<ColosseumEventState.EventDifficulty> difficulty = getColosseumButtonDifficulty(world.method_8320(buttonPos));
            if (difficulty.isEmpty()) {
                return class_1269.field_5811;
            }

            // A button outside every colosseum footprint does nothing and sends no message.
            findColosseumStartTarget(serverWorld, buttonPos)
                    .ifPresent(target -> handleColosseumButtonPress(serverWorld, serverPlayer, target, difficulty.get()));
            return class_1269.field_5811;
        });
    }

    /**
     * Also reused by isPreservedColosseumArenaCeilingBlock, so ceiling placement and clearing
     * never overwrite these three block types.
     */
    private static Optional<ColosseumEventState.EventDifficulty> getColosseumButtonDifficulty(class_2680 state) {
        if (state.method_27852(class_2246.field_10057)) {
            return Optional.of(ColosseumEventState.EventDifficulty.EASY);
        }
        if (state.method_27852(class_2246.field_42743)) {
            return Optional.of(ColosseumEventState.EventDifficulty.MEDIUM);
        }
        if (state.method_27852(class_2246.field_23864)) {
            return Optional.of(ColosseumEventState.EventDifficulty.HARD);
        }
        return Optional.empty();
    }

    /**
     * Only the world keyed class_1937.field_25179 qualifies; placements are scanned from a copied
     * list and the first active colosseum whose footprint contains the button wins.
     */
    private static Optional<ColosseumStartTarget> findColosseumStartTarget(class_3218 world, class_2338 buttonPos) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return Optional.empty();
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(state.placements())) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            if (!isColosseumPlacement(entry.getKey()) || !placement.active() || !StructureGeometry.hasFootprint(placement)) {
                continue;
            }

            if (StructureGeometry.contains(placement, buttonPos)) {
                return Optional.of(new ColosseumStartTarget(entry.getKey(), placement));
            }
        }

        return Optional.empty();
    }

    /**
     * Checks run in a fixed order: footprint loaded, then the current cycle's status, so an ACTIVE
     * or COMPLETED entry is reported to the player and never restarted.
     */
    private static void handleColosseumButtonPress(class_3218 world, class_3222 player, ColosseumStartTarget target,
                                                   ColosseumEventState.EventDifficulty difficulty) {
        if (!StructureGeometry.footprintLoaded(world, target.placement().originX(), target.placement().originZ(), new class_2382(
                target.placement().sizeX(),
                target.placement().sizeY(),
                target.placement().sizeZ()
        ))) {
            BreachedMessages.warning(player, "Colosseum challenge is still loading. Try again in a moment.");
            return;
        }

        ColosseumEventState eventState = ColosseumEventState.get(world.method_8503());
        // The entry is fetched for the placement's lastRestockTime, tying each challenge to the
        // structure's current restock.
        ColosseumEventState.EventEntry event = eventState.getOrCreateCurrentCycle(
                target.placementKey(),
                target.placement().lastRestockTime()
        );

        if (event.status() == ColosseumEventState.EventStatus.ACTIVE) {
            BreachedMessages.warning(player, "Colosseum challenge is already active.");
            return;
        }

        if (event.status() == ColosseumEventState.EventStatus.COMPLETED) {
            BreachedMessages.warning(player, "Colosseum loot has already dropped. Try again after the structure restocks.");
            return;
        }

        // Any status other than ACTIVE or COMPLETED reaches the start attempt, which may still
        // fail if no mob spawns.
        tryStartColosseumEvent(world, eventState, target.placementKey(), target.placement(), event, player, difficulty);
    }

    /**
     * Called with the placement state by outside code; every placement is filtered per pass
     * because the world check sits inside the loop.
     */
    public static void tick(class_3218 world, BreachedStructurePlacementState state) {
        if (world.method_75260() % COLOSSEUM_EVENT_TICK_INTERVAL != 0L) {
            return;
        }

        ColosseumEventState eventState = ColosseumEventState.get(world.method_8503());
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : new ArrayList<>(state.placements())) {
            String placementKey = entry.getKey();
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            if (!isColosseumPlacement(placementKey) || !placement.active() || !StructureGeometry.hasFootprint(placement)) {
                continue;
            }

            // A placement in another world or with an unloaded footprint is skipped, not failed,
            // so an active event waits until its area loads again.
            if (!world.method_27983().equals(class_1937.field_25179) || !StructureGeometry.footprintLoaded(
                    world,
                    placement.originX(),
                    placement.originZ(),
                    new class_2382(placement.sizeX(), placement.sizeY(), placement.sizeZ())
            )) {
                continue;
            }

            // Lookup may create a fresh entry for a colosseum that never ran; anything not ACTIVE
            // is skipped.
            ColosseumEventState.EventEntry event = eventState.getOrCreateCurrentCycle(placementKey, placement.lastRestockTime());
            if (event.status() != ColosseumEventState.EventStatus.ACTIVE) {
                continue;
            }

            tickActiveColosseumEvent(world, eventState, placementKey, placement, event);
        }
    }

    /**
     * Per active event, in order: fail without an owner present, keep waiting while mobs live,
     * spawn the next wave, or finish with rewards once the last wave is cleared.
     */
    private static void tickActiveColosseumEvent(class_3218 world, ColosseumEventState eventState, String placementKey,
                                                 BreachedStructurePlacementState.SavedPlacement placement,
                                                 ColosseumEventState.EventEntry event) {
        // Only the first matching participant is used, and that player becomes the target of every
        // surviving mob this pass.
        Optional<class_3222> activeParticipant = findActiveColosseumParticipant(world, placement, event);
        if (activeParticipant.isEmpty()) {
            resetFailedColosseumEvent(world, eventState, placementKey, event, "owner group left or died before clearing the mobs");
            return;
        }

        Set<UUID> remainingMobs = new HashSet<>();
        // A UUID that no longer resolves to a mob, or resolves to a removed or dead one, drops out
        // of the set just as a killed mob would.
        for (UUID mobUuid : event.activeMobUuids()) {
            class_1297 entity = world.method_66347(mobUuid);
            if (entity instanceof class_1308 mob && !mob.method_31481() && mob.method_5805()) {
                targetEnemy(mob, activeParticipant.get());
                remainingMobs.add(mobUuid);
            }
        }

        if (!remainingMobs.isEmpty()) {
            // remainingMobs is a subset of the stored set, so a size difference is enough to
            // detect a loss and avoid rewriting unchanged state.
            if (remainingMobs.size() != event.activeMobUuids().size()) {
                eventState.updateActiveMobs(placementKey, event, remainingMobs);
            }
            return;
        }

        // With a wave count of 3, clearing wave 0 spawns wave 1, clearing wave 1 spawns wave 2,
        // and clearing wave 2 gives nextWaveIndex 3, which falls through to completion.
        int nextWaveIndex = event.waveIndex() + 1;
        if (nextWaveIndex < ColosseumEventRules.difficultyWaveCount(event.difficulty())) {
            // Spawn anchors are rescanned every wave, so spawner blocks added or removed since the
            // start change where later waves appear.
            List<class_2338> spawnerPositions = getColosseumTrialSpawnerPositions(world, placement);
            List<class_2338> spawnAnchors = spawnerPositions.isEmpty() ? getColosseumFallbackSpawnAnchors(placement) : spawnerPositions;
            Set<UUID> nextWaveMobs = spawnColosseumEventWave(world, placementKey, placement, nextWaveIndex, spawnAnchors, activeParticipant.get());
            if (!nextWaveMobs.isEmpty()) {
                eventState.updateActiveWave(placementKey, event, nextWaveIndex, nextWaveMobs);
                System.out.println("[Breached] Started Colosseum wave "
                        + (nextWaveIndex + 1)
                        + " for "
                        + placementKey
                        + " with "
                        + nextWaveMobs.size()
                        + " enemies from "
                        + spawnAnchors.size()
                        + " spawn anchors.");
                return;
            }

            // A wave that spawns zero mobs is treated as a failure and undoes the whole challenge
            // rather than skipping ahead.
            System.out.println("[Breached] Colosseum wave "
                    + (nextWaveIndex + 1)
                    + " could not spawn for "
                    + placementKey
                    + "; resetting challenge.");
            resetFailedColosseumEvent(world, eventState, placementKey, event, "next wave could not spawn");
            return;
        }

        // Completion removes the temporary blocks, drops and announces the rewards, then marks the
        // entry COMPLETED so later presses in this cycle get the already-dropped warning.
        removeColosseumArenaWalls(world, event.arenaWallBlocks());
        removeColosseumArenaCeiling(world, event.arenaCeilingBlocks());
        dropColosseumEventRewards(world, placementKey, placement, event.difficulty());
        playColosseumCompletionRewardSound(world, placement);
        eventState.completeEvent(placementKey, event);
        broadcastServerMessage(world, class_2561.method_43470("Colosseum challenge completed. Arena loot dropped.").method_27692(class_124.field_1065));
        System.out.println("[Breached] Colosseum event completed for "
                + placementKey
                + " by "
                + event.ownerType()
                + " "
                + event.ownerName()
                + ".");
    }

    /**
     * The first wave is spawned before any blocks are placed or state is written, so a failed
     * spawn leaves the world and the event entry untouched.
     */
    private static void tryStartColosseumEvent(class_3218 world, ColosseumEventState eventState, String placementKey,
                                               BreachedStructurePlacementState.SavedPlacement placement,
                                               ColosseumEventState.EventEntry event,
                                               class_3222 triggeringPlayer,
                                               ColosseumEventState.EventDifficulty difficulty) {
        List<class_2338> spawnerPositions = getColosseumTrialSpawnerPositions(world, placement);
        List<class_2338> spawnAnchors = spawnerPositions.isEmpty() ? getColosseumFallbackSpawnAnchors(placement) : spawnerPositions;
        Set<UUID> spawnedMobs = spawnColosseumEventWave(world, placementKey, placement, 0, spawnAnchors, triggeringPlayer);
        if (spawnedMobs.isEmpty()) {
            BreachedMessages.warning(triggeringPlayer, "Colosseum challenge could not start because no arena enemies could spawn.");
            return;
        }

        // The positions actually placed are stored with the event so removal later touches only
        // these blocks.
        Set<class_2338> arenaWallBlocks = placeColosseumArenaWalls(world, placement);
        Set<class_2338> arenaCeilingBlocks = placeColosseumArenaCeiling(world, placement);
        ColosseumEventOwner owner = getColosseumEventOwner(world, triggeringPlayer);
        // restockTime comes from the entry fetched earlier, and the wave index starts at 0 with
        // the just-spawned mobs as the active set.
        eventState.startEvent(placementKey, event.restockTime(), owner.ownerType(), owner.ownerUuid(), owner.ownerName(), difficulty, 0, spawnedMobs, arenaWallBlocks, arenaCeilingBlocks);
        BreachedMessages.success(triggeringPlayer, "Colosseum "
                + difficulty.id()
                + " challenge started. Survive "
                + ColosseumEventRules.difficultyWaveCount(difficulty)
                + " wave"
                + (ColosseumEventRules.difficultyWaveCount(difficulty) == 1 ? "" : "s")
                + " to claim the reward.");
        broadcastServerMessage(world, class_2561.method_43470("The Colosseum has been awakened.").method_27692(class_124.field_1065));
        System.out.println("[Breached] Started Colosseum event for "
                + placementKey
                + " on "
                + difficulty.id()
                + " with "
                + spawnedMobs.size()
                + " enemies from "
                + spawnAnchors.size()
                + " spawn anchors and "
                + arenaWallBlocks.size()
                + " temporary arena walls plus "
                + arenaCeilingBlocks.size()
                + " temporary ceiling blocks.");
    }

    /**
     * Team membership takes precedence: a team member's event is owned by the team's id with the
     * name "Team " plus the team name; otherwise the player's own UUID and profile name are used.
     */
    private static ColosseumEventOwner getColosseumEventOwner(class_3218 world, class_3222 player) {
        Optional<TeamData> team = TeamState.get(world.method_8503()).getPlayerTeam(player.method_5667());
        if (team.isPresent()) {
            return new ColosseumEventOwner(
                    ColosseumEventState.OwnerType.TEAM,
                    team.get().getId(),
                    "Team " + team.get().getName()
            );
        }

        return new ColosseumEventOwner(
                ColosseumEventState.OwnerType.PLAYER,
                player.method_5667(),
                player.method_7334().name()
        );
    }

    private static Optional<class_3222> findActiveColosseumParticipant(class_3218 world,
                                                                       BreachedStructurePlacementState.SavedPlacement placement,
                                                                       ColosseumEventState.EventEntry event) {
        // Candidates must pass method_5805() and fail method_7325(); the result depends on the
        // order of the world's player list.
        for (class_3222 player : world.method_18766(candidate -> candidate.method_5805() && !candidate.method_7325())) {
            if (isInsideColosseumEventArea(placement, player) && isColosseumEventParticipant(world, event, player)) {
                return Optional.of(player);
            }
        }

        return Optional.empty();
    }

    /**
     * PLAYER owners match only that UUID; TEAM owners match any player whose current team id
     * equals the stored owner id; other owner types never match.
     */
    private static boolean isColosseumEventParticipant(class_3218 world, ColosseumEventState.EventEntry event, class_3222 player) {
        if (event.ownerType() == ColosseumEventState.OwnerType.PLAYER) {
            return player.method_5667().equals(event.ownerUuid());
        }

        if (event.ownerType() == ColosseumEventState.OwnerType.TEAM) {
            return TeamState.get(world.method_8503())
                    .getPlayerTeam(player.method_5667())
                    .map(TeamData::getId)
                    .map(teamId -> teamId.equals(event.ownerUuid()))
                    .orElse(false);
        }

        return false;
    }

    /**
     * X and Z bounds are inclusive at both ends: origin 100 with size 40 accepts x from 100.0 to
     * 140.0, one block beyond the footprint's last column.
     */
    private static boolean isInsideColosseumEventArea(BreachedStructurePlacementState.SavedPlacement placement,
                                                      class_3222 player) {
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        return x >= placement.originX()
                && x <= placement.originX() + placement.sizeX()
                && z >= placement.originZ()
                && z <= placement.originZ() + placement.sizeZ()
                && y >= placement.originY() - COLOSSEUM_EVENT_VERTICAL_PADDING
                && y <= placement.originY() + placement.sizeY() + COLOSSEUM_EVENT_VERTICAL_PADDING;
    }

    /**
     * Undoes a running event: discards still-tagged mobs, removes walls and ceiling that are still
     * in place, resets the stored entry and logs the reason.
     */
    private static void resetFailedColosseumEvent(class_3218 world, ColosseumEventState eventState, String placementKey,
                                                  ColosseumEventState.EventEntry event, String reason) {
        discardColosseumEventMobs(world, event.activeMobUuids());
        removeColosseumArenaWalls(world, event.arenaWallBlocks());
        removeColosseumArenaCeiling(world, event.arenaCeilingBlocks());
        eventState.resetEvent(placementKey, event);
        System.out.println("[Breached] Reset Colosseum event for "
                + placementKey
                + " because "
                + reason
                + ".");
    }

    /**
     * A UUID that resolves to nothing, or to an entity without the colosseum tag, is skipped, so
     * only this event's tagged mobs are discarded.
     */
    private static void discardColosseumEventMobs(class_3218 world, Set<UUID> mobUuids) {
        for (UUID mobUuid : mobUuids) {
            class_1297 entity = world.method_66347(mobUuid);
            if (isColosseumEventMob(entity)) {
                class_1308 mob = (class_1308) entity;
                mob.method_31472();
            }
        }
    }

    private static boolean isColosseumEventMob(class_1297 entity) {
        return entity instanceof class_1308 mob && mob.method_5752().contains("breached_colosseum_event");
    }

    /**
     * Public so other code can recognise mobs carrying the restock tag; the damage filter treats
     * them like colosseum mobs.
     */
    public static boolean isMajorRestockMob(class_1297 entity) {
        return entity instanceof class_1308 mob && mob.method_5752().contains("breached_major_restock_mob");
    }

    private static boolean isBreachedStructureCombatMob(class_1297 entity) {
        return isColosseumEventMob(entity) || isMajorRestockMob(entity);
    }

    /**
     * Spawns up to anchors × mobsPerSpawner mobs, so four fallback anchors in wave 1 allow up to
     * 8; a missing spawn position or a failed creation simply lowers the count.
     */
    private static Set<UUID> spawnColosseumEventWave(class_3218 world, String placementKey,
                                                     BreachedStructurePlacementState.SavedPlacement placement,
                                                     int waveIndex, List<class_2338> spawnAnchors,
                                                     class_3222 targetPlayer) {
        Set<UUID> spawnedMobs = new HashSet<>();
        // The seed mixes world seed, placement, restock time, wave index, world time and a draw
        // from the world's own random, so waves differ between attempts.
        Random random = new Random(world.method_8412()
                ^ ((long) placementKey.hashCode() * -7046029254386353131L)
                ^ (placement.lastRestockTime() * 31L)
                ^ ((long) waveIndex * -4658895280553007687L)
                ^ (world.method_75260() * -7723592293110705685L)
                ^ world.method_8409().method_43055());
        int spawnIndex = 0;
        int mobsPerSpawner = getColosseumWaveMobsPerSpawner(waveIndex);
        for (class_2338 spawnAnchor : spawnAnchors) {
            for (int count = 0; count < mobsPerSpawner; count++) {
                class_2338 spawnPos = findColosseumMobSpawnPos(world, spawnAnchor);
                if (spawnPos == null) {
                    continue;
                }

                class_1299<? extends class_1308> enemyType = getColosseumEnemyType(waveIndex, random);
                class_1308 mob = enemyType.method_5883(world, class_3730.field_16461);
                if (mob == null) {
                    continue;
                }

                mob.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5,
                        random.nextFloat() * 360.0F, 0.0F);
                // Tagging happens before the mob enters the world, which is what lets the damage
                // filter and discardColosseumEventMobs recognise it.
                mob.method_5780("breached_colosseum_event");
                mob.method_5971();
                equipEnemy(mob, enemyType, waveIndex, spawnIndex);
                if (world.method_8649(mob)) {
                    targetEnemy(mob, targetPlayer);
                    spawnedMobs.add(mob.method_5667());
                }
                // Counts every created mob, added or not; its parity chooses between the two
                // alternating weapons in equipEnemy.
                spawnIndex++;
            }
        }

        return spawnedMobs;
    }

    private static int getColosseumWaveMobsPerSpawner(int waveIndex) {
        return switch (waveIndex) {
            case 0 -> COLOSSEUM_EVENT_EASY_MOBS_PER_SPAWNER;
            case 1 -> COLOSSEUM_EVENT_MEDIUM_MOBS_PER_SPAWNER;
            default -> COLOSSEUM_EVENT_HARD_MOBS_PER_SPAWNER;
        };
    }

    /**
     * Weighted draw: with the easy pool (total 29) a roll of 7 becomes 1 after the first weight 6,
     * then −4 after weight 5, so the second entry is returned.
     */
    private static class_1299<? extends class_1308> getColosseumEnemyType(int waveIndex, Random random) {
        List<ColosseumEnemySpawn> pool = getColosseumEnemyPool(waveIndex);
        int totalWeight = 0;
        for (ColosseumEnemySpawn spawn : pool) {
            totalWeight += spawn.weight();
        }

        // Math.max keeps the bound for nextInt at least 1.
        int roll = random.nextInt(Math.max(1, totalWeight));
        for (ColosseumEnemySpawn spawn : pool) {
            roll -= spawn.weight();
            if (roll < 0) {
                return spawn.entityType();
            }
        }

        return pool.get(random.nextInt(pool.size())).entityType();
    }

    private static List<ColosseumEnemySpawn> getColosseumEnemyPool(int waveIndex) {
        return switch (waveIndex) {
            case 0 -> COLOSSEUM_EASY_ENEMY_POOL;
            case 1 -> COLOSSEUM_MEDIUM_ENEMY_POOL;
            default -> COLOSSEUM_HARD_ENEMY_POOL;
        };
    }

    /**
     * Public; non-humanoid types keep their default gear. Armor tier follows the wave index, and
     * several weapons alternate on spawnIndex parity.
     */
    public static void equipEnemy(class_1308 mob, class_1299<? extends class_1308> enemyType, int waveIndex,
                                  int spawnIndex) {
        if (!isColosseumHumanoidEnemy(enemyType)) {
            return;
        }

        if (mob instanceof class_5418 piglin) {
            piglin.method_30240(true);
        }

        if (waveIndex <= 0) {
            equipColosseumArmor(mob, class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370);
            // field_6076 is checked before isColosseumSkeletonEnemy because that list contains it
            // too; reversing the order would hand it the other weapon.
            if (enemyType == class_1299.field_6076) {
                equipColosseumMainHand(mob, class_1802.field_8528);
                updateColosseumSkeletonAttackType(mob);
            } else if (isColosseumSkeletonEnemy(enemyType)) {
                equipColosseumMainHand(mob, class_1802.field_8102);
                updateColosseumSkeletonAttackType(mob);
            } else if (enemyType == class_1299.field_6105) {
                equipColosseumMainHand(mob, class_1802.field_8399);
            } else if (enemyType == class_1299.field_6051 || enemyType == class_1299.field_6071 || enemyType == class_1299.field_6123) {
                equipColosseumMainHand(mob, spawnIndex % 2 == 0 ? class_1802.field_8528 : class_1802.field_8062);
            }
        } else if (waveIndex == 1) {
            equipColosseumArmor(mob, class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660);
            if (enemyType == class_1299.field_6076) {
                equipColosseumMainHand(mob, class_1802.field_8371);
                updateColosseumSkeletonAttackType(mob);
            } else if (isColosseumSkeletonEnemy(enemyType)) {
                equipColosseumMainHand(mob, class_1802.field_8102);
                updateColosseumSkeletonAttackType(mob);
            } else if (enemyType == class_1299.field_6105) {
                equipColosseumMainHand(mob, class_1802.field_8399);
            } else if (enemyType == class_1299.field_22281) {
                equipColosseumMainHand(mob, spawnIndex % 2 == 0 ? class_1802.field_8399 : class_1802.field_8371);
            } else if (enemyType == class_1299.field_6051 || enemyType == class_1299.field_6071 || enemyType == class_1299.field_6123) {
                equipColosseumMainHand(mob, spawnIndex % 2 == 0 ? class_1802.field_8371 : class_1802.field_8475);
            }
        } else {
            equipColosseumArmor(mob, class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285);
            if (enemyType == class_1299.field_6105) {
                equipColosseumMainHand(mob, class_1802.field_8399);
            } else if (enemyType == class_1299.field_6076) {
                equipColosseumMainHand(mob, class_1802.field_8802);
                updateColosseumSkeletonAttackType(mob);
            } else if (isColosseumSkeletonEnemy(enemyType)) {
                equipColosseumMainHand(mob, class_1802.field_8102);
                updateColosseumSkeletonAttackType(mob);
            } else if (enemyType == class_1299.field_22281) {
                equipColosseumMainHand(mob, spawnIndex % 2 == 0 ? class_1802.field_8399 : class_1802.field_8802);
            } else {
                equipColosseumMainHand(mob, spawnIndex % 2 == 0 ? class_1802.field_8802 : class_1802.field_8556);
            }
        }
    }

    /**
     * Public; a null target, or one failing method_5805() or passing method_7325(), leaves the
     * mob's current target unchanged.
     */
    public static void targetEnemy(class_1308 mob, class_3222 targetPlayer) {
        if (targetPlayer == null || !targetPlayer.method_5805() || targetPlayer.method_7325()) {
            return;
        }

        class_1309 target = targetPlayer;
        mob.method_5980(target);
        // Piglins use brain memories rather than the plain target.
        if (mob instanceof class_4836 piglin) {
            piglin.method_18868().method_18878(class_4140.field_22355, target);
            piglin.method_18868().method_18878(class_4140.field_22333, target.method_5667());
        } else if (mob instanceof class_5419 brute) {
            brute.method_18868().method_18878(class_4140.field_22355, target);
            brute.method_18868().method_18878(class_4140.field_22333, target.method_5667());
        }
    }

    private static boolean isColosseumSkeletonEnemy(class_1299<? extends class_1308> enemyType) {
        return enemyType == class_1299.field_6137
                || enemyType == class_1299.field_6098
                || enemyType == class_1299.field_49148
                || enemyType == class_1299.field_6076;
    }

    /**
     * Called right after each main-hand change in equipEnemy; only class_1547 instances are
     * affected.
     */
    private static void updateColosseumSkeletonAttackType(class_1308 mob) {
        if (mob instanceof class_1547 skeleton) {
            skeleton.method_6997();
        }
    }

    /**
     * Twelve types qualify; pool entries outside this set, such as field_6099, field_6145,
     * field_6134 and field_47244, are spawned without equipment.
     */
    private static boolean isColosseumHumanoidEnemy(class_1299<? extends class_1308> enemyType) {
        return enemyType == class_1299.field_6051
                || enemyType == class_1299.field_6137
                || enemyType == class_1299.field_6071
                || enemyType == class_1299.field_6098
                || enemyType == class_1299.field_49148
                || enemyType == class_1299.field_6123
                || enemyType == class_1299.field_22281
                || enemyType == class_1299.field_25751
                || enemyType == class_1299.field_6076
                || enemyType == class_1299.field_6105
                || enemyType == class_1299.field_6117
                || enemyType == class_1299.field_6090;
    }

    /**
     * Each slot receives a new stack built from the item, and method_5946 is set to 0.0F for that
     * same slot.
     */
    private static void equipColosseumArmor(class_1308 mob, class_1792 helmet, class_1792 chestplate, class_1792 leggings, class_1792 boots) {
        mob.method_5673(class_1304.field_6169, new class_1799(helmet));
        mob.method_5673(class_1304.field_6174, new class_1799(chestplate));
        mob.method_5673(class_1304.field_6172, new class_1799(leggings));
        mob.method_5673(class_1304.field_6166, new class_1799(boots));
        mob.method_5946(class_1304.field_6169, 0.0F);
        mob.method_5946(class_1304.field_6174, 0.0F);
        mob.method_5946(class_1304.field_6172, 0.0F);
        mob.method_5946(class_1304.field_6166, 0.0F);
    }

    private static void equipColosseumMainHand(class_1308 mob, class_1792 item) {
        mob.method_5673(class_1304.field_6173, new class_1799(item));
        mob.method_5946(class_1304.field_6173, 0.0F);
    }

    /**
     * For each marker block (class_2246.field_38420) found in the footprint, fills the two
     * positions above it with field_10252 where allowed.
     */
    private static Set<class_2338> placeColosseumArenaWalls(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        Set<class_2338> placedWallBlocks = new HashSet<>();
        for (class_2338 marker : getColosseumReinforcedDeepslatePositions(world, placement)) {
            for (int height = 1; height <= COLOSSEUM_EVENT_ARENA_WALL_HEIGHT; height++) {
                class_2338 wallPos = marker.method_10086(height);
                if (!canPlaceColosseumArenaWall(world, wallPos)) {
                    continue;
                }

                world.method_8652(wallPos, class_2246.field_10252.method_9564(), 2);
                placedWallBlocks.add(wallPos.method_10062());
            }
        }

        return placedWallBlocks;
    }

    /**
     * Block entities are never replaced. Because && binds tighter than ||, the test is air, or no
     * fluid together with an empty collision shape.
     */
    private static boolean canPlaceColosseumArenaWall(class_3218 world, class_2338 pos) {
        if (world.method_8321(pos) != null) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        return state.method_26215() || state.method_26227().method_15769() && state.method_26220(world, pos).method_1110();
    }

    /**
     * Positions whose block is no longer field_10252 are left alone, so a block changed during the
     * event is not wiped.
     */
    private static void removeColosseumArenaWalls(class_3218 world, Set<class_2338> arenaWallBlocks) {
        for (class_2338 wallBlock : arenaWallBlocks) {
            if (world.method_8320(wallBlock).method_27852(class_2246.field_10252)) {
                world.method_8652(wallBlock, class_2246.field_10124.method_9564(), REMOVE_BLOCK_WITHOUT_DROPS_FLAGS);
            }
        }
    }

    /**
     * Ceiling height is the floor plus 4, raised when a taller floor anchor is found: spawners
     * topping at y 64 give y 68, but an anchor at y 70 moves it to 74 and the columns are
     * recomputed.
     */
    private static Set<class_2338> placeColosseumArenaCeiling(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        List<class_2338> spawnerPositions = getColosseumTrialSpawnerPositions(world, placement);
        class_2338 center = getColosseumArenaCeilingCenter(placement, spawnerPositions);
        int floorY = getColosseumArenaCeilingFloorY(placement, spawnerPositions);
        int ceilingY = floorY + COLOSSEUM_EVENT_CEILING_HEIGHT_ABOVE_FLOOR;
        if (ceilingY > world.method_31600() || ceilingY < world.method_31607()) {
            return Set.of();
        }

        Set<class_2338> authoredSandPositions = getColosseumAuthoredSandPositions(world, placement);
        Map<class_2338, Integer> ceilingColumns = getColosseumArenaCeilingColumns(world, placement, center, floorY, ceilingY, authoredSandPositions);
        int highestArenaFloorY = getHighestColosseumArenaCeilingHeightAnchorY(world, ceilingColumns, floorY, authoredSandPositions);
        if (ceilingY <= highestArenaFloorY) {
            ceilingY = highestArenaFloorY + COLOSSEUM_EVENT_CEILING_HEIGHT_ABOVE_FLOOR;
            if (ceilingY > world.method_31600() || ceilingY < world.method_31607()) {
                return Set.of();
            }

            ceilingColumns = getColosseumArenaCeilingColumns(world, placement, center, floorY, ceilingY, authoredSandPositions);
        }

        // Blocks between each column's anchor and the ceiling are cleared first so the arena below
        // stays open up to the new layer.
        clearColosseumArenaCeilingAirspace(world, center, ceilingY, ceilingColumns);

        Set<class_2338> placedCeilingBlocks = new HashSet<>();
        for (class_2338 ceilingPos : ceilingColumns.keySet()) {
            // The center column is never roofed, and floor or preserved blocks at the ceiling
            // height are kept.
            if (isColosseumArenaCeilingCenterColumn(ceilingPos, center) || !canPlaceColosseumArenaCeilingBlock(world, ceilingPos)) {
                continue;
            }

            world.method_8652(ceilingPos, class_2246.field_10033.method_9564(), 2);
            placedCeilingBlocks.add(ceilingPos.method_10062());
        }

        return placedCeilingBlocks;
    }

    /**
     * Each footprint column is scanned top down from floor+6 to floor−4 (y 70 to 60 for floor 64);
     * the first anchor block found is stored as that column's value, keyed by its position at
     * ceilingY.
     */
    private static Map<class_2338, Integer> getColosseumArenaCeilingColumns(class_3218 world,
                                                                            BreachedStructurePlacementState.SavedPlacement placement,
                                                                            class_2338 center,
                                                                            int floorY,
                                                                            int ceilingY,
                                                                            Set<class_2338> authoredSandPositions) {
        Map<class_2338, Integer> ceilingColumns = new HashMap<>();
        int maxX = placement.originX() + placement.sizeX();
        int maxZ = placement.originZ() + placement.sizeZ();
        int minScanY = Math.max(world.method_31607(), floorY - COLOSSEUM_EVENT_CEILING_HEIGHT_ABOVE_FLOOR);
        int maxScanY = Math.min(world.method_31600(), floorY + COLOSSEUM_EVENT_CEILING_HEIGHT_ABOVE_FLOOR + COLOSSEUM_EVENT_ARENA_WALL_HEIGHT);
        for (int x = placement.originX(); x < maxX; x++) {
            for (int z = placement.originZ(); z < maxZ; z++) {
                for (int y = maxScanY; y >= minScanY; y--) {
                    class_2338 anchorPos = new class_2338(x, y, z);
                    if (isColosseumArenaCeilingAnchorBlock(anchorPos, world.method_8320(anchorPos), authoredSandPositions)) {
                        ceilingColumns.put(new class_2338(x, ceilingY, z), y);
                        break;
                    }
                }
            }
        }

        // When any footprint column found an anchor, the disc is not used at all.
        if (!ceilingColumns.isEmpty()) {
            return ceilingColumns;
        }

        // No arena floor found: fall back to a disc around the center.
        for (int xOffset = -COLOSSEUM_EVENT_CEILING_RADIUS; xOffset <= COLOSSEUM_EVENT_CEILING_RADIUS; xOffset++) {
            for (int zOffset = -COLOSSEUM_EVENT_CEILING_RADIUS; zOffset <= COLOSSEUM_EVENT_CEILING_RADIUS; zOffset++) {
                if (isInsideColosseumArenaCeilingCircle(xOffset, zOffset)) {
                    // Disc columns use floorY as their anchor height because no anchor block was
                    // seen there.
                    ceilingColumns.put(new class_2338(center.method_10263() + xOffset, ceilingY, center.method_10260() + zOffset), floorY);
                }
            }
        }

        return ceilingColumns;
    }

    private static boolean isColosseumArenaCeilingFloorBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10102)
                || state.method_27852(class_2246.field_47030)
                || state.method_27852(class_2246.field_47031);
    }

    /**
     * field_47039 counts as an anchor for column discovery but not for raising the ceiling height.
     */
    private static boolean isColosseumArenaCeilingAnchorBlock(class_2338 pos, class_2680 state, Set<class_2338> authoredSandPositions) {
        return isColosseumArenaCeilingAuthoredFloorBlock(pos, state, authoredSandPositions)
                || state.method_27852(class_2246.field_47336)
                || state.method_27852(class_2246.field_47039);
    }

    /**
     * Precedence makes this field_47030, or field_47031, or field_10102 only at a template
     * position; field_10102 elsewhere in the footprint does not count.
     */
    private static boolean isColosseumArenaCeilingAuthoredFloorBlock(class_2338 pos, class_2680 state, Set<class_2338> authoredSandPositions) {
        return state.method_27852(class_2246.field_47030)
                || state.method_27852(class_2246.field_47031)
                || state.method_27852(class_2246.field_10102)
                    && ColosseumEventRules.isAuthoredArenaSandPosition(pos, authoredSandPositions);
    }

    /**
     * Rebuilds the template's placed blocks at the placement origin with the definition's mirror
     * and rotation, keeping field_10102 positions; if the template fails to load, an empty set is
     * passed on.
     */
    private static Set<class_2338> getColosseumAuthoredSandPositions(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        return BreachedStructureSpawnManager.loadTemplate(world, BreachedStructureDefinitions.COLOSSEUM)
                .map(template -> {
                    Set<class_2338> authoredSandPositions = new HashSet<>();
                    class_2338 origin = new class_2338(placement.originX(), placement.originY(), placement.originZ());
                    for (BreachedStructureSpawnManager.TemplatePlacedBlock block : BreachedStructureSpawnManager.getTemplatePlacedBlocks(
                            world,
                            BreachedStructureDefinitions.COLOSSEUM,
                            template,
                            origin,
                            BreachedStructureDefinitions.COLOSSEUM.mirror(),
                            BreachedStructureDefinitions.COLOSSEUM.rotation()
                    )) {
                        if (block.state().method_27852(class_2246.field_10102)) {
                            authoredSandPositions.add(block.pos());
                        }
                    }

                    return authoredSandPositions;
                })
                .orElseGet(Set::of);
    }

    /**
     * Starts from the fallback floor, so the result is never below it; only columns whose anchor
     * is an authored floor block or field_47336 can raise it.
     */
    private static int getHighestColosseumArenaCeilingHeightAnchorY(class_3218 world,
                                                                    Map<class_2338, Integer> ceilingColumns,
                                                                    int fallbackY,
                                                                    Set<class_2338> authoredSandPositions) {
        int highestY = fallbackY;
        for (Map.Entry<class_2338, Integer> column : ceilingColumns.entrySet()) {
            class_2338 ceilingPos = column.getKey();
            int anchorY = column.getValue();
            class_2338 anchorPos = new class_2338(ceilingPos.method_10263(), anchorY, ceilingPos.method_10260());
            class_2680 state = world.method_8320(anchorPos);
            if (!(isColosseumArenaCeilingAuthoredFloorBlock(anchorPos, state, authoredSandPositions)
                    || state.method_27852(class_2246.field_47336))) {
                continue;
            }

            if (anchorY > highestY) {
                highestY = anchorY;
            }
        }

        return highestY;
    }

    /**
     * With spawners, the center is the floorDiv midpoint of their bounding box at the highest
     * spawner y; x 100 and 121 give floorDiv(221, 2) = 110.
     */
    private static class_2338 getColosseumArenaCeilingCenter(BreachedStructurePlacementState.SavedPlacement placement,
                                                             List<class_2338> spawnerPositions) {
        if (spawnerPositions.isEmpty()) {
            return new class_2338(
                    placement.originX() + placement.sizeX() / 2,
                    placement.originY() + Math.max(1, placement.sizeY() / 3),
                    placement.originZ() + placement.sizeZ() / 2
            );
        }

        int minX = spawnerPositions.stream().mapToInt(class_2382::method_10263).min().orElse(placement.originX());
        int maxX = spawnerPositions.stream().mapToInt(class_2382::method_10263).max().orElse(minX);
        int minZ = spawnerPositions.stream().mapToInt(class_2382::method_10260).min().orElse(placement.originZ());
        int maxZ = spawnerPositions.stream().mapToInt(class_2382::method_10260).max().orElse(minZ);
        int floorY = getColosseumArenaCeilingFloorY(placement, spawnerPositions);
        return new class_2338(Math.floorDiv(minX + maxX, 2), floorY, Math.floorDiv(minZ + maxZ, 2));
    }

    /**
     * Without spawners, the floor is origin plus a third of the height, at least 1 above origin:
     * sizeY 30 gives originY + 10.
     */
    private static int getColosseumArenaCeilingFloorY(BreachedStructurePlacementState.SavedPlacement placement,
                                                      List<class_2338> spawnerPositions) {
        if (spawnerPositions.isEmpty()) {
            return placement.originY() + Math.max(1, placement.sizeY() / 3);
        }

        return spawnerPositions.stream()
                .mapToInt(class_2382::method_10264)
                .max()
                .orElse(placement.originY());
    }

    /**
     * Clears from one above each column's anchor up to one below ceilingY; with anchor 64 and
     * ceiling 68 that is y 65 to 67.
     */
    private static void clearColosseumArenaCeilingAirspace(class_3218 world, class_2338 center, int ceilingY,
                                                           Map<class_2338, Integer> ceilingColumns) {
        for (Map.Entry<class_2338, Integer> column : ceilingColumns.entrySet()) {
            class_2338 ceilingPos = column.getKey();
            for (int y = column.getValue() + 1; y < ceilingY; y++) {
                class_2338 pos = new class_2338(ceilingPos.method_10263(), y, ceilingPos.method_10260());
                if (canClearColosseumArenaCeilingAirspace(world, pos, center)) {
                    removeBlockWithoutDrops(world, pos);
                }
            }
        }
    }

    /**
     * Only solid clutter is removed: the center column, block entities, air, floor blocks,
     * field_47336 and preserved blocks are left as they are.
     */
    private static boolean canClearColosseumArenaCeilingAirspace(class_3218 world, class_2338 pos, class_2338 center) {
        if (isColosseumArenaCeilingCenterColumn(pos, center) || world.method_8321(pos) != null) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        return !state.method_26215()
                && !isColosseumArenaCeilingFloorBlock(state)
                && !state.method_27852(class_2246.field_47336)
                && !isPreservedColosseumArenaCeilingBlock(state);
    }

    /**
     * Unlike the wall check, this accepts any block without a block entity that isn't a floor or
     * preserved block, solid blocks included.
     */
    private static boolean canPlaceColosseumArenaCeilingBlock(class_3218 world, class_2338 pos) {
        if (world.method_8321(pos) != null) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        return !isColosseumArenaCeilingFloorBlock(state) && !isPreservedColosseumArenaCeilingBlock(state);
    }

    /**
     * Preserves field_47039 and the three button blocks so the challenge can still be started and
     * its anchors stay in place.
     */
    private static boolean isPreservedColosseumArenaCeilingBlock(class_2680 state) {
        return state.method_27852(class_2246.field_47039) || getColosseumButtonDifficulty(state).isPresent();
    }

    private static boolean isInsideColosseumArenaCeilingCircle(int xOffset, int zOffset) {
        return xOffset * xOffset + zOffset * zOffset <= COLOSSEUM_EVENT_CEILING_RADIUS * COLOSSEUM_EVENT_CEILING_RADIUS;
    }

    private static boolean isColosseumArenaCeilingCenterColumn(class_2338 pos, class_2338 center) {
        return pos.method_10263() == center.method_10263() && pos.method_10260() == center.method_10260();
    }

    /**
     * As with walls, only positions still holding field_10033 are turned back to air.
     */
    private static void removeColosseumArenaCeiling(class_3218 world, Set<class_2338> arenaCeilingBlocks) {
        for (class_2338 ceilingBlock : arenaCeilingBlocks) {
            if (world.method_8320(ceilingBlock).method_27852(class_2246.field_10033)) {
                world.method_8652(ceilingBlock, class_2246.field_10124.method_9564(), REMOVE_BLOCK_WITHOUT_DROPS_FLAGS);
            }
        }
    }

    /**
     * Reads every block of the footprint volume within the world's height limits; this full scan
     * and the spawner scan below run several times per start and completion.
     */
    private static List<class_2338> getColosseumReinforcedDeepslatePositions(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        List<class_2338> markerPositions = new ArrayList<>();
        int maxX = placement.originX() + placement.sizeX();
        // The exclusive upper bound is clamped to one past method_31600(), so the top layer is
        // still included.
        int maxY = Math.min(world.method_31600() + 1, placement.originY() + placement.sizeY());
        int maxZ = placement.originZ() + placement.sizeZ();
        for (int x = placement.originX(); x < maxX; x++) {
            for (int y = Math.max(world.method_31607(), placement.originY()); y < maxY; y++) {
                for (int z = placement.originZ(); z < maxZ; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (world.method_8320(pos).method_27852(class_2246.field_38420)) {
                        markerPositions.add(pos.method_10062());
                    }
                }
            }
        }

        // Sorting by the method_10063 value gives the marker list a fixed order.
        markerPositions.sort(Comparator.comparingLong(class_2338::method_10063));
        return markerPositions;
    }

    /**
     * Same volume scan for field_47336 blocks; these positions are spawn anchors, ceiling
     * reference points and reward anchors.
     */
    private static List<class_2338> getColosseumTrialSpawnerPositions(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        List<class_2338> spawnerPositions = new ArrayList<>();
        int maxX = placement.originX() + placement.sizeX();
        int maxY = Math.min(world.method_31600() + 1, placement.originY() + placement.sizeY());
        int maxZ = placement.originZ() + placement.sizeZ();
        for (int x = placement.originX(); x < maxX; x++) {
            for (int y = Math.max(world.method_31607(), placement.originY()); y < maxY; y++) {
                for (int z = placement.originZ(); z < maxZ; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (world.method_8320(pos).method_27852(class_2246.field_47336)) {
                        spawnerPositions.add(pos.method_10062());
                    }
                }
            }
        }

        spawnerPositions.sort(Comparator.comparingLong(class_2338::method_10063));
        return spawnerPositions;
    }

    /**
     * Four anchors at the corners of a square around the footprint center; the offset is a quarter
     * of the shorter side, clamped to 4..10, so 40 gives 10, 20 gives 5 and 12 gives 4.
     */
    private static List<class_2338> getColosseumFallbackSpawnAnchors(BreachedStructurePlacementState.SavedPlacement placement) {
        int centerX = placement.originX() + placement.sizeX() / 2;
        int centerY = placement.originY() + Math.max(1, placement.sizeY() / 3);
        int centerZ = placement.originZ() + placement.sizeZ() / 2;
        int offset = Math.max(4, Math.min(10, Math.min(placement.sizeX(), placement.sizeZ()) / 4));
        return List.of(
                new class_2338(centerX - offset, centerY, centerZ - offset),
                new class_2338(centerX + offset, centerY, centerZ - offset),
                new class_2338(centerX - offset, centerY, centerZ + offset),
                new class_2338(centerX + offset, centerY, centerZ + offset)
        );
    }

    /**
     * Prefers the block above the anchor, then checks ring perimeters of radius 1 to 4 at y
     * offsets −1 to +3; a ring of radius r has 8r columns, each tried at five heights. Returns
     * null when none fits.
     */
    private static class_2338 findColosseumMobSpawnPos(class_3218 world, class_2338 anchor) {
        class_2338 preferred = anchor.method_10084();
        if (isPassableForColosseumMobSpawn(world, preferred)) {
            return preferred;
        }

        // Search rings of growing radius around the anchor.
        for (int radius = 1; radius <= COLOSSEUM_EVENT_SPAWN_SEARCH_RADIUS; radius++) {
            for (int xOffset = -radius; xOffset <= radius; xOffset++) {
                for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                    // Skips interior cells already covered by smaller radii, so each ring tests
                    // only its border.
                    if (Math.abs(xOffset) != radius && Math.abs(zOffset) != radius) {
                        continue;
                    }

                    for (int yOffset = -1; yOffset <= 3; yOffset++) {
                        class_2338 candidate = anchor.method_10069(xOffset, yOffset, zOffset);
                        if (isPassableForColosseumMobSpawn(world, candidate)) {
                            return candidate;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * A spot needs two passable blocks for the mob's height and a block beneath with a non-empty
     * collision shape to stand on.
     */
    private static boolean isPassableForColosseumMobSpawn(class_3218 world, class_2338 pos) {
        return isPassableForSpawn(world, pos)
                && isPassableForSpawn(world, pos.method_10084())
                && !world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()).method_1110();
    }

    private static void playColosseumCompletionRewardSound(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        List<class_2338> rewardAnchors = getColosseumRewardAnchors(world, placement);
        // The sound plays one block above the average position of the reward anchors.
        class_2338 soundPos = getColosseumRewardCenterPos(rewardAnchors);
        world.method_8396(
                null,
                soundPos,
                class_3417.field_15195,
                class_3419.field_15248,
                COLOSSEUM_EVENT_COMPLETION_SOUND_VOLUME,
                COLOSSEUM_EVENT_COMPLETION_SOUND_PITCH
        );
    }

    /**
     * Weapon drops come first, then armor, spread round robin over the anchors by a shared
     * counter: 4 anchors with 2 weapons and 3 armor pieces use anchors 0, 1, 2, 3, 0.
     */
    private static void dropColosseumEventRewards(class_3218 world, String placementKey,
                                                  BreachedStructurePlacementState.SavedPlacement placement,
                                                  ColosseumEventState.EventDifficulty difficulty) {
        List<class_2338> rewardAnchors = getColosseumRewardAnchors(world, placement);
        // Item choice and levels use this seeded Random, while the enchanting call itself draws
        // from the world's random.
        Random random = new Random(world.method_8412()
                ^ (world.method_75260() * -4658895280553007687L)
                ^ ((long) placementKey.hashCode() * 31L));
        int roll = 0;
        int weaponRewardRolls = ColosseumEventRules.rewardWeaponRolls(difficulty);
        int armorRewardRolls = ColosseumEventRules.rewardArmorRolls(difficulty);
        for (int i = 0; i < weaponRewardRolls; i++, roll++) {
            class_2338 anchor = rewardAnchors.get(roll % rewardAnchors.size());
            class_2248.method_9577(world, getColosseumRewardDropPos(world, anchor), createColosseumRewardStack(world, random, difficulty, true));
        }

        for (int i = 0; i < armorRewardRolls; i++, roll++) {
            class_2338 anchor = rewardAnchors.get(roll % rewardAnchors.size());
            class_2248.method_9577(world, getColosseumRewardDropPos(world, anchor), createColosseumRewardStack(world, random, difficulty, false));
        }
    }

    /**
     * Never returns an empty list, so the modulo indexing in dropColosseumEventRewards always has
     * a divisor.
     */
    private static List<class_2338> getColosseumRewardAnchors(class_3218 world, BreachedStructurePlacementState.SavedPlacement placement) {
        List<class_2338> rewardAnchors = getColosseumTrialSpawnerPositions(world, placement);
        if (!rewardAnchors.isEmpty()) {
            return rewardAnchors;
        }

        return List.of(new class_2338(
                placement.originX() + placement.sizeX() / 2,
                placement.originY() + Math.max(1, placement.sizeY() / 3),
                placement.originZ() + placement.sizeZ() / 2
        ));
    }

    /**
     * Sums are kept in long before dividing; an empty list divides by 1 instead of 0.
     */
    private static class_2338 getColosseumRewardCenterPos(List<class_2338> rewardAnchors) {
        long x = 0L;
        long y = 0L;
        long z = 0L;
        for (class_2338 rewardAnchor : rewardAnchors) {
            x += rewardAnchor.method_10263();
            y += rewardAnchor.method_10264();
            z += rewardAnchor.method_10260();
        }

        int anchorCount = Math.max(1, rewardAnchors.size());
        return new class_2338((int) Math.floorDiv(x, anchorCount), (int) Math.floorDiv(y, anchorCount), (int) Math.floorDiv(z, anchorCount)).method_10084();
    }

    /**
     * Uses the block above the anchor when its collision shape is empty, otherwise the anchor
     * itself.
     */
    private static class_2338 getColosseumRewardDropPos(class_3218 world, class_2338 anchor) {
        class_2338 dropPos = anchor.method_10084();
        if (world.method_8320(dropPos).method_26220(world, dropPos).method_1110()) {
            return dropPos;
        }

        return anchor;
    }

    private static class_1799 createColosseumRewardStack(class_3218 world, Random random, ColosseumEventState.EventDifficulty difficulty,
                                                         boolean weapon) {
        class_1792 rewardItem = getColosseumRewardItem(random, difficulty, weapon);
        class_1799 stack = new class_1799(rewardItem);
        int minEnchantmentLevel = getColosseumRewardMinEnchantLevel(difficulty, stack);
        int maxEnchantmentLevel = getColosseumRewardMaxEnchantLevel(difficulty, stack);
        // The range is inclusive: hard rewards roll 30 + nextInt(11), giving 30 to 40.
        int enchantmentLevel = minEnchantmentLevel + random.nextInt(maxEnchantmentLevel - minEnchantmentLevel + 1);
        class_1799 enchantedStack = class_1890.method_8233(
                world.method_8409(),
                stack,
                enchantmentLevel,
                getAllowedColosseumRewardEnchantments(world)
        );
        if (weapon) {
            ensureColosseumWeaponSharpness(world, random, enchantedStack, difficulty);
        } else {
            ensureColosseumArmorProtection(world, random, enchantedStack, difficulty);
        }
        return enchantedStack;
    }

    private static class_1792 getColosseumRewardItem(Random random, ColosseumEventState.EventDifficulty difficulty, boolean weapon) {
        List<class_1792> rewardPool = getColosseumRewardPool(difficulty, weapon);
        // The nextInt(100) draw happens only for MEDIUM, so easy and hard rewards consume one
        // fewer value from the seeded Random.
        if (difficulty == ColosseumEventState.EventDifficulty.MEDIUM && random.nextInt(100) < COLOSSEUM_MEDIUM_NETHERITE_REWARD_CHANCE) {
            rewardPool = weapon
                    ? COLOSSEUM_MEDIUM_NETHERITE_WEAPON_REWARD_POOL
                    : COLOSSEUM_MEDIUM_NETHERITE_ARMOR_REWARD_POOL;
        }

        return rewardPool.get(random.nextInt(rewardPool.size()));
    }

    /**
     * Offers the enchanting step every registry entry except the four keys rejected by
     * isAllowedColosseumRewardEnchantment.
     */
    private static Stream<class_6880<class_1887>> getAllowedColosseumRewardEnchantments(class_3218 world) {
        return world.method_30349().method_30530(class_7924.field_41265)
                .method_42017()
                .filter(ColosseumEventManager::isAllowedColosseumRewardEnchantment)
                .map(enchantment -> (class_6880<class_1887>) enchantment);
    }

    private static boolean isAllowedColosseumRewardEnchantment(class_6880<class_1887> enchantment) {
        return !enchantment.method_40225(class_1893.field_9123)
                && !enchantment.method_40225(class_1893.field_9112)
                && !enchantment.method_40225(class_1893.field_9095)
                && !enchantment.method_40225(class_1893.field_9107);
    }

    /**
     * Only the six items listed in isColosseumSharpnessReward qualify, and only when field_9118
     * reports it can apply to the stack.
     */
    private static void ensureColosseumWeaponSharpness(class_3218 world, Random random, class_1799 stack,
                                                       ColosseumEventState.EventDifficulty difficulty) {
        if (!isColosseumSharpnessReward(stack)) {
            return;
        }

        world.method_30349().method_30530(class_7924.field_41265)
                .method_46746(class_1893.field_9118)
                .filter(enchantment -> enchantment.comp_349().method_8192(stack))
                .ifPresent(enchantment -> stack.method_7978(enchantment, getColosseumGuaranteedSharpnessLevel(
                        difficulty,
                        stack,
                        random,
                        enchantment.comp_349().method_8183()
                )));
    }

    private static boolean isColosseumSharpnessReward(class_1799 stack) {
        return stack.method_31574(class_1802.field_8371)
                || stack.method_31574(class_1802.field_8475)
                || stack.method_31574(class_1802.field_8802)
                || stack.method_31574(class_1802.field_8556)
                || stack.method_31574(class_1802.field_22022)
                || stack.method_31574(class_1802.field_22025);
    }

    /**
     * Easy gives 1, medium gives 3 or 1–2 for netherite items, hard gives 4; the result is clamped
     * to 1..maxLevel, so a maximum of 5 keeps 4 and a maximum of 3 lowers hard to 3.
     */
    private static int getColosseumGuaranteedSharpnessLevel(ColosseumEventState.EventDifficulty difficulty,
                                                            class_1799 stack, Random random, int maxLevel) {
        int level = switch (difficulty) {
            case EASY -> 1;
            case MEDIUM -> isColosseumMediumNetheriteReward(stack) ? 1 + random.nextInt(2) : 3;
            case HARD -> 4;
        };
        return Math.max(1, Math.min(maxLevel, level));
    }

    /**
     * Candidates are field_9111 and field_9096 where they can apply; an existing one of these on
     * the stack is kept and raised instead of adding a second.
     */
    private static void ensureColosseumArmorProtection(class_3218 world, Random random, class_1799 stack,
                                                       ColosseumEventState.EventDifficulty difficulty) {
        class_2378<class_1887> enchantmentRegistry = world.method_30349().method_30530(class_7924.field_41265);
        List<class_6880<class_1887>> protectionOptions = new ArrayList<>();
        enchantmentRegistry.method_46746(class_1893.field_9111)
                .filter(enchantment -> enchantment.comp_349().method_8192(stack))
                .ifPresent(protectionOptions::add);
        enchantmentRegistry.method_46746(class_1893.field_9096)
                .filter(enchantment -> enchantment.comp_349().method_8192(stack))
                .ifPresent(protectionOptions::add);
        Optional<class_6880<class_1887>> existingProtection = getExistingColosseumArmorProtection(stack);
        if (existingProtection.isEmpty() && protectionOptions.isEmpty()) {
            return;
        }

        class_6880<class_1887> protection = existingProtection.orElseGet(() -> protectionOptions.get(random.nextInt(protectionOptions.size())));
        stack.method_7978(protection, getColosseumGuaranteedProtectionLevel(
                difficulty,
                stack,
                protection.comp_349().method_8183(),
                random
        ));
    }

    /**
     * Returns whichever of the two protection keys appears first in the stack's enchantment set.
     */
    private static Optional<class_6880<class_1887>> getExistingColosseumArmorProtection(class_1799 stack) {
        for (class_6880<class_1887> enchantment : class_1890.method_57532(stack).method_57534()) {
            if (enchantment.method_40225(class_1893.field_9111) || enchantment.method_40225(class_1893.field_9096)) {
                return Optional.of(enchantment);
            }
        }

        return Optional.empty();
    }

    /**
     * Same scheme as sharpness, except hard uses the enchantment's maximum level directly.
     */
    private static int getColosseumGuaranteedProtectionLevel(ColosseumEventState.EventDifficulty difficulty, class_1799 stack,
                                                             int maxLevel, Random random) {
        int level = switch (difficulty) {
            case EASY -> 1;
            case MEDIUM -> isColosseumMediumNetheriteReward(stack) ? 1 + random.nextInt(2) : 3;
            case HARD -> maxLevel;
        };
        return Math.max(1, Math.min(maxLevel, level));
    }

    /**
     * Lists the netherite pool items; it matches both weapons and armor, which is why both
     * guaranteed levels and enchant ranges consult it.
     */
    private static boolean isColosseumMediumNetheriteReward(class_1799 stack) {
        return stack.method_31574(class_1802.field_22022)
                || stack.method_31574(class_1802.field_22025)
                || stack.method_31574(class_1802.field_22027)
                || stack.method_31574(class_1802.field_22028)
                || stack.method_31574(class_1802.field_22029)
                || stack.method_31574(class_1802.field_22030);
    }

    private static List<class_1792> getColosseumRewardPool(ColosseumEventState.EventDifficulty difficulty, boolean weapon) {
        return switch (difficulty) {
            case EASY -> weapon ? COLOSSEUM_EASY_WEAPON_REWARD_POOL : COLOSSEUM_EASY_ARMOR_REWARD_POOL;
            case MEDIUM -> weapon ? COLOSSEUM_MEDIUM_WEAPON_REWARD_POOL : COLOSSEUM_MEDIUM_ARMOR_REWARD_POOL;
            case HARD -> weapon ? COLOSSEUM_HARD_WEAPON_REWARD_POOL : COLOSSEUM_HARD_ARMOR_REWARD_POOL;
        };
    }

    /**
     * Medium netherite items override the usual range with 8..14 in both this and the max method,
     * keeping min ≤ max.
     */
    private static int getColosseumRewardMinEnchantLevel(ColosseumEventState.EventDifficulty difficulty, class_1799 stack) {
        if (difficulty == ColosseumEventState.EventDifficulty.MEDIUM && isColosseumMediumNetheriteReward(stack)) {
            return COLOSSEUM_MEDIUM_NETHERITE_REWARD_MIN_ENCHANT_LEVEL;
        }

        return switch (difficulty) {
            case EASY -> COLOSSEUM_EASY_REWARD_MIN_ENCHANT_LEVEL;
            case MEDIUM -> COLOSSEUM_MEDIUM_REWARD_MIN_ENCHANT_LEVEL;
            case HARD -> COLOSSEUM_HARD_REWARD_MIN_ENCHANT_LEVEL;
        };
    }

    private static int getColosseumRewardMaxEnchantLevel(ColosseumEventState.EventDifficulty difficulty, class_1799 stack) {
        if (difficulty == ColosseumEventState.EventDifficulty.MEDIUM && isColosseumMediumNetheriteReward(stack)) {
            return COLOSSEUM_MEDIUM_NETHERITE_REWARD_MAX_ENCHANT_LEVEL;
        }

        return switch (difficulty) {
            case EASY -> COLOSSEUM_EASY_REWARD_MAX_ENCHANT_LEVEL;
            case MEDIUM -> COLOSSEUM_MEDIUM_REWARD_MAX_ENCHANT_LEVEL;
            case HARD -> COLOSSEUM_HARD_REWARD_MAX_ENCHANT_LEVEL;
        };
    }

    private static boolean isColosseumPlacement(String placementKey) {
        String structureKey = structureKey(placementKey);
        return COLOSSEUM_STRUCTURE_KEY.equals(structureKey) || LEGACY_COLOSSEUM_STRUCTURE_KEY.equals(structureKey);
    }

    private static void removeBlockWithoutDrops(class_3218 world, class_2338 pos) {
        world.method_8652(pos, class_2246.field_10124.method_9564(), REMOVE_BLOCK_WITHOUT_DROPS_FLAGS);
    }

    private static boolean isPassableForSpawn(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26220(world, pos).method_1110() && state.method_26227().method_15769();
    }

    /**
     * Returns the text before the first '#', so "key#2" becomes "key"; a key without '#' is
     * returned whole.
     */
    private static String structureKey(String placementKey) {
        int separator = placementKey.indexOf('#');
        return separator >= 0 ? placementKey.substring(0, separator) : placementKey;
    }

    /**
     * A null server is skipped; otherwise the message goes to the whole player list.
     */
    private static void broadcastServerMessage(class_3218 world, class_2561 message) {
        MinecraftServer server = world.method_8503();
        if (server != null) {
            server.method_3760().method_43514(message, false);
        }
    }

    private record ColosseumStartTarget(String placementKey,
                                        BreachedStructurePlacementState.SavedPlacement placement) {
    }

    private record ColosseumEventOwner(
            ColosseumEventState.OwnerType ownerType,
            UUID ownerUuid,
            String ownerName
    ) {
    }

    /**
     * The compact constructor clamps weights to at least 1, so a zero or negative weight still
     * counts as 1 and the weighted roll always lands on an entry.
     */
    private record ColosseumEnemySpawn(class_1299<? extends class_1308> entityType, int weight) {
        private ColosseumEnemySpawn {
            weight = Math.max(1, weight);
        }
    }
}
