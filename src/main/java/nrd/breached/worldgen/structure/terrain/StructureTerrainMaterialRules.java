/*
 * Decides whether sand replaces the dirt surface under a structure by sampling the biome at the
 * surface above the footprint center. Both public sand checks compute that sample point the same
 * way. Minor POI terrain needs the definition to be a minor POI other than SKY_HOME and the sample
 * to match one biome key. Terrain-foundation support accepts three keys and has no minor-POI
 * restriction. The block tests let a field_10102 block stand in for the expected dirt-family
 * blocks on minor POIs.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class StructureTerrainMaterialRules {
    private StructureTerrainMaterialRules() {
    }

    public static boolean shouldUseSandForMinorPoiTerrain(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_2338 origin,
            class_2382 footprintSize
    ) {
        if (!allowsDesertTerrainAdaptation(definition)) {
            return false;
        }
        // Integer division picks the center column. For example, origin x 100 with size 9 gives
        // 104, and origin -10 with size 5 gives -8.
        int centerX = origin.method_10263() + footprintSize.method_10263() / 2;
        int centerZ = origin.method_10260() + footprintSize.method_10260() / 2;
        // The heightmap Y is clamped between world.method_31607() and world.method_31600() before
        // the biome lookup.
        int surfaceY = Math.max(
                world.method_31607(),
                Math.min(
                        world.method_31600(),
                        world.method_8624(class_2902.class_2903.field_13202, centerX, centerZ)
                )
        );
        // Only biome key class_1972.field_9424 switches minor POI terrain to sand.
        return world.method_23753(new class_2338(centerX, surfaceY, centerZ)).method_40225(class_1972.field_9424);
    }

    public static boolean shouldUseSandForStructureSupport(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_2338 origin,
            class_2382 footprintSize
    ) {
        // The two foundation modes use the wider biome check below. Every other mode defers to the
        // minor POI rule, which returns false for non-minor definitions and for SKY_HOME.
        if (definition.supportMode() != BreachedStructureDefinition.SupportMode.TERRAIN_FOUNDATION
                && definition.supportMode() != BreachedStructureDefinition.SupportMode.HORACE_TERRAIN_FOUNDATION) {
            return shouldUseSandForMinorPoiTerrain(world, definition, origin, footprintSize);
        }
        int centerX = origin.method_10263() + footprintSize.method_10263() / 2;
        int centerZ = origin.method_10260() + footprintSize.method_10260() / 2;
        int surfaceY = Math.max(
                world.method_31607(),
                Math.min(
                        world.method_31600(),
                        world.method_8624(class_2902.class_2903.field_13202, centerX, centerZ)
                )
        );
        class_6880<class_1959> biome = world.method_23753(new class_2338(centerX, surfaceY, centerZ));
        // Foundation support accepts any of three biome keys and, unlike the minor POI rule, does
        // not require a minor POI.
        return biome.method_40225(class_1972.field_9424)
                || biome.method_40225(class_1972.field_9434)
                || biome.method_40225(class_1972.field_9478);
    }

    static boolean allowsDesertTerrainAdaptation(BreachedStructureDefinition definition) {
        return allowsDesertTerrainAdaptation(
                BreachedStructureDefinitions.isMinorPoi(definition),
                definition.structureId().equals(BreachedStructureDefinitions.SKY_HOME.structureId())
        );
    }

    /**
     * Only minor POIs adapt, and SKY_HOME is excluded even though it passes the minor POI check.
     */
    static boolean allowsDesertTerrainAdaptation(boolean minorPoi, boolean skyHome) {
        return minorPoi && !skyHome;
    }

    /**
     * The five blocks treated as the dirt family for minor POI terrain.
     */
    public static boolean isMinorPoiDirtTerrainBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10219)
                || state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10253)
                || state.method_27852(class_2246.field_28685)
                || state.method_27852(class_2246.field_10520);
    }

    public static boolean isDesertMinorPoiTerrainMatch(
            BreachedStructureDefinition definition,
            class_2680 actualState,
            class_2680 expectedState
    ) {
        // A field_10102 block found where a dirt-family block was expected counts as a match, but
        // only for minor POIs. The biome is not checked here.
        return BreachedStructureDefinitions.isMinorPoi(definition)
                && actualState.method_27852(class_2246.field_10102)
                && isMinorPoiDirtTerrainBlock(expectedState);
    }

    public static boolean isDesertMinorPoiCleanupBlock(BreachedStructureDefinition definition, class_2680 state) {
        // For a minor POI, every field_10102 block matches, whatever its biome or position.
        return BreachedStructureDefinitions.isMinorPoi(definition)
                && state.method_27852(class_2246.field_10102);
    }
}
