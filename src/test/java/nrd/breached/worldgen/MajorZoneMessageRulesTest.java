/*
 * Checks removeOfflinePlayers on a UUID-to-string map. The entry whose UUID is missing from the
 * online set is removed and the online one stays. An online UUID that has no entry adds nothing.
 */
package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class MajorZoneMessageRulesTest {

    @Test
    void dropsOnlyPlayersNoLongerOnline() {
        UUID online = new UUID(0, 1);
        UUID offline = new UUID(0, 2);
        Map<UUID, String> tracked = new HashMap<>(Map.of(online, "casino", offline, "townhall"));
        MajorZoneMessageRules.removeOfflinePlayers(tracked, Set.of(online, new UUID(0, 3)));
        assertEquals(Map.of(online, "casino"), tracked);
    }
}
