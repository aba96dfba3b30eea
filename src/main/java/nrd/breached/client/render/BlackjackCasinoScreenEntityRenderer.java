/*
 * Draws a blackjack table on the face of a casino screen entity, on the client only. On each frame
 * the extraction step copies the facing and the wager from the entity. It then hands the render
 * state to an animation object for that entity, kept in a map keyed by UUID and pruned of expired
 * entries at most once every ten seconds. Rendering turns and scales a 300 by 200 layout onto the
 * entity, submits every coloured rectangle as one batch, then submits all text on a nearer layer.
 * Card positions, spacing and the drop-in offset of the animated card are computed the same way
 * for rectangles and labels, so each face lines up with its text.
 */
package nrd.breached.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_11785;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5481;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import nrd.breached.casino.blackjack.BlackjackCasinoLayout;
import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.blackjack.BlackjackRound;

@Environment(EnvType.CLIENT)
public class BlackjackCasinoScreenEntityRenderer extends class_897<BlackjackCasinoScreenEntity, BlackjackCasinoScreenRenderState> {
    /**
     * One layout unit becomes 0.02 world units, so the 300 by 200 frame spans 6 by 4.
     */
    private static final float PIXEL_SCALE = 0.02F;
    /**
     * Layer depths step by 0.25 toward negative z: frame, background, panels, then controls and
     * cards, with text at -1.0. Each listed layer sits on its own plane past the one before it.
     */
    private static final float FRAME_DEPTH = 0.0F;
    private static final float BACKGROUND_DEPTH = -0.25F;
    private static final float PANEL_DEPTH = -0.5F;
    private static final float CONTROL_DEPTH = -0.75F;
    /**
     * Each later card in a hand moves 0.01 further in the same direction as the layer order, so
     * overlapping cards stack with the later card over the earlier one.
     */
    private static final float CARD_DEPTH_STEP = -0.01F;
    private static final float TEXT_DEPTH = -1.0F;
    /**
     * Positive, so the shadow copy sits 0.05 back from its label, toward the panels.
     */
    private static final float TEXT_SHADOW_DEPTH = 0.05F;
    private static final int FULL_LIGHT = 15_728_880;
    /**
     * Dealer hands and a single player hand run from x 126 across 166 units. A split gives each
     * hand 79 units with an 8-unit gap, so the second hand starts at 126 + 79 + 8 = 213 and ends
     * at 292, inside felt panels that end at 294.
     */
    private static final float CARD_AREA_X = 126.0F;
    private static final float CARD_AREA_WIDTH = 166.0F;
    private static final float SPLIT_HAND_GAP = 8.0F;
    private static final float SPLIT_HAND_WIDTH = 79.0F;
    private static final float SECOND_HAND_X = CARD_AREA_X + SPLIT_HAND_WIDTH + SPLIT_HAND_GAP;
    private static final float CARD_WIDTH = 25.0F;
    private static final float CARD_HEIGHT = 36.0F;
    private static final float DEALER_CARD_Y = 48.0F;
    private static final float PLAYER_CARD_Y = 118.0F;
    private static final int FRAME = -13096929;
    private static final int BACKGROUND = -16377067;
    private static final int FELT = -16040658;
    private static final int PANEL = -15716824;
    private static final int BUTTON = -14128036;
    private static final int BUTTON_DISABLED = -14140617;
    private static final int DEAL = -4617948;
    private static final int CARD = -987420;
    private static final int CARD_BACK = -14399910;
    private static final int TEXT = -853252;
    private static final int MUTED_TEXT = -5653065;
    private static final int ACCENT_TEXT = -10902;
    private static final int RED_CARD_TEXT = -4837576;
    private static final int BLACK_CARD_TEXT = -15195866;
    private static final int WIN = -11609203;
    private static final int LOSS = -40340;
    private static final int TEXT_SHADOW = -15722211;
    private static final long ANIMATION_PRUNE_INTERVAL_MS = 10_000L;

    private final class_327 textRenderer;
    /**
     * Holds one animation per screen entity, keyed by the entity's UUID. An entry stays until
     * pruneAnimations finds it expired.
     */
    private final Map<UUID, BlackjackCasinoScreenAnimation> animations = new HashMap<>();
    /**
     * Starts at zero, so the first pruning pass runs on the first extraction whose clock reading
     * is at least 10,000.
     */
    private long lastAnimationPruneAtMs;

    public BlackjackCasinoScreenEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.textRenderer = context.method_32171();
        this.field_4673 = 0.0F;
    }

    @Override
    public BlackjackCasinoScreenRenderState method_55269() {
        return new BlackjackCasinoScreenRenderState();
    }

    @Override
    public void method_62354(BlackjackCasinoScreenEntity entity, BlackjackCasinoScreenRenderState state, float tickDelta) {
        // Base data is copied first. The facing read here later picks the rotation of the board.
        super.method_62354(entity, state, tickDelta);
        state.facing = entity.method_5735();
        state.wager = entity.getSelectedWager();

        // Pruning and the animation update share one clock reading, so both judge time against the
        // same instant.
        long nowMs = class_156.method_658();
        pruneAnimations(nowMs);
        // Creates the animation for this entity the first time it is seen. The update receives the
        // entity, this state and the local diamond count.
        this.animations.computeIfAbsent(entity.method_5667(), uuid -> new BlackjackCasinoScreenAnimation())
                .update(entity, state, countLocalDiamonds(), nowMs);
    }

    /**
     * Throttled to one pass per ten seconds. Calls inside the window return at once; otherwise
     * expired animations are removed and the window restarts at nowMs.
     */
    private void pruneAnimations(long nowMs) {
        if (nowMs - this.lastAnimationPruneAtMs < ANIMATION_PRUNE_INTERVAL_MS) {
            return;
        }

        this.animations.values().removeIf(animation -> animation.isExpired(nowMs));
        this.lastAnimationPruneAtMs = nowMs;
    }

    @Override
    public void method_3936(BlackjackCasinoScreenRenderState state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        // The transforms from here on are popped before the base call, so the base render sees the
        // matrices as they arrived.
        matrices.method_22903();
        // Each step of the facing's method_10161 value turns the board a further 90 degrees from a
        // 180-degree start, so the face follows the entity's facing.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.facing.method_10161() * 90.0F));
        // Applied before scaling, so this offset is in world units, not layout units.
        matrices.method_22904(0.0, 0.0, -0.04);
        // The negative X and Y factors mirror both in-plane axes of the layout, while z keeps its
        // sign so the layer depths keep their order.
        matrices.method_22905(-PIXEL_SCALE, -PIXEL_SCALE, PIXEL_SCALE);
        // Moves the layout centre (150, 100) to the origin, which centres the board on the entity.
        matrices.method_46416(-150.0F, -100.0F, 0.0F);
        submitPanels(state, matrices, queue);
        // Moves every label onto the text plane at -1.0. Nothing undoes this shift before the pop,
        // so it applies only to the labels submitted after it.
        matrices.method_46416(0.0F, 0.0F, TEXT_DEPTH);
        submitLabels(state, matrices, queue);
        matrices.method_22909();
        super.method_3936(state, matrices, queue, cameraState);
    }

    private void submitPanels(BlackjackCasinoScreenRenderState state, class_4587 matrices, class_11659 queue) {
        // While a round is active or animating, the wager and deal buttons are greyed. Hit and
        // stand are lit only when the round is active and not animating; split and double also
        // need their own flags.
        boolean active = state.status == BlackjackCasinoScreenEntity.Status.ACTIVE;
        boolean controlsActive = active && !state.animating;
        // The capacity covers the fixed rectangles plus one per card.
        List<ColoredRect> rectangles = new ArrayList<>(
                14 + state.playerCards.length + state.secondPlayerCards.length + state.dealerCards.length);
        rectangles.add(new ColoredRect(0.0F, 0.0F, 300.0F, 200.0F, FRAME_DEPTH, FRAME));
        rectangles.add(new ColoredRect(4.0F, 4.0F, 292.0F, 192.0F, BACKGROUND_DEPTH, BACKGROUND));
        rectangles.add(new ColoredRect(6.0F, 30.0F, 110.0F, 162.0F, PANEL_DEPTH, PANEL));
        rectangles.add(new ColoredRect(120.0F, 30.0F, 174.0F, 64.0F, PANEL_DEPTH, FELT));
        rectangles.add(new ColoredRect(120.0F, 100.0F, 174.0F, 68.0F, PANEL_DEPTH, FELT));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.WAGER_PREVIOUS_RECT, CONTROL_DEPTH,
                active || state.animating ? BUTTON_DISABLED : BUTTON));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.WAGER_NEXT_RECT, CONTROL_DEPTH,
                active || state.animating ? BUTTON_DISABLED : BUTTON));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.DEAL_RECT, CONTROL_DEPTH,
                active || state.animating ? BUTTON_DISABLED : DEAL));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.HIT_RECT, CONTROL_DEPTH,
                controlsActive ? BUTTON : BUTTON_DISABLED));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.STAND_RECT, CONTROL_DEPTH,
                controlsActive ? BUTTON : BUTTON_DISABLED));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.SPLIT_RECT, CONTROL_DEPTH,
                controlsActive && state.canSplit ? BUTTON : BUTTON_DISABLED));
        rectangles.add(toColoredRect(BlackjackCasinoLayout.DOUBLE_DOWN_RECT, CONTROL_DEPTH,
                controlsActive && state.canDoubleDown ? BUTTON : BUTTON_DISABLED));

        addCardRectangles(rectangles, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.DEALER,
                state.dealerCards, DEALER_CARD_Y, CARD_AREA_X, CARD_AREA_WIDTH);
        // Dealer cards always use the full area. The player hand uses it too unless a second hand
        // exists; then the two hands share the split layout.
        if (state.secondPlayerCards.length == 0) {
            addCardRectangles(rectangles, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE,
                    state.playerCards, PLAYER_CARD_Y, CARD_AREA_X, CARD_AREA_WIDTH);
        } else {
            addCardRectangles(rectangles, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE,
                    state.playerCards, PLAYER_CARD_Y, CARD_AREA_X, SPLIT_HAND_WIDTH);
            addCardRectangles(rectangles, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_TWO,
                    state.secondPlayerCards, PLAYER_CARD_Y, SECOND_HAND_X, SPLIT_HAND_WIDTH);
        }
        // The captured list is drawn inside one callback, so every rectangle goes out in a single
        // submission.
        queue.method_73483(matrices, class_12249.method_75999(), (entry, vertices) -> {
            for (ColoredRect rectangle : rectangles) {
                drawRectangle(entry, vertices, rectangle);
            }
        });
    }

    private void submitLabels(BlackjackCasinoScreenRenderState state, class_4587 matrices, class_11659 orderedQueue) {
        // Labels go through the queue returned by method_73529(1), not the queue that received the
        // panels.
        class_11785 queue = orderedQueue.method_73529(1);
        submitText(queue, matrices, "BLACKJACK", 8.0F, 9.0F, ACCENT_TEXT);
        // Long status text is trimmed to 160 pixels to fit the area right of the title.
        submitText(queue, matrices, this.textRenderer.method_27523(statusLabel(state), 160),
                132.0F, 10.0F, statusColor(state.status));

        submitText(queue, matrices, "WAGER", 38.0F, 35.0F, MUTED_TEXT);
        submitCenteredText(queue, matrices, "-", BlackjackCasinoLayout.WAGER_PREVIOUS_RECT, TEXT);
        // The wager number is centred in a 52 by 20 box at (34, 48).
        submitCenteredText(queue, matrices, Integer.toString(state.wager),
                new BlackjackCasinoLayout.Rect(34, 48, 52, 20), TEXT);
        submitCenteredText(queue, matrices, "+", BlackjackCasinoLayout.WAGER_NEXT_RECT, TEXT);
        submitCenteredText(queue, matrices, "DEAL", BlackjackCasinoLayout.DEAL_RECT, TEXT);
        submitCenteredText(queue, matrices, "HIT", BlackjackCasinoLayout.HIT_RECT, TEXT);
        submitCenteredText(queue, matrices, "STAND", BlackjackCasinoLayout.STAND_RECT, TEXT);
        submitCenteredText(queue, matrices, "SPLIT", BlackjackCasinoLayout.SPLIT_RECT, TEXT);
        submitCenteredText(queue, matrices, "DOUBLE", BlackjackCasinoLayout.DOUBLE_DOWN_RECT, TEXT);

        submitText(queue, matrices, "PAYOUT  " + state.payout, 10.0F, 164.0F, ACCENT_TEXT);
        submitText(queue, matrices, "DIAMONDS " + state.diamondCount, 10.0F, 179.0F, MUTED_TEXT);

        // When any dealer card is hidden, the total gets a " + ?" suffix; for example, a total of
        // 10 shows as "10 + ?".
        String dealerTotal = containsHiddenCard(state.dealerCards)
                ? state.dealerTotal + " + ?" : Integer.toString(state.dealerTotal);
        submitText(queue, matrices, "DEALER  " + dealerTotal, 124.0F, 34.0F, MUTED_TEXT);
        if (state.secondPlayerCards.length == 0) {
            submitText(queue, matrices, "PLAYER  " + state.playerTotal, 124.0F, 104.0F, MUTED_TEXT);
            submitCardLabels(queue, matrices, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE,
                    state.playerCards, PLAYER_CARD_Y, CARD_AREA_X, CARD_AREA_WIDTH);
        } else {
            // In split play the active hand's label uses the accent colour. An activeHandIndex of
            // -1 highlights neither hand.
            submitText(queue, matrices, "H1  " + state.playerTotal, 124.0F, 104.0F,
                    state.activeHandIndex == 0 ? ACCENT_TEXT : MUTED_TEXT);
            submitText(queue, matrices, "H2  " + state.secondPlayerTotal, SECOND_HAND_X - 2.0F, 104.0F,
                    state.activeHandIndex == 1 ? ACCENT_TEXT : MUTED_TEXT);
            submitCardLabels(queue, matrices, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_ONE,
                    state.playerCards, PLAYER_CARD_Y, CARD_AREA_X, SPLIT_HAND_WIDTH);
            submitCardLabels(queue, matrices, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.PLAYER_TWO,
                    state.secondPlayerCards, PLAYER_CARD_Y, SECOND_HAND_X, SPLIT_HAND_WIDTH);
        }
        submitCardLabels(queue, matrices, state, BlackjackCasinoScreenRenderState.AnimatedCardArea.DEALER,
                state.dealerCards, DEALER_CARD_Y, CARD_AREA_X, CARD_AREA_WIDTH);
    }

    /**
     * A non-empty animation message overrides the status. Otherwise each outcome maps to a fixed
     * phrase, with the payout appended where one was paid. Any status not listed, such as READY,
     * falls to the deal prompt.
     */
    private String statusLabel(BlackjackCasinoScreenRenderState state) {
        if (!state.animationMessage.isEmpty()) {
            return state.animationMessage;
        }

        return switch (state.status) {
            case ACTIVE -> state.ownerName.isEmpty() ? "HAND IN PROGRESS" : "PLAYING: " + state.ownerName;
            case PLAYER_BLACKJACK -> "BLACKJACK - PAID " + state.payout;
            case PLAYER_WIN -> "PLAYER WINS - PAID " + state.payout;
            case DEALER_WIN -> "DEALER WINS";
            case PUSH -> "PUSH - WAGER RETURNED";
            case MIXED -> "SPLIT HANDS - PAID " + state.payout;
            case INSUFFICIENT_DIAMONDS -> "NOT ENOUGH DIAMONDS";
            default -> "RIGHT-CLICK DEAL TO PLAY";
        };
    }

    /**
     * Both win outcomes share one colour, dealer wins and shortfalls share another, and pushes and
     * mixed splits use the accent colour.
     */
    private static int statusColor(BlackjackCasinoScreenEntity.Status status) {
        return switch (status) {
            case PLAYER_BLACKJACK, PLAYER_WIN -> WIN;
            case DEALER_WIN, INSUFFICIENT_DIAMONDS -> LOSS;
            case PUSH, MIXED -> ACCENT_TEXT;
            default -> TEXT;
        };
    }

    /**
     * Lays out one hand. Card i sits at areaX + i * spacing, is raised by the drop-in offset when
     * it is the animated card, and lies one depth step past the card before it. Hidden cards get
     * the back colour.
     */
    private static void addCardRectangles(List<ColoredRect> rectangles,
            BlackjackCasinoScreenRenderState state,
            BlackjackCasinoScreenRenderState.AnimatedCardArea animatedArea,
            int[] cards, float y, float areaX, float areaWidth) {
        float spacing = cardSpacing(cards.length, areaWidth);
        for (int index = 0; index < cards.length; index++) {
            float cardY = y + animatedCardYOffset(state, animatedArea, index);
            rectangles.add(new ColoredRect(areaX + index * spacing, cardY, CARD_WIDTH, CARD_HEIGHT,
                    CONTROL_DEPTH + index * CARD_DEPTH_STEP, cards[index] == BlackjackCasinoScreenEntity.HIDDEN_CARD ? CARD_BACK : CARD));
        }
    }

    /**
     * Repeats the x, y and spacing formulas of addCardRectangles exactly, so a layout change must
     * be made in both or labels drift off their cards. A hidden card shows "?" 13 units down; a
     * face-up card shows its rank 3 units down and its suit 22 units down the 36-unit card,
     * coloured by suit.
     */
    private void submitCardLabels(class_11785 queue, class_4587 matrices,
            BlackjackCasinoScreenRenderState state,
            BlackjackCasinoScreenRenderState.AnimatedCardArea animatedArea,
            int[] cards, float y, float areaX, float areaWidth) {
        float spacing = cardSpacing(cards.length, areaWidth);
        for (int index = 0; index < cards.length; index++) {
            int card = cards[index];
            float x = areaX + index * spacing;
            float cardY = y + animatedCardYOffset(state, animatedArea, index);
            if (card == BlackjackCasinoScreenEntity.HIDDEN_CARD) {
                submitCenteredCardText(queue, matrices, "?", x, cardY + 13.0F, TEXT);
            } else {
                String rank = BlackjackRound.rankLabel(card);
                String suit = suitSymbol(card);
                int color = BlackjackRound.isRedSuit(card) ? RED_CARD_TEXT : BLACK_CARD_TEXT;
                submitCenteredCardText(queue, matrices, rank, x, cardY + 3.0F, color);
                submitCenteredCardText(queue, matrices, suit, x, cardY + 22.0F, color);
            }
        }
    }

    private void submitCenteredCardText(class_11785 queue, class_4587 matrices, String label,
            float cardX, float y, int color) {
        // Centres across the 25-unit card; for example, a label 7 wide starts at cardX + (25 - 7)
        // / 2 = cardX + 9.
        float x = cardX + (CARD_WIDTH - this.textRenderer.method_1727(label)) / 2.0F;
        submitFlatText(queue, matrices, label, x, y, color);
    }

    /**
     * Suit values 0, 1 and 2 get their own glyphs, and any other value falls to the fourth.
     */
    private static String suitSymbol(int card) {
        return switch (BlackjackRound.suit(card)) {
            case 0 -> "\u2660";
            case 1 -> "\u2665";
            case 2 -> "\u2666";
            default -> "\u2663";
        };
    }

    /**
     * Card text is drawn without the offset shadow that submitText adds.
     */
    private static void submitFlatText(class_11785 queue, class_4587 matrices, String label,
            float x, float y, int color) {
        queue.method_73478(matrices, x, y, class_2561.method_43470(label).method_30937(), false,
                class_327.class_6415.field_33995, FULL_LIGHT, color, 0, 0);
    }

    private void submitCenteredText(class_11785 queue, class_4587 matrices, String label,
            BlackjackCasinoLayout.Rect rectangle, int color) {
        // Centres the label both ways; for example, a 40-wide rect with a 20-wide label places it
        // at rect x + 10.
        float x = rectangle.x() + (rectangle.width() - this.textRenderer.method_1727(label)) / 2.0F;
        float y = rectangle.y() + (rectangle.height() - this.textRenderer.field_2000) / 2.0F;
        submitText(queue, matrices, label, x, y, color);
    }

    /**
     * Draws a shadow copy one unit right and one unit down, pushed back by TEXT_SHADOW_DEPTH
     * inside its own push and pop. Then it draws the label itself at the original depth.
     */
    private static void submitText(class_11785 queue, class_4587 matrices, String label,
            float x, float y, int color) {
        class_5481 orderedText = class_2561.method_43470(label).method_30937();
        matrices.method_22903();
        matrices.method_46416(0.0F, 0.0F, TEXT_SHADOW_DEPTH);
        queue.method_73478(matrices, x + 1.0F, y + 1.0F, orderedText, false,
                class_327.class_6415.field_33995, FULL_LIGHT, TEXT_SHADOW, 0, 0);
        matrices.method_22909();
        queue.method_73478(matrices, x, y, orderedText, false, class_327.class_6415.field_33995,
                FULL_LIGHT, color, 0, 0);
    }

    private static ColoredRect toColoredRect(BlackjackCasinoLayout.Rect rectangle, float depth, int color) {
        return new ColoredRect(rectangle.x(), rectangle.y(), rectangle.width(), rectangle.height(), depth, color);
    }

    /**
     * Emits the corners in the order (x, y), (x, bottom), (right, bottom), (right, y), all at the
     * rectangle's depth and colour with full light.
     */
    private static void drawRectangle(class_4587.class_4665 entry, class_4588 vertices, ColoredRect rectangle) {
        float right = rectangle.x + rectangle.width;
        float bottom = rectangle.y + rectangle.height;

        vertices.method_56824(entry, rectangle.x, rectangle.y, rectangle.depth)
                .method_39415(rectangle.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, rectangle.x, bottom, rectangle.depth)
                .method_39415(rectangle.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, bottom, rectangle.depth)
                .method_39415(rectangle.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, rectangle.y, rectangle.depth)
                .method_39415(rectangle.color).method_60803(FULL_LIGHT);
    }

    /**
     * With zero or one card there is nothing to space. Otherwise the cards spread so the last
     * right edge reaches areaX + areaWidth, capped at 29. For the full area, 3 cards give min(29,
     * 141 / 2 = 70.5) = 29, and 7 cards give 141 / 6 = 23.5, under the 25-unit card width, so they
     * overlap. In a split hand, 4 cards give 54 / 3 = 18.
     */
    private static float cardSpacing(int cardCount, float areaWidth) {
        if (cardCount <= 1) {
            return 0.0F;
        }
        return Math.min(29.0F, (areaWidth - CARD_WIDTH) / (cardCount - 1));
    }

    /**
     * Only the card matching both the animated area and the index moves. It starts 10 units toward
     * smaller y and eases in quadratically: progress 0 gives -10, progress 0.5 gives -2.5 and
     * progress 1 gives 0.
     */
    private static float animatedCardYOffset(BlackjackCasinoScreenRenderState state,
            BlackjackCasinoScreenRenderState.AnimatedCardArea area, int cardIndex) {
        if (state.animatedCardArea != area || state.animatedCardIndex != cardIndex) {
            return 0.0F;
        }

        float remaining = 1.0F - state.animatedCardProgress;
        return -10.0F * remaining * remaining;
    }

    private static boolean containsHiddenCard(int[] cards) {
        for (int card : cards) {
            if (card == BlackjackCasinoScreenEntity.HIDDEN_CARD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when there is no client.field_1724. Otherwise it sums the counts of every stack
     * matching class_1802.field_8477 across all the slots the inventory reports.
     */
    private static int countLocalDiamonds() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return 0;
        }

        int diamonds = 0;
        for (int slot = 0; slot < client.field_1724.method_31548().method_5439(); slot++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8477)) {
                diamonds += stack.method_7947();
            }
        }
        return diamonds;
    }

    /**
     * A rectangle in layout units with its depth and colour, collected before drawing.
     */
    @Environment(EnvType.CLIENT)
    private record ColoredRect(float x, float y, float width, float height, float depth, int color) {
    }
}
