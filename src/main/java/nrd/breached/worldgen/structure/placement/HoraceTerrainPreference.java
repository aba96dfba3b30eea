/*
 * Keeps Horace placements from wiping out the natural terrain around them, and forces the
 * template's air into a fixed core region. capture records the existing natural, block-entity-free
 * states at every template position outside the core, and restore writes back those that have
 * since changed. applyPreservedCoreAir clears world blocks inside the core wherever the template
 * places air, except at jigsaw positions. The core is a 10×10×10 cube given in template
 * coordinates, mapped into the world through the same mirror and rotation placement data used for
 * the template, then offset by the origin. Every other structure gets an empty capture or a count
 * of zero.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class HoraceTerrainPreference {
    /**
     * The core covers template-relative x 12..21, y 1..10 and z 13..22.
     */
    public static final class_2338 PRESERVED_CORE_OFFSET = new class_2338(12, 1, 13);
    public static final int PRESERVED_CORE_SIZE = 10;
    public static final int FOUNDATION_BLEND_RADIUS = 4;

    /**
     * One flag value is shared by restore and applyPreservedCoreAir for every block they write.
     */
    private static final int BLOCK_UPDATE_FLAGS = 2;

    private HoraceTerrainPreference() {
    }

    public static List<TerrainBlock> capture(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_3499 template,
            class_2338 origin,
            class_2415 mirror,
            class_2470 rotation
    ) {
        if (!definition.structureId().equals(BreachedStructureDefinitions.HORACE.structureId())) {
            return List.of();
        }

        class_3492 placementData = StructureTemplateInspector.createPlacementData(definition, mirror, rotation);
        Set<class_2338> preservedCore = getPreservedCorePositions(origin, placementData);
        List<TerrainBlock> terrain = new ArrayList<>();
        for (StructureTemplateInspector.PlacedBlock block : StructureTemplateInspector.getPlacedBlocks(
                world,
                definition,
                template,
                origin,
                mirror,
                rotation,
                false
        )) {
            // Core positions are never captured, so restore leaves the cleared core air alone.
            if (preservedCore.contains(block.pos())) {
                continue;
            }

            class_2680 existingState = world.method_8320(block.pos());
            // Skips positions holding a block entity, because only the block state is stored.
            if (world.method_8321(block.pos()) == null && isPreferredNaturalTerrain(existingState)) {
                terrain.add(new TerrainBlock(block.pos(), existingState));
            }
        }

        // The returned list cannot be modified.
        return List.copyOf(terrain);
    }

    public static int restore(class_3218 world, List<TerrainBlock> terrain) {
        int restoredBlocks = 0;
        for (TerrainBlock block : terrain) {
            // Unchanged blocks are skipped, so the count covers only real writes. For example, 5
            // captured blocks with 2 still matching gives a return value of 3.
            if (world.method_8320(block.pos()).equals(block.state())) {
                continue;
            }

            world.method_8652(block.pos(), block.state(), BLOCK_UPDATE_FLAGS);
            restoredBlocks++;
        }

        return restoredBlocks;
    }

    public static int applyPreservedCoreAir(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_3499 template,
            class_2338 origin,
            class_2415 mirror,
            class_2470 rotation
    ) {
        if (!definition.structureId().equals(BreachedStructureDefinitions.HORACE.structureId())) {
            return 0;
        }

        class_3492 placementData = StructureTemplateInspector.createPlacementData(definition, mirror, rotation);
        Set<class_2338> preservedCore = getPreservedCorePositions(origin, placementData);
        // Jigsaw air positions are collected first so they can be excluded from clearing.
        Set<class_2338> jigsawPositions = new HashSet<>();
        for (StructureTemplateInspector.PlacedBlock block : StructureTemplateInspector.getJigsawAirBlocks(definition, template, origin, mirror, rotation)) {
            jigsawPositions.add(block.pos());
        }

        int clearedBlocks = 0;
        for (StructureTemplateInspector.PlacedBlock block : StructureTemplateInspector.getPlacedBlocks(
                world,
                definition,
                template,
                origin,
                mirror,
                rotation,
                true
        )) {
            // Acts only where the template block is air, inside the core and not a jigsaw
            // position.
            if (!block.state().method_26215() || !preservedCore.contains(block.pos()) || jigsawPositions.contains(block.pos())) {
                continue;
            }

            // Counts only blocks that were actually non-air in the world.
            if (!world.method_8320(block.pos()).method_26215()) {
                world.method_8652(block.pos(), class_2246.field_10124.method_9564(), BLOCK_UPDATE_FLAGS);
                clearedBlocks++;
            }
        }

        return clearedBlocks;
    }

    /**
     * Takes template coordinates before mirroring or rotation. The lower bound is inclusive and
     * the upper bound exclusive, so (12,1,13) is inside and (22,1,13) is outside.
     */
    public static boolean isInsidePreservedCore(class_2338 relativePos) {
        return isInsideRange(relativePos.method_10263(), PRESERVED_CORE_OFFSET.method_10263())
                && isInsideRange(relativePos.method_10264(), PRESERVED_CORE_OFFSET.method_10264())
                && isInsideRange(relativePos.method_10260(), PRESERVED_CORE_OFFSET.method_10260());
    }

    private static Set<class_2338> getPreservedCorePositions(class_2338 origin, class_3492 placementData) {
        // Sized for the full cube of 1000 positions.
        Set<class_2338> positions = new HashSet<>(PRESERVED_CORE_SIZE * PRESERVED_CORE_SIZE * PRESERVED_CORE_SIZE);
        for (int x = 0; x < PRESERVED_CORE_SIZE; x++) {
            for (int y = 0; y < PRESERVED_CORE_SIZE; y++) {
                for (int z = 0; z < PRESERVED_CORE_SIZE; z++) {
                    class_2338 relativePos = PRESERVED_CORE_OFFSET.method_10069(x, y, z);
                    // Each relative position is transformed by mirror and rotation first and then
                    // offset by origin, which matches how template blocks land in the world.
                    positions.add(class_3499.method_15171(placementData, relativePos).method_10081(origin));
                }
            }
        }

        return positions;
    }

    private static boolean isPreferredNaturalTerrain(class_2680 state) {
        return StructurePlacementSupport.isNaturalCaveReplacementState(state)
                || state.method_26164(class_3481.field_25806)
                || state.method_26164(class_3481.field_29822)
                || state.method_26164(class_3481.field_36265)
                || state.method_27852(class_2246.field_37556)
                || state.method_27852(class_2246.field_10491)
                || state.method_27852(class_2246.field_27879);
    }

    private static boolean isInsideRange(int coordinate, int start) {
        return coordinate >= start && coordinate < start + PRESERVED_CORE_SIZE;
    }

    public record TerrainBlock(class_2338 pos, class_2680 state) {
        public TerrainBlock {
            // The record stores the result of method_10062 rather than the caller's position
            // object.
            pos = pos.method_10062();
        }
    }
}
