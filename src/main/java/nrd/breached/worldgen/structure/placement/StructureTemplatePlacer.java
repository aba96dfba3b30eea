/*
 * Places one structure definition into the world at a given origin, mirror and rotation, and
 * returns a BreachedStructurePlacement describing what was built. Labyrinth and casino definitions
 * are first tried as multi-piece layouts loaded from StructureTemplateRepository; if no layout
 * loads, they fall through to the single-template path like any other definition. The
 * single-template path prepares the ground, writes the template, runs a fixed chain of normalizers
 * and per-structure post-processors, and then restores captured terrain and entities. Terrain
 * mutations from tree cleanup and terrain blending are merged per position so each changed
 * position keeps its earliest original state. Every path ends by logging the placement through
 * logPlacement.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_5819;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.BreachedStructureSite;
import nrd.breached.worldgen.structure.event.casino.CasinoBridgeEventManager;
import nrd.breached.worldgen.structure.feature.ColosseumPostProcessor;
import nrd.breached.worldgen.structure.feature.NetherFightPostProcessor;
import nrd.breached.worldgen.structure.feature.TownhallPostProcessor;
import nrd.breached.worldgen.structure.terrain.StructureTerrainBlender;
import nrd.breached.worldgen.structure.terrain.TerrainBlendResult;
import nrd.breached.worldgen.structure.terrain.TerrainMutation;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class StructureTemplatePlacer {
    /**
     * Passed as the flags argument to every template placement and direct block write in this
     * class, so all writes here use the same value.
     */
    private static final int BLOCK_UPDATE_FLAGS = 2;

    private StructureTemplatePlacer() {
    }

    /**
     * The returned record carries the origin, the rotated footprint size, the site's sampled
     * surface heights, the positions added by post-processors (extensionBlocks) and the merged
     * terrain mutations. On the single-template path, mirror and rotation reach both the placement
     * data and the helpers that recompute template positions themselves.
     */
    public static BreachedStructurePlacement place(
        class_3218 world,
        BreachedStructureDefinition definition,
        class_3499 template,
        int x,
        int y,
        int z,
        class_2415 mirror,
        class_2470 rotation,
        BreachedStructureSite site
    ) {
        // The labyrinth check runs before the casino check, so a definition matching both is tried
        // as a labyrinth first. An empty Optional means its layout did not load, and control
        // continues to the casino check and then to the single-template path.
        if (StructureTemplateRepository.isLabyrinth(definition)) {
            Optional<BreachedStructurePlacement> labyrinthPlacement = placeLabyrinth(
                world,
                definition,
                x,
                y,
                z,
                mirror,
                rotation,
                site
            );

            if (labyrinthPlacement.isPresent()) {
                return labyrinthPlacement.get();
            }
        }
        if (StructureTemplateRepository.isCasino(definition)) {
            Optional<BreachedStructurePlacement> casinoPlacement = placeCasino(world, definition, x, y, z, mirror,
                rotation, site);

            if (casinoPlacement.isPresent()) {
                return casinoPlacement.get();
            }
        }

        class_2338 origin = new class_2338(x, y, z);
        class_1923 chunkPos = new class_1923(origin);

        // Called with the X and Z coordinates of the chunk that holds the origin before any reads
        // or writes around it.
        world.method_8497(chunkPos.field_9181, chunkPos.field_9180);

        class_3492 placementData = StructureTemplateInspector.createPlacementData(definition, mirror, rotation);
        class_2382 placementSize = StructureTemplateInspector.getRotatedSize(template.method_15160(), rotation);
        // Captured from the template and origin before anything is written, then handed back at
        // the end to restoreTemplateBlockAttachedEntities once every block edit is done.
        List<StructureEntityProcessor.TemplateBlockAttachedEntity> attachedEntities =
            StructureEntityProcessor.getTemplateBlockAttachedEntities(world, template, origin, placementData);
        class_3499 placementTemplate = StructureEntityProcessor.prepareTemplateForPlacement(world, template);
        // Taken before any clearing or placement so the terrain state at this moment can be
        // written back by restore after the template is down.
        List<HoraceTerrainPreference.TerrainBlock> preferredHoraceTerrain = HoraceTerrainPreference.capture(
            world,
            definition,
            template,
            origin,
            mirror,
            rotation
        );
        // Its mutations are kept and later merged with the terrain blender's, so the placement
        // record reflects both tree removal and blending.
        StructureTreeCleanup.TreeCleanupResult treeCleanup = StructureTreeCleanup.clearImpactedTrees(
            world,
            definition,
            origin,
            placementSize
        );
        NetherFightPostProcessor.clearPlacementSpread(world, definition, origin, placementSize);
        // Vegetation and moderate-slope clearing both run before the template is written; their
        // counts are only used for the log message below.
        int clearedVegetation = StructurePlacementSupport.clearPlacementVegetation(
            world,
            definition,
            origin,
            placementSize
        );
        int preparedTerrain = StructurePlacementSupport.clearModerateSlopeTerrain(
            world,
            definition,
            origin,
            placementSize
        );

        // The prepared copy is placed, not the original template, with origin passed as both
        // position arguments and a random source seeded from the world value returned by
        // method_8412.
        placementTemplate.method_15172(
            world,
            origin,
            origin,
            placementData,
            class_5819.method_43049(world.method_8412()),
            BLOCK_UPDATE_FLAGS
        );

        // NBT is read from the original template argument, and the normalizers below use it with
        // the same placement data to find the placed positions.
        class_2487 templateNbt = template.method_15175(new class_2487());
        List<class_2338> extensionBlocks = new ArrayList<>();
        StructureTemplateNormalizer.removePlacedTemplateWaterlogging(world, templateNbt, origin, placementData);
        // Restore runs after the normalizer removes waterlogging and before the core-air pass, so
        // the preserved outskirts are written back first and the center is then cleared where the
        // template holds air.
        int restoredHoraceTerrain = HoraceTerrainPreference.restore(world, preferredHoraceTerrain);
        int clearedHoraceCoreTerrain = HoraceTerrainPreference.applyPreservedCoreAir(
            world,
            definition,
            template,
            origin,
            mirror,
            rotation
        );
        StructureTemplateNormalizer.applyJigsawAirMarkers(world, templateNbt, origin, placementData);
        StructureTemplateNormalizer.applyMinorDesertTemplateTerrain(
            world,
            definition,
            template,
            origin,
            mirror,
            rotation,
            placementSize
        );
        // extensionBlocks gathers every position reported by the townhall, nether-fight and
        // colosseum post-processors and by the terrain blender, in call order, and ends up in the
        // placement record.
        extensionBlocks.addAll(
            TownhallPostProcessor.applyStaircasePlaceholders(world, definition, template, origin, placementData)
        );
        extensionBlocks.addAll(
            NetherFightPostProcessor.applyAccessPlaceholders(world, definition, template, origin, placementData, placementSize)
        );
        // The colosseum stair positions are kept in their own list as well because the terrain
        // blender receives them as an extra input.
        List<class_2338> colosseumStairBlocks = ColosseumPostProcessor.applyStaircasePlaceholders(
            world,
            definition,
            template,
            origin,
            placementData
        );
        extensionBlocks.addAll(colosseumStairBlocks);
        // Blending runs after all staircase and access placeholders are resolved and uses the
        // site's surfaceY, not the origin Y, as its reference height.
        TerrainBlendResult terrainBlend = StructureTerrainBlender.blend(
            world,
            definition,
            origin,
            placementSize,
            site.surfaceY(),
            colosseumStairBlocks
        );
        // Tree-cleanup mutations go in first so that, where both touch a position, the tree
        // cleanup's original state wins and the blender's generated state is the final one.
        List<TerrainMutation> terrainMutations = mergeTerrainMutations(
            treeCleanup.mutations(),
            terrainBlend.mutations()
        );
        extensionBlocks.addAll(terrainBlend.placedBlocks());
        // The count is only logged; the call runs after blending and before the townhall water
        // placeholders.
        int clearedEntranceBlocks = StructureEntranceClearer.clearRefineryEntranceApproach(
            world,
            definition,
            template,
            origin,
            mirror,
            rotation,
            placementSize
        );
        extensionBlocks.addAll(
            TownhallPostProcessor.applyWaterPlaceholders(world, definition, template, origin, placementData)
        );
        extensionBlocks.addAll(
            TownhallPostProcessor.applyUnderfloorSpawnLights(world, definition, template, origin)
        );
        // Loot tables and entity restoration come last, after every block edit on this path.
        StructureLootProcessor.applyTemplateLootTables(world, template, origin, placementData);
        StructureEntityProcessor.restoreTemplateBlockAttachedEntities(world, origin, placementSize, attachedEntities);

        BreachedStructurePlacement placement = new BreachedStructurePlacement(
            definition.structureId(),
            definition.logName(),
            origin,
            placementSize,
            site.surfaceY(),
            site.minSurfaceY(),
            site.maxSurfaceY(),
            site.heightRange(),
            extensionBlocks,
            terrainMutations
        );

        // Each log line below is printed only when its count is positive, so a placement needing
        // no preparation prints just the logPlacement summary.
        if (clearedVegetation > 0 || preparedTerrain > 0) {
            System.out.println(
                "[Breached] Prepared " + definition.logName() +
                    " footprint by clearing " + clearedVegetation + " vegetation block(s) and " +
                    preparedTerrain + " moderate-slope terrain block(s)."
            );
        }
        if (restoredHoraceTerrain > 0) {
            System.out.println(
                "[Breached] Preserved " + restoredHoraceTerrain +
                    " natural terrain block(s) encroaching on the outskirts of " +
                    definition.logName() + "."
            );
        }
        if (clearedHoraceCoreTerrain > 0) {
            System.out.println(
                "[Breached] Cleared " + clearedHoraceCoreTerrain +
                    " pre-existing block(s) from authored air in the preserved center of " +
                    definition.logName() + "."
            );
        }
        if (clearedEntranceBlocks > 0) {
            System.out.println(
                "[Breached] Cleared " + clearedEntranceBlocks +
                    " natural terrain block(s) from the " + definition.logName() + " entrance approach."
            );
        }

        logPlacement(placement, mirror, rotation);

        return placement;
    }

    private static Optional<BreachedStructurePlacement> placeLabyrinth(
        class_3218 world,
        BreachedStructureDefinition definition,
        int x,
        int y,
        int z,
        class_2415 mirror,
        class_2470 rotation,
        BreachedStructureSite site
    ) {
        // An empty layout returns empty so place falls back to its other paths.
        Optional<StructureTemplateRepository.LabyrinthLayout> layout =
            StructureTemplateRepository.loadLabyrinthLayout(world);
        if (layout.isEmpty()) {
            return Optional.empty();
        }

        class_2338 origin = new class_2338(x, y, z);
        class_1923 chunkPos = new class_1923(origin);
        world.method_8497(chunkPos.field_9181, chunkPos.field_9180);

        // Tree cleanup covers the whole layout footprint from the origin; this path runs no
        // vegetation or slope clearing and no terrain blending.
        StructureTreeCleanup.TreeCleanupResult treeCleanup = StructureTreeCleanup.clearImpactedTrees(
            world,
            definition,
            origin,
            layout.get().size()
        );
        // One placement data object, built with method_15131(false), is shared by every piece.
        class_3492 placementData = StructureTemplateInspector.createPlacementData(definition, mirror, rotation)
            .method_15131(false);
        List<StructureTemplateInspector.PlacedBlock> fragileRedstoneBlocks = new ArrayList<>();
        List<StructureEntityProcessor.TemplateBlockAttachedEntity> attachedEntities = new ArrayList<>();

        for (StructureTemplateRepository.LabyrinthPiece piece : layout.get().pieces()) {
            // Pieces are offset only along X and Z, so each one starts at the origin Y.
            class_2338 pieceOrigin = origin.method_10069(piece.offsetX(), 0, piece.offsetZ());
            class_1923 pieceChunkPos = new class_1923(pieceOrigin);
            world.method_8497(pieceChunkPos.field_9181, pieceChunkPos.field_9180);

            class_3499 placementTemplate = StructureEntityProcessor.prepareTemplateForPlacement(world, piece.template());
            // The seed is the world value XOR the piece's templateId hash; for a world value of 10
            // and a hash of 3 the seed is 9, so pieces sharing a templateId get the same seed and
            // others usually differ.
            placementTemplate.method_15172(
                world,
                pieceOrigin,
                pieceOrigin,
                placementData,
                class_5819.method_43049(world.method_8412() ^ piece.templateId().hashCode()),
                BLOCK_UPDATE_FLAGS
            );
            class_2487 templateNbt = piece.template().method_15175(new class_2487());
            StructureTemplateNormalizer.removePlacedTemplateWaterlogging(world, templateNbt, pieceOrigin, placementData);
            StructureTemplateNormalizer.applyJigsawAirMarkers(world, templateNbt, pieceOrigin, placementData);
            StructureLootProcessor.applyTemplateLootTables(
                world,
                StructureLootProcessor.getLabyrinthTemplateLootContainers(world, piece, pieceOrigin, placementData),
                true
            );
            // Placed positions are recomputed for each piece, and only states matching
            // isFragileLabyrinthRedstoneBlock are collected for the repair pass after the loop.
            for (StructureTemplateInspector.PlacedBlock block : StructureTemplateInspector.getPlacedBlocks(
                world,
                definition,
                piece.template(),
                pieceOrigin,
                mirror,
                rotation,
                false
            )) {
                if (isFragileLabyrinthRedstoneBlock(block.state())) {
                    fragileRedstoneBlocks.add(block);
                }
            }
            // Attached entities are collected after the piece is written and restored only once
            // all pieces are placed.
            attachedEntities.addAll(
                StructureEntityProcessor.getTemplateBlockAttachedEntities(world, piece.template(), pieceOrigin, placementData)
            );
        }

        // Runs after the loop so blocks from earlier pieces are checked against the world only
        // once all later pieces are written.
        restoreLabyrinthFragileRedstoneBlocks(world, fragileRedstoneBlocks);
        StructureEntityProcessor.restoreTemplateBlockAttachedEntities(
            world,
            origin,
            layout.get().size(),
            attachedEntities
        );

        // No extension blocks are reported, and the terrain mutations come only from tree cleanup.
        BreachedStructurePlacement placement = new BreachedStructurePlacement(
            definition.structureId(),
            definition.logName(),
            origin,
            layout.get().size(),
            site.surfaceY(),
            site.minSurfaceY(),
            site.maxSurfaceY(),
            site.heightRange(),
            List.of(),
            treeCleanup.mutations()
        );

        logPlacement(placement, mirror, rotation);

        return Optional.of(placement);
    }

    /**
     * Rewrites each collected fragile block whose world state no longer equals the state recorded
     * for it, counting the rewrites for one summary log line.
     */
    private static void restoreLabyrinthFragileRedstoneBlocks(
        class_3218 world,
        List<StructureTemplateInspector.PlacedBlock> fragileRedstoneBlocks
    ) {
        int restoredBlocks = 0;

        for (StructureTemplateInspector.PlacedBlock block : fragileRedstoneBlocks) {
            // Positions already holding the recorded state are skipped, so running this on an
            // unchanged layout writes and logs nothing.
            if (world.method_8320(block.pos()).equals(block.state())) {
                continue;
            }

            world.method_8652(block.pos(), block.state(), BLOCK_UPDATE_FLAGS);
            restoredBlocks++;
        }

        if (restoredBlocks > 0) {
            System.out.println(
                "[Breached] Restored " + restoredBlocks + " Labyrinth redstone component(s) after multi-piece placement."
            );
        }
    }

    private static Optional<BreachedStructurePlacement> placeCasino(
        class_3218 world,
        BreachedStructureDefinition definition,
        int x,
        int y,
        int z,
        class_2415 mirror,
        class_2470 rotation,
        BreachedStructureSite site
    ) {
        // As with the labyrinth, an empty layout returns empty and place continues with the
        // single-template path.
        Optional<StructureTemplateRepository.CasinoLayout> layout = StructureTemplateRepository.loadCasinoLayout(world);
        if (layout.isEmpty()) {
            return Optional.empty();
        }

        class_2338 origin = new class_2338(x, y, z);
        StructureTemplateRepository.CasinoPiece surfacePiece = layout.get().surfacePiece();
        // The surface piece's offset is added on all three axes, and its template size is rotated
        // for the footprint used by the clearing passes below.
        class_2338 surfaceOrigin = origin.method_10069(
            surfacePiece.offsetX(),
            surfacePiece.offsetY(),
            surfacePiece.offsetZ()
        );
        class_2382 surfaceSize = StructureTemplateInspector.getRotatedSize(
            surfacePiece.template().method_15160(),
            rotation
        );
        // Tree, vegetation and slope clearing cover only the surface piece's footprint, not the
        // full layout size.
        StructureTreeCleanup.TreeCleanupResult treeCleanup = StructureTreeCleanup.clearImpactedTrees(
            world,
            definition,
            surfaceOrigin,
            surfaceSize
        );
        int clearedVegetation = StructurePlacementSupport.clearPlacementVegetation(
            world,
            definition,
            surfaceOrigin,
            surfaceSize
        );
        int preparedTerrain = StructurePlacementSupport.clearModerateSlopeTerrain(
            world,
            definition,
            surfaceOrigin,
            surfaceSize
        );
        class_3492 placementData = StructureTemplateInspector.createPlacementData(definition, mirror, rotation)
            .method_15131(false);
        List<StructureEntityProcessor.TemplateBlockAttachedEntity> attachedEntities = new ArrayList<>();

        for (StructureTemplateRepository.CasinoPiece piece : layout.get().pieces()) {
            // Unlike labyrinth pieces, casino pieces use their Y offset too, so pieces can sit
            // above or below the origin.
            class_2338 pieceOrigin = origin.method_10069(piece.offsetX(), piece.offsetY(), piece.offsetZ());
            class_1923 pieceChunkPos = new class_1923(pieceOrigin);
            world.method_8497(pieceChunkPos.field_9181, pieceChunkPos.field_9180);

            // Here attached entities are captured before each piece is written, and all of them
            // are restored after the loop.
            attachedEntities.addAll(
                StructureEntityProcessor.getTemplateBlockAttachedEntities(world, piece.template(), pieceOrigin, placementData)
            );
            // Pieces flagged preserveAuthoredStoneTerrain are prepared through the terrain-masked
            // variant; all other pieces use the standard preparation.
            class_3499 placementTemplate = piece.preserveAuthoredStoneTerrain()
                ? StructureEntityProcessor.prepareTerrainMaskedTemplateForPlacement(world, piece.template())
                : StructureEntityProcessor.prepareTemplateForPlacement(world, piece.template());
            placementTemplate.method_15172(
                world,
                pieceOrigin,
                pieceOrigin,
                placementData,
                class_5819.method_43049(world.method_8412() ^ piece.templateId().hashCode()),
                BLOCK_UPDATE_FLAGS
            );
            // NBT is taken from the prepared template that was actually placed, so the normalizers
            // see that copy's contents.
            class_2487 templateNbt = placementTemplate.method_15175(new class_2487());
            StructureTemplateNormalizer.removePlacedTemplateWaterlogging(world, templateNbt, pieceOrigin, placementData);
            StructureTemplateNormalizer.applyJigsawAirMarkers(world, templateNbt, pieceOrigin, placementData);
            StructureLootProcessor.applyTemplateLootTables(
                world,
                StructureLootProcessor.getCasinoTemplateLootContainers(world, piece, pieceOrigin, placementData),
                true
            );
        }
        StructureEntityProcessor.restoreTemplateBlockAttachedEntities(
            world,
            origin,
            layout.get().size(),
            attachedEntities
        );
        // Called once per casino placement with the layout origin, after all pieces and entities
        // are in place.
        CasinoBridgeEventManager.prepareNewPlacement(world, origin);

        BreachedStructurePlacement placement = new BreachedStructurePlacement(
            definition.structureId(),
            definition.logName(),
            origin,
            layout.get().size(),
            site.surfaceY(),
            site.minSurfaceY(),
            site.maxSurfaceY(),
            site.heightRange(),
            List.of(),
            treeCleanup.mutations()
        );

        if (clearedVegetation > 0 || preparedTerrain > 0) {
            System.out.println(
                "[Breached] Prepared " + definition.logName() +
                    " surface footprint by clearing " + clearedVegetation + " vegetation block(s) and " +
                    preparedTerrain + " moderate-slope terrain block(s)."
            );
        }
        logPlacement(placement, mirror, rotation);

        return Optional.of(placement);
    }

    /**
     * Merges two mutation lists into one keyed by position; the LinkedHashMap keeps
     * first-insertion order for positions that stay, and the result is an unmodifiable copy.
     */
    private static List<TerrainMutation> mergeTerrainMutations(
        List<TerrainMutation> first,
        List<TerrainMutation> second
    ) {
        Map<class_2338, TerrainMutation> merged = new LinkedHashMap<>();
        mergeTerrainMutationsInto(merged, first);
        mergeTerrainMutationsInto(merged, second);
        return List.copyOf(merged.values());
    }

    private static void mergeTerrainMutationsInto(
        Map<class_2338, TerrainMutation> merged,
        List<TerrainMutation> mutations
    ) {
        for (TerrainMutation mutation : mutations) {
            // Keep the earliest original state; positions that end up back at it are dropped.
            TerrainMutation existing = merged.get(mutation.pos());
            class_2680 originalState = existing == null
                ? mutation.originalState()
                : existing.originalState();

            // Example: tree cleanup records A to B at a position and blending records B to C
            // there; the merged entry is A to C. If blending instead wrote A back, original equals
            // generated and the entry is removed.
            if (originalState.equals(mutation.generatedState())) {
                merged.remove(mutation.pos());
                continue;
            }

            // Replacing an existing key keeps its place in the map's order and swaps in the latest
            // generated state.
            merged.put(
                mutation.pos(),
                new TerrainMutation(mutation.pos(), originalState, mutation.generatedState())
            );
        }
    }

    /**
     * True only for the five block types named here; the labyrinth path collects their placed
     * positions and sets them again if their state has changed.
     */
    private static boolean isFragileLabyrinthRedstoneBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10450) ||
            state.method_27852(class_2246.field_10377) ||
            state.method_27852(class_2246.field_10091) ||
            state.method_27852(class_2246.field_10523) ||
            state.method_27852(class_2246.field_10301);
    }

    /**
     * Prints one summary line with the structure id, origin, rotated size, sampled surface
     * heights, mirror and rotation; every placement path calls it just before returning.
     */
    private static void logPlacement(
        BreachedStructurePlacement placement,
        class_2415 mirror,
        class_2470 rotation
    ) {
        System.out.println(
            "[Breached] Placed " + placement.logName() +
                " using " + placement.structureId() +
                " at x " + placement.origin().method_10263() +
                ", y " + placement.origin().method_10264() +
                ", z " + placement.origin().method_10260() +
                " size " + placement.size().method_10263() +
                "x" + placement.size().method_10264() +
                "x" + placement.size().method_10260() +
                " surface y " + placement.surfaceY() +
                " sampled range " + placement.minSurfaceY() + "-" + placement.maxSurfaceY() +
                " height range " + placement.heightRange() +
                " mirror " + mirror +
                " rotation " + rotation +
                "."
        );
    }
}
