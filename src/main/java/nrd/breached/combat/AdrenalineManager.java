package nrd.breached.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1293;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;

/**
 * Adrenaline is the combat state after a player hits or is hit by another player. Both players
 * carry it for 20 seconds from the last hit; the one who was hit also remembers who hit them, so
 * a death the damage source cannot attribute can still be credited to that player.
 */
public final class AdrenalineManager {
    /**
     * 400 ticks is 20 seconds at 20 ticks per second. The same number sets both the map expiry and
     * the effect length.
     */
    private static final int ADRENALINE_DURATION_TICKS = 400;
    private static final Map<UUID, AdrenalineEntry> ENTRIES = new HashMap<>();

    private AdrenalineManager() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            // Only damage one player really dealt to another starts or extends adrenaline.
            if (!(entity instanceof class_3222 victim) || !(source.method_5529() instanceof class_3222 attacker)
                    || attacker.method_5667().equals(victim.method_5667()) || blocked || damageTaken <= 0.0F) {
                return;
            }

            MinecraftServer server = victim.method_51469().method_8503();
            // The tick counter is widened to long before the duration is added. For example, a hit
            // on tick 1000 gives an expiry of tick 1400.
            long expiresAtTick = (long) server.method_3780() + ADRENALINE_DURATION_TICKS;
            // This must be read before the puts below, because the attacker's own entry is
            // replaced on the last of them.
            AdrenalineEntry attackerEntry = ENTRIES.get(attacker.method_5667());
            // The attacker keeps whoever last hit them, as long as that attribution is still live.
            PlayerAttribution attackerAttribution = attackerEntry != null
                    && AdrenalineRules.isAttributionActive(attackerEntry.expiresAtTick(), server.method_3780())
                    ? attackerEntry.attacker()
                    : null;
            ENTRIES.put(victim.method_5667(), new AdrenalineEntry(expiresAtTick,
                    new PlayerAttribution(attacker.method_5667(), attacker.method_7334().name())));
            // The attacker's expiry is refreshed, but an attribution that had already lapsed
            // becomes null. This keeps an old hit from being credited later.
            ENTRIES.put(attacker.method_5667(), new AdrenalineEntry(expiresAtTick, attackerAttribution));
            applyEffect(victim);
            applyEffect(attacker);
        });
        // A death ends adrenaline, so the respawned player starts out of combat.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) {
                ENTRIES.remove(player.method_5667());
            }
        });
        // Expiry ticks only mean something on the server run that wrote them.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ENTRIES.clear());
    }

    public static boolean isActive(class_3222 player, MinecraftServer server) {
        AdrenalineEntry entry = ENTRIES.get(player.method_5667());
        // Entries are never removed when they lapse; expiry is checked only here, when read.
        return entry != null && AdrenalineRules.isAttributionActive(entry.expiresAtTick(), server.method_3780());
    }

    public static Optional<PlayerAttribution> getActiveAttacker(class_3222 player, MinecraftServer server) {
        if (!isActive(player, server)) {
            return Optional.empty();
        }
        // A player who only attacked has a live entry with a null attacker, which gives an empty
        // result.
        return Optional.ofNullable(ENTRIES.get(player.method_5667()).attacker());
    }

    /**
     * A new wipe starts everyone out of combat: the entries are dropped and the effect is taken
     * off every online player.
     */
    public static void resetForWipe(MinecraftServer server) {
        ENTRIES.clear();
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_6016(Breached.ADRENALINE);
        }
    }

    private static void applyEffect(class_3222 player) {
        player.method_6092(new class_1293(Breached.ADRENALINE, ADRENALINE_DURATION_TICKS, 0));
    }

    public record PlayerAttribution(UUID playerId, String playerName) {
    }

    private record AdrenalineEntry(long expiresAtTick, PlayerAttribution attacker) {
    }
}
