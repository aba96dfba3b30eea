/*
 * Saves terrain edits as placement-state records and later reverses them in a server world. save
 * turns each TerrainMutation into a record holding its position and the NBT of its original and
 * generated states, keeping list order. restore decodes both states through the world's block
 * registry and writes the original back only where the live block still equals the generated one.
 */
package nrd.breached.worldgen.structure.terrain;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7924;

import nrd.breached.worldgen.BreachedStructurePlacementState;

/**
 * Converts generated terrain edits to and from placement-state NBT without any
 * retained block-entity state. Restoration is guarded by the block-entity slot
 * and the generated block it expects to find, so player-changed areas are left
 * untouched.
 */
public final class StructureTerrainMutationStorage {
    /**
     * Flag bits passed unchanged to the block write in restore, so every restored position is
     * written the same way.
     */
    private static final int RESTORE_FLAGS = 34;

    private StructureTerrainMutationStorage() {
    }

    /**
     * The output list is presized to the input and gets one saved record per mutation, so indexes
     * match the input list.
     */
    public static List<BreachedStructurePlacementState.SavedTerrainMutation> save(List<TerrainMutation> terrainMutations) {
        List<BreachedStructurePlacementState.SavedTerrainMutation> savedMutations = new ArrayList<>(terrainMutations.size());

        for (TerrainMutation terrainMutation : terrainMutations) {
            savedMutations.add(new BreachedStructurePlacementState.SavedTerrainMutation(
                terrainMutation.pos(),
                class_2512.method_10686(terrainMutation.originalState()),
                class_2512.method_10686(terrainMutation.generatedState())
            ));
        }

        return savedMutations;
    }

    /**
     * Returns how many positions were written back; skipped positions are not counted, so the
     * result runs from zero to the list size.
     */
    public static int restore(class_3218 world, List<BreachedStructurePlacementState.SavedTerrainMutation> terrainMutations) {
        int restoredBlocks = 0;

        for (BreachedStructurePlacementState.SavedTerrainMutation terrainMutation : terrainMutations) {
            class_2338 pos = terrainMutation.pos();

            // A position with an occupied block-entity slot is skipped before any NBT is decoded
            // for it.
            if (world.method_8321(pos) != null) {
                continue;
            }

            // The generated state is decoded afresh on each iteration, against the block registry
            // taken from the world's registry manager.
            class_2680 generatedState = class_2512.method_10681(world.method_30349().method_30530(class_7924.field_41254), terrainMutation.generatedStateNbt());

            // Whole-state equality is required, so the same block with different property values
            // also counts as changed and is skipped.
            if (!world.method_8320(pos).equals(generatedState)) {
                continue;
            }

            class_2680 originalState = class_2512.method_10681(world.method_30349().method_30530(class_7924.field_41254), terrainMutation.originalStateNbt());

            world.method_8652(pos, originalState, RESTORE_FLAGS);

            restoredBlocks++;
        }

        return restoredBlocks;
    }
}
