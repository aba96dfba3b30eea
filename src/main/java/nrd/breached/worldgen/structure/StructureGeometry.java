/*
 * Stateless integer box tests for structure placements, claims and positions, shared by callers
 * that decide where structures may go or what they cover. Two bound conventions meet here:
 * containsExpanded treats origin plus size as an exclusive upper edge, while boxesOverlap takes
 * inclusive min and max on both sides. The placement and footprint helpers therefore subtract one
 * from origin plus size before handing bounds to boxesOverlap. The claim checks turn a claim
 * center and size into a cube, and footprintLoaded maps a footprint onto 16-block chunk columns.
 */
package nrd.breached.worldgen.structure;

import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;

public final class StructureGeometry {
    private StructureGeometry() {
    }

    /**
     * A placement with a zero or negative size on any axis has no footprint, so containsExpanded
     * reports no position as inside it.
     */
    public static boolean hasFootprint(BreachedStructurePlacementState.SavedPlacement placement) {
        return placement.sizeX() > 0 && placement.sizeY() > 0 && placement.sizeZ() > 0;
    }

    public static boolean contains(BreachedStructurePlacementState.SavedPlacement placement, class_2338 pos) {
        return containsExpanded(placement, pos, 0);
    }

    /**
     * The values from method_10263, method_10264 and method_10260 are tested against the X, Y and
     * Z ranges, each half-open: origin minus margin inclusive up to origin plus size plus margin
     * exclusive. With originX 10, sizeX 5 and margin 2, X values 8 through 16 pass and 17 fails.
     */
    public static boolean containsExpanded(BreachedStructurePlacementState.SavedPlacement placement, class_2338 pos, int requestedMargin) {
        if (!hasFootprint(placement)) {
            return false;
        }
        // A negative margin is clamped to zero, so it can never shrink the box below the
        // placement's own bounds.
        int margin = Math.max(0, requestedMargin);
        return pos.method_10263() >= placement.originX() - margin
                && pos.method_10263() < placement.originX() + placement.sizeX() + margin
                && pos.method_10264() >= placement.originY() - margin
                && pos.method_10264() < placement.originY() + placement.sizeY() + margin
                && pos.method_10260() >= placement.originZ() - margin
                && pos.method_10260() < placement.originZ() + placement.sizeZ() + margin;
    }

    /**
     * All bounds are inclusive, so boxes that share only a single edge coordinate count as
     * overlapping, for example first X 0..5 against second X 5..9.
     */
    public static boolean boxesOverlap(
            int firstMinX,
            int firstMaxX,
            int firstMinY,
            int firstMaxY,
            int firstMinZ,
            int firstMaxZ,
            int secondMinX,
            int secondMaxX,
            int secondMinY,
            int secondMaxY,
            int secondMinZ,
            int secondMaxZ
    ) {
        return firstMinX <= secondMaxX && firstMaxX >= secondMinX
                && firstMinY <= secondMaxY && firstMaxY >= secondMinY
                && firstMinZ <= secondMaxZ && firstMaxZ >= secondMinZ;
    }

    /**
     * Converts the placement's half-open extent to inclusive maxima by subtracting one, then
     * widens every side by the clamped margin. With originX 10, sizeX 5 and margin 2, the
     * inclusive X range is 8..16, matching what containsExpanded accepts.
     */
    public static boolean boxOverlapsExpandedPlacementBounds(
            int minX,
            int maxX,
            int minY,
            int maxY,
            int minZ,
            int maxZ,
            BreachedStructurePlacementState.SavedPlacement placement,
            int margin
    ) {
        int expandedMargin = Math.max(0, margin);
        return boxesOverlap(
                minX,
                maxX,
                minY,
                maxY,
                minZ,
                maxZ,
                placement.originX() - expandedMargin,
                placement.originX() + placement.sizeX() - 1 + expandedMargin,
                placement.originY() - expandedMargin,
                placement.originY() + placement.sizeY() - 1 + expandedMargin,
                placement.originZ() - expandedMargin,
                placement.originZ() + placement.sizeZ() - 1 + expandedMargin
        );
    }

    /**
     * Scans the whole set linearly and returns on the first position inside the inclusive box; an
     * empty set yields false.
     */
    public static boolean boxContainsAnyPosition(int minX, int maxX, int minY, int maxY, int minZ, int maxZ, Set<class_2338> positions) {
        for (class_2338 pos : positions) {
            if (pos.method_10263() >= minX
                    && pos.method_10263() <= maxX
                    && pos.method_10264() >= minY
                    && pos.method_10264() <= maxY
                    && pos.method_10260() >= minZ
                    && pos.method_10260() <= maxZ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only X and Z are tested, so this is a circle-versus-rectangle test in the horizontal plane
     * and height plays no part.
     */
    public static boolean boxOverlapsCenterRadius(int centerX, int centerZ, int radius, int minX, int maxX, int minZ, int maxZ) {
        // Clamping the center into the box gives the box point nearest to it. With the center at
        // 0,0 and a box of X 3..10 and Z 4..8, that point is 3,4.
        int closestX = Math.max(minX, Math.min(centerX, maxX));
        int closestZ = Math.max(minZ, Math.min(centerZ, maxZ));
        // The distances and squares are computed as long so that large coordinates or radii do not
        // overflow int. In the example the squared distance is 9 + 16 = 25, which passes for
        // radius 5.
        long xDistance = closestX - centerX;
        long zDistance = closestZ - centerZ;
        return xDistance * xDistance + zDistance * zDistance <= (long) radius * radius;
    }

    /**
     * The footprint's inclusive box runs from origin to origin plus size minus one on each axis
     * and is compared against the claim cube.
     */
    public static boolean footprintOverlapsClaim(class_2338 origin, net.minecraft.class_2382 footprintSize, class_2338 claimCenter, int claimSize) {
        return boxOverlapsClaim(
                origin.method_10263(),
                origin.method_10263() + footprintSize.method_10263() - 1,
                origin.method_10264(),
                origin.method_10264() + footprintSize.method_10264() - 1,
                origin.method_10260(),
                origin.method_10260() + footprintSize.method_10260() - 1,
                claimCenter,
                claimSize
        );
    }

    /**
     * Only the placement's origin is used; the extent comes from the separately supplied
     * footprintSize, not from the placement's saved sizes.
     */
    public static boolean placementOverlapsClaim(
            BreachedStructurePlacementState.SavedPlacement placement,
            net.minecraft.class_2382 footprintSize,
            class_2338 claimCenter,
            int claimSize
    ) {
        return boxOverlapsClaim(
                placement.originX(),
                placement.originX() + footprintSize.method_10263() - 1,
                placement.originY(),
                placement.originY() + footprintSize.method_10264() - 1,
                placement.originZ(),
                placement.originZ() + footprintSize.method_10260() - 1,
                claimCenter,
                claimSize
        );
    }

    /**
     * Reports false as soon as any chunk column touched by the footprint's X/Z extent gives a null
     * lookup; height is ignored.
     */
    public static boolean footprintLoaded(class_3218 world, int originX, int originZ, net.minecraft.class_2382 footprintSize) {
        // floorDiv rather than division keeps negative coordinates in the right column. With
        // originX -5 and sizeX 20, the columns are floorDiv(-5,16) = -1 through floorDiv(14,16) =
        // 0.
        int minChunkX = Math.floorDiv(originX, 16);
        int minChunkZ = Math.floorDiv(originZ, 16);
        int maxChunkX = Math.floorDiv(originX + footprintSize.method_10263() - 1, 16);
        int maxChunkZ = Math.floorDiv(originZ + footprintSize.method_10260() - 1, 16);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (world.method_14178().method_21730(chunkX, chunkZ) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The claim is a cube centered on claimCenter, reaching claimRange in every direction, Y
     * included, with inclusive edges.
     */
    private static boolean boxOverlapsClaim(
            int minX,
            int maxX,
            int minY,
            int maxY,
            int minZ,
            int maxZ,
            class_2338 claimCenter,
            int claimSize
    ) {
        // The normalized size is halved with integer division, so a normalized size of 16 gives a
        // range of 8 and a cube 17 blocks wide, the same as a size of 17 would.
        int claimRange = LandlockClaimManager.normalizeClaimSize(claimSize) / 2;
        return boxesOverlap(
                minX,
                maxX,
                minY,
                maxY,
                minZ,
                maxZ,
                claimCenter.method_10263() - claimRange,
                claimCenter.method_10263() + claimRange,
                claimCenter.method_10264() - claimRange,
                claimCenter.method_10264() + claimRange,
                claimCenter.method_10260() - claimRange,
                claimCenter.method_10260() + claimRange
        );
    }
}
