/*
 * Tells whether an attribution is still live: strictly before expiresAtTick, so at the expiry tick
 * itself it has already ended.
 */
package nrd.breached.combat;

public final class AdrenalineRules {
    private AdrenalineRules() {
    }

    public static boolean isAttributionActive(long expiresAtTick, long currentTick) {
        return expiresAtTick > currentTick;
    }
}
