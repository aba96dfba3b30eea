/*
 * Defines the team ping kinds, each with a packed ARGB color, and maps ordinal ids or constant
 * names back to a kind, falling back to LOCATION on bad input.
 */
package nrd.breached.network;

import java.util.Locale;

public enum TeamPingType {
    LOCATION(0xFF5AE6FF),
    DANGER(0xFFFF4D4D),
    REGROUP(0xFF7CFF8A),
    LOOT(0xFFFFD34D),
    BREACH(0xFFFF8A3D);

    private final int color;

    TeamPingType(int color) {
        this.color = color;
    }

    public int color() {
        return this.color;
    }

    public String label() {
        String name = this.name().toLowerCase(Locale.ROOT);
        // Lowercases then capitalizes only the first letter, so REGROUP becomes "Regroup".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static TeamPingType fromId(int id) {
        TeamPingType[] values = values();
        // Ids follow declaration order, so reordering constants changes the mapping; -1 or 5
        // yields LOCATION.
        return id >= 0 && id < values.length ? values[id] : LOCATION;
    }

    public static TeamPingType fromName(String name) {
        try {
            // Matching is case-sensitive: "danger" returns LOCATION.
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return LOCATION;
        }
    }
}
