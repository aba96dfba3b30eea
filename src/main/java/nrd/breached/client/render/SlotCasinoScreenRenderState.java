/*
 * Holds the per-frame snapshot that the slot screen renderer draws from: facing, status, wager,
 * the three reel symbols, payout figures, the diamond count and owner name, plus reusable item
 * render states for the reels and the six-entry paytable.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10444;
import net.minecraft.class_2350;

import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.casino.slots.SlotSymbol;

@Environment(EnvType.CLIENT)
public class SlotCasinoScreenRenderState extends class_10017 {
    public class_2350 facing = class_2350.field_11035;
    public SlotCasinoScreenEntity.Status status = SlotCasinoScreenEntity.Status.READY;
    public int wager;
    /**
     * Placeholder reels are shown until the state is first updated.
     */
    public final int[] symbolIds = {
        SlotSymbol.COAL.id(),
        SlotSymbol.IRON.id(),
        SlotSymbol.DIAMOND.id()
    };
    public final class_10444[] reelItems = {
        new class_10444(),
        new class_10444(),
        new class_10444()
    };
    /**
     * Indexed by symbol id, one entry for each paytable cell.
     */
    public final class_10444[] paytableItems = {
        new class_10444(),
        new class_10444(),
        new class_10444(),
        new class_10444(),
        new class_10444(),
        new class_10444()
    };
    public int payout;
    public int payoutMultiplier;
    public int diamondCount;
    /**
     * Left empty, this makes the spinning status read "REELS SPINNING...".
     */
    public String ownerName = "";
}
