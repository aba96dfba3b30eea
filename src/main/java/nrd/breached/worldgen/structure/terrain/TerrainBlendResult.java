/*
 * Summary of one blend pass: the placed positions, the mutations that can later be saved and
 * reversed, and counts of filled, cut and cleared blocks.
 */
package nrd.breached.worldgen.structure.terrain;

import java.util.List;

import net.minecraft.class_2338;

public record TerrainBlendResult(
    List<class_2338> placedBlocks,
    List<TerrainMutation> mutations,
    int filledBlocks,
    int cutBlocks,
    int clearedBlocks
) {
    private static final TerrainBlendResult NONE = new TerrainBlendResult(List.of(), List.of(), 0, 0, 0);

    /**
     * List.copyOf takes snapshots, so later changes to the caller's lists do not show here, and a
     * null list or null element throws.
     */
    public TerrainBlendResult {
        placedBlocks = List.copyOf(placedBlocks);
        mutations = List.copyOf(mutations);
    }

    public static TerrainBlendResult none() {
        return NONE;
    }
}
