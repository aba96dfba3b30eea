/*
 * Looks up the placement templates for the mod's structure definitions and, for the two
 * multi-piece structures, builds a layout that puts each piece at an offset from one shared
 * origin. load picks one template for each definition: the labyrinth and casino branches build
 * their full layout first and return one of its pieces, the horace branch uses a fixed id, and
 * every other definition uses its own structureId. getPlacementFootprintSize gives the combined
 * layout size for multi-piece structures and falls back to the given template's rotated size when
 * a piece is missing. A missing template is logged and comes back as an empty Optional.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3499;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

public final class StructureTemplateRepository {
    /**
     * The horace definition is loaded from this fixed id rather than from its own structureId.
     */
    private static final class_2960 HORACE_TEMPLATE =
            class_2960.method_60655("breached", "newhorace");
    private static final class_2960 LABYRINTH_NORTH_EAST_TEMPLATE =
            class_2960.method_60655("breached", "labyrinth1");
    private static final class_2960 LABYRINTH_SOUTH_EAST_TEMPLATE =
            class_2960.method_60655("breached", "labyrinth2");
    private static final class_2960 LABYRINTH_SOUTH_WEST_TEMPLATE =
            class_2960.method_60655("breached", "labyrinth3");
    private static final class_2960 LABYRINTH_NORTH_WEST_TEMPLATE =
            class_2960.method_60655("breached", "labyrinth4");
    private static final class_2960 CASINO_SURFACE_TEMPLATE =
            class_2960.method_60655("breached", "casino1");
    private static final class_2960 CASINO_UNDERGROUND_TEMPLATE =
            class_2960.method_60655("breached", "casino2");
    /**
     * Layer inside the surface piece, counted from its bottom, that holds its ground; it is used
     * only to lower the surface piece in loadCasinoLayout.
     */
    private static final int CASINO_SURFACE_GROUND_LAYER = 3;
    /**
     * How many layers the ground sits below the underground piece's top; it feeds
     * groundLevelOffsetY and is subtracted again in placementOriginY.
     */
    private static final int CASINO_GROUND_INSET_BELOW_SURFACE = 1;

    private StructureTemplateRepository() {
    }

    /**
     * Labyrinth and casino definitions return a template only when every piece of their layout
     * loads, so a partial set logs once per missing piece and then once more with the retry
     * message.
     */
    public static Optional<class_3499> load(class_3218 world, BreachedStructureDefinition definition) {
        if (isLabyrinth(definition)) {
            Optional<LabyrinthLayout> layout = loadLabyrinthLayout(world);
            if (layout.isEmpty()) {
                System.out.println("[Breached] Labyrinth placement will retry after all piece templates are available.");
                return Optional.empty();
            }
            return Optional.of(layout.get().northEastTemplate());
        }

        if (isCasino(definition)) {
            Optional<CasinoLayout> layout = loadCasinoLayout(world);
            if (layout.isEmpty()) {
                System.out.println("[Breached] Casino placement will retry after both piece templates are available.");
                return Optional.empty();
            }
            return Optional.of(layout.get().surfaceTemplate());
        }

        if (definition.structureId().equals(BreachedStructureDefinitions.HORACE.structureId())) {
            return loadById(world, HORACE_TEMPLATE, definition.logName());
        }

        // Any definition not matched above is looked up by its own structureId.
        Optional<class_3499> template = world.method_14183().method_15094(definition.structureId());
        if (template.isEmpty()) {
            System.out.println("[Breached] Structure template " + definition.structureId()
                    + " for " + definition.logName() + " was not found.");
        }
        return template;
    }

    /**
     * When all pieces load, the labyrinth and casino sizes come from the built layout without
     * applying definition.rotation(); the rotated template size is used only as the fallback.
     */
    public static class_2382 getPlacementFootprintSize(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_3499 template
    ) {
        if (isLabyrinth(definition)) {
            return loadLabyrinthLayout(world)
                    .map(LabyrinthLayout::size)
                    .orElseGet(() -> StructureTemplateInspector.getRotatedSize(
                            template.method_15160(),
                            definition.rotation()
                    ));
        }
        if (isCasino(definition)) {
            return loadCasinoLayout(world)
                    .map(CasinoLayout::size)
                    .orElseGet(() -> StructureTemplateInspector.getRotatedSize(
                            template.method_15160(),
                            definition.rotation()
                    ));
        }
        return StructureTemplateInspector.getRotatedSize(template.method_15160(), definition.rotation());
    }

    /**
     * All four lookups run before the check, so each missing piece gets its own log line.
     */
    public static Optional<LabyrinthLayout> loadLabyrinthLayout(class_3218 world) {
        Optional<class_3499> northEast = loadById(world, LABYRINTH_NORTH_EAST_TEMPLATE, "labyrinth1.nbt");
        Optional<class_3499> southEast = loadById(world, LABYRINTH_SOUTH_EAST_TEMPLATE, "labyrinth2.nbt");
        Optional<class_3499> southWest = loadById(world, LABYRINTH_SOUTH_WEST_TEMPLATE, "labyrinth3.nbt");
        Optional<class_3499> northWest = loadById(world, LABYRINTH_NORTH_WEST_TEMPLATE, "labyrinth4.nbt");
        if (northEast.isEmpty() || southEast.isEmpty() || southWest.isEmpty() || northWest.isEmpty()) {
            return Optional.empty();
        }

        // Quadrants form a grid: the west column is as wide as its wider piece, so east pieces
        // start at X = westWidth and cannot overlap. For example, NW 40 and SW 44 wide give
        // westWidth 44, and east widths 38 and 42 give a total width of 86.
        int westWidth = Math.max(
                northWest.get().method_15160().method_10263(),
                southWest.get().method_15160().method_10263()
        );
        int eastWidth = Math.max(
                northEast.get().method_15160().method_10263(),
                southEast.get().method_15160().method_10263()
        );
        int northDepth = Math.max(
                northWest.get().method_15160().method_10260(),
                northEast.get().method_15160().method_10260()
        );
        int southDepth = Math.max(
                southWest.get().method_15160().method_10260(),
                southEast.get().method_15160().method_10260()
        );
        // Height is the tallest of the four, because every labyrinth piece sits at Y 0 and
        // LabyrinthPiece has no Y offset.
        int height = Math.max(
                Math.max(northWest.get().method_15160().method_10264(), northEast.get().method_15160().method_10264()),
                Math.max(southWest.get().method_15160().method_10264(), southEast.get().method_15160().method_10264())
        );

        // Order matters: northEastTemplate() reads index 1, so the north-east piece must stay
        // second.
        List<LabyrinthPiece> pieces = List.of(
                new LabyrinthPiece("labyrinth4.nbt", LABYRINTH_NORTH_WEST_TEMPLATE, northWest.get(), 0, 0),
                new LabyrinthPiece("labyrinth1.nbt", LABYRINTH_NORTH_EAST_TEMPLATE, northEast.get(), westWidth, 0),
                new LabyrinthPiece("labyrinth3.nbt", LABYRINTH_SOUTH_WEST_TEMPLATE, southWest.get(), 0, northDepth),
                new LabyrinthPiece("labyrinth2.nbt", LABYRINTH_SOUTH_EAST_TEMPLATE, southEast.get(), westWidth, northDepth)
        );

        return Optional.of(new LabyrinthLayout(pieces, new class_2382(
                westWidth + eastWidth,
                height,
                northDepth + southDepth
        )));
    }

    public static boolean isLabyrinth(BreachedStructureDefinition definition) {
        return definition.structureId().equals(BreachedStructureDefinitions.LABYRINTH.structureId());
    }

    /**
     * Both lookups run before the check, so each missing piece is logged.
     */
    public static Optional<CasinoLayout> loadCasinoLayout(class_3218 world) {
        Optional<class_3499> surface = loadById(world, CASINO_SURFACE_TEMPLATE, "casino1.nbt");
        Optional<class_3499> underground = loadById(world, CASINO_UNDERGROUND_TEMPLATE, "casino2.nbt");
        if (surface.isEmpty() || underground.isEmpty()) {
            return Optional.empty();
        }

        class_2382 surfaceSize = surface.get().method_15160();
        class_2382 undergroundSize = underground.get().method_15160();
        // Both pieces are centred in the larger footprint; floorDiv rounds down, so an odd gap
        // leaves the extra block on the far side, e.g. width 50 and surface width 45 give offset
        // 2.
        int width = Math.max(surfaceSize.method_10263(), undergroundSize.method_10263());
        int depth = Math.max(surfaceSize.method_10260(), undergroundSize.method_10260());
        int surfaceOffsetX = Math.floorDiv(width - surfaceSize.method_10263(), 2);
        int surfaceOffsetZ = Math.floorDiv(depth - surfaceSize.method_10260(), 2);
        int undergroundOffsetX = Math.floorDiv(width - undergroundSize.method_10263(), 2);
        int undergroundOffsetZ = Math.floorDiv(depth - undergroundSize.method_10260(), 2);
        // Lowers the surface piece so its ground layer sits on the underground piece's top layer.
        int surfaceOffsetY = undergroundSize.method_10264() - CASINO_GROUND_INSET_BELOW_SURFACE
                - CASINO_SURFACE_GROUND_LAYER;
        // With underground height 20 the surface offset is 20 - 1 - 3 = 16; a surface height of 12
        // then gives max(20, 28) = 28.
        int height = Math.max(
                undergroundSize.method_10264(),
                surfaceOffsetY + surfaceSize.method_10264()
        );

        // Underground first and surface second, because surfaceTemplate and surfacePiece read
        // index 1; only the underground piece is flagged to keep its authored stone terrain.
        List<CasinoPiece> pieces = List.of(
                new CasinoPiece(
                        "casino2.nbt",
                        CASINO_UNDERGROUND_TEMPLATE,
                        underground.get(),
                        true,
                        undergroundOffsetX,
                        0,
                        undergroundOffsetZ
                ),
                new CasinoPiece(
                        "casino1.nbt",
                        CASINO_SURFACE_TEMPLATE,
                        surface.get(),
                        false,
                        surfaceOffsetX,
                        surfaceOffsetY,
                        surfaceOffsetZ
                )
        );

        // Ground level inside the layout is the underground top minus the inset, e.g. 20 - 1 = 19.
        return Optional.of(new CasinoLayout(
                pieces,
                new class_2382(width, height, depth),
                undergroundSize.method_10264() - CASINO_GROUND_INSET_BELOW_SURFACE
        ));
    }

    public static boolean isCasino(BreachedStructureDefinition definition) {
        return definition.structureId().equals(BreachedStructureDefinitions.CASINO.structureId());
    }

    /**
     * Returns the template manager's result unchanged and only adds a log line when it is empty.
     */
    private static Optional<class_3499> loadById(
            class_3218 world,
            class_2960 templateId,
            String logName
    ) {
        Optional<class_3499> template = world.method_14183().method_15094(templateId);
        if (template.isEmpty()) {
            System.out.println("[Breached] Structure template " + templateId + " for " + logName + " was not found.");
        }
        return template;
    }

    /**
     * Offsets are in blocks from the layout origin; the labyrinth places every piece at Y 0.
     */
    public record LabyrinthPiece(
            String logName,
            class_2960 templateId,
            class_3499 template,
            int offsetX,
            int offsetZ
    ) {
    }

    public record LabyrinthLayout(List<LabyrinthPiece> pieces, class_2382 size) {
        /**
         * List.copyOf stores an unmodifiable copy, so later changes to the caller's list do not
         * reach the layout, and a null element throws.
         */
        public LabyrinthLayout {
            pieces = List.copyOf(pieces);
        }

        /**
         * Depends on the order set by loadLabyrinthLayout; a list with fewer than two pieces
         * throws IndexOutOfBoundsException.
         */
        public class_3499 northEastTemplate() {
            return pieces.get(1).template();
        }
    }

    /**
     * Offsets are in blocks from the layout origin, with Y counted up from the underground piece's
     * bottom.
     */
    public record CasinoPiece(
            String logName,
            class_2960 templateId,
            class_3499 template,
            boolean preserveAuthoredStoneTerrain,
            int offsetX,
            int offsetY,
            int offsetZ
    ) {
    }

    public record CasinoLayout(
            List<CasinoPiece> pieces,
            class_2382 size,
            int groundLevelOffsetY
    ) {
        public CasinoLayout {
            // Same unmodifiable copy as LabyrinthLayout, so pieces cannot be reordered after
            // construction.
            pieces = List.copyOf(pieces);
        }

        public class_3499 surfaceTemplate() {
            return pieces.get(1).template();
        }

        /**
         * Index 1 is the surface piece only under the order built in loadCasinoLayout.
         */
        public CasinoPiece surfacePiece() {
            return pieces.get(1);
        }

        /**
         * Subtracts the inset a second time: sampled Y 64 with groundLevelOffsetY 19 gives 64 - 19
         * - 1 = 44, which puts the layout's ground row at 44 + 19 = 63, one block under the
         * sampled surface.
         */
        public int placementOriginY(int sampledSurfaceY) {
            return sampledSurfaceY - groundLevelOffsetY - CASINO_GROUND_INSET_BELOW_SURFACE;
        }
    }
}
