/*
 * Works out, without changing the world, which blocks a structure template would put where for a
 * given mirror and rotation. The template is written to NBT and its primary palette is decoded
 * into block states. Each block entry's relative position is then transformed by the placement
 * data from createPlacementData and offset by the origin. Palette entries named minecraft:jigsaw
 * are treated as air markers: getPlacedBlocks turns them into air, and getJigsawAirBlocks lists
 * only them.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3793;
import net.minecraft.class_7924;

import nrd.breached.worldgen.BreachedStructureDefinition;

public final class StructureTemplateInspector {
    private StructureTemplateInspector() {
    }

    /**
     * Applies mirror and rotation plus two fixed flags through method_15133 and method_15131;
     * IGNORE_AIR definitions also get the field_16719 processor. Both block-listing methods below
     * build their transform through here, so they compute positions with identical settings.
     */
    public static class_3492 createPlacementData(
        BreachedStructureDefinition definition,
        class_2415 mirror,
        class_2470 rotation
    ) {
        class_3492 placementData = new class_3492()
            .method_15125(mirror)
            .method_15123(rotation)
            .method_15133(false)
            .method_15131(true);

        if (definition.airPlacementMode() == BreachedStructureDefinition.AirPlacementMode.IGNORE_AIR) {
            placementData.method_16184(class_3793.field_16719);
        }

        return placementData;
    }

    /**
     * For the two rotation constants listed first, X and Z swap, so a 9 by 5 by 13 size becomes 13
     * by 5 by 9; the other two keep the size, and height never changes.
     */
    public static class_2382 getRotatedSize(class_2382 size, class_2470 rotation) {
        return switch (rotation) {
            case field_11463, field_11465 -> new class_2382(size.method_10260(), size.method_10264(), size.method_10263());
            case field_11467, field_11464 -> size;
        };
    }

    /**
     * An entry whose state index is missing (read as -1) or outside the palette is skipped. Jigsaw
     * entries become air, so with includeAir false they drop out like ordinary air.
     */
    public static List<PlacedBlock> getPlacedBlocks(
        class_3218 world,
        BreachedStructureDefinition definition,
        class_3499 template,
        class_2338 origin,
        class_2415 mirror,
        class_2470 rotation,
        boolean includeAir
    ) {
        class_3492 placementData = createPlacementData(definition, mirror, rotation);
        class_2487 templateNbt = template.method_15175(new class_2487());
        List<class_2680> palette = getPrimaryPaletteBlockStates(world, templateNbt);
        Set<Integer> jigsawStateIds = getJigsawStateIds(templateNbt);
        List<PlacedBlock> placedBlocks = new ArrayList<>();
        class_2499 blocks = templateNbt.method_68569("blocks");

        for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
            class_2487 blockNbt = blocks.method_68582(blockIndex);
            int stateIndex = blockNbt.method_68083("state", -1);
            if (stateIndex < 0 || stateIndex >= palette.size()) {
                continue;
            }

            // Non-jigsaw states have mirror and rotation applied to their own properties, so
            // directional blocks face the way the placed template does.
            class_2680 state = jigsawStateIds.contains(stateIndex)
                ? class_2246.field_10124.method_9564()
                : normalizePlacedTemplateState(palette.get(stateIndex), mirror, rotation);
            if (!includeAir && state.method_26215()) {
                continue;
            }

            class_2499 blockPos = blockNbt.method_68569("pos");
            class_2338 relativePos = new class_2338(blockPos.method_68576(0, 0), blockPos.method_68576(1, 0), blockPos.method_68576(2, 0));
            // The relative position is mirrored and rotated by the placement data first, then
            // offset by origin.
            class_2338 worldPos = class_3499.method_15171(placementData, relativePos).method_10081(origin);
            placedBlocks.add(new PlacedBlock(worldPos, state));
        }

        return placedBlocks;
    }

    public static List<PlacedBlock> getJigsawAirBlocks(
        BreachedStructureDefinition definition,
        class_3499 template,
        class_2338 origin,
        class_2415 mirror,
        class_2470 rotation
    ) {
        class_3492 placementData = createPlacementData(definition, mirror, rotation);
        class_2487 templateNbt = template.method_15175(new class_2487());
        Set<Integer> jigsawStateIds = getJigsawStateIds(templateNbt);
        if (jigsawStateIds.isEmpty()) {
            return List.of();
        }

        List<PlacedBlock> airBlocks = new ArrayList<>();
        class_2499 blocks = templateNbt.method_68569("blocks");

        for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
            class_2487 blockNbt = blocks.method_68582(blockIndex);
            int stateIndex = blockNbt.method_68083("state", -1);
            if (!jigsawStateIds.contains(stateIndex)) {
                continue;
            }

            class_2499 blockPos = blockNbt.method_68569("pos");
            class_2338 relativePos = new class_2338(blockPos.method_68576(0, 0), blockPos.method_68576(1, 0), blockPos.method_68576(2, 0));
            class_2338 worldPos = class_3499.method_15171(placementData, relativePos).method_10081(origin);
            airBlocks.add(new PlacedBlock(worldPos, class_2246.field_10124.method_9564()));
        }

        return airBlocks;
    }

    /**
     * Prefers a non-empty palette list, then the first list under palettes. If both are empty, the
     * empty palette list is returned, and callers then loop zero times.
     */
    public static class_2499 getPrimaryPalette(class_2487 templateNbt) {
        class_2499 palette = templateNbt.method_68569("palette");
        if (!palette.isEmpty()) {
            return palette;
        }

        class_2499 palettes = templateNbt.method_68569("palettes");
        if (!palettes.isEmpty()) {
            return palettes.method_68588(0);
        }

        return palette;
    }

    /**
     * Collects the palette indexes whose Name is minecraft:jigsaw, which are the state numbers
     * block entries refer to. An entry with no Name reads as an empty string and never matches.
     */
    public static Set<Integer> getJigsawStateIds(class_2487 templateNbt) {
        Set<Integer> stateIds = new HashSet<>();
        class_2499 palette = getPrimaryPalette(templateNbt);
        for (int index = 0; index < palette.size(); index++) {
            class_2487 stateNbt = palette.method_68582(index);
            if ("minecraft:jigsaw".equals(stateNbt.method_68564("Name", ""))) {
                stateIds.add(index);
            }
        }

        return stateIds;
    }

    /**
     * Decodes each palette entry against the world's block registry, keeping list index equal to
     * palette index so a block entry's state number picks its state directly.
     */
    private static List<class_2680> getPrimaryPaletteBlockStates(class_3218 world, class_2487 templateNbt) {
        class_2499 palette = getPrimaryPalette(templateNbt);
        List<class_2680> states = new ArrayList<>();

        for (int index = 0; index < palette.size(); index++) {
            states.add(class_2512.method_10681(world.method_30349().method_30530(class_7924.field_41254), palette.method_68582(index)));
        }

        return states;
    }

    /**
     * Mirror is applied before rotation; then property field_12508 is set to false when it is
     * present and true, so reported states never carry it set.
     */
    private static class_2680 normalizePlacedTemplateState(class_2680 state, class_2415 mirror, class_2470 rotation) {
        state = state.method_26185(mirror).method_26186(rotation);
        if (state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508)) {
            return state.method_11657(class_2741.field_12508, false);
        }

        return state;
    }

    public record PlacedBlock(class_2338 pos, class_2680 state) {
        public PlacedBlock {
            // The record keeps the result of method_10062 on the given position rather than the
            // argument itself.
            pos = pos.method_10062();
        }
    }
}
