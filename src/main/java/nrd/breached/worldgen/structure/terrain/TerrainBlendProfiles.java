/*
 * Fixed blend profiles that structures choose from. NONE has radius 0, so enabled() is false for
 * it; the four others use radius 7, except the nether portal one at radius 4, with a drop of 1 and
 * clearance 2.
 */
package nrd.breached.worldgen.structure.terrain;

public final class TerrainBlendProfiles {
    public static final TerrainBlendProfile NONE = new TerrainBlendProfile("none", 0, 0, 0, 1, 0);

    /**
     * Shares its values, but not its name, with the piano profile below.
     */
    public static final TerrainBlendProfile GENTLE_SURFACE =
        new TerrainBlendProfile("adaptive_surface", 7, 6, 6, 1, 2);

    public static final TerrainBlendProfile PIANO_ADAPTIVE_SURFACE =
        new TerrainBlendProfile("piano_adaptive_surface", 7, 6, 6, 1, 2);

    /**
     * Allows cutting up to 12 blocks but raising only 5, the deepest cut of these profiles.
     */
    public static final TerrainBlendProfile COLOSSEUM_TERRACED =
        new TerrainBlendProfile("colosseum_terraced", 7, 5, 12, 1, 2);

    public static final TerrainBlendProfile NETHER_PORTAL_APPROACH =
        new TerrainBlendProfile("nether_portal_approach", 4, 3, 6, 1, 2);

    private TerrainBlendProfiles() {
    }
}
