/*
 * Holds one spin's fixed outcome: the wager, three symbols and a payout computed once in the
 * constructor. create first asks rollWinningResult whether the round wins, and a win shows three
 * copies of that symbol. Otherwise the three symbols come from separate appearance rolls, and the
 * third is shifted if they happen to match.
 */
package nrd.breached.casino.slots;

import java.security.SecureRandom;
import java.util.random.RandomGenerator;

public final class SlotRound {
	public static final int MAX_WAGER = 50;
	/**
	 * Works out to 50 times 400, or 20000.
	 */
	public static final int MAX_PAYOUT = MAX_WAGER * SlotSymbol.DIAMOND.payoutMultiplier();

	private static final SecureRandom RANDOM = new SecureRandom();

	private final int wager;
	private final SlotSymbol first;
	private final SlotSymbol second;
	private final SlotSymbol third;
	private final int payout;

	public static SlotRound create(int wager) {
		return create(wager, RANDOM);
	}

	/**
	 * Accepts any RandomGenerator, while the public overload uses the shared SecureRandom.
	 */
	static SlotRound create(int wager, RandomGenerator random) {
		SlotSymbol winningResult = SlotSymbol.rollWinningResult(random);

		if (winningResult != null) {
			return new SlotRound(wager, winningResult, winningResult, winningResult);
		}

		SlotSymbol first = SlotSymbol.rollAppearance(random);
		SlotSymbol second = SlotSymbol.rollAppearance(random);
		SlotSymbol third = SlotSymbol.rollAppearance(random);

		// A losing round must not show three matching symbols, so shift the third one.
		if (first == second && second == third) {
			SlotSymbol[] symbols = SlotSymbol.values();
			// The offset lies in 1 to length minus 1, which is 1 to 5 for six symbols, so the
			// result always differs from the old third symbol. For example, DIAMOND at ordinal 5
			// with offset 2 gives (5 + 2) % 6 = 1, which is COPPER.
			int offset = 1 + random.nextInt(symbols.length - 1);
			third = symbols[(third.ordinal() + offset) % symbols.length];
		}

		return new SlotRound(wager, first, second, third);
	}

	SlotRound(int wager, SlotSymbol first, SlotSymbol second, SlotSymbol third) {
		// Only wagers from 1 to 50 are accepted.
		if (wager <= 0 || wager > MAX_WAGER) {
			throw new IllegalArgumentException("Slot wager must be between 1 and " + MAX_WAGER);
		}

		if (first == null || second == null || third == null) {
			throw new IllegalArgumentException("Slot symbols cannot be null");
		}

		this.wager = wager;
		this.first = first;
		this.second = second;
		this.third = third;
		// With a wager of 10 and three GOLD symbols, the payout is 10 times 30, or 300. Any
		// non-matching set gives 0.
		this.payout = this.won() ? wager * first.payoutMultiplier() : 0;
	}

	public int wager() {
		return this.wager;
	}

	public SlotSymbol first() {
		return this.first;
	}

	public SlotSymbol second() {
		return this.second;
	}

	public SlotSymbol third() {
		return this.third;
	}

	public boolean won() {
		return this.first == this.second && this.second == this.third;
	}

	public int payoutMultiplier() {
		return this.won() ? this.first.payoutMultiplier() : 0;
	}

	public int payout() {
		return this.payout;
	}
}
