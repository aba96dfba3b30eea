/*
 * Holds the fixed per-structure rules that protection code queries: whether a position is inside a
 * safezone, how wide the protected and explosion cuboids are, the center-only explosion radius,
 * and whether a position is near a recorded extension block. Every rule keyed by structure takes a
 * plain key string and compares it by equality with fixed literals. Unknown keys fall through to
 * defaults: no safezone, a cuboid margin of 3, and an explosion radius of 48. Geometry checks read
 * origin and size from a saved placement.
 */
package nrd.breached.worldgen.structure.protection;

import net.minecraft.class_2338;

import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.StructureGeometry;

final class StructureProtectionRules {
    /**
     * Package-visible margin that explosionCuboidMargin adds on top of the protected margin for
     * every key except breached:netherfight.
     */
    static final int LANDLOCK_EXCLUSION_MARGIN = 12;
    static final int DEFAULT_CUBOID_MARGIN = 3;
    private static final int TOWNHALL_CUBOID_MARGIN = 15;
    private static final int NETHER_FIGHT_CUBOID_MARGIN = 8;
    private static final int TOWNHALL_SAFEZONE_MAX_HEIGHT = 96;
    private static final int PORTAL_CENTER_ONLY_RADIUS = 28;
    private static final int TOWNHALL_CENTER_ONLY_RADIUS = 96;
    private static final int DEFAULT_CENTER_ONLY_RADIUS = 48;

    private StructureProtectionRules() {
    }

    /**
     * Uses the placement's footprint box, but caps its height at 96 blocks above originY. For
     * example, with originY 64 and sizeY 120 the top bound is min(184, 160) = 160, while sizeY 40
     * gives 104. Every bound is half-open: the origin is inside and origin plus size is outside.
     */
    static boolean isInsideTownhallSafezone(BreachedStructurePlacementState.SavedPlacement placement, class_2338 pos) {
        // A placement without a footprint has no box to test, so it never counts as a safezone.
        if (!StructureGeometry.hasFootprint(placement)) {
            return false;
        }
        int maxSafezoneY = Math.min(placement.originY() + placement.sizeY(), placement.originY() + TOWNHALL_SAFEZONE_MAX_HEIGHT);
        return pos.method_10263() >= placement.originX()
                && pos.method_10263() < placement.originX() + placement.sizeX()
                && pos.method_10264() >= placement.originY()
                && pos.method_10264() < maxSafezoneY
                && pos.method_10260() >= placement.originZ()
                && pos.method_10260() < placement.originZ() + placement.sizeZ();
    }

    static boolean isInsideStructureSafezone(String structureKey,
                                             BreachedStructurePlacementState.SavedPlacement placement,
                                             class_2338 pos) {
        // Only two keys have safezones: the townhall uses the height-capped box and the casino
        // uses the full placement. Any other key returns false.
        if ("breached:townhall".equals(structureKey)) {
            return isInsideTownhallSafezone(placement, pos);
        }
        return "breached:casino".equals(structureKey)
                && StructureGeometry.contains(placement, pos);
    }

    /**
     * Unknown keys get DEFAULT_CUBOID_MARGIN (3). The three keys listed below are protected only
     * by their exact bounds, with a margin of 0.
     */
    static int protectedCuboidMargin(String structureKey) {
        if ("breached:townhall".equals(structureKey)) {
            return TOWNHALL_CUBOID_MARGIN;
        }
        if ("breached:netherfight".equals(structureKey)) {
            return NETHER_FIGHT_CUBOID_MARGIN;
        }
        if ("breached:eyeball".equals(structureKey)
                || "breached:endportal".equals(structureKey)
                || "breached:sanctuary".equals(structureKey)) {
            return 0;
        }
        return DEFAULT_CUBOID_MARGIN;
    }

    /**
     * breached:netherfight keeps its flat 8 instead of 12 + 8. Every other key adds 12: the
     * townhall gets 27, the zero-margin keys get 12 and unknown keys get 15.
     */
    static int explosionCuboidMargin(String structureKey) {
        if ("breached:netherfight".equals(structureKey)) {
            return NETHER_FIGHT_CUBOID_MARGIN;
        }
        return LANDLOCK_EXCLUSION_MARGIN + protectedCuboidMargin(structureKey);
    }

    /**
     * The portal flag is checked before the key, so a townhall passed with portalDefinition true
     * gets 28, not 96.
     */
    static int centerOnlyExplosionRadius(String structureKey, boolean portalDefinition) {
        if (portalDefinition) {
            return PORTAL_CENTER_ONLY_RADIUS;
        }
        if ("breached:townhall".equals(structureKey)) {
            return TOWNHALL_CENTER_ONLY_RADIUS;
        }
        return DEFAULT_CENTER_ONLY_RADIUS;
    }

    /**
     * Returns true if any extension block lies within margin on all three axes at once, which
     * means inside a cube with side 2*margin+1 around it. A negative margin is clamped to 0, so
     * only an exact position match counts. An empty block list always gives false.
     */
    static boolean isNearProtectedExtensionBlock(BreachedStructurePlacementState.SavedPlacement placement,
                                                 class_2338 pos,
                                                 int cuboidMargin) {
        int margin = Math.max(0, cuboidMargin);
        for (class_2338 extensionBlock : placement.protectedExtensionBlocks()) {
            if (Math.abs(pos.method_10263() - extensionBlock.method_10263()) <= margin
                    && Math.abs(pos.method_10264() - extensionBlock.method_10264()) <= margin
                    && Math.abs(pos.method_10260() - extensionBlock.method_10260()) <= margin) {
                return true;
            }
        }
        return false;
    }
}
