/*
 * Restocks a practice island built from one fixed structure template. readLayout scans the
 * template's palette, block list and entities to find a gear station and a loot station. The gear
 * station is a button with two nearby chests and five nearby armor stands. The loot station is
 * another button with eleven nearby loot containers. Both are stored as offsets from the template
 * origin. tryRestock and isRestockButton rebuild that layout through getRestockContext on each
 * call, then compare the clicked position minus the placement origin with the two button offsets;
 * initializePracticeLoot fills the remaining template containers once at placement time.
 */
package nrd.breached.wipe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3730;
import net.minecraft.class_3793;
import net.minecraft.class_5819;

import nrd.breached.worldgen.BreachedStructurePlacementState;
import nrd.breached.worldgen.structure.placement.StructureLootProcessor;
import nrd.breached.worldgen.structure.placement.StructureTemplateInspector;

public final class PracticeRestockManager {
    /**
     * Looked up in the world's structure manager whenever a context is built; both the layout and
     * the re-placed gear chests come from this one template.
     */
    private static final class_2960 PRACTICE_ISLAND_TEMPLATE =
            class_2960.method_60655("breached", "skyisland8");
    private static final String BAMBOO_BUTTON_ID = "minecraft:bamboo_button";
    private static final String NORMAL_CHEST_ID = "minecraft:chest";
    private static final String ARMOR_STAND_ID = "minecraft:armor_stand";
    private static final int BLOCK_UPDATE_FLAGS = 2;
    /**
     * Chest distances are integer block offsets, so 4 allows two blocks along one axis: an offset
     * of (2,0,0) gives 4 and counts, while (2,1,0) gives 5 and is left out.
     */
    private static final int GEAR_CHEST_DISTANCE_SQUARED = 4;
    /**
     * Armor stand distances run from the button's column centre to the stand's stored double
     * position, so 49 means within 7 blocks.
     */
    private static final int GEAR_ARMOR_STAND_DISTANCE_SQUARED = 49;
    /**
     * Allows a loot container up to four blocks along one axis from the loot button, or for
     * example (2,2,2), which gives 12.
     */
    private static final int LOOT_CONTAINER_DISTANCE_SQUARED = 16;
    /**
     * readLayout accepts a layout only when exactly these counts are found. A template with a
     * third chest next to the gear button yields no layout, so every click returns NOT_HANDLED.
     */
    private static final int EXPECTED_GEAR_CHESTS = 2;
    private static final int EXPECTED_ARMOR_STANDS = 5;
    private static final int EXPECTED_LOOT_CONTAINERS = 11;

    private PracticeRestockManager() {
    }

    /**
     * NOT_HANDLED covers a wrong block type, a missing context and a button that matches neither
     * station, so the caller can fall back to normal handling. FAILED means a station matched but
     * its restore returned false. Subtracting the origin and comparing with raw template offsets
     * assumes each template block lands at origin plus its stored offset.
     */
    public static RestockStatus tryRestock(class_3218 world, class_2338 clickedPos) {
        if (!world.method_8320(clickedPos).method_27852(class_2246.field_40286)) {
            return RestockStatus.NOT_HANDLED;
        }

        // Nothing is cached, so each click re-serializes the template and reruns the whole
        // readLayout scan.
        Optional<RestockContext> contextOptional = getRestockContext(world);
        if (contextOptional.isEmpty()) {
            return RestockStatus.NOT_HANDLED;
        }

        RestockContext context = contextOptional.get();
        class_2338 clickedOffset = clickedPos.method_10059(context.placement().origin());
        if (clickedOffset.equals(context.layout().gearButtonOffset())) {
            return restoreGearStation(world, context) ? RestockStatus.GEAR_RESTOCKED : RestockStatus.FAILED;
        }
        if (clickedOffset.equals(context.layout().lootButtonOffset())) {
            return restoreLootStation(world, context) ? RestockStatus.LOOT_RESTOCKED : RestockStatus.FAILED;
        }

        return RestockStatus.NOT_HANDLED;
    }

    /**
     * Runs the same checks as tryRestock but changes nothing, and answers true for either
     * station's button.
     */
    public static boolean isRestockButton(class_3218 world, class_2338 pos) {
        if (!world.method_8320(pos).method_27852(class_2246.field_40286)) {
            return false;
        }
        return getRestockContext(world)
                .map(context -> {
                    class_2338 offset = pos.method_10059(context.placement().origin());
                    return offset.equals(context.layout().gearButtonOffset())
                            || offset.equals(context.layout().lootButtonOffset());
                })
                .orElse(false);
    }

    /**
     * When readLayout fails, no gear offsets are excluded and only the breakable region filter
     * applies; the gear chests are otherwise kept out of automatic loot.
     */
    public static void initializePracticeLoot(class_3218 world, class_3499 template, class_2338 origin,
                                              class_3492 placementData, class_2338 breakableMinOffset,
                                              class_2338 breakableMaxOffset) {
        Optional<RestockLayout> layoutOptional = readLayout(template.method_15175(new class_2487()));
        List<StructureLootProcessor.LootContainer> containers =
                StructureLootProcessor.getTemplateLootContainers(world, template, origin, placementData);
        containers = filterAutomaticLootContainers(containers, origin,
                layoutOptional.map(RestockLayout::gearContainerOffsets).orElse(List.of()),
                breakableMinOffset, breakableMaxOffset);
        StructureLootProcessor.applyTemplateLootTables(world, containers, true);
    }

    /**
     * Collects world positions to skip: the fixed offsets shifted by origin, plus every container
     * inside the inclusive breakable cuboid. Example: with origin (100,64,100) and offsets (0,0,0)
     * to (4,2,4), a container at (104,66,100) is dropped and one at (105,64,100) is kept. The
     * cuboid applies only when both offsets are non-null. Each min coordinate must not exceed its
     * max coordinate, because the bounds are not sorted. Input order is kept.
     */
    static List<StructureLootProcessor.LootContainer> filterAutomaticLootContainers(
            List<StructureLootProcessor.LootContainer> containers,
            class_2338 origin,
            List<class_2338> fixedContainerOffsets,
            class_2338 breakableMinOffset,
            class_2338 breakableMaxOffset
    ) {
        Set<class_2338> fixedTemplatePositions = new HashSet<>();
        fixedTemplatePositions.addAll(toWorldPositions(origin, fixedContainerOffsets));
        if (breakableMinOffset != null && breakableMaxOffset != null) {
            class_2338 breakableMin = origin.method_10081(breakableMinOffset);
            class_2338 breakableMax = origin.method_10081(breakableMaxOffset);
            containers.stream()
                    .map(StructureLootProcessor.LootContainer::pos)
                    .filter(pos -> isInsideInclusiveCuboid(pos, breakableMin, breakableMax))
                    .forEach(fixedTemplatePositions::add);
        }

        return containers.stream()
                .filter(container -> !fixedTemplatePositions.contains(container.pos()))
                .toList();
    }

    /**
     * Block entries name their block through an index into the primary palette. A button becomes
     * the gear button only if exactly one button has the right chest and stand counts. The loot
     * button is then picked among the other buttons, again needing exactly one match. Any miscount
     * or ambiguity yields empty.
     */
    static Optional<RestockLayout> readLayout(class_2487 templateNbt) {
        class_2499 palette = StructureTemplateInspector.getPrimaryPalette(templateNbt);
        List<String> paletteNames = new ArrayList<>(palette.size());
        for (int index = 0; index < palette.size(); index++) {
            paletteNames.add(palette.method_68582(index).method_68564("Name", ""));
        }

        List<class_2338> bambooButtons = new ArrayList<>();
        List<class_2338> normalChests = new ArrayList<>();
        List<class_2338> lootContainers = new ArrayList<>();
        class_2499 blocks = templateNbt.method_68569("blocks");
        for (int index = 0; index < blocks.size(); index++) {
            class_2487 block = blocks.method_68582(index);
            // A missing state tag gives -1, which the range check below turns into a skip along
            // with any index past the palette.
            int stateId = block.method_68083("state", -1);
            if (stateId < 0 || stateId >= paletteNames.size()) {
                continue;
            }

            class_2338 offset = readBlockPos(block.method_68569("pos"));
            String blockId = paletteNames.get(stateId);
            if (BAMBOO_BUTTON_ID.equals(blockId)) {
                bambooButtons.add(offset);
            }
            // A plain chest is also a loot container, so separate if statements let one offset
            // land in both lists.
            if (NORMAL_CHEST_ID.equals(blockId)) {
                normalChests.add(offset);
            }
            if (isLootContainerId(blockId)) {
                lootContainers.add(offset);
            }
        }

        List<ArmorStandTemplate> armorStands = readArmorStandTemplates(templateNbt);
        List<class_2338> gearButtonCandidates = bambooButtons.stream()
                .filter(button -> countNearbyBlocks(button, normalChests, GEAR_CHEST_DISTANCE_SQUARED) == EXPECTED_GEAR_CHESTS)
                .filter(button -> countNearbyArmorStands(button, armorStands, GEAR_ARMOR_STAND_DISTANCE_SQUARED) == EXPECTED_ARMOR_STANDS)
                .toList();
        // Zero candidates and several candidates are both rejected, so two identical gear stations
        // in one template disable restocking.
        if (gearButtonCandidates.size() != 1) {
            return Optional.empty();
        }
        class_2338 gearButton = gearButtonCandidates.getFirst();
        // Uses the same radius as the count filter, so this gathers exactly the two chests that
        // qualified the button.
        List<class_2338> gearContainers = normalChests.stream()
                .filter(pos -> squaredDistance(gearButton, pos) <= GEAR_CHEST_DISTANCE_SQUARED)
                .map(class_2338::method_10062)
                .toList();
        List<ArmorStandTemplate> gearArmorStands = armorStands.stream()
                .filter(template -> squaredDistance(gearButton, template.relativePos()) <= GEAR_ARMOR_STAND_DISTANCE_SQUARED)
                .toList();

        // Excluding the gear button keeps one button from serving both stations even if eleven
        // loot containers also surround it.
        List<class_2338> lootButtonCandidates = bambooButtons.stream()
                .filter(button -> !button.equals(gearButton))
                .filter(button -> countNearbyBlocks(button, lootContainers, LOOT_CONTAINER_DISTANCE_SQUARED) == EXPECTED_LOOT_CONTAINERS)
                .toList();
        if (lootButtonCandidates.size() != 1) {
            return Optional.empty();
        }
        class_2338 lootButton = lootButtonCandidates.getFirst();
        List<class_2338> lootStationContainers = lootContainers.stream()
                .filter(pos -> squaredDistance(lootButton, pos) <= LOOT_CONTAINER_DISTANCE_SQUARED)
                .map(class_2338::method_10062)
                .toList();

        // Re-checks the final lists so a returned layout always holds two chests, five stands and
        // eleven loot containers, which restoreGearStation relies on.
        if (gearContainers.size() != EXPECTED_GEAR_CHESTS
                || gearArmorStands.size() != EXPECTED_ARMOR_STANDS
                || lootStationContainers.size() != EXPECTED_LOOT_CONTAINERS) {
            return Optional.empty();
        }
        return Optional.of(new RestockLayout(gearButton, gearContainers, gearArmorStands, lootButton, lootStationContainers));
    }

    /**
     * Checks cheapest first: the world's dimension key, then the wipe phase in the server-wide
     * placement state, then the stored island placement and template, and only then parses the
     * layout.
     */
    private static Optional<RestockContext> getRestockContext(class_3218 world) {
        if (!world.method_27983().equals(class_1937.field_25179)) {
            return Optional.empty();
        }

        BreachedStructurePlacementState state = BreachedStructurePlacementState.get(world.method_8503());
        if (state.getWipePhase() != WipePhase.PRACTICE) {
            return Optional.empty();
        }

        Optional<BreachedStructurePlacementState.PracticeIslandPlacement> placementOptional = state.getPracticeIslandPlacement();
        Optional<class_3499> templateOptional = world.method_14183().method_15094(PRACTICE_ISLAND_TEMPLATE);
        if (placementOptional.isEmpty() || templateOptional.isEmpty()) {
            return Optional.empty();
        }

        Optional<RestockLayout> layoutOptional = readLayout(templateOptional.get().method_15175(new class_2487()));
        if (layoutOptional.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new RestockContext(placementOptional.get(), templateOptional.get(), layoutOptional.get()));
    }

    /**
     * The placement data receives a box built from the componentwise minimum and maximum of the
     * gear chest positions. Example: chest offsets (3,1,5) and (4,1,6) with origin (100,64,100)
     * give corners (103,65,105) and (104,65,106). The random source is built from a value read
     * from the world rather than a fresh random.
     */
    private static boolean restoreGearStation(class_3218 world, RestockContext context) {
        RestockLayout layout = context.layout();
        class_2338 origin = context.placement().origin();
        // Cannot throw, because a layout only exists with exactly two gear chest offsets.
        class_2338 min = layout.gearContainerOffsets().stream()
                .reduce(PracticeRestockManager::min)
                .map(origin::method_10081)
                .orElseThrow();
        class_2338 max = layout.gearContainerOffsets().stream()
                .reduce(PracticeRestockManager::max)
                .map(origin::method_10081)
                .orElseThrow();
        class_3492 placementData = createPlacementData(true)
                .method_15126(class_3341.method_34390(min, max));
        boolean chestsRestored = context.template()
                .method_15172(
                        world,
                        origin,
                        origin,
                        placementData,
                        class_5819.method_43049(world.method_8412()),
                        BLOCK_UPDATE_FLAGS
                );

        // Short-circuiting means armor stands are left untouched when the block placement reports
        // false.
        return chestsRestored && restoreArmorStands(world, origin, layout.gearArmorStands());
    }

    /**
     * Every check runs before any inventory is cleared. A missing template container, or a target
     * block entity that is not a class_1263, returns false and leaves all contents as they were;
     * only then are all eleven cleared and refilled.
     */
    private static boolean restoreLootStation(class_3218 world, RestockContext context) {
        class_2338 origin = context.placement().origin();
        Set<class_2338> targetPositions = toWorldPositions(origin, context.layout().lootContainerOffsets());
        List<StructureLootProcessor.LootContainer> containers =
                StructureLootProcessor.getTemplateLootContainers(world, context.template(), origin, createPlacementData(true))
                        .stream()
                        .filter(container -> targetPositions.contains(container.pos()))
                        .toList();
        // targetPositions is a set of eleven offsets, so a smaller list means at least one stored
        // offset has no matching template loot container.
        if (containers.size() != targetPositions.size()) {
            return false;
        }

        List<class_1263> inventories = new ArrayList<>();
        for (StructureLootProcessor.LootContainer container : containers) {
            if (!(world.method_8321(container.pos()) instanceof class_1263 inventory)) {
                return false;
            }
            inventories.add(inventory);
        }
        inventories.forEach(class_1263::method_5448);

        // The long read from the world feeds the seed mix, so different values give different
        // rerolled seeds for the same containers.
        StructureLootProcessor.applyTemplateLootTables(
                world,
                rerollLootContainers(containers, world.method_75260()),
                true
        );
        return true;
    }

    /**
     * Copies each container with the same position, table and preserve flag, replacing only the
     * seed; order is kept.
     */
    static List<StructureLootProcessor.LootContainer> rerollLootContainers(
            List<StructureLootProcessor.LootContainer> containers,
            long restockSequence
    ) {
        return containers.stream()
                .map(container -> new StructureLootProcessor.LootContainer(
                        container.pos(),
                        container.lootTableId(),
                        createRestockedLootSeed(container, restockSequence),
                        container.preserveUnlocked()
                ))
                .toList();
    }

    /**
     * Multiplication binds tighter than ^, so the sequence and the table-id hash are each scaled
     * before being xored with the packed position. The result is xored with a fixed constant when
     * it equals the container's current seed. Because that constant is non-zero, a reroll never
     * returns the seed already in use.
     */
    private static long createRestockedLootSeed(StructureLootProcessor.LootContainer container, long restockSequence) {
        long value = restockSequence * -7046029254386353131L
                ^ container.pos().method_10063()
                ^ container.lootTableId().toString().hashCode() * -4658895280553007687L;
        // Each xor-shift followed by a multiply folds high bits into low ones, so nearby positions
        // and consecutive sequences end up far apart.
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        long rerolledSeed = value ^ (value >>> 31);
        return rerolledSeed == container.lootTableSeed() ? rerolledSeed ^ 0xD6E8FEB86659FD93L : rerolledSeed;
    }

    /**
     * Works in two passes: first every matching entity near any target is gathered and removed,
     * then fresh copies are spawned from template NBT. Gathering into a set removes an entity only
     * once even when the boxes of close stands overlap.
     */
    private static boolean restoreArmorStands(
            class_3218 world,
            class_2338 origin,
            List<ArmorStandTemplate> templates
    ) {
        Set<class_1531> existing = new HashSet<>();
        for (ArmorStandTemplate template : templates) {
            class_243 target = template.relativePos().method_1031(origin.method_10263(), origin.method_10264(), origin.method_10260());
            // Box is 0.8 wide on x and z and runs from 0.2 below to 2.1 above the target, so a
            // stand slightly off its spot is still caught.
            class_238 anchorBox = new class_238(
                    target.field_1352 - 0.4D,
                    target.field_1351 - 0.2D,
                    target.field_1350 - 0.4D,
                    target.field_1352 + 0.4D,
                    target.field_1351 + 2.1D,
                    target.field_1350 + 0.4D
            );
            existing.addAll(world.method_8390(class_1531.class, anchorBox, class_1297::method_5805));
        }
        existing.forEach(class_1297::method_31472);

        int spawned = 0;
        for (ArmorStandTemplate template : templates) {
            // The stored NBT is copied before the UUID key is removed, so the template itself is
            // never edited and the spawned entity does not reuse the template's stored UUID on
            // later restocks.
            class_2487 entityNbt = template.entityNbt().method_10553();
            entityNbt.method_10551("UUID");
            class_243 target = template.relativePos().method_1031(origin.method_10263(), origin.method_10264(), origin.method_10260());
            // The callback moves the entity to the exact target while keeping the two angle values
            // it loaded with.
            class_1297 loaded = class_1299.method_71371(entityNbt, world, class_3730.field_16474, entity -> {
                entity.method_5808(target.field_1352, target.field_1351, target.field_1350, entity.method_36454(), entity.method_36455());
                return entity;
            });
            if (loaded instanceof class_1531 && world.method_8649(loaded)) {
                spawned++;
            }
        }
        // Stands that did spawn stay in the world even when the total falls short and false is
        // returned.
        return spawned == templates.size();
    }

    /**
     * Only entries whose nbt id is the armor stand id and whose pos list has at least three
     * numbers are kept; any missing coordinate reads as 0.0.
     */
    private static List<ArmorStandTemplate> readArmorStandTemplates(class_2487 templateNbt) {
        List<ArmorStandTemplate> armorStands = new ArrayList<>();
        class_2499 entities = templateNbt.method_68569("entities");
        for (int index = 0; index < entities.size(); index++) {
            class_2487 entity = entities.method_68582(index);
            class_2487 entityNbt = entity.method_68568("nbt");
            if (!ARMOR_STAND_ID.equals(entityNbt.method_68564("id", ""))) {
                continue;
            }

            class_2499 pos = entity.method_68569("pos");
            if (pos.size() >= 3) {
                armorStands.add(new ArmorStandTemplate(
                        new class_243(
                                pos.method_68574(0, 0.0D),
                                pos.method_68574(1, 0.0D),
                                pos.method_68574(2, 0.0D)
                        ),
                        entityNbt.method_10553()
                ));
            }
        }

        return List.copyOf(armorStands);
    }

    /**
     * Both callers pass true, and the flag is forwarded unchanged to method_15133; a class_3793
     * processor is built from three block constants.
     */
    private static class_3492 createPlacementData(boolean ignoreEntities) {
        return new class_3492()
                .method_15125(class_2415.field_11302)
                .method_15123(class_2470.field_11467)
                .method_15133(ignoreEntities)
                .method_15131(true)
                .method_16184(new class_3793(
                        List.of(class_2246.field_10124, class_2246.field_10243, class_2246.field_16540)
                ));
    }

    /**
     * Shulker boxes and copper chests also match by suffix, so variants with a prefix count; the
     * mod's chests must match exactly.
     */
    private static boolean isLootContainerId(String blockId) {
        return blockId.equals("minecraft:chest")
                || blockId.equals("minecraft:trapped_chest")
                || blockId.equals("minecraft:barrel")
                || blockId.endsWith("_shulker_box")
                || blockId.equals("minecraft:shulker_box")
                || blockId.equals("minecraft:copper_chest")
                || blockId.endsWith("_copper_chest")
                || blockId.equals("breached:high_loot_chest")
                || blockId.equals("breached:iron_breached_chest")
                || blockId.equals("breached:diamond_breached_chest")
                || blockId.equals("breached:netherite_breached_chest");
    }

    private static int countNearbyBlocks(class_2338 origin, List<class_2338> positions, int maxSquaredDistance) {
        return (int) positions.stream()
                .filter(pos -> squaredDistance(origin, pos) <= maxSquaredDistance)
                .count();
    }

    private static int countNearbyArmorStands(class_2338 origin, List<ArmorStandTemplate> templates, int maxSquaredDistance) {
        return (int) templates.stream()
                .filter(template -> squaredDistance(origin, template.relativePos()) <= maxSquaredDistance)
                .count();
    }

    /**
     * Centres the button on x and z but keeps its y, so a stand at (x+0.5, y, z+0.5) gives 0 and
     * one 7 blocks straight up gives exactly 49.
     */
    private static double squaredDistance(class_2338 first, class_243 second) {
        double firstX = first.method_10263() + 0.5D;
        double firstY = first.method_10264();
        double firstZ = first.method_10260() + 0.5D;
        return square(firstX - second.field_1352)
                + square(firstY - second.field_1351)
                + square(firstZ - second.field_1350);
    }

    /**
     * Integer version for block-to-block checks; both positions must be in the same frame,
     * template offsets here.
     */
    private static int squaredDistance(class_2338 first, class_2338 second) {
        return square(first.method_10263() - second.method_10263())
                + square(first.method_10264() - second.method_10264())
                + square(first.method_10260() - second.method_10260());
    }

    private static int square(int value) {
        return value * value;
    }

    private static double square(double value) {
        return value * value;
    }

    /**
     * Missing list entries read as 0.
     */
    private static class_2338 readBlockPos(class_2499 pos) {
        return new class_2338(pos.method_68576(0, 0), pos.method_68576(1, 0), pos.method_68576(2, 0));
    }

    /**
     * Duplicate offsets collapse, and the returned set is unmodifiable.
     */
    private static Set<class_2338> toWorldPositions(class_2338 origin, List<class_2338> offsets) {
        Set<class_2338> positions = new HashSet<>();
        for (class_2338 offset : offsets) {
            positions.add(origin.method_10081(offset));
        }
        return Set.copyOf(positions);
    }

    /**
     * Both bounds are inclusive on every axis.
     */
    private static boolean isInsideInclusiveCuboid(class_2338 pos, class_2338 min, class_2338 max) {
        return pos.method_10263() >= min.method_10263()
                && pos.method_10263() <= max.method_10263()
                && pos.method_10264() >= min.method_10264()
                && pos.method_10264() <= max.method_10264()
                && pos.method_10260() >= min.method_10260()
                && pos.method_10260() <= max.method_10260();
    }

    /**
     * Used with reduce to get the low corner; the result need not be a real chest position, as
     * (3,1,6) and (4,2,5) give (3,1,5).
     */
    private static class_2338 min(class_2338 first, class_2338 second) {
        return new class_2338(
                Math.min(first.method_10263(), second.method_10263()),
                Math.min(first.method_10264(), second.method_10264()),
                Math.min(first.method_10260(), second.method_10260())
        );
    }

    /**
     * High corner counterpart of min, so (3,1,6) and (4,2,5) give (4,2,6).
     */
    private static class_2338 max(class_2338 first, class_2338 second) {
        return new class_2338(
                Math.max(first.method_10263(), second.method_10263()),
                Math.max(first.method_10264(), second.method_10264()),
                Math.max(first.method_10260(), second.method_10260())
        );
    }

    public enum RestockStatus {
        NOT_HANDLED,
        GEAR_RESTOCKED,
        LOOT_RESTOCKED,
        FAILED
    }

    /**
     * The compact constructor passes every offset through method_10062 and turns the lists into
     * unmodifiable copies, so a layout cannot change after readLayout builds it.
     */
    record RestockLayout(
            class_2338 gearButtonOffset,
            List<class_2338> gearContainerOffsets,
            List<ArmorStandTemplate> gearArmorStands,
            class_2338 lootButtonOffset,
            List<class_2338> lootContainerOffsets
    ) {
        RestockLayout {
            gearButtonOffset = gearButtonOffset.method_10062();
            gearContainerOffsets = gearContainerOffsets.stream().map(class_2338::method_10062).toList();
            gearArmorStands = List.copyOf(gearArmorStands);
            lootButtonOffset = lootButtonOffset.method_10062();
            lootContainerOffsets = lootContainerOffsets.stream().map(class_2338::method_10062).toList();
        }
    }

    /**
     * NBT is copied on construction, and restoreArmorStands copies it again before editing, so the
     * stored tag stays as read from the template.
     */
    record ArmorStandTemplate(class_243 relativePos, class_2487 entityNbt) {
        ArmorStandTemplate {
            entityNbt = entityNbt.method_10553();
        }
    }

    private record RestockContext(
            BreachedStructurePlacementState.PracticeIslandPlacement placement,
            class_3499 template,
            RestockLayout layout
    ) {
    }
}
