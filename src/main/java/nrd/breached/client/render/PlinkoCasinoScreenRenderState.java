/*
 * Holds one screen's display fields and per-slot ball positions, filled by
 * PlinkoCasinoScreenAnimation.update and read while drawing.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_2350;

import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public class PlinkoCasinoScreenRenderState extends class_10017 {
    public class_2350 facing = class_2350.field_11035;
    public PlinkoCasinoScreenEntity.Status status = PlinkoCasinoScreenEntity.Status.READY;
    public int wager;
    /**
     * -1 means no result yet; the renderer then shows "LAST --".
     */
    public int resultBin = -1;
    public int payout;
    public int payoutMultiplier;
    public int diamondCount;
    public int activeBallCount;
    public String ownerName = "";
    /**
     * Indexed by ball slot; ballX and ballY are board coordinates, read only where the matching
     * ballVisible entry is true.
     */
    public final boolean[] ballVisible = new boolean[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    public final float[] ballX = new float[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
    public final float[] ballY = new float[PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS];
}
