/*
 * Carries one roulette screen's per-frame data from extraction to rendering: facing, status,
 * wager, per-bet amounts, result, payout, diamonds, owner and wheel and ball angles.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_2350;

import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public class RouletteCasinoScreenRenderState extends class_10017 {
    public class_2350 facing = class_2350.field_11035;
    public RouletteCasinoScreenEntity.Status status = RouletteCasinoScreenEntity.Status.READY;
    public int wager;
    public final int[] betAmounts = new int[49];
    public int totalWager;
    /**
     * The value -1 means no result, and the renderer hides highlights and the result number while
     * it is negative.
     */
    public int winningNumber = -1;
    public int payout;
    public int diamondCount;
    public String ownerName = "";
    public float wheelRotationDegrees;
    public float ballAngleDegrees = -90.0F;
    public float ballRadius = 45.0F;
}
