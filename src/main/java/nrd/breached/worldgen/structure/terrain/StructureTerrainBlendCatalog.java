/*
 * Maps a structure definition to one TerrainBlendKind and then to a TerrainBlendProfiles constant.
 * Resolution checks in a fixed order: three fixed structure ids, the unblended id set, the
 * gentle-surface rule for overworld minor POIs, and otherwise NONE. The minor-POI helpers build on
 * the resolved kind: persistent terrain needs a MINOR spacing group with GENTLE_SURFACE or PIANO,
 * and a blendable site needs that plus a specific support mode and a non-positive Y offset. Public
 * methods read the fields from a definition, and package-private overloads take the raw values.
 */
package nrd.breached.worldgen.structure.terrain;

import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2960;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class StructureTerrainBlendCatalog {
    private static final class_2960 COLOSSEUM_ID = class_2960.method_60655("breached", "colosseum");
    private static final class_2960 OFFICIAL_NETHER_PORTAL_ID = class_2960.method_60655("breached", "portal");
    private static final class_2960 PIANO_ID = class_2960.method_60655("breached", "piano");
    /**
     * These ids are checked before the gentle-surface rule, so they resolve to NONE even when they
     * meet every other condition.
     */
    private static final Set<class_2960> UNBLENDED_MINOR_POI_IDS = Set.of(
            class_2960.method_60655("breached", "hillcamp")
    );

    private StructureTerrainBlendCatalog() {
    }

    public enum TerrainBlendKind {
        NONE,
        GENTLE_SURFACE,
        PIANO,
        COLOSSEUM,
        NETHER_PORTAL
    }

    /**
     * overworld is true only when requiredDimension equals class_1937.field_25179.
     */
    public static TerrainBlendKind resolve(BreachedStructureDefinition definition) {
        return resolve(
                definition.structureId(),
                definition.requiredDimension().equals(class_1937.field_25179),
                definition.spacingGroup(),
                definition.placementMode(),
                definition.surfaceRequirement(),
                BreachedStructureDefinitions.isForestTolerantGroundMinorPoi(definition)
        );
    }

    /**
     * The fixed id checks come first, so colosseum, portal and piano get their kind whatever their
     * dimension or spacing group.
     */
    static TerrainBlendKind resolve(
            class_2960 structureId,
            boolean overworld,
            BreachedStructureDefinition.SpacingGroup spacingGroup,
            BreachedStructureDefinition.PlacementMode placementMode,
            BreachedStructureDefinition.SurfaceRequirement surfaceRequirement,
            boolean forestTolerantGroundMinorPoi
    ) {
        if (structureId.equals(COLOSSEUM_ID)) {
            return TerrainBlendKind.COLOSSEUM;
        }
        if (structureId.equals(OFFICIAL_NETHER_PORTAL_ID)) {
            return TerrainBlendKind.NETHER_PORTAL;
        }
        if (structureId.equals(PIANO_ID)) {
            return TerrainBlendKind.PIANO;
        }
        if (UNBLENDED_MINOR_POI_IDS.contains(structureId)) {
            return TerrainBlendKind.NONE;
        }
        // All four conditions and the forest-tolerant flag must hold. For example, an overworld
        // MINOR surface POI with AVOID_WATER that is not forest-tolerant falls through to NONE.
        if (overworld
                && spacingGroup == BreachedStructureDefinition.SpacingGroup.MINOR
                && placementMode != BreachedStructureDefinition.PlacementMode.CAVE
                && surfaceRequirement == BreachedStructureDefinition.SurfaceRequirement.AVOID_WATER) {
            if (forestTolerantGroundMinorPoi) {
                return TerrainBlendKind.GENTLE_SURFACE;
            }
        }
        return TerrainBlendKind.NONE;
    }

    public static TerrainBlendProfile profile(BreachedStructureDefinition definition) {
        // An exhaustive switch over the enum, so adding a kind fails to compile until it has a
        // case here.
        return switch (resolve(definition)) {
            case NONE -> TerrainBlendProfiles.NONE;
            case GENTLE_SURFACE -> TerrainBlendProfiles.GENTLE_SURFACE;
            case PIANO -> TerrainBlendProfiles.PIANO_ADAPTIVE_SURFACE;
            case COLOSSEUM -> TerrainBlendProfiles.COLOSSEUM_TERRACED;
            case NETHER_PORTAL -> TerrainBlendProfiles.NETHER_PORTAL_APPROACH;
        };
    }

    /**
     * A piano definition counts only when its spacing group is MINOR, and colosseum and portal
     * never count.
     */
    public static boolean usesPersistentMinorPoiTerrain(BreachedStructureDefinition definition) {
        return usesPersistentMinorPoiTerrain(definition.spacingGroup(), resolve(definition));
    }

    public static boolean supportsBlendableMinorPoiSite(BreachedStructureDefinition definition) {
        return supportsBlendableMinorPoiSite(
                definition.spacingGroup(),
                resolve(definition),
                definition.supportMode(),
                definition.placementOffsetY()
        );
    }

    static boolean usesPersistentMinorPoiTerrain(
            BreachedStructureDefinition.SpacingGroup spacingGroup,
            TerrainBlendKind kind
    ) {
        return spacingGroup == BreachedStructureDefinition.SpacingGroup.MINOR
                && (kind == TerrainBlendKind.GENTLE_SURFACE || kind == TerrainBlendKind.PIANO);
    }

    static boolean supportsBlendableMinorPoiSite(
            BreachedStructureDefinition.SpacingGroup spacingGroup,
            TerrainBlendKind kind,
            BreachedStructureDefinition.SupportMode supportMode,
            int placementOffsetY
    ) {
        // Every condition must hold: persistent terrain, WATER_SOLID_FOOTPRINT support, and
        // placementOffsetY of 0 or less. An offset of 1 rejects the site.
        return usesPersistentMinorPoiTerrain(spacingGroup, kind)
                && supportMode == BreachedStructureDefinition.SupportMode.WATER_SOLID_FOOTPRINT
                && placementOffsetY <= 0;
    }
}
