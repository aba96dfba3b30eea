/*
 * Integer and distance arithmetic for shaping terrain around a rectangular footprint, kept free of
 * world access.
 */
package nrd.breached.worldgen.structure.terrain;

public final class TerrainBlendRules {
    private TerrainBlendRules() {
    }

    public static boolean isInsideFootprint(int x, int z, int minX, int maxX, int minZ, int maxZ) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /**
     * Measures from the nearest footprint edge per axis; with x 0..10 and z 0..10, point (13, -4)
     * gives dx 3, dz 4 and distance 5.0, and any inside point gives 0.
     */
    public static double distanceOutsideFootprint(int x, int z, int minX, int maxX, int minZ, int maxZ) {
        int dx = x < minX ? minX - x : Math.max(0, x - maxX);
        int dz = z < minZ ? minZ - z : Math.max(0, z - maxZ);

        return Math.sqrt((double) dx * dx + (double) dz * dz);
    }

    public static int distanceStep(double edgeDistance) {
        // Rounds up and never returns below 1, so 0.0 becomes 1 and 2.3 becomes 3.
        return Math.max(1, (int) Math.ceil(edgeDistance));
    }

    public static int slopedSurfaceY(int baseSurfaceY, int distanceStep, int dropPerBlock) {
        // The first step keeps the base height; base 70, step 3, drop 2 gives 70 - 2 * 2 = 66, and
        // a drop below 1 counts as 1.
        return baseSurfaceY - Math.max(0, distanceStep - 1) * Math.max(1, dropPerBlock);
    }

    public static int capSurfaceChange(int existingSurfaceY, int desiredSurfaceY, int maxRise, int maxCut) {
        // Negative limits count as zero. Existing 64 with rise 6 and cut 6: desired 75 is held at
        // 70, desired 50 is raised to 58.
        return Math.max(
            existingSurfaceY - Math.max(0, maxCut),
            Math.min(desiredSurfaceY, existingSurfaceY + Math.max(0, maxRise))
        );
    }

    public static int adaptiveSurfaceY(int baseSurfaceY, int outerSurfaceY, double edgeDistance, int radius) {
        if (radius <= 1) {
            return outerSurfaceY;
        }

        // Progress is 0 at edge distance 1 and 1 at the radius, clamped outside that range; base
        // 70, outer 64, radius 7, distance 4 gives progress 0.5 and height 67.
        double progress = Math.max(0.0D, Math.min(1.0D, (edgeDistance - 1.0D) / (radius - 1.0D)));

        return (int) Math.round(baseSurfaceY + (outerSurfaceY - baseSurfaceY) * progress);
    }

    public static int lowTerrainSurfaceY(
        int bottomY,
        int topY,
        int baseSurfaceY,
        int existingSurfaceY,
        int distanceStep,
        int deepDropThreshold,
        int dropPerBlock,
        int maxRise
    ) {
        // Only drops at least deepDropThreshold below the base are reshaped; shallower columns
        // keep their existing height.
        if (baseSurfaceY - existingSurfaceY < deepDropThreshold) {
            return existingSurfaceY;
        }

        int slopedSurfaceY = slopedSurfaceY(baseSurfaceY, distanceStep, dropPerBlock);
        int cappedSurfaceY = Math.min(slopedSurfaceY, existingSurfaceY + maxRise);

        // Base 70, existing 55, step 2, drop 1, maxRise 6 gives slope 69, capped to 61, then
        // clamped between bottomY + 1 and topY; maxRise is used as given here, unlike in
        // capSurfaceChange.
        return Math.max(bottomY + 1, Math.min(topY, cappedSurfaceY));
    }
}
