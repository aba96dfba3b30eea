/*
 * Edits the world after a template has been placed, finding each template position from its NBT
 * block list and placement data. It turns jigsaw marker positions into air and clears field_12508
 * from placed blocks that have it set. On qualifying desert sites it also swaps the POI's
 * dirt-type terrain for sand. Each pass writes with the same flag value and prints a count to
 * standard output only when it changed something.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.structure.terrain.StructureTerrainMaterialRules;

public final class StructureTemplateNormalizer {
    /**
     * Flag value passed to every method_8652 write in this class.
     */
    private static final int BLOCK_UPDATE_FLAGS = 2;

    private StructureTemplateNormalizer() {
    }

    /**
     * Reuses the inspector's jigsaw index set, so a template without jigsaw palette entries
     * returns before reading any blocks. Positions are computed as in
     * StructureTemplateInspector.getJigsawAirBlocks, so with the same placement data both name the
     * same spots.
     */
    public static void applyJigsawAirMarkers(class_3218 world, class_2487 templateNbt, class_2338 origin, class_3492 placementData) {
        Set<Integer> jigsawStateIds = StructureTemplateInspector.getJigsawStateIds(templateNbt);
        if (jigsawStateIds.isEmpty()) {
            return;
        }

        int clearedBlocks = 0;
        class_2499 blocks = templateNbt.method_68569("blocks");

        for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
            class_2487 blockNbt = blocks.method_68582(blockIndex);
            if (!jigsawStateIds.contains(blockNbt.method_68083("state", -1))) {
                continue;
            }

            class_2499 markerPos = blockNbt.method_68569("pos");
            class_2338 relativePos = new class_2338(markerPos.method_68576(0, 0), markerPos.method_68576(1, 0), markerPos.method_68576(2, 0));
            class_2338 markerWorldPos = class_3499.method_15171(placementData, relativePos).method_10081(origin);
            world.method_8652(markerWorldPos, class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
            clearedBlocks++;
        }

        if (clearedBlocks > 0) {
            System.out.println("[Breached] Cleared " + clearedBlocks + " jigsaw air markers.");
        }
    }

    /**
     * Visits every template position, including ones whose template entry is air or jigsaw. It
     * checks the state now in the world rather than the template's, so whatever stands there with
     * field_12508 set is cleared. Blocks without the property, or with it false, are left
     * untouched.
     */
    public static void removePlacedTemplateWaterlogging(class_3218 world, class_2487 templateNbt, class_2338 origin, class_3492 placementData) {
        int fixedBlocks = 0;
        class_2499 blocks = templateNbt.method_68569("blocks");

        for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
            class_2487 blockNbt = blocks.method_68582(blockIndex);
            class_2499 blockPos = blockNbt.method_68569("pos");
            class_2338 relativePos = new class_2338(blockPos.method_68576(0, 0), blockPos.method_68576(1, 0), blockPos.method_68576(2, 0));
            class_2338 worldPos = class_3499.method_15171(placementData, relativePos).method_10081(origin);
            class_2680 state = world.method_8320(worldPos);

            if (!state.method_28498(class_2741.field_12508) || !state.method_11654(class_2741.field_12508)) {
                continue;
            }

            world.method_8652(worldPos, state.method_11657(class_2741.field_12508, false), BLOCK_UPDATE_FLAGS);
            fixedBlocks++;
        }

        if (fixedBlocks > 0) {
            System.out.println("[Breached] Removed waterlogging from " + fixedBlocks + " placed structure blocks.");
        }
    }

    /**
     * Runs only when shouldUseSandForMinorPoiTerrain approves the site. Candidates come from
     * getPlacedBlocks without air, so jigsaw marker positions are never touched.
     */
    public static void applyMinorDesertTemplateTerrain(
        class_3218 world,
        BreachedStructureDefinition definition,
        class_3499 template,
        class_2338 origin,
        class_2415 mirror,
        class_2470 rotation,
        class_2382 footprintSize
    ) {
        if (!StructureTerrainMaterialRules.shouldUseSandForMinorPoiTerrain(world, definition, origin, footprintSize)) {
            return;
        }

        int changedBlocks = 0;
        for (StructureTemplateInspector.PlacedBlock placedBlock : StructureTemplateInspector.getPlacedBlocks(world, definition, template, origin, mirror, rotation, false)) {
            // A block changes only when both the template state and the block now in the world
            // count as minor POI dirt terrain; a spot the world no longer holds as such terrain is
            // kept.
            if (!StructureTerrainMaterialRules.isMinorPoiDirtTerrainBlock(placedBlock.state())) {
                continue;
            }

            class_2680 currentState = world.method_8320(placedBlock.pos());
            if (!StructureTerrainMaterialRules.isMinorPoiDirtTerrainBlock(currentState)) {
                continue;
            }

            // field_10102 is the sand state reported in the log line below.
            world.method_8652(placedBlock.pos(), class_2246.field_10102.method_9564(), BLOCK_UPDATE_FLAGS);
            changedBlocks++;
        }

        if (changedBlocks > 0) {
            System.out.println("[Breached] Adapted " + changedBlocks + " minor POI dirt terrain blocks to sand for desert placement of " + definition.logName() + ".");
        }
    }
}
