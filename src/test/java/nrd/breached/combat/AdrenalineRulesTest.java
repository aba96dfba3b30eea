/*
 * Checks the boundary of AdrenalineRules.isAttributionActive: 100 with 99 is active, but 100 with
 * 100 is not.
 */
package nrd.breached.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdrenalineRulesTest {

    @Test
    void attributionEndsOnTheExpiryTick() {
        assertTrue(AdrenalineRules.isAttributionActive(100, 99));
        assertFalse(AdrenalineRules.isAttributionActive(100, 100));
    }
}
