/*
 * Removes fire charge entries from four vanilla loot tables while Fabric builds or modifies them.
 * The listener registered by register returns early for every other table key. For a matching
 * table, it asks each pool builder to drop its fire charge entries through FilteringPoolBuilder,
 * which pool builders implement via a mixin.
 */
package nrd.breached.loot;

import java.util.Set;

import net.fabricmc.fabric.api.loot.v3.FabricLootTableBuilder;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class FireChargeLootRules {
    /**
     * Compared by equality against the key the event supplies, so each table outside this set is
     * left untouched.
     */
    private static final Set<class_5321<class_52>> VANILLA_FIRE_CHARGE_LOOT_TABLES = Set.of(
            vanillaLootTable("gameplay/piglin_bartering"),
            vanillaLootTable("chests/ruined_portal"),
            vanillaLootTable("dispensers/trial_chambers/chamber"),
            vanillaLootTable("spawners/trial_chamber/items_to_drop_when_ominous")
    );

    private FireChargeLootRules() {
    }

    public static void register() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            if (!VANILLA_FIRE_CHARGE_LOOT_TABLES.contains(key)) {
                return;
            }

            // Pool builders implement FilteringPoolBuilder through a mixin.
            ((FabricLootTableBuilder) tableBuilder)
                    .modifyPools(poolBuilder -> ((FilteringPoolBuilder) poolBuilder).breached$removeFireChargeEntries());
        });
    }

    /**
     * Wraps the path in an identifier and then in a loot-table registry key, so it matches the
     * keys the modify event passes in.
     */
    private static class_5321<class_52> vanillaLootTable(String path) {
        return class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(path));
    }

    /**
     * The listener casts each pool builder of a matching table to this type, so the mixin must add
     * it to every pool builder class those tables use.
     */
    public interface FilteringPoolBuilder {
        void breached$removeFireChargeEntries();
    }
}
