package nrd.breached.combat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.message.BreachedMessages;
import nrd.breached.pvp.KillLeaderboardManager;

/**
 * A player who leaves while under adrenaline leaves a body behind: an armor stand in their gear
 * that holds a copy of their inventory. Killing the body drops that copy and counts as the
 * player's death; the player then dies on their next join without dropping anything, since the
 * body already did. A body still standing when its player returns is removed.
 */
public final class CombatLogoutBodyManager {
    private static final String BODY_TAG = "breached_combat_logout_body";
    private static final Map<UUID, LogoutBody> BODIES_BY_PLAYER = new HashMap<>();
    private static final Set<UUID> PENDING_PENALTIES = new HashSet<>();
    private static final Set<UUID> SUPPRESSED_DROPS = new HashSet<>();
    private static final List<LogoutBody> BODIES_OF_RETURNED_PLAYERS = new ArrayList<>();

    private CombatLogoutBodyManager() {
    }

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> handleJoin(handler.field_14140, server));
        // A body whose player returned before its entities had loaded is removed once they have.
        ServerTickEvents.END_SERVER_TICK.register(server -> BODIES_OF_RETURNED_PLAYERS.removeIf(body -> {
            class_1297 entity = findBody(server, body);
            if (entity != null) {
                entity.method_31472();
            }
            return entity != null;
        }));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            BODIES_BY_PLAYER.clear();
            BODIES_OF_RETURNED_PLAYERS.clear();
            PENDING_PENALTIES.clear();
            SUPPRESSED_DROPS.clear();
        });
    }

    public static boolean isLogoutBody(class_1531 armorStand) {
        return armorStand.method_5752().contains(BODY_TAG);
    }

    public static boolean shouldSuppressDeathDrops(class_3222 player) {
        return SUPPRESSED_DROPS.contains(player.method_5667());
    }

    /**
     * Spawns the body for a live, eligible player still under adrenaline. A server shutting down
     * leaves no bodies.
     */
    public static void handlePlayerDisconnectBeforeSave(class_3222 player) {
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null || !server.method_3806() || !player.method_5805()
                || player.method_7325() || player.method_56992()
                || !AdrenalineManager.isActive(player, server)) {
            return;
        }

        class_3218 world = player.method_51469();
        class_1531 body = new class_1531(world, player.method_23317(), player.method_23318(), player.method_23321());
        body.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0.0F);
        body.method_5780(BODY_TAG);
        body.method_5665(class_2561.method_43470(player.method_7334().name()));
        body.method_5880(true);
        body.method_6913(true);
        // The stand wears copies of the gear so the body looks like the player.
        for (class_1304 slot : class_1304.values()) {
            body.method_5673(slot, player.method_6118(slot).method_7972());
        }
        List<class_1799> items = new ArrayList<>();
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_7960()) {
                items.add(stack.method_7972());
            }
        }
        if (!world.method_8649(body)) {
            return;
        }
        BODIES_BY_PLAYER.put(player.method_5667(), new LogoutBody(body.method_5667(), player.method_5667(), player.method_7334().name(), items));
    }

    /**
     * Called when the stand dies without a source; the stand's own last damage source stands in.
     */
    public static void handleKilledBody(class_1531 armorStand) {
        handleKilledBody(armorStand, armorStand.method_6081());
    }

    /**
     * Handles each body once: the stand's other death hooks find no body left and do nothing.
     */
    public static void handleKilledBody(class_1531 armorStand, class_1282 source) {
        if (!isLogoutBody(armorStand) || !(armorStand.method_73183() instanceof class_3218 world)) {
            return;
        }
        LogoutBody body = BODIES_BY_PLAYER.values().stream()
                .filter(candidate -> candidate.entityId().equals(armorStand.method_5667()))
                .findFirst()
                .orElse(null);
        if (body == null) {
            return;
        }

        BODIES_BY_PLAYER.remove(body.playerId());
        PENDING_PENALTIES.add(body.playerId());
        for (class_1799 stack : body.items()) {
            armorStand.method_5775(world, stack);
        }
        KillLeaderboardManager.recordOfflineBodyDeath(world, body.playerId(), body.playerName(), source);
    }

    private static void handleJoin(class_3222 player, MinecraftServer server) {
        UUID playerId = player.method_5667();
        LogoutBody body = BODIES_BY_PLAYER.remove(playerId);
        class_1297 entity = body == null ? null : findBody(server, body);
        if (entity != null) {
            entity.method_31472();
        } else if (body != null) {
            BODIES_OF_RETURNED_PLAYERS.add(body);
        }
        if (!PENDING_PENALTIES.remove(playerId)) {
            return;
        }

        // The death is dealt directly rather than as damage, since a player who has just joined
        // ignores damage until loaded. Drops are suppressed for exactly this death: the body
        // already dropped the items, and its death was already scored.
        SUPPRESSED_DROPS.add(playerId);
        try {
            player.method_6033(0.0F);
            player.method_6078(player.method_51469().method_48963().method_51847());
        } finally {
            SUPPRESSED_DROPS.remove(playerId);
        }
        BreachedMessages.warning(player, "Your body was killed while you were logged out in combat.");
    }

    private static class_1297 findBody(MinecraftServer server, LogoutBody body) {
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_66347(body.entityId());
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private record LogoutBody(UUID entityId, UUID playerId, String playerName, List<class_1799> items) {
    }
}
