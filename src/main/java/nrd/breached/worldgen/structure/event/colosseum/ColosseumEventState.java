/*
 * Keeps one immutable EventEntry per placement key and replaces the whole entry on every change
 * through put, which also calls method_80. A run goes from READY to ACTIVE with startEvent, then
 * to COMPLETED with completeEvent or back to READY with resetEvent. getOrCreateCurrentCycle opens
 * a READY entry when the restock time moves on and no run is ACTIVE. The update methods copy every
 * field they do not change from the entry handed in, not from the map. The map is saved as one
 * compound per key under the entries key.
 */
package nrd.breached.worldgen.structure.event.colosseum;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

/**
 * Saved colosseum runs, one entry per placement key: the restock cycle it belongs to, its status,
 * owner, difficulty, wave, the mobs of the current wave and the temporary arena blocks.
 */
public final class ColosseumEventState extends class_18 {
    private static final String ENTRIES_KEY = "entries";
    private static final Codec<ColosseumEventState> CODEC = class_2487.field_25128.xmap(
            ColosseumEventState::fromNbt,
            ColosseumEventState::toNbt
    );
    private static final class_10741<ColosseumEventState> TYPE = new class_10741(
            "breached_colosseum_events",
            ColosseumEventState::new,
            CODEC,
            class_4284.field_45077
    );

    /**
     * At most one entry per placement, so a new run or a new cycle overwrites the previous one.
     */
    private final Map<String, EventEntry> entries = new HashMap<>();

    public static ColosseumEventState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    /**
     * An entry of another restock cycle is replaced by a fresh ready one; an active run keeps its
     * entry until it completes or fails, so its mobs and arena blocks are still cleaned up.
     */
    public EventEntry getOrCreateCurrentCycle(String placementKey, long restockTime) {
        EventEntry existing = this.entries.get(placementKey);
        // Example: a READY entry stored for restock time 1000 and a call with 2000 gives a new
        // READY entry for 2000; were it ACTIVE, the old entry is returned, still carrying 1000.
        if (existing != null && (existing.restockTime() == restockTime || existing.status() == EventStatus.ACTIVE)) {
            return existing;
        }

        EventEntry created = EventEntry.ready(restockTime);
        this.put(placementKey, created);
        return created;
    }

    /**
     * Overwrites the key's entry whatever its status, COMPLETED included; the callers decide
     * whether a run may start.
     */
    public void startEvent(String placementKey, long restockTime, OwnerType ownerType, UUID ownerUuid, String ownerName,
                           EventDifficulty difficulty, int waveIndex, Set<UUID> activeMobUuids,
                           Set<class_2338> arenaWallBlocks, Set<class_2338> arenaCeilingBlocks) {
        this.put(placementKey, new EventEntry(restockTime, EventStatus.ACTIVE, ownerType, ownerUuid, ownerName, difficulty,
                waveIndex, activeMobUuids, arenaWallBlocks, arenaCeilingBlocks));
    }

    /**
     * Keeps the entry's current wave and swaps only the mob set.
     */
    public void updateActiveMobs(String placementKey, EventEntry event, Set<UUID> activeMobUuids) {
        this.updateActiveWave(placementKey, event, event.waveIndex(), activeMobUuids);
    }

    /**
     * Status, owner, restock time and arena blocks come from event, so passing an older copy puts
     * its values back into the map.
     */
    public void updateActiveWave(String placementKey, EventEntry event, int waveIndex, Set<UUID> activeMobUuids) {
        this.put(placementKey, new EventEntry(event.restockTime(), event.status(), event.ownerType(), event.ownerUuid(),
                event.ownerName(), event.difficulty(), waveIndex, activeMobUuids, event.arenaWallBlocks(), event.arenaCeilingBlocks()));
    }

    /**
     * The completed entry keeps owner and difficulty but no mobs or arena blocks; it blocks new
     * runs until the placement restocks.
     */
    public void completeEvent(String placementKey, EventEntry event) {
        this.put(placementKey, new EventEntry(event.restockTime(), EventStatus.COMPLETED, event.ownerType(), event.ownerUuid(),
                event.ownerName(), event.difficulty(), event.waveIndex(), Set.of(), Set.of(), Set.of()));
    }

    /**
     * A failed run leaves the cycle startable again.
     */
    public void resetEvent(String placementKey, EventEntry event) {
        // Owner, difficulty, wave, mobs and arena sets are all dropped; only the restock time
        // carries over.
        this.put(placementKey, EventEntry.ready(event.restockTime()));
    }

    /**
     * The single write path: every mutation passes here, so method_80 is called after each change.
     */
    private void put(String placementKey, EventEntry entry) {
        this.entries.put(placementKey, entry);
        this.method_80();
    }

    private class_2487 toNbt() {
        class_2487 root = new class_2487();
        class_2487 entryRoot = new class_2487();
        for (Map.Entry<String, EventEntry> entry : this.entries.entrySet()) {
            EventEntry event = entry.getValue();
            class_2487 nbt = new class_2487();
            nbt.method_10544("restock_time", event.restockTime());
            nbt.method_10582("status", event.status().name());
            nbt.method_10582("owner_type", event.ownerType().name());
            // A null owner UUID is left out; fromNbt reads the absent key back as null.
            if (event.ownerUuid() != null) {
                nbt.method_10582("owner_uuid", event.ownerUuid().toString());
            }
            nbt.method_10582("owner_name", event.ownerName());
            // Difficulty is saved by its id, while status and owner type are saved by enum name.
            nbt.method_10582("difficulty", event.difficulty().id());
            nbt.method_10569("wave_index", event.waveIndex());
            // Mob UUIDs go into one comma-separated string; positions are packed into longs with
            // method_10063 and unpacked with method_10092 in positions.
            nbt.method_10582("mobs", String.join(",", event.activeMobUuids().stream().map(UUID::toString).toList()));
            nbt.method_10564("walls", event.arenaWallBlocks().stream().mapToLong(class_2338::method_10063).toArray());
            nbt.method_10564("ceiling", event.arenaCeilingBlocks().stream().mapToLong(class_2338::method_10063).toArray());
            entryRoot.method_10566(entry.getKey(), nbt);
        }
        root.method_10566(ENTRIES_KEY, entryRoot);
        return root;
    }

    private static ColosseumEventState fromNbt(class_2487 root) {
        ColosseumEventState state = new ColosseumEventState();
        class_2487 entryRoot = root.method_68568(ENTRIES_KEY);
        for (String placementKey : entryRoot.method_10541()) {
            Optional<class_2487> entryNbt = entryRoot.method_10562(placementKey);
            // A key whose value is not a compound is skipped.
            if (entryNbt.isEmpty()) {
                continue;
            }
            class_2487 nbt = entryNbt.get();
            Set<UUID> mobs = new HashSet<>();
            for (String uuid : nbt.method_68564("mobs", "").split(",")) {
                // Empty pieces are skipped, so an entry saved with no mobs loads with an empty
                // set.
                if (!uuid.isEmpty()) {
                    mobs.add(UUID.fromString(uuid));
                }
            }
            // Missing fields load as a READY entry with no owner, EASY and wave 0; an unknown
            // status or owner type name makes valueOf throw, while an unknown difficulty falls
            // back through byId.
            state.entries.put(placementKey, new EventEntry(
                    nbt.method_68080("restock_time", 0L),
                    EventStatus.valueOf(nbt.method_68564("status", EventStatus.READY.name())),
                    OwnerType.valueOf(nbt.method_68564("owner_type", OwnerType.NONE.name())),
                    nbt.method_10558("owner_uuid").map(UUID::fromString).orElse(null),
                    nbt.method_68564("owner_name", ""),
                    EventDifficulty.byId(nbt.method_68564("difficulty", EventDifficulty.EASY.id())),
                    nbt.method_68083("wave_index", 0),
                    mobs,
                    positions(nbt, "walls"),
                    positions(nbt, "ceiling")
            ));
        }
        return state;
    }

    private static Set<class_2338> positions(class_2487 nbt, String key) {
        Set<class_2338> positions = new HashSet<>();
        // A missing key gives an empty set.
        for (long packed : nbt.method_10565(key).orElse(new long[0])) {
            positions.add(class_2338.method_10092(packed));
        }
        return positions;
    }

    public enum EventStatus {
        READY,
        ACTIVE,
        COMPLETED
    }

    public enum OwnerType {
        NONE,
        PLAYER,
        TEAM
    }

    public enum EventDifficulty {
        EASY("easy"),
        MEDIUM("medium"),
        HARD("hard");

        private final String id;

        EventDifficulty(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        /**
         * Any unmatched id yields EASY rather than an error.
         */
        static EventDifficulty byId(String id) {
            for (EventDifficulty difficulty : values()) {
                if (difficulty.id.equals(id)) {
                    return difficulty;
                }
            }
            return EASY;
        }
    }

    /**
     * The sets are copied, so a caller changing its own set afterwards does not change the entry.
     */
    public record EventEntry(long restockTime, EventStatus status, OwnerType ownerType, UUID ownerUuid, String ownerName,
                             EventDifficulty difficulty, int waveIndex, Set<UUID> activeMobUuids,
                             Set<class_2338> arenaWallBlocks, Set<class_2338> arenaCeilingBlocks) {
        public EventEntry {
            // Set.copyOf rejects a null set or a null element, so an empty set must be passed as
            // Set.of(), as ready does.
            activeMobUuids = Set.copyOf(activeMobUuids);
            arenaWallBlocks = Set.copyOf(arenaWallBlocks);
            arenaCeilingBlocks = Set.copyOf(arenaCeilingBlocks);
        }

        /**
         * A blank entry for a cycle: no owner, a null UUID, an empty name, EASY, wave 0 and
         * nothing tracked.
         */
        static EventEntry ready(long restockTime) {
            return new EventEntry(restockTime, EventStatus.READY, OwnerType.NONE, null, "", EventDifficulty.EASY, 0,
                    Set.of(), Set.of(), Set.of());
        }
    }
}
