/*
 * Translates between the world types offered by a class_8100 world creator and Breached preset
 * selections, each a terrain type paired with a WorldSize. Each public method reads a selection
 * with getSelection from the type's registry key, builds a key with
 * BreachedWorldPresetSelection.getPresetKey and resolves it with findWorldType. Non-Breached types
 * or missing presets fall back to the input unchanged or leave the creator untouched. This lets
 * one entry per terrain be listed while size is chosen separately.
 */
package nrd.breached.client.worldgen;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5321;
import net.minecraft.class_7145;
import net.minecraft.class_7924;
import net.minecraft.class_8100;

import nrd.breached.worldgen.BreachedWorldPresetSelection;

@Environment(EnvType.CLIENT)
public final class BreachedWorldPresetSelector {
    private BreachedWorldPresetSelector() {
    }

    // Breached presets are shown as their small-size variant so each terrain type appears once
    public static class_8100.class_8101 getDisplayWorldType(class_8100 worldCreator, class_8100.class_8101 actualWorldType) {
        return getSelection(actualWorldType)
                .flatMap(selection -> findWorldType(
                        worldCreator,
                        BreachedWorldPresetSelection.getPresetKey(selection.terrainType(), BreachedWorldPresetSelection.WorldSize.SMALL)
                ))
                .orElse(actualWorldType);
    }

    /**
     * Keeps the creator's current size when a terrain is picked: if the creator holds terrain A at
     * size S and terrain B is chosen, the result is B at S; if the current type is not a Breached
     * preset, SMALL is used.
     */
    public static class_8100.class_8101 combineTerrainWithCurrentSize(class_8100 worldCreator, class_8100.class_8101 selectedTerrainType) {
        Optional<BreachedWorldPresetSelection.Selection> selectedTerrain = getSelection(selectedTerrainType);
        if (selectedTerrain.isEmpty()) {
            return selectedTerrainType;
        }

        BreachedWorldPresetSelection.WorldSize currentSize = getWorldSize(worldCreator)
                .orElse(BreachedWorldPresetSelection.WorldSize.SMALL);
        return findWorldType(
                worldCreator,
                BreachedWorldPresetSelection.getPresetKey(selectedTerrain.get().terrainType(), currentSize)
        ).orElse(selectedTerrainType);
    }

    /**
     * Does nothing when the current type is not a Breached preset or the requested size variant is
     * absent from the registry.
     */
    public static void selectWorldSize(class_8100 worldCreator, BreachedWorldPresetSelection.WorldSize worldSize) {
        getSelection(worldCreator.method_48730())
                .map(BreachedWorldPresetSelection.Selection::terrainType)
                .map(terrainType -> BreachedWorldPresetSelection.getPresetKey(terrainType, worldSize))
                .flatMap(presetKey -> findWorldType(worldCreator, presetKey))
                .ifPresent(worldCreator::method_48705);
    }

    public static Optional<BreachedWorldPresetSelection.WorldSize> getWorldSize(class_8100 worldCreator) {
        return getSelection(worldCreator.method_48730())
                .map(BreachedWorldPresetSelection.Selection::worldSize);
    }

    private static Optional<BreachedWorldPresetSelection.Selection> getSelection(class_8100.class_8101 worldType) {
        // A null type or null holder gives empty, so callers take their fallback instead of
        // throwing.
        if (worldType == null || worldType.comp_1238() == null) {
            return Optional.empty();
        }

        // A holder whose method_40230 yields no key also gives empty.
        return worldType.comp_1238()
                .method_40230()
                .flatMap(BreachedWorldPresetSelection::getSelection);
    }

    private static Optional<class_8100.class_8101> findWorldType(class_8100 worldCreator, class_5321<class_7145> presetKey) {
        // Looked up afresh on each call; a key missing here yields empty, which every caller turns
        // into its fallback.
        return worldCreator.method_48728()
                .method_45689()
                .method_30530(class_7924.field_41250)
                .method_10223(presetKey.method_29177())
                .map(class_8100.class_8101::new);
    }
}
