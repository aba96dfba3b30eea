/*
 * Collects the chips placed before a spin: per-bet totals, a chip-by-chip history for undo, and a
 * running total, all kept in step by add, undoLast and clear. add caps the slip at 12 distinct
 * bets and 250 in total. encode writes the totals as comma-separated "id:amount" pairs, and decode
 * rebuilds them through add, so the same limits apply to decoded data.
 */
package nrd.breached.casino.roulette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class RouletteBetSlip {
    public static final int MAX_OCCUPIED_BETS = 12;
    public static final int MAX_TOTAL_WAGER = 250;

    /**
     * Insertion order is kept, so encode and asMap list bets in the order they were first placed.
     */
    private final LinkedHashMap<Integer, Integer> amounts = new LinkedHashMap<>();
    /**
     * Holds one entry per successful add, newest last; undoLast pops from this end.
     */
    private final List<Chip> history = new ArrayList<>();
    /**
     * Always equals the sum of the values in amounts.
     */
    private int totalWager;

    public AddResult add(int betId, int amount) {
        if (!RouletteBet.isValid(betId) || amount <= 0) {
            return AddResult.INVALID;
        }
        // Adding more to an already occupied bet is allowed even when 12 bets are held.
        if (!this.amounts.containsKey(betId) && this.amounts.size() >= MAX_OCCUPIED_BETS) {
            return AddResult.TOO_MANY_BETS;
        }
        // Subtracting instead of adding keeps a huge amount from overflowing. For example, with
        // 240 already placed, 10 passes but 11 is rejected.
        if (amount > MAX_TOTAL_WAGER - this.totalWager) {
            return AddResult.TOTAL_LIMIT;
        }

        this.amounts.merge(betId, amount, Integer::sum);
        this.history.add(new Chip(betId, amount));
        this.totalWager += amount;
        return AddResult.ADDED;
    }

    public boolean undoLast() {
        if (this.history.isEmpty()) {
            return false;
        }
        Chip removed = this.history.removeLast();
        int remaining = this.amounts.getOrDefault(removed.betId, 0) - removed.amount;
        // A bet whose last chip is undone leaves the map, so occupiedBetCount drops and the slot
        // frees up.
        if (remaining <= 0) {
            this.amounts.remove(removed.betId);
        } else {
            this.amounts.put(removed.betId, remaining);
        }
        this.totalWager -= removed.amount;
        return true;
    }

    public void clear() {
        this.amounts.clear();
        this.history.clear();
        this.totalWager = 0;
    }

    public boolean isEmpty() {
        return this.amounts.isEmpty();
    }

    public int occupiedBetCount() {
        return this.amounts.size();
    }

    public int totalWager() {
        return this.totalWager;
    }

    public int amountOn(int betId) {
        return this.amounts.getOrDefault(betId, 0);
    }

    public Map<Integer, Integer> asMap() {
        // Returns a read-only snapshot, so later changes to the slip do not show in it.
        return Collections.unmodifiableMap(new LinkedHashMap<>(this.amounts));
    }

    public String encode() {
        StringJoiner encoded = new StringJoiner(",");
        for (Map.Entry<Integer, Integer> entry : this.amounts.entrySet()) {
            encoded.add(entry.getKey() + ":" + entry.getValue());
        }
        return encoded.toString();
    }

    /**
     * add's result is ignored, so invalid or over-limit entries are dropped silently and duplicate
     * ids merge. For example, "5:200,6:100" decodes to {5=200}, because the 100 would push the
     * total past 250.
     */
    public static Map<Integer, Integer> decode(String encoded) {
        RouletteBetSlip decoded = new RouletteBetSlip();
        if (encoded == null || encoded.isBlank()) {
            return decoded.asMap();
        }
        for (String entry : encoded.split(",")) {
            // With a limit of 2, "3:10:x" splits into "3" and "10:x". The second part then fails
            // to parse, so the entry is skipped.
            String[] parts = entry.split(":", 2);
            if (parts.length != 2) {
                continue;
            }
            try {
                int betId = Integer.parseInt(parts[0]);
                int amount = Integer.parseInt(parts[1]);
                decoded.add(betId, amount);
            } catch (NumberFormatException ignored) {
                // Malformed entries are skipped.
            }
        }
        return decoded.asMap();
    }

    public enum AddResult {
        ADDED,
        TOO_MANY_BETS,
        TOTAL_LIMIT,
        INVALID
    }

    private record Chip(int betId, int amount) {
    }
}
