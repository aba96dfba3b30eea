package nrd.breached.crafting;

/**
 * The tier of a crafting table: the vanilla table is TIER_0, the mod's benches TIER_1 to TIER_3.
 */
public enum CraftingTier {
	TIER_0,
	TIER_1,
	TIER_2,
	TIER_3;

	/**
	 * A table covers its own tier and every tier below it.
	 */
	public boolean allows(CraftingTier required) {
		// This relies on declaration order, so a new tier must be placed by rank.
		return this.compareTo(required) >= 0;
	}
}
