/*
 * Describes how a claim's state changes breacher damage, and the status label, ARGB color and
 * optional HUD note shown for it. forClaim picks the state, networkId and fromNetworkId carry it
 * as an int, and scaleDamage and durabilityCostForDamage convert between durability cost and
 * damage with the state's numerator/denominator ratio.
 */
package nrd.breached.reinforcement;

import java.util.Optional;

public enum BreacherDamageEffect {
    NORMAL(0, 1, 1, "Stable", 0xFF55FF55, ""),
    DECAYED(1, 2, 1, "Decayed", 0xFFAAAAAA, "2x breacher damage"),
    LOCKDOWN(2, 1, 2, "Offline", 0xFFFF5555, "1/2x breacher damage"),
    AUTHORIZED(3, 1, 1, "Stable", 0xFF55FF55, ""),
    AUTHORIZED_DECAYED(4, 1, 1, "Decayed", 0xFFAAAAAA, "");

    private final int networkId;
    /**
     * Damage multiplier is numerator/denominator: 2/1 for DECAYED, 1/2 for LOCKDOWN, 1/1
     * otherwise.
     */
    private final int numerator;
    private final int denominator;
    private final String statusText;
    private final int statusColor;
    private final String hudText;

    BreacherDamageEffect(int networkId, int numerator, int denominator, String statusText, int statusColor, String hudText) {
        this.networkId = networkId;
        this.numerator = numerator;
        this.denominator = denominator;
        this.statusText = statusText;
        this.statusColor = statusColor;
        this.hudText = hudText;
    }

    public int networkId() {
        return networkId;
    }

    public Optional<String> hudText() {
        return hudText.isEmpty() ? Optional.empty() : Optional.of(hudText);
    }

    public String statusText() {
        return statusText;
    }

    public int statusColor() {
        return statusColor;
    }

    public boolean authorized() {
        return this == AUTHORIZED || this == AUTHORIZED_DECAYED;
    }

    public int scaleDamage(int durabilityCost) {
        if (durabilityCost <= 0) {
            return 0;
        }

        // Integer division floors, so LOCKDOWN turns a cost of 3 into 1; the max keeps any
        // positive cost at least 1.
        return Math.max(1, durabilityCost * numerator / denominator);
    }

    public int durabilityCostForDamage(int strengthDamage) {
        if (strengthDamage <= 0) {
            return 0;
        }

        // Rounds up so the cost always covers the requested damage
        return Math.max(1, (strengthDamage * denominator + numerator - 1) / numerator);
    }

    /**
     * Authorization wins over everything, and decay wins over lockdown.
     */
    public static BreacherDamageEffect forClaim(boolean authorized, boolean lockdown, boolean decayed) {
        if (authorized) {
            return decayed ? AUTHORIZED_DECAYED : AUTHORIZED;
        }

        if (decayed) {
            return DECAYED;
        }

        if (lockdown) {
            return LOCKDOWN;
        }

        return NORMAL;
    }

    public static BreacherDamageEffect fromNetworkId(int networkId) {
        for (BreacherDamageEffect effect : values()) {
            if (effect.networkId == networkId) {
                return effect;
            }
        }

        // Unknown ids fall back to NORMAL.
        return NORMAL;
    }
}
