/*
 * Defines six reel symbols, each with an id, label, appearance weight, winning weight and payout
 * multiplier. rollAppearance picks a symbol in proportion to the appearance weights, which sum to
 * 200. rollWinningResult draws from 10000 and returns a symbol with chance of its winning weight
 * over 10000, or null for a loss. fromId maps unknown ids to COAL.
 */
package nrd.breached.casino.slots;

import java.util.random.RandomGenerator;

public enum SlotSymbol {
	COAL(0, "COAL", 60, 400, 3),
	COPPER(1, "COPPER", 48, 250, 7),
	LAPIS(2, "LAPIS", 38, 150, 15),
	IRON(3, "IRON", 28, 100, 20),
	GOLD(4, "GOLD", 21, 50, 30),
	DIAMOND(5, "DIAMOND", 5, 2, 400);

	public static final int TOTAL_APPEARANCE_WEIGHT = 200;
	public static final int TOTAL_OUTCOME_WEIGHT = 10_000;
	/**
	 * Equals the sum of the winning weights, 400 + 250 + 150 + 100 + 50 + 2 = 952, so a round wins
	 * on 952 of 10000 draws.
	 */
	public static final int TOTAL_WIN_WEIGHT = 952;

	private final int id;
	private final String label;
	private final int appearanceWeight;
	private final int winningWeight;
	private final int payoutMultiplier;

	SlotSymbol(int id, String label, int appearanceWeight, int winningWeight, int payoutMultiplier) {
		this.id = id;
		this.label = label;
		this.appearanceWeight = appearanceWeight;
		this.winningWeight = winningWeight;
		this.payoutMultiplier = payoutMultiplier;
	}

	public int id() {
		return this.id;
	}

	public String label() {
		return this.label;
	}

	public int appearanceWeight() {
		return this.appearanceWeight;
	}

	public int winningWeight() {
		return this.winningWeight;
	}

	public int payoutMultiplier() {
		return this.payoutMultiplier;
	}

	public static SlotSymbol fromId(int id) {
		for (SlotSymbol symbol : values()) {
			if (symbol.id == id) {
				return symbol;
			}
		}

		// Unknown ids, including -1, decode to COAL.
		return COAL;
	}

	public static SlotSymbol rollAppearance(RandomGenerator random) {
		// The roll is reduced by each weight in order. A roll of 100 becomes 40 after COAL and -8
		// after COPPER, so COPPER is chosen.
		int roll = random.nextInt(TOTAL_APPEARANCE_WEIGHT);

		for (SlotSymbol symbol : values()) {
			roll -= symbol.appearanceWeight;
			if (roll < 0) {
				return symbol;
			}
		}

		// Reached only if the weights sum to less than 200.
		throw new IllegalStateException("Slot symbol appearance weights do not total " + TOTAL_APPEARANCE_WEIGHT);
	}

	public static SlotSymbol rollWinningResult(RandomGenerator random) {
		// A roll of 401 becomes 1 after DIAMOND... rather, 1 after COAL's 400 and goes negative at
		// COPPER, giving COPPER. Any roll of 952 or above stays non-negative through all six
		// weights and returns null.
		int roll = random.nextInt(TOTAL_OUTCOME_WEIGHT);

		for (SlotSymbol symbol : values()) {
			roll -= symbol.winningWeight;
			if (roll < 0) {
				return symbol;
			}
		}

		return null;
	}
}
