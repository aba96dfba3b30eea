/*
 * Finds loot containers inside structure templates and puts loot tables on them in the world.
 * getTemplateLootContainers scans a template, or each piece of a labyrinth or casino layout
 * shifted from the origin, for the blocks in LOOTABLE_TEMPLATE_BLOCKS. Each container takes its
 * loot table from the template NBT or from a per-block tier fallback, and is returned as a
 * LootContainer record. applyTemplateLootTables then sets each recorded table on the block at that
 * position, may roll a one-step tier upgrade, and locks or unlocks HighLootChestBlockEntity
 * chests. Seeds are mixed from world.method_8412(), positions and ids, so a repeated run on the
 * same world gives the same seeds and tier rolls.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import net.minecraft.class_8934;

import nrd.breached.Breached;
import nrd.breached.block.HighLootChestBlock;
import nrd.breached.block.HighLootChestBlockEntity;
import nrd.breached.worldgen.BreachedStructureDefinition;

public final class StructureLootProcessor {
    /**
     * Upgrade chance used when the world is not class_1937.field_25180; shouldUpgrade rolls this
     * exact value as 1 in DEFAULT_TIERED_CHEST_LOOT_UPGRADE_ROLLS instead of out of 100.
     */
    private static final int DEFAULT_TIERED_CHEST_LOOT_UPGRADE_PERCENT = 20;
    private static final int DEFAULT_TIERED_CHEST_LOOT_UPGRADE_ROLLS = 5;
    /**
     * Used instead of the default when world.method_27983() equals class_1937.field_25180, and
     * compared against a roll out of TIERED_CHEST_LOOT_UPGRADE_PERCENT_DENOMINATOR.
     */
    private static final int NETHER_TIERED_CHEST_LOOT_UPGRADE_PERCENT = 35;
    private static final int TIERED_CHEST_LOOT_UPGRADE_PERCENT_DENOMINATOR = 100;
    /**
     * Ordered tier tables: resolveTieredChestLootTable moves a table at most one step along tier_1
     * to tier_5, and getFallbackTemplateLootTable maps block kinds onto them.
     */
    private static final class_2960 TIER_1_CHEST_LOOT_TABLE = class_2960.method_60655("breached", "chests/tier_1");
    private static final class_2960 TIER_2_CHEST_LOOT_TABLE = class_2960.method_60655("breached", "chests/tier_2");
    private static final class_2960 TIER_3_CHEST_LOOT_TABLE = class_2960.method_60655("breached", "chests/tier_3");
    private static final class_2960 TIER_4_CHEST_LOOT_TABLE = class_2960.method_60655("breached", "chests/tier_4");
    private static final class_2960 TIER_5_CHEST_LOOT_TABLE = class_2960.method_60655("breached", "chests/tier_5");
    /**
     * Every template is searched for these blocks in this order, so result lists are grouped by
     * this order. field_10200, field_10228, field_10312 and HIGH_LOOT_CHEST have no fallback
     * table, so they yield a container only when their template NBT names a LootTable.
     */
    private static final List<class_2248> LOOTABLE_TEMPLATE_BLOCKS = List.of(
            class_2246.field_10034,
            class_2246.field_10380,
            class_2246.field_61388,
            class_2246.field_61389,
            class_2246.field_61390,
            class_2246.field_61391,
            class_2246.field_61392,
            class_2246.field_61393,
            class_2246.field_61394,
            class_2246.field_61395,
            class_2246.field_16328,
            class_2246.field_10200,
            class_2246.field_10228,
            class_2246.field_10312,
            Breached.HIGH_LOOT_CHEST,
            Breached.IRON_BREACHED_CHEST,
            Breached.DIAMOND_BREACHED_CHEST,
            Breached.NETHERITE_BREACHED_CHEST,
            class_2246.field_10603,
            class_2246.field_10199,
            class_2246.field_10320,
            class_2246.field_10140,
            class_2246.field_10371,
            class_2246.field_10373,
            class_2246.field_10068,
            class_2246.field_10407,
            class_2246.field_10600,
            class_2246.field_10275,
            class_2246.field_10055,
            class_2246.field_10532,
            class_2246.field_10203,
            class_2246.field_10605,
            class_2246.field_10268,
            class_2246.field_10063,
            class_2246.field_10051
    );

    private StructureLootProcessor() {
    }

    /**
     * Labyrinth and casino definitions are expanded into their layout pieces, and each piece is
     * scanned at origin plus its offset. If a layout fails to load, the next check runs, and the
     * last resort is a plain scan of template. Labyrinth pieces move on X and Z only, while casino
     * pieces move on all three axes. All pieces share one placementData built from the definition,
     * mirror and rotation.
     */
    public static List<LootContainer> getTemplateLootContainers(
            class_3218 world,
            BreachedStructureDefinition definition,
            class_3499 template,
            class_2338 origin,
            class_2415 mirror,
            class_2470 rotation
    ) {
        class_3492 placementData = StructureTemplateInspector.createPlacementData(definition, mirror, rotation);
        if (StructureTemplateRepository.isLabyrinth(definition)) {
            Optional<StructureTemplateRepository.LabyrinthLayout> layout = StructureTemplateRepository.loadLabyrinthLayout(world);
            if (layout.isPresent()) {
                List<LootContainer> lootContainers = new ArrayList<>();
                for (StructureTemplateRepository.LabyrinthPiece piece : layout.get().pieces()) {
                    class_2338 pieceOrigin = origin.method_10069(piece.offsetX(), 0, piece.offsetZ());
                    lootContainers.addAll(getLabyrinthTemplateLootContainers(
                            world,
                            piece,
                            pieceOrigin,
                            placementData
                    ));
                }
                return lootContainers;
            }
        }
        if (StructureTemplateRepository.isCasino(definition)) {
            Optional<StructureTemplateRepository.CasinoLayout> layout = StructureTemplateRepository.loadCasinoLayout(world);
            if (layout.isPresent()) {
                List<LootContainer> lootContainers = new ArrayList<>();
                for (StructureTemplateRepository.CasinoPiece piece : layout.get().pieces()) {
                    class_2338 pieceOrigin = origin.method_10069(piece.offsetX(), piece.offsetY(), piece.offsetZ());
                    lootContainers.addAll(getCasinoTemplateLootContainers(
                            world,
                            piece,
                            pieceOrigin,
                            placementData
                    ));
                }
                return lootContainers;
            }
        }
        return getTemplateLootContainers(world, template, origin, placementData);
    }

    /**
     * Single-template path: tier upgrades are always allowed, and the containers come from the
     * four-argument scan with its position-only fallback seeds.
     */
    public static void applyTemplateLootTables(
            class_3218 world,
            class_3499 template,
            class_2338 origin,
            class_3492 placementData
    ) {
        applyTemplateLootTables(world, getTemplateLootContainers(world, template, origin, placementData), true);
    }

    /**
     * Containers whose position no longer holds a class_8934 are skipped silently, so the count
     * covers only tables actually set. When allowTierUpgrades is false the recorded table is used
     * unchanged, although a roll seed is still computed.
     */
    public static void applyTemplateLootTables(class_3218 world, List<LootContainer> containers, boolean allowTierUpgrades) {

        int appliedLootTables = 0;
        int upgradedLootTables = 0;
        for (LootContainer container : containers) {
            if (world.method_8321(container.pos()) instanceof class_8934 lootableInventory) {
                // The roll seed mixes the world seed, position, table id and table seed, so the
                // same container in the same world gets the same upgrade decision on every run.
                long tierRollSeed = createTemplateLootTierRollSeed(world, container);
                class_2960 effectiveLootTableId = allowTierUpgrades
                        ? resolveTieredChestLootTable(world, container.lootTableId(), tierRollSeed)
                        : container.lootTableId();
                // Counts only changed ids; a tier_5 table or a table outside the tiers can never
                // differ here.
                if (!effectiveLootTableId.equals(container.lootTableId())) {
                    upgradedLootTables++;

                }
                class_5321<class_52> lootTableKey = class_5321.method_29179(class_7924.field_50079, effectiveLootTableId);
                // The container's own seed goes with the table, whether it came from the NBT
                // LootTableSeed (0 when absent) or from a fallback seed.
                lootableInventory.method_54867(lootTableKey, container.lootTableSeed());
                // Lock state is written after the table. A template state with LOCKED explicitly
                // false keeps the chest unlocked, and any other state calls resetLock.
                if (lootableInventory instanceof HighLootChestBlockEntity breachedChest) {
                    if (container.preserveUnlocked()) {
                        breachedChest.unlock();
                    } else {
                        breachedChest.resetLock();
                    }
                }
                appliedLootTables++;
            }
        }

        // Logs only when at least one table was applied, so scans without containers print
        // nothing.
        if (appliedLootTables > 0) {
            System.out.println("[Breached] Applied " + appliedLootTables + " template container loot tables with "
                    + upgradedLootTables + " tier-up rolls.");
        }
    }

    /**
     * One step per call: tier_1 can become tier_2 but never tier_3. tier_5 and any table outside
     * tier_1 to tier_4 are returned unchanged without a roll. Example: a tier_3 table in a
     * field_25180 world becomes tier_4 when the roll out of 100 is below 35.
     */
    public static class_2960 resolveTieredChestLootTable(class_3218 world, class_2960 baseLootTableId, long rollSeed) {

        int upgradePercent = world.method_27983().equals(class_1937.field_25180)
                ? NETHER_TIERED_CHEST_LOOT_UPGRADE_PERCENT
                : DEFAULT_TIERED_CHEST_LOOT_UPGRADE_PERCENT;
        if (baseLootTableId.equals(TIER_1_CHEST_LOOT_TABLE)) {
            return shouldUpgrade(rollSeed, upgradePercent) ? TIER_2_CHEST_LOOT_TABLE : baseLootTableId;
        }
        if (baseLootTableId.equals(TIER_2_CHEST_LOOT_TABLE)) {
            return shouldUpgrade(rollSeed, upgradePercent) ? TIER_3_CHEST_LOOT_TABLE : baseLootTableId;
        }
        if (baseLootTableId.equals(TIER_3_CHEST_LOOT_TABLE)) {
            return shouldUpgrade(rollSeed, upgradePercent) ? TIER_4_CHEST_LOOT_TABLE : baseLootTableId;
        }
        if (baseLootTableId.equals(TIER_4_CHEST_LOOT_TABLE)) {
            return shouldUpgrade(rollSeed, upgradePercent) ? TIER_5_CHEST_LOOT_TABLE : baseLootTableId;
        }
        return baseLootTableId;
    }

    /**
     * Labyrinth and casino pieces share getMultiPieceTemplateLootContainers; only the piece record
     * type differs.
     */
    public static List<LootContainer> getLabyrinthTemplateLootContainers(
            class_3218 world,
            StructureTemplateRepository.LabyrinthPiece piece,
            class_2338 origin,
            class_3492 placementData
    ) {
        return getMultiPieceTemplateLootContainers(
                world,
                piece.templateId(),
                piece.template(),
                origin,
                placementData
        );
    }

    /**
     * The caller has already added the piece offset to origin, so this only forwards the piece's
     * template and id.
     */
    public static List<LootContainer> getCasinoTemplateLootContainers(
            class_3218 world,
            StructureTemplateRepository.CasinoPiece piece,
            class_2338 origin,
            class_3492 placementData
    ) {
        return getMultiPieceTemplateLootContainers(
                world,
                piece.templateId(),
                piece.template(),
                origin,
                placementData
        );
    }

    /**
     * Differs from the single-template scan in its fallback seed, which also mixes in templateId,
     * so one world position gets a different seed under another piece template. Positions without
     * a class_8934 are skipped before the seed is computed.
     */
    private static List<LootContainer> getMultiPieceTemplateLootContainers(
            class_3218 world,
            class_2960 templateId,
            class_3499 template,
            class_2338 origin,
            class_3492 placementData
    ) {
        List<LootContainer> lootContainers = new ArrayList<>();
        for (class_2248 block : LOOTABLE_TEMPLATE_BLOCKS) {
            // Each listed block is queried separately, so one template is walked once per entry in
            // LOOTABLE_TEMPLATE_BLOCKS.
            List<class_3499.class_3501> matches = template.method_15165(origin, placementData, block, true);
            for (class_3499.class_3501 blockInfo : matches) {
                if (!(world.method_8321(blockInfo.comp_1341()) instanceof class_8934)) {
                    continue;
                }
                getTemplateLootContainer(
                        world,
                        blockInfo,
                        block,
                        createMultiPieceLootTableSeed(world, templateId, blockInfo.comp_1341())
                ).ifPresent(lootContainers::add);
            }
        }
        return lootContainers;
    }

    /**
     * Fallback seeds here depend only on the world seed and the position.
     */
    public static List<LootContainer> getTemplateLootContainers(
            class_3218 world,
            class_3499 template,
            class_2338 origin,
            class_3492 placementData
    ) {

        List<LootContainer> lootContainers = new ArrayList<>();
        for (class_2248 block : LOOTABLE_TEMPLATE_BLOCKS) {
            List<class_3499.class_3501> matches = template.method_15165(origin, placementData, block, true);
            for (class_3499.class_3501 blockInfo : matches) {
                getTemplateLootContainer(
                        world,
                        blockInfo,
                        block,
                        createFallbackTemplateLootTableSeed(world, blockInfo.comp_1341())
                ).ifPresent(lootContainers::add);
            }
        }
        return lootContainers;
    }

    /**
     * A LootTable string in the NBT takes priority over the block-based fallback. If that string
     * does not parse, so method_12829 returns null, the container is dropped and gets no fallback
     * table. fallbackLootTableSeed is used only on the fallback path.
     */
    private static Optional<LootContainer> getTemplateLootContainer(
            class_3218 world,
            class_3499.class_3501 blockInfo,
            class_2248 block,
            long fallbackLootTableSeed
    ) {
        // Template data alone is not enough: the block in the world at this position must be a
        // class_8934, or no container is produced.
        if (!(world.method_8321(blockInfo.comp_1341()) instanceof class_8934)) {
            return Optional.empty();
        }

        class_2487 nbt = blockInfo.comp_1343();
        if (nbt != null) {
            Optional<String> lootTableValue = nbt.method_10558("LootTable");
            if (lootTableValue.isPresent()) {
                class_2960 lootTableId = class_2960.method_12829(lootTableValue.get());
                if (lootTableId == null) {
                    return Optional.empty();
                }
                return Optional.of(new LootContainer(
                        blockInfo.comp_1341(),
                        lootTableId,
                        nbt.method_68080("LootTableSeed", 0L),
                        shouldPreserveUnlocked(blockInfo, block)
                ));
            }
        }

        return getFallbackTemplateLootTable(block)
                .map(fallbackLootTableId -> new LootContainer(
                        blockInfo.comp_1341(),
                        fallbackLootTableId,
                        fallbackLootTableSeed,
                        shouldPreserveUnlocked(blockInfo, block)
                ));
    }

    /**
     * Only lockable blocks can stay unlocked, and only when their template state has the LOCKED
     * property and it holds false. A missing property counts as not preserved, which makes
     * applyTemplateLootTables call resetLock.
     */
    private static boolean shouldPreserveUnlocked(class_3499.class_3501 blockInfo, class_2248 block) {
        if (!HighLootChestBlock.isLockableBlock(block)) {
            return false;
        }
        return blockInfo.comp_1342().method_28498(HighLootChestBlock.LOCKED)
                && !blockInfo.comp_1342().method_11654(HighLootChestBlock.LOCKED);
    }

    /**
     * Base tier by block kind: field_10034, field_10380, field_16328 and the
     * isCopperChestLootContainer blocks map to tier_1. isShulkerBoxLootContainer blocks map to
     * tier_2, and the iron, diamond and netherite breached chests map to tiers 3 to 5. Any other
     * block yields empty.
     */
    private static Optional<class_2960> getFallbackTemplateLootTable(class_2248 block) {
        if (block == class_2246.field_10034
                || block == class_2246.field_10380
                || block == class_2246.field_16328
                || isCopperChestLootContainer(block)) {
            return Optional.of(TIER_1_CHEST_LOOT_TABLE);
        }
        if (isShulkerBoxLootContainer(block)) {
            return Optional.of(TIER_2_CHEST_LOOT_TABLE);
        }
        if (block == Breached.IRON_BREACHED_CHEST) {
            return Optional.of(TIER_3_CHEST_LOOT_TABLE);
        }
        if (block == Breached.DIAMOND_BREACHED_CHEST) {
            return Optional.of(TIER_4_CHEST_LOOT_TABLE);
        }
        if (block == Breached.NETHERITE_BREACHED_CHEST) {
            return Optional.of(TIER_5_CHEST_LOOT_TABLE);
        }
        return Optional.empty();
    }

    private static boolean isCopperChestLootContainer(class_2248 block) {
        return block == class_2246.field_61388
                || block == class_2246.field_61389
                || block == class_2246.field_61390
                || block == class_2246.field_61391
                || block == class_2246.field_61392
                || block == class_2246.field_61393
                || block == class_2246.field_61394
                || block == class_2246.field_61395;
    }

    private static boolean isShulkerBoxLootContainer(class_2248 block) {
        return block == class_2246.field_10603
                || block == class_2246.field_10199
                || block == class_2246.field_10320
                || block == class_2246.field_10140
                || block == class_2246.field_10371
                || block == class_2246.field_10373
                || block == class_2246.field_10068
                || block == class_2246.field_10407
                || block == class_2246.field_10600
                || block == class_2246.field_10275
                || block == class_2246.field_10055
                || block == class_2246.field_10532
                || block == class_2246.field_10203
                || block == class_2246.field_10605
                || block == class_2246.field_10268
                || block == class_2246.field_10063
                || block == class_2246.field_10051;
    }

    /**
     * There are two roll forms. The default 20 is rolled as method_43048(5) == 0, and any other
     * percent as method_43048(100) < percent, so 35 upgrades on values 0 to 34. A new class_5819
     * is built from rollSeed on each call, so a given seed always gives the same answer.
     */
    private static boolean shouldUpgrade(long rollSeed, int upgradePercent) {
        if (upgradePercent == DEFAULT_TIERED_CHEST_LOOT_UPGRADE_PERCENT) {
            return class_5819.method_43049(rollSeed).method_43048(DEFAULT_TIERED_CHEST_LOOT_UPGRADE_ROLLS) == 0;
        }
        return class_5819.method_43049(rollSeed).method_43048(TIERED_CHEST_LOOT_UPGRADE_PERCENT_DENOMINATOR) < upgradePercent;
    }

    /**
     * XOR of the world seed, the position long times 31, the table id string hash times a large
     * constant, and the container's table seed. Because the table id is included, a tier_1 table
     * and a tier_2 table at the same spot roll differently.
     */
    private static long createTemplateLootTierRollSeed(class_3218 world, LootContainer container) {
        return world.method_8412()
                ^ container.pos().method_10063() * 31L
                ^ container.lootTableId().toString().hashCode() * -7046029254386353131L
                ^ container.lootTableSeed();
    }

    /**
     * Multi-piece seed: the world seed XOR the scaled position XOR the scaled template id hash.
     */
    private static long createMultiPieceLootTableSeed(class_3218 world, class_2960 templateId, class_2338 pos) {
        return world.method_8412()
                ^ pos.method_10063() * -7046029254386353131L
                ^ templateId.toString().hashCode() * -4658895280553007687L;
    }

    /**
     * Same as the multi-piece seed but without the template id term.
     */
    private static long createFallbackTemplateLootTableSeed(class_3218 world, class_2338 pos) {
        return world.method_8412()
                ^ pos.method_10063() * -7046029254386353131L;
    }

    /**
     * One scan result: where the container is, which table it gets, the seed for that table, and
     * whether a lockable chest should stay unlocked.
     */
    public record LootContainer(class_2338 pos, class_2960 lootTableId, long lootTableSeed, boolean preserveUnlocked) {
        public LootContainer {
            pos = pos.method_10062();
        }
    }
}
