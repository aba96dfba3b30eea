/*
 * Holds the per-frame copy of one board's values, which MinesCasinoScreenEntityRenderer fills in
 * method_62354 and draws from in method_3936.
 */
package nrd.breached.client.render;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_2350;

import nrd.breached.casino.mines.MinesCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public class MinesCasinoScreenRenderState extends class_10017 {
    public class_2350 facing = class_2350.field_11035;
    public MinesCasinoScreenEntity.Status status = MinesCasinoScreenEntity.Status.READY;
    public int wager;
    public int mineCount;
    public int revealedSafe;
    public int potentialPayout;
    public String ownerName = "";
    /**
     * One code per tile for 25 tiles; the renderer reads 1 as safe, 2 as mine, and anything else
     * as hidden.
     */
    public final int[] tiles = new int[25];

    public MinesCasinoScreenRenderState() {
        Arrays.fill(this.tiles, 0);
    }
}
