/*
 * Records one changed block position with its state before and after generation, the input to
 * StructureTerrainMutationStorage.save.
 */
package nrd.breached.worldgen.structure.terrain;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

public record TerrainMutation(class_2338 pos, class_2680 originalState, class_2680 generatedState) {
    public TerrainMutation {
        pos = pos.method_10062();
    }
}
