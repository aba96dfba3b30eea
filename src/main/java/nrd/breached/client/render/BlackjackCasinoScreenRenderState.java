/*
 * Holds the per-frame snapshot the blackjack screen renderer reads: status, totals, wager, button
 * flags, card arrays and the one card currently animating. The defaults give an idle board with no
 * cards, READY status, no highlighted hand and no animated card.
 */
package nrd.breached.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_2350;

import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public class BlackjackCasinoScreenRenderState extends class_10017 {
    public class_2350 facing = class_2350.field_11035;
    public BlackjackCasinoScreenEntity.Status status = BlackjackCasinoScreenEntity.Status.READY;
    public int wager;
    public int playerTotal;
    public int secondPlayerTotal;
    public int dealerTotal;
    public int payout;
    /**
     * A value of -1 matches neither split hand, so neither label is highlighted.
     */
    public int activeHandIndex = -1;
    public boolean canSplit;
    public boolean canDoubleDown;
    public boolean animating;
    public int diamondCount;
    public String animationMessage = "";
    public AnimatedCardArea animatedCardArea = AnimatedCardArea.NONE;
    public int animatedCardIndex = -1;
    /**
     * Progress 1.0 gives a zero drop-in offset, and with area NONE and index -1 no card matches
     * anyway.
     */
    public float animatedCardProgress = 1.0F;
    public String ownerName = "";
    public int[] playerCards = new int[0];
    public int[] secondPlayerCards = new int[0];
    public int[] dealerCards = new int[0];

    @Environment(EnvType.CLIENT)
    public enum AnimatedCardArea {
        NONE,
        PLAYER_ONE,
        PLAYER_TWO,
        DEALER
    }
}
