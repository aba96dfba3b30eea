/*
 * Block that keeps the inherited crafting-table behaviour but overrides its menu factory, so using
 * it opens a NetheriteCraftingScreenHandler titled with the tier 3 crafting bench translation key.
 */
package nrd.breached.block;

import net.minecraft.class_1937;
import net.minecraft.class_2304;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_3914;
import net.minecraft.class_4970;
import net.minecraft.class_747;

import nrd.breached.screen.NetheriteCraftingScreenHandler;

public class NetheriteCraftingTableBlock extends class_2304 {
    private static final class_2561 TITLE = class_2561.method_43471("block.breached.tier_3_crafting_bench");

    public NetheriteCraftingTableBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * Opens the tier 3 crafting handler with a context bound to this position instead of the
     * vanilla crafting menu.
     */
    @Override
    protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        // The lambda runs once for each player who opens the menu, with that player's sync id and
        // inventory; the context built from world and pos carries this block's location into the
        // handler.
        return new class_747((syncId, playerInventory, player) ->
                new NetheriteCraftingScreenHandler(
                        syncId,
                        playerInventory,
                        class_3914.method_17392(world, pos)
                ), TITLE);
    }
}
