/*
 * Named set of limits for blending terrain around a structure; the compact constructor rejects bad
 * values at creation, and enabled reports whether the profile can change anything.
 */
package nrd.breached.worldgen.structure.terrain;

public record TerrainBlendProfile(
    String name,
    int radius,
    int maxRise,
    int maxCut,
    int dropPerBlock,
    int clearance
) {
    public TerrainBlendProfile {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Terrain blend profile name cannot be blank");
        }

        // dropPerBlock must be at least 1, while every other number may be zero.
        if (radius < 0 || maxRise < 0 || maxCut < 0 || dropPerBlock < 1 || clearance < 0) {
            throw new IllegalArgumentException("Terrain blend profile values cannot be negative");
        }
    }

    /**
     * For example, radius 7 with maxRise 0 and maxCut 0 is valid but disabled.
     */
    public boolean enabled() {
        return radius > 0 && (maxRise > 0 || maxCut > 0);
    }
}
