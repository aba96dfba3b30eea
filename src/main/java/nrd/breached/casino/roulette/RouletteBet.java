/*
 * Encodes every roulette bet as one int id and answers, for that id, whether a spun number wins,
 * what it pays and how it is labelled. Ids 0–36 are straight bets on a pocket, 37–42 are dozens
 * and columns, and 43–48 are even-money outside bets. Spun numbers are accepted only in 0..36.
 */
package nrd.breached.casino.roulette;

import java.util.Set;

public final class RouletteBet {
    public static final int FIRST_DOZEN = 37;
    public static final int SECOND_DOZEN = 38;
    public static final int THIRD_DOZEN = 39;
    public static final int FIRST_COLUMN = 40;
    public static final int SECOND_COLUMN = 41;
    public static final int THIRD_COLUMN = 42;
    public static final int LOW = 43;
    public static final int EVEN = 44;
    public static final int RED = 45;
    public static final int BLACK = 46;
    public static final int ODD = 47;
    public static final int HIGH = 48;

    private static final Set<Integer> RED_NUMBERS = Set.of(
        1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25,
        27, 30, 32, 34, 36
    );

    private RouletteBet() {
    }

    /**
     * Valid ids form one contiguous range ending at HIGH, so any new bet id must fit inside it.
     */
    public static boolean isValid(int betId) {
        return betId >= 0 && betId <= HIGH;
    }

    public static boolean wins(int betId, int number) {
        if (!isValid(betId) || number < 0 || number > 36) {
            return false;
        }
        if (betId <= 36) {
            return betId == number;
        }
        // Zero loses every outside bet; only the straight bet on 0 can win it, and that case is
        // handled above.
        if (number == 0) {
            return false;
        }

        return switch (betId) {
            case FIRST_DOZEN -> number <= 12;
            case SECOND_DOZEN -> number >= 13 && number <= 24;
            case THIRD_DOZEN -> number >= 25;
            // Columns group numbers by remainder, so the first column is 1, 4, …, 34. For example,
            // 17 gives (17-1) % 3 = 1, which is the second column.
            case FIRST_COLUMN -> (number - 1) % 3 == 0;
            case SECOND_COLUMN -> (number - 1) % 3 == 1;
            case THIRD_COLUMN -> (number - 1) % 3 == 2;
            case LOW -> number <= 18;
            case HIGH -> number >= 19;
            case EVEN -> number % 2 == 0;
            case ODD -> number % 2 == 1;
            case RED -> isRed(number);
            // BLACK is the complement of RED only among 1–36, because zero already returned false.
            case BLACK -> !isRed(number);
            default -> false;
        };
    }

    /**
     * Multipliers count the returned stake as well as the winnings. For example, 10 on a straight
     * number that wins yields 10 × 36 = 360, and 10 on RED yields 20. Unlike wins, this method
     * throws on an unknown id.
     */
    public static int payoutMultiplier(int betId) {
        if (betId >= 0 && betId <= 36) {
            return 36;
        }
        if (betId >= FIRST_DOZEN && betId <= THIRD_COLUMN) {
            return 3;
        }
        if (betId >= LOW && betId <= HIGH) {
            return 2;
        }
        throw new IllegalArgumentException("Unsupported roulette bet: " + betId);
    }

    public static boolean isRed(int number) {
        return RED_NUMBERS.contains(number);
    }

    /**
     * Unknown ids get "?" instead of an exception.
     */
    public static String label(int betId) {
        if (betId >= 0 && betId <= 36) {
            return Integer.toString(betId);
        }
        return switch (betId) {
            case FIRST_DOZEN -> "1ST 12";
            case SECOND_DOZEN -> "2ND 12";
            case THIRD_DOZEN -> "3RD 12";
            case FIRST_COLUMN -> "COL 1";
            case SECOND_COLUMN -> "COL 2";
            case THIRD_COLUMN -> "COL 3";
            case LOW -> "1-18";
            case HIGH -> "19-36";
            case EVEN -> "EVEN";
            case ODD -> "ODD";
            case RED -> "RED";
            case BLACK -> "BLACK";
            default -> "?";
        };
    }
}
