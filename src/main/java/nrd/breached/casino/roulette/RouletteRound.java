/*
 * Holds one settled roulette spin. Creating it validates and copies the bets, draws a winning
 * number from 0 to 36, and the constructor computes the total wager and payout once; after that
 * the round cannot change. Public factories use a shared SecureRandom, while the package-private
 * overloads accept any RandomGenerator. The payout is the sum of the winning bets' wagers, each
 * multiplied by RouletteBet.payoutMultiplier.
 */
package nrd.breached.casino.roulette;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.random.RandomGenerator;

public final class RouletteRound {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Integer, Integer> bets;
    private final int totalWager;
    private final int winningNumber;
    private final int payout;

    /**
     * Each single-bet overload wraps its bet in a one-entry map and shares the map path.
     */
    public static RouletteRound create(int betId, int wager) {
        return create(Map.of(betId, wager), RANDOM);
    }

    static RouletteRound create(int betId, int wager, RandomGenerator random) {
        return create(Map.of(betId, wager), random);
    }

    public static RouletteRound create(Map<Integer, Integer> bets) {
        return create(bets, RANDOM);
    }

    /**
     * The bets are validated here and again by the constructor. This keeps the checks in force
     * when a round is built directly with a chosen number.
     */
    static RouletteRound create(Map<Integer, Integer> bets, RandomGenerator random) {
        Map<Integer, Integer> validatedBets = validateAndCopyBets(bets);
        // nextInt(37) returns 0 to 36 inclusive, so every pocket, including 0, can come up.
        int winningNumber = random.nextInt(37);
        return new RouletteRound(validatedBets, winningNumber);
    }

    RouletteRound(Map<Integer, Integer> bets, int winningNumber) {
        this.bets = validateAndCopyBets(bets);
        if (winningNumber < 0 || winningNumber > 36) {
            throw new IllegalArgumentException("Invalid roulette result: " + winningNumber);
        }

        this.winningNumber = winningNumber;
        this.totalWager = this.bets.values().stream().mapToInt(Integer::intValue).sum();
        this.payout = calculatePayout(this.bets, winningNumber);
    }

    /**
     * Only a payout above zero counts as a win. A spin where no bet wins has payout 0.
     */
    public boolean won() {
        return payout > 0;
    }

    public Map<Integer, Integer> bets() {
        return bets;
    }

    public int totalWager() {
        return totalWager;
    }

    public int winningNumber() {
        return winningNumber;
    }

    public int payout() {
        return payout;
    }

    /**
     * Adds wager × multiplier for each bet that wins on the number. If a 10-diamond bet with
     * multiplier 2 is the only winner, the payout is 20.
     */
    private static int calculatePayout(Map<Integer, Integer> bets, int winningNumber) {
        int payout = 0;
        for (Map.Entry<Integer, Integer> bet : bets.entrySet()) {
            if (RouletteBet.wins(bet.getKey(), winningNumber)) {
                payout += bet.getValue() * RouletteBet.payoutMultiplier(bet.getKey());
            }
        }
        return payout;
    }

    /**
     * Rejects a null or empty map, more entries than MAX_OCCUPIED_BETS, null keys or values,
     * invalid bet ids and wagers of zero or less. Accepted bets are returned in an unmodifiable,
     * insertion-ordered copy.
     */
    private static Map<Integer, Integer> validateAndCopyBets(Map<Integer, Integer> bets) {
        if (bets == null || bets.isEmpty()) {
            throw new IllegalArgumentException("Roulette requires at least one bet");
        }
        if (bets.size() > RouletteBetSlip.MAX_OCCUPIED_BETS) {
            throw new IllegalArgumentException("Too many roulette bets: " + bets.size());
        }

        LinkedHashMap<Integer, Integer> validated = new LinkedHashMap<>();
        int total = 0;
        for (Map.Entry<Integer, Integer> bet : bets.entrySet()) {
            if (bet.getKey() == null || bet.getValue() == null
                    || !RouletteBet.isValid(bet.getKey()) || bet.getValue() <= 0) {
                throw new IllegalArgumentException("Invalid roulette bet entry: " + bet);
            }
            // Compares against the room left instead of adding, so the sum cannot overflow. If the
            // limit is 250 and 240 is already staked, a bet of 15 fails because 15 > 10.
            if (bet.getValue() > RouletteBetSlip.MAX_TOTAL_WAGER - total) {
                throw new IllegalArgumentException("Roulette wager exceeds 250");
            }
            total += bet.getValue();
            validated.put(bet.getKey(), bet.getValue());
        }
        return Collections.unmodifiableMap(validated);
    }
}
