/*
 * Turns a map request into one OpenBreachedMapPayload for the requesting player, and keeps the
 * death markers that payload reports. register must run once so the death listener fills a static
 * map shared by all requests, where each marker holds an absolute expiry tick. sendMap first
 * prunes expired markers, then combines the terrain snapshot with per-player lists of teammates,
 * authorized Landlocks, beds, deaths, pings and POI centres. Death markers are held only in memory
 * and are cleared when the server stops.
 */
package nrd.breached.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.landlock.LandlockSpatialIndex;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.RequestBreachedMapPayload;
import nrd.breached.respawn.RespawnCooldownManager;
import nrd.breached.team.TeamData;
import nrd.breached.team.TeamPingManager;
import nrd.breached.team.TeamState;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.placement.StructurePlacementSupport;

/**
 * Answers a Breached Map request with the cached terrain and what the player may see live: major
 * POIs, online teammates, the Landlocks they are authorized on, their respawn beds, their own and
 * their teammates' recent deaths, and team pings. Everything is read from the overworld.
 */
public final class BreachedMapPayloads {
    /**
     * 20 * 60 * 10 = 12000 ticks, which is ten minutes at the standard twenty ticks per second.
     */
    private static final int DEATH_MARKER_TICKS = 20 * 60 * 10;
    /**
     * The colours are ARGB with a fully opaque alpha byte.
     */
    private static final int POI_COLOR = 0xFFFFD24A;
    private static final int TEAMMATE_COLOR = 0xFF55FF55;
    private static final int LANDLOCK_COLOR = 0xFF55FFFF;
    private static final int OWN_DEATH_COLOR = 0xFFFF5555;
    private static final int TEAMMATE_DEATH_COLOR = 0xFFFFAA00;

    /**
     * The latest overworld death of each player, in the order they happened.
     */
    private static final Map<UUID, DeathMarker> DEATH_MARKERS = new LinkedHashMap<>();

    private BreachedMapPayloads() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player && player.method_51469() == player.method_51469().method_8503().method_30002()) {
                // Removing first moves a repeat death to the end, since put on an existing key
                // would keep its old place in the LinkedHashMap.
                DEATH_MARKERS.remove(player.method_5667());
                // The expiry is the current server tick plus 12000, so a death at tick 5000
                // expires at tick 17000.
                DEATH_MARKERS.put(player.method_5667(), new DeathMarker(player.method_5667(), player.method_5820(),
                        player.method_31477(), player.method_31479(),
                        player.method_51469().method_8503().method_3780() + DEATH_MARKER_TICKS));
            }
        });
        // The map is static and outlives a server, so it is emptied to keep one world's deaths out
        // of the next.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> DEATH_MARKERS.clear());
    }

    public static void clearDeathMarkers() {
        DEATH_MARKERS.clear();
    }

    /**
     * The terrain is left out (an empty array with the current revision) when the client already
     * holds that revision and did not force it.
     */
    public static void sendMap(class_3222 player, RequestBreachedMapPayload request) {
        // A client that cannot receive the payload gets nothing, and expired markers are not
        // pruned for it.
        if (!ServerPlayNetworking.canSend(player, OpenBreachedMapPayload.ID)) {
            return;
        }
        MinecraftServer server = player.method_51469().method_8503();
        class_3218 overworld = server.method_30002();
        int now = server.method_3780();
        // A marker whose expiry equals the current tick is already dropped here, and the removal
        // changes the shared map for every later request.
        DEATH_MARKERS.values().removeIf(marker -> marker.expiresAtTick() <= now);

        Optional<BreachedMapSnapshotManager.TerrainSnapshot> terrain = BreachedMapSnapshotManager.getTerrain(overworld);
        // Without a snapshot, the size falls back to the world border's diameter, rounded, with
        // revision 0 and resolution 0.
        int borderSize = terrain.map(BreachedMapSnapshotManager.TerrainSnapshot::borderSize)
                .orElse((int) Math.round(overworld.method_8621().method_11965()));
        long revision = terrain.map(BreachedMapSnapshotManager.TerrainSnapshot::revision).orElse(0L);
        int resolution = terrain.map(BreachedMapSnapshotManager.TerrainSnapshot::resolution).orElse(0);
        // A client holding revision 5 while the cache is at 5 gets no colours unless it forces
        // them; at revision 6 it gets the full array. Without a snapshot, terrain is never sent.
        boolean sendTerrain = terrain.isPresent() && (request.forceTerrain() || request.knownTerrainRevision() != revision);
        byte[] colors = sendTerrain ? terrain.get().colors() : new byte[0];

        UUID playerId = player.method_5667();
        TeamState teams = TeamState.get(server);
        Optional<TeamData> team = teams.getPlayerTeam(playerId);

        List<OpenBreachedMapPayload.Teammate> teammates = new ArrayList<>();
        // The member list includes the requester, who is skipped, and offline members and those
        // outside the overworld are left out too.
        team.ifPresent(data -> data.getMembers().keySet().forEach(memberId -> {
            class_3222 member = server.method_3760().method_14602(memberId);
            if (member != null && !memberId.equals(playerId) && member.method_51469() == overworld) {
                teammates.add(new OpenBreachedMapPayload.Teammate(member.method_5820(), member.method_31477(), member.method_31479(), TEAMMATE_COLOR));
            }
        }));

        List<OpenBreachedMapPayload.Landlock> landlocks = new ArrayList<>();
        LandlockSpatialIndex.forEach(overworld, (pos, landlock) -> {
            if (landlock.isAuthorized(playerId)) {
                // Each entry is labelled with the fixed text "Landlock" at the Landlock block's x
                // and z.
                landlocks.add(new OpenBreachedMapPayload.Landlock("Landlock", pos.method_10263(), pos.method_10260(), LANDLOCK_COLOR));
            }
        });

        List<OpenBreachedMapPayload.DeathMarker> deathMarkers = new ArrayList<>();
        for (DeathMarker marker : DEATH_MARKERS.values()) {
            boolean own = marker.playerId().equals(playerId);
            // Team membership is checked at send time, so once two players are no longer
            // teammates, neither sees the other's death markers.
            if (own || teams.areTeammates(playerId, marker.playerId())) {
                // The last value is the ticks remaining: an expiry of 17000 at tick 14000 sends
                // 3000.
                deathMarkers.add(new OpenBreachedMapPayload.DeathMarker(own ? "Your death" : marker.name() + "'s death",
                        marker.x(), marker.z(), own ? OWN_DEATH_COLOR : TEAMMATE_DEATH_COLOR, marker.expiresAtTick() - now));
            }
        }

        ServerPlayNetworking.send(player, new OpenBreachedMapPayload(
                borderSize,
                revision,
                player.method_31477(),
                player.method_31479(),
                resolution,
                colors,
                getPoiMarkers(server),
                teammates,
                landlocks,
                RespawnCooldownManager.getMapBeds(player),
                deathMarkers,
                TeamPingManager.getMapPings(player, overworld)));
    }

    /**
     * Active major POIs placed in the overworld, at their centres; minor POIs are not marked.
     */
    private static List<OpenBreachedMapPayload.Marker> getPoiMarkers(MinecraftServer server) {
        // Worlds that are not Breached island worlds get no POI markers at all.
        if (!BreachedDimensionRules.isBreachedIslandWorld(server)) {
            return List.of();
        }
        List<OpenBreachedMapPayload.Marker> markers = new ArrayList<>();
        for (Map.Entry<String, BreachedStructurePlacementState.SavedPlacement> entry : BreachedStructurePlacementState.get(server).placements()) {
            BreachedStructurePlacementState.SavedPlacement placement = entry.getValue();
            // Placement keys may carry "#" and a candidate index after the structure key.
            String structureKey = entry.getKey().split("#", 2)[0];
            Optional<BreachedStructureDefinition> definition = StructurePlacementSupport.getBaseDefinition(structureKey);
            // Skipped here are inactive placements, keys without a base definition, minor POIs,
            // and structures whose required dimension is not the overworld.
            if (!placement.active() || definition.isEmpty() || BreachedStructureDefinitions.isMinorPoi(definition.get())
                    || !definition.get().requiredDimension().equals(server.method_30002().method_27983())) {
                continue;
            }
            markers.add(new OpenBreachedMapPayload.Marker(definition.get().logName(), placement.centerX(), placement.centerZ(), POI_COLOR));
        }
        return markers;
    }

    /**
     * x and z are the block column where the player died, and expiresAtTick is an absolute server
     * tick compared with the server's tick count.
     */
    private record DeathMarker(UUID playerId, String name, int x, int z, int expiresAtTick) {
    }
}
