/*
 * Persists owed field_8477 payouts per settlement UUID as a class_18 saved through TYPE and an NBT
 * codec, and hands them out through CasinoCurrency.deliverDiamonds. Each payout is either due at a
 * world tick read from method_75260, or held with the due tick Long.MAX_VALUE. Every change goes
 * through put, which writes pendingPayouts, mirrors the entry into CasinoPayoutIndex and calls
 * method_80. Due scheduled payouts are delivered at the end of each server tick. Each player's due
 * payouts are also delivered on join, on respawn and by the immediate settlement calls, and held
 * payouts become due when the server starts.
 */
package nrd.breached.casino;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class CasinoPayoutManager extends class_18 {
    private static final String ENTRIES_KEY = "entries";
    private static final String SETTLEMENT_UUID_KEY = "settlement_uuid";
    private static final String PLAYER_UUID_KEY = "player_uuid";
    /**
     * Held payouts are indexed as unscheduled, so takeDue never returns them, and the per-player
     * pass skips them because no tick is greater than this value. Only reschedule, settleNow,
     * releaseHeld or a server start gives them a real tick.
     */
    private static final long HELD_UNTIL_SETTLED = Long.MAX_VALUE;
    private static final String DUE_TICK_KEY = "due_tick";
    private static final String AMOUNT_KEY = "amount";
    private static final Codec<CasinoPayoutManager> CODEC = class_2487.field_25128.xmap(
            CasinoPayoutManager::fromNbt,
            CasinoPayoutManager::toNbt
    );
    private static final class_10741<CasinoPayoutManager> TYPE = new class_10741<>(
            "breached_casino_payouts",
            CasinoPayoutManager::new,
            CODEC,
            class_4284.field_45077
    );

    private final Map<UUID, PendingPayout> pendingPayouts = new HashMap<>();
    private final CasinoPayoutIndex payoutIndex = new CasinoPayoutIndex();

    public static void register() {
        // A payout still held when the server stopped becomes due at the current tick on start,
        // and the next tick pass or a join delivers it.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> get(server).releaseHeldPayoutsAfterRestart(server.method_30002().method_75260()));

        ServerTickEvents.END_SERVER_TICK.register(server -> get(server).deliverDuePayouts(server));

        // A join or respawn delivers everything already due for that player, including payouts
        // that takeDue handed out earlier while the player was absent.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> get(server).deliverDuePayouts(server, handler.field_14140));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            MinecraftServer server = newPlayer.method_51469().method_8503();
            get(server).deliverDuePayouts(server, newPlayer);
        });
    }

    /**
     * A negative delayTicks counts as zero, so the earliest due tick is the current one; delivery
     * is left to a later pass, not done here.
     */
    public static UUID schedule(MinecraftServer server, UUID playerUuid, int delayTicks, int amount) {
        UUID settlementUuid = UUID.randomUUID();
        get(server).put(settlementUuid, playerUuid, dueTick(server, delayTicks), amount);
        return settlementUuid;
    }

    public static UUID scheduleHeld(MinecraftServer server, UUID playerUuid, int amount) {
        UUID settlementUuid = UUID.randomUUID();
        get(server).put(settlementUuid, playerUuid, HELD_UNTIL_SETTLED, amount);
        return settlementUuid;
    }

    /**
     * Returns false and changes nothing for an unknown settlement, for example one already
     * delivered and removed; otherwise it replaces the player, due tick and amount.
     */
    public static boolean reschedule(MinecraftServer server, UUID settlementUuid, UUID playerUuid, int delayTicks, int amount) {
        CasinoPayoutManager manager = get(server);
        if (!manager.pendingPayouts.containsKey(settlementUuid)) {
            return false;
        }
        manager.put(settlementUuid, playerUuid, dueTick(server, delayTicks), amount);
        return true;
    }

    public static boolean updateHeld(MinecraftServer server, UUID settlementUuid, UUID playerUuid, int amount) {
        CasinoPayoutManager manager = get(server);
        if (!manager.pendingPayouts.containsKey(settlementUuid)) {
            return false;
        }
        manager.put(settlementUuid, playerUuid, HELD_UNTIL_SETTLED, amount);
        return true;
    }

    /**
     * Makes the payout due now and runs the per-player pass, which also delivers any other due
     * payouts of that player; if method_14602 finds no player, the tick pass or a join handles it
     * later.
     */
    public static boolean settleNow(MinecraftServer server, UUID settlementUuid, UUID playerUuid, int amount) {
        CasinoPayoutManager manager = get(server);
        if (settlementUuid == null || !manager.pendingPayouts.containsKey(settlementUuid)) {
            return false;
        }

        manager.put(settlementUuid, playerUuid, server.method_30002().method_75260(), amount);
        manager.deliverDuePayouts(server, playerUuid);
        return true;
    }

    /**
     * Creates a payout due now, then tries at once to deliver it together with the player's other
     * due payouts.
     */
    public static void queueNow(MinecraftServer server, UUID playerUuid, int amount) {
        schedule(server, playerUuid, 0, amount);
        get(server).deliverDuePayouts(server, playerUuid);
    }

    public static void releaseHeld(MinecraftServer server, UUID settlementUuid) {
        CasinoPayoutManager manager = get(server);
        PendingPayout payout = manager.pendingPayouts.get(settlementUuid);
        // Only held payouts are released; scheduled or unknown settlements are left as they are.
        if (payout == null || payout.dueTick() != HELD_UNTIL_SETTLED) {
            return;
        }

        manager.put(settlementUuid, payout.playerUuid(), server.method_30002().method_75260(), payout.amount());
        manager.deliverDuePayouts(server, payout.playerUuid());
    }

    private static CasinoPayoutManager get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    private static long dueTick(MinecraftServer server, int delayTicks) {
        return server.method_30002().method_75260() + Math.max(0, delayTicks);
    }

    private void put(UUID settlementUuid, UUID playerUuid, long dueTick, int amount) {
        // Negative amounts are stored as 0; the tick pass drops such payouts without delivering
        // anything.
        PendingPayout payout = new PendingPayout(playerUuid, dueTick, Math.max(0, amount));
        pendingPayouts.put(settlementUuid, payout);
        index(settlementUuid, payout);
        // Each change to pendingPayouts in this class is followed by method_80: here on every put,
        // and in the release and delivery loops through their changed flag.
        method_80();
    }

    private void releaseHeldPayoutsAfterRestart(long currentTick) {
        boolean changed = false;

        // Iterates a snapshot of the entries because the loop writes back into pendingPayouts.
        for (Map.Entry<UUID, PendingPayout> entry : new ArrayList<>(pendingPayouts.entrySet())) {
            PendingPayout payout = entry.getValue();
            if (payout.dueTick() != HELD_UNTIL_SETTLED) {
                continue;
            }

            // Re-indexing with a real tick makes the entry scheduled, so the next takeDue returns
            // it.
            PendingPayout released = new PendingPayout(payout.playerUuid(), currentTick, payout.amount());
            pendingPayouts.put(entry.getKey(), released);
            index(entry.getKey(), released);
            changed = true;
        }

        if (changed) {
            method_80();
        }
    }

    private void deliverDuePayouts(MinecraftServer server) {
        long currentTick = server.method_30002().method_75260();
        boolean changed = false;

        // takeDue marks each returned id unscheduled before the checks below. A payout skipped
        // here therefore stays pending but can only be reached through the per-player pass, a
        // reschedule, or a reload, where fromNbt indexes it as scheduled again.
        for (UUID settlementUuid : payoutIndex.takeDue(currentTick)) {
            PendingPayout payout = pendingPayouts.get(settlementUuid);
            if (payout == null || payout.dueTick() > currentTick) {
                continue;
            }
            // Zero-amount payouts are removed even when the player is absent.
            if (payout.amount() == 0) {
                remove(settlementUuid);
                changed = true;
                continue;
            }

            class_3222 player = server.method_3760().method_14602(payout.playerUuid());
            // An absent player, or one failing method_5805, leaves the payout pending; a join or
            // respawn later delivers it.
            if (player == null || !player.method_5805()) {
                continue;
            }

            CasinoCurrency.deliverDiamonds(player, payout.amount());
            remove(settlementUuid);
            changed = true;
        }

        if (changed) {
            method_80();
        }
    }

    private void deliverDuePayouts(MinecraftServer server, class_3222 player) {
        // Nothing is delivered to a player failing method_5805; the respawn hook calls this again
        // with the new player.
        if (!player.method_5805()) {
            return;
        }

        long currentTick = server.method_30002().method_75260();
        boolean changed = false;

        // Scans every settlement of the player, scheduled or not, and delivers those whose tick
        // has passed; held ones are skipped by the check below.
        for (UUID settlementUuid : payoutIndex.getForPlayer(player.method_5667())) {
            PendingPayout payout = pendingPayouts.get(settlementUuid);
            if (payout == null || payout.dueTick() > currentTick) {
                continue;
            }

            // A zero amount adds nothing in deliverDiamonds, but the entry is still removed.
            CasinoCurrency.deliverDiamonds(player, payout.amount());
            remove(settlementUuid);
            changed = true;
        }

        if (changed) {
            method_80();
        }
    }

    private void deliverDuePayouts(MinecraftServer server, UUID playerUuid) {
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) {
            deliverDuePayouts(server, player);
        }
    }

    /**
     * A payout counts as scheduled in the index unless its tick is the held sentinel.
     */
    private void index(UUID settlementUuid, PendingPayout payout) {
        payoutIndex.put(
                settlementUuid,
                payout.playerUuid(),
                payout.dueTick(),
                payout.dueTick() != HELD_UNTIL_SETTLED
        );
    }

    private void remove(UUID settlementUuid) {
        pendingPayouts.remove(settlementUuid);
        payoutIndex.remove(settlementUuid);
    }

    /**
     * Stores each payout as a compound under the entries list, with both UUIDs as strings, the due
     * tick as a long and the amount as an int.
     */
    private class_2487 toNbt() {
        class_2487 root = new class_2487();
        class_2499 entries = new class_2499();

        for (Map.Entry<UUID, PendingPayout> entry : pendingPayouts.entrySet()) {
            class_2487 payoutNbt = new class_2487();
            payoutNbt.method_10582(SETTLEMENT_UUID_KEY, entry.getKey().toString());
            payoutNbt.method_10582(PLAYER_UUID_KEY, entry.getValue().playerUuid().toString());
            payoutNbt.method_10544(DUE_TICK_KEY, entry.getValue().dueTick());
            payoutNbt.method_10569(AMOUNT_KEY, entry.getValue().amount());
            entries.add(payoutNbt);
        }

        root.method_10566(ENTRIES_KEY, entries);
        return root;
    }

    private static CasinoPayoutManager fromNbt(class_2487 root) {
        CasinoPayoutManager manager = new CasinoPayoutManager();
        class_2499 entries = root.method_68569(ENTRIES_KEY);

        for (int index = 0; index < entries.size(); index++) {
            class_2487 payoutNbt = entries.method_68582(index);
            UUID settlementUuid = parseUuid(payoutNbt.method_68564(SETTLEMENT_UUID_KEY, ""));
            UUID playerUuid = parseUuid(payoutNbt.method_68564(PLAYER_UUID_KEY, ""));
            int amount = payoutNbt.method_68083(AMOUNT_KEY, 0);

            // Skips entries whose UUIDs parseUuid cannot read, and any entry with a negative
            // amount.
            if (settlementUuid == null || playerUuid == null || amount < 0) {
                continue;
            }

            PendingPayout payout = new PendingPayout(
                    playerUuid,
                    payoutNbt.method_68080(DUE_TICK_KEY, 0L),
                    amount
            );
            manager.pendingPayouts.put(settlementUuid, payout);
            // Indexing on load rebuilds the tick buckets, so payouts that takeDue had unscheduled
            // before the save become scheduled again.
            manager.index(settlementUuid, payout);
        }

        return manager;
    }

    /**
     * UUID.fromString throws IllegalArgumentException on malformed text; returning null lets
     * fromNbt skip the entry instead of failing the whole load.
     */
    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private record PendingPayout(UUID playerUuid, long dueTick, int amount) {
    }
}
