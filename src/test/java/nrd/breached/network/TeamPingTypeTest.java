/*
 * Checks the TeamPingType lookups. fromId picks a constant by its declaration index and gives
 * LOCATION for 5 and -1. fromName needs the exact upper-case constant name and gives LOCATION for
 * anything else, null included. label upper-cases only the first letter.
 */
package nrd.breached.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TeamPingTypeTest {

    @Test
    void idsIndexDeclarationOrderAndUnknownIdsFallBackToLocation() {
        assertEquals(TeamPingType.DANGER, TeamPingType.fromId(1));
        assertEquals(TeamPingType.BREACH, TeamPingType.fromId(4));
        assertEquals(TeamPingType.LOCATION, TeamPingType.fromId(5));
        assertEquals(TeamPingType.LOCATION, TeamPingType.fromId(-1));
    }

    @Test
    void namesMatchExactlyAndUnknownOrNullFallBackToLocation() {
        assertEquals(TeamPingType.LOOT, TeamPingType.fromName("LOOT"));
        // Lower-case "loot" does not match LOOT and falls back.
        assertEquals(TeamPingType.LOCATION, TeamPingType.fromName("loot"));
        assertEquals(TeamPingType.LOCATION, TeamPingType.fromName(null));
    }

    @Test
    void labelCapitalisesOnlyTheFirstLetter() {
        assertEquals("Regroup", TeamPingType.REGROUP.label());
    }
}
