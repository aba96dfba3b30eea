/*
 * Keeps three views of payout entries keyed by settlement UUID: the entry itself, the set of
 * settlements for each player, and buckets by due tick in ascending order that hold only scheduled
 * entries. put first calls remove, so a replaced entry never leaves its old id in another bucket.
 * takeDue drains expired tick buckets and marks their entries unscheduled, but leaves them
 * findable per player until remove is called.
 */
package nrd.breached.casino;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class CasinoPayoutIndex {
    private final Map<UUID, IndexedPayout> payouts = new HashMap<>();
    /**
     * Holds only entries put with scheduled true; removeFromBucket and pollFirstEntry drop buckets
     * once they are empty or taken.
     */
    private final NavigableMap<Long, Set<UUID>> payoutsByDueTick = new TreeMap<>();
    private final Map<UUID, Set<UUID>> payoutsByPlayer = new HashMap<>();

    void put(UUID settlementUuid, UUID playerUuid, long dueTick, boolean scheduled) {
        remove(settlementUuid);

        IndexedPayout payout = new IndexedPayout(playerUuid, dueTick, scheduled);
        this.payouts.put(settlementUuid, payout);
        payoutsByPlayer.computeIfAbsent(playerUuid, key -> new HashSet<>()).add(settlementUuid);
        if (scheduled) {
            payoutsByDueTick.computeIfAbsent(dueTick, key -> new HashSet<>()).add(settlementUuid);
        }
    }

    void remove(UUID settlementUuid) {
        IndexedPayout payout = payouts.remove(settlementUuid);
        if (payout == null) {
            return;
        }

        removeFromBucket(payoutsByPlayer, payout.playerUuid(), settlementUuid);
        if (payout.scheduled()) {
            removeFromBucket(payoutsByDueTick, payout.dueTick(), settlementUuid);
        }
    }

    List<UUID> takeDue(long currentTick) {
        List<UUID> dueSettlements = new ArrayList<>();
        // Polls whole buckets in tick order: with currentTick 100, a bucket at 100 is taken and
        // one at 101 is left.
        while (!payoutsByDueTick.isEmpty() && payoutsByDueTick.firstKey() <= currentTick) {
            var entry = payoutsByDueTick.pollFirstEntry();
            for (UUID settlementUuid : entry.getValue()) {
                IndexedPayout payout = payouts.get(settlementUuid);
                // Skips ids whose entry is gone, is no longer scheduled, or now points at a
                // different tick than the bucket it sat in.
                if (payout == null || !payout.scheduled() || payout.dueTick() != entry.getKey()) {
                    continue;
                }

                // Taken payouts stay indexed by player, only no longer by due tick
                payouts.put(settlementUuid, new IndexedPayout(payout.playerUuid(), payout.dueTick(), false));
                dueSettlements.add(settlementUuid);
            }
        }

        return dueSettlements;
    }

    List<UUID> getForPlayer(UUID playerUuid) {
        Set<UUID> settlements = payoutsByPlayer.get(playerUuid);
        // Returns a copy, so callers may remove entries from this index while they iterate the
        // result.
        return settlements == null ? List.of() : List.copyOf(settlements);
    }

    /**
     * Drops the bucket once it is empty, so firstKey in takeDue always names a bucket that still
     * has ids.
     */
    private static <K> void removeFromBucket(Map<K, Set<UUID>> buckets, K bucketKey, UUID settlementUuid) {
        Set<UUID> settlements = buckets.get(bucketKey);
        if (settlements == null) {
            return;
        }

        settlements.remove(settlementUuid);
        if (settlements.isEmpty()) {
            buckets.remove(bucketKey);
        }
    }

    private record IndexedPayout(UUID playerUuid, long dueTick, boolean scheduled) {
    }
}
