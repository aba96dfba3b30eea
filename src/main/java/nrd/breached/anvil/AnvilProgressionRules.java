package nrd.breached.anvil;

/**
 * Shared progression rules for vanilla anvil operations.
 */
public final class AnvilProgressionRules {
    /**
     * Level cost marking an anvil operation as too advanced for the current progression tier.
     */
    public static final int ENCHANTMENT_TOO_STRONG_LEVEL_COST = -2;

    /**
     * Constants holder only; never instantiated.
     */
    private AnvilProgressionRules() {
    }
}
