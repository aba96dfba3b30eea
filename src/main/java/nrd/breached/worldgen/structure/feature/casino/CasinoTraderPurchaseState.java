/*
 * Tracks how many times each player, keyed by UUID, has bought each of three limited offers, and
 * converts that table to and from a compound tag through CODEC so TYPE can store it under a single
 * name. The get method looks up the shared instance through the server using TYPE. Only
 * recordPurchase and resetAll change the map, and each calls method_80 after its change. Offer
 * indexes outside the valid range read as zero and are never written.
 */
package nrd.breached.worldgen.structure.feature.casino;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

final class CasinoTraderPurchaseState extends class_18 {
    private static final String ENTRIES_KEY = "entries";
    private static final String PLAYER_UUID_KEY = "player_uuid";
    private static final String USES_KEY = "uses";
    private static final int LIMITED_OFFER_COUNT = 3;

    private static final Codec<CasinoTraderPurchaseState> CODEC = class_2487.field_25128.xmap(
            CasinoTraderPurchaseState::fromNbt,
            CasinoTraderPurchaseState::toNbt
    );
    private static final class_10741<CasinoTraderPurchaseState> TYPE = new class_10741<>(
            "breached_casino_trader_purchases",
            CasinoTraderPurchaseState::new,
            CODEC,
            class_4284.field_45077
    );

    /**
     * Each array holds exactly LIMITED_OFFER_COUNT counts, indexed by offer. Arrays are created on
     * a player's first purchase, so a player with no entry reads 0 everywhere. Because fromNbt
     * drops arrays of any other length, getUses can index without a length check.
     */
    private final Map<UUID, int[]> usesByPlayer = new HashMap<>();

    static CasinoTraderPurchaseState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    int getUses(UUID playerUuid, int offerIndex) {
        if (!isValidOfferIndex(offerIndex)) {
            return 0;
        }

        int[] uses = usesByPlayer.get(playerUuid);
        return uses == null ? 0 : uses[offerIndex];
    }

    int recordPurchase(UUID playerUuid, int offerIndex, int maximumUses) {
        if (!isValidOfferIndex(offerIndex)) {
            return 0;
        }

        int[] uses = usesByPlayer.computeIfAbsent(playerUuid, ignored -> new int[LIMITED_OFFER_COUNT]);
        // A negative maximumUses is clamped to 0, so the count stays 0. With a maximum of 3, a
        // count of 2 becomes 3, and a later purchase gives min(3, 4) = 3, holding the cap. A count
        // above the maximum is pulled down to it.
        uses[offerIndex] = Math.min(Math.max(0, maximumUses), uses[offerIndex] + 1);
        method_80();
        return uses[offerIndex];
    }

    void resetAll() {
        // Returning early when the map is already empty avoids calling method_80 when nothing
        // changed.
        if (usesByPlayer.isEmpty()) {
            return;
        }

        usesByPlayer.clear();
        method_80();
    }

    class_2487 toNbt() {
        class_2487 root = new class_2487();
        class_2499 entries = new class_2499();

        for (Map.Entry<UUID, int[]> entry : usesByPlayer.entrySet()) {
            class_2487 playerNbt = new class_2487();
            playerNbt.method_10582(PLAYER_UUID_KEY, entry.getKey().toString());
            playerNbt.method_10539(USES_KEY, entry.getValue());
            entries.add(playerNbt);
        }

        root.method_10566(ENTRIES_KEY, entries);
        return root;
    }

    static CasinoTraderPurchaseState fromNbt(class_2487 root) {
        CasinoTraderPurchaseState state = new CasinoTraderPurchaseState();
        class_2499 entries = root.method_68569(ENTRIES_KEY);

        for (int index = 0; index < entries.size(); index++) {
            class_2487 playerNbt = entries.method_68582(index);
            // A missing or malformed UUID string makes parseUuid return null. That entry, or one
            // with a missing or wrongly sized uses array, is skipped without failing the rest of
            // the load.
            UUID playerUuid = parseUuid(playerNbt.method_68564(PLAYER_UUID_KEY, ""));
            int[] encodedUses = playerNbt.method_10561(USES_KEY).orElse(null);

            if (playerUuid == null || encodedUses == null || encodedUses.length != LIMITED_OFFER_COUNT) {
                continue;
            }

            int[] uses = new int[LIMITED_OFFER_COUNT];
            for (int offerIndex = 0; offerIndex < LIMITED_OFFER_COUNT; offerIndex++) {
                // Stored negative counts are raised to 0, so every count in memory is
                // non-negative.
                uses[offerIndex] = Math.max(0, encodedUses[offerIndex]);
            }

            state.usesByPlayer.put(playerUuid, uses);
        }

        return state;
    }

    private static boolean isValidOfferIndex(int offerIndex) {
        return offerIndex >= 0 && offerIndex < LIMITED_OFFER_COUNT;
    }

    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
