/*
 * Draws each Plinko screen entity as a flat 300 by 200 unit panel of colored quads and text.
 * During render-state extraction it finds or creates a PlinkoCasinoScreenAnimation keyed by the
 * entity's UUID and lets it fill the state with display fields, ball positions and the local
 * diamond count. Animations not updated for a minute are swept out, at most once every ten
 * seconds. The render call then turns and scales the pose to the entity's facing, submits the
 * background, peg, bin, button and ball quads in one batch, and layers the labels at a separate
 * depth on top.
 */
package nrd.breached.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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

import nrd.breached.casino.plinko.PlinkoCasinoLayout;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoRound;

@Environment(EnvType.CLIENT)
public class PlinkoCasinoScreenEntityRenderer extends class_897<PlinkoCasinoScreenEntity, PlinkoCasinoScreenRenderState> {
    /**
     * 50 board units per block, so the 300 by 200 panel spans 6 by 4 blocks.
     */
    private static final float PIXEL_SCALE = 1.0f / 50.0f;
    /**
     * Layer depths run from the frame at 0 down to the text offset of -2; peg faces reuse
     * BALL_DEPTH and the ball highlight sits 0.05 past it.
     */
    private static final float FRAME_DEPTH = 0.0f;
    private static final float BACKGROUND_DEPTH = -0.25f;
    private static final float PANEL_DEPTH = -0.50f;
    private static final float CONTROL_DEPTH = -0.75f;
    private static final float DETAIL_DEPTH = -0.90f;
    private static final float BALL_DEPTH = -1.20f;
    private static final float TEXT_DEPTH = -2.00f;
    private static final float TEXT_SHADOW_DEPTH = 0.05f;
    /**
     * The single light value given to every vertex and glyph drawn here.
     */
    private static final int FULL_LIGHT = 0x00F000F0;

    private static final int FRAME = 0xFF3D291B;
    private static final int BACKGROUND = 0xFF071610;
    private static final int PANEL = 0xFF102B22;
    private static final int BOARD = 0xFF0B201A;
    private static final int BORDER = 0xFFCDA43A;
    private static final int PEG = 0xFFE8E1CE;
    private static final int PEG_SHADE = 0xFF8D8778;
    private static final int BUTTON = 0xFF226C50;
    private static final int BUTTON_DISABLED = 0xFF2D4038;
    private static final int DROP_BUTTON = 0xFFC18A23;
    private static final int BALL = 0xFFFFD95A;
    private static final int BALL_HIGHLIGHT = 0xFFFFFFB0;
    private static final int LOSS_BIN = 0xFF79333A;
    private static final int PUSH_BIN = 0xFF246A72;
    private static final int TWO_BIN = 0xFF477A3A;
    private static final int SEVEN_BIN = 0xFF9A6B22;
    private static final int JACKPOT_BIN = 0xFF684590;
    private static final int TEXT_COLOR = 0xFFF4F5EE;
    private static final int MUTED_TEXT = 0xFFA7BDB2;
    private static final int ACCENT_TEXT = 0xFFFFD967;
    private static final int WIN_TEXT = 0xFF55E39A;
    private static final int LOSS_TEXT = 0xFFFF6A70;
    private static final int TEXT_SHADOW = 0xFF101612;
    /**
     * Minimum time between sweeps of the animation map.
     */
    private static final long ANIMATION_PRUNE_INTERVAL_MS = 10_000L;

    private final class_327 textRenderer;
    /**
     * One animation per screen entity, so ball timing and sound state persist across frames and
     * stay separate between screens.
     */
    private final Map<UUID, PlinkoCasinoScreenAnimation> animations = new HashMap<>();
    private long lastAnimationPruneAtMs;

    public PlinkoCasinoScreenEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.textRenderer = context.method_32171();
        super.field_4673 = 0.0f;
    }

    @Override
    public PlinkoCasinoScreenRenderState method_55269() {
        return new PlinkoCasinoScreenRenderState();
    }

    @Override
    public void method_62354(
        PlinkoCasinoScreenEntity entity,
        PlinkoCasinoScreenRenderState state,
        float tickDelta
    ) {
        // Base extraction runs first, and the screen fields are then written into the same state.
        super.method_62354(entity, state, tickDelta);

        long nowMs = class_156.method_658();
        // Any entity extracted within the last minute has a fresh lastSeenAtMs, so sweeping before
        // the lookup never drops a screen still in view.
        pruneAnimations(nowMs);
        // A newly created animation has all-zero last states, so every active ball resyncs on its
        // first update.
        this.animations.computeIfAbsent(entity.method_5667(), uuid -> new PlinkoCasinoScreenAnimation())
            .update(entity, state, countLocalDiamonds(), nowMs);
    }

    private void pruneAnimations(long nowMs) {
        // Returns early for 10 s after each sweep; since the field starts at zero, the first sweep
        // happens once the clock reaches 10 000 ms.
        if (nowMs - this.lastAnimationPruneAtMs < ANIMATION_PRUNE_INTERVAL_MS) {
            return;
        }

        // Removes entries whose last update is more than 60 s old.
        this.animations.values().removeIf(animation -> animation.isExpired(nowMs));
        this.lastAnimationPruneAtMs = nowMs;
    }

    @Override
    public void method_3936(
        PlinkoCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 queue,
        class_12075 cameraState
    ) {
        matrices.method_22903();
        // Turns by 90 degrees per horizontal facing index, offset by 180: index 2 gives 0 degrees
        // and index 0 gives 180.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - state.facing.method_10161() * 90.0f));
        matrices.method_22904(0.0, 0.0, -0.04);
        // Negative X and Y scales flip the board so its Y grows downward, matching board
        // coordinates where bins lie below the pegs; Z keeps its sign.
        matrices.method_22905(-PIXEL_SCALE, -PIXEL_SCALE, PIXEL_SCALE);
        // Shifts by half of the 300 by 200 panel so its center sits on the entity origin.
        matrices.method_46416(-150.0f, -100.0f, 0.0f);
        submitPanels(state, matrices, queue);

        // Labels are placed 2 depth units past the quads, still inside the same pushed pose.
        matrices.method_46416(0.0f, 0.0f, TEXT_DEPTH);
        submitLabels(state, matrices, queue);
        matrices.method_22909();

        // Called after the pop so inherited rendering uses the pose without the panel transforms.
        super.method_3936(state, matrices, queue, cameraState);
    }

    private static void submitPanels(
        PlinkoCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 queue
    ) {
        // The drop button is greyed once every slot holds a ball.
        boolean atCapacity = state.activeBallCount >= PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS;
        List<ColoredRect> rectangles = new ArrayList<>(128);
        rectangles.add(new ColoredRect(0.0f, 0.0f, 300.0f, 200.0f, FRAME_DEPTH, FRAME));
        rectangles.add(new ColoredRect(3.0f, 3.0f, 294.0f, 194.0f, BACKGROUND_DEPTH, BACKGROUND));
        rectangles.add(new ColoredRect(7.0f, 6.0f, 286.0f, 14.0f, PANEL_DEPTH, PANEL));

        rectangles.add(toColoredRect(PlinkoCasinoLayout.BOARD_RECT, PANEL_DEPTH, BORDER));
        rectangles.add(new ColoredRect(10.0f, 26.0f, 212.0f, 152.0f, CONTROL_DEPTH, BOARD));

        rectangles.add(new ColoredRect(230.0f, 24.0f, 62.0f, 156.0f, PANEL_DEPTH, PANEL));

        // Row r has r + 1 pegs, each a 5 by 5 shade with a 3 by 3 face drawn over its upper-left
        // part.
        for (int row = 0; row < PlinkoRound.ROWS; row++) {
            for (int column = 0; column <= row; column++) {
                float pegX = PlinkoCasinoLayout.pegX(row, column);
                float pegY = PlinkoCasinoLayout.pegY(row);
                rectangles.add(new ColoredRect(pegX - 2.0f, pegY - 2.0f, 5.0f, 5.0f, DETAIL_DEPTH, PEG_SHADE));
                rectangles.add(new ColoredRect(pegX - 1.0f, pegY - 2.0f, 3.0f, 3.0f, BALL_DEPTH, PEG));
            }
        }

        for (int bin = 0; bin < PlinkoRound.BIN_COUNT; bin++) {
            float centerX = PlinkoCasinoLayout.binCenterX(bin);
            // Bin fill follows its multiplier through binColor, and a 2-unit border strip caps
            // each bin.
            rectangles.add(new ColoredRect(centerX - 9.0f, 142.0f, 18.0f, 34.0f, DETAIL_DEPTH, binColor(bin)));
            rectangles.add(new ColoredRect(centerX - 8.0f, 143.0f, 16.0f, 2.0f, BALL_DEPTH, BORDER));
        }

        rectangles.add(toColoredRect(PlinkoCasinoLayout.WAGER_PREVIOUS_RECT, CONTROL_DEPTH, BUTTON));
        rectangles.add(toColoredRect(PlinkoCasinoLayout.WAGER_VALUE_RECT, CONTROL_DEPTH, BOARD));
        rectangles.add(toColoredRect(PlinkoCasinoLayout.WAGER_NEXT_RECT, CONTROL_DEPTH, BUTTON));
        rectangles.add(toColoredRect(PlinkoCasinoLayout.DROP_RECT, CONTROL_DEPTH, atCapacity ? BUTTON_DISABLED : DROP_BUTTON));

        // Only slots the animation marked visible are drawn, which includes balls held in their
        // bin after finishing.
        for (int slot = 0; slot < PlinkoCasinoScreenEntity.MAX_ACTIVE_BALLS; slot++) {
            if (state.ballVisible[slot]) {
                addBall(rectangles, state.ballX[slot], state.ballY[slot]);
            }
        }

        // Every collected quad goes through one submission with one render layer, and the callback
        // draws them in list order from the captured list.
        queue.method_73483(
            matrices,
            class_12249.method_75999(),
            (entry, vertices) -> {
                for (ColoredRect rectangle : rectangles) {
                    drawRectangle(entry, vertices, rectangle);
                }
            }
        );
    }

    /**
     * Instance method because it measures text with this renderer's text renderer.
     */
    private void submitLabels(
        PlinkoCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 queueManager
    ) {
        class_11785 queue = queueManager.method_73529(1);
        submitText(queue, matrices, "PLINKO", 8.0f, 8.0f, ACCENT_TEXT);
        // The status label passes through the text renderer with a 224-unit width limit before
        // being drawn at x 66.
        String trimmedStatus = this.textRenderer.method_27523(statusLabel(state), 224);
        submitText(queue, matrices, trimmedStatus, 66.0f, 8.0f, statusColor(state.status));

        for (int bin = 0; bin < PlinkoRound.BIN_COUNT; bin++) {
            // Each label is "x" followed by the bin's multiplier, e.g. x25.
            String label = "x" + PlinkoRound.payoutMultiplier(bin);
            submitSmallCenteredText(queue, matrices, label, PlinkoCasinoLayout.binCenterX(bin), 164.0f, 0.58f, TEXT_COLOR);
        }

        submitSmallCenteredText(queue, matrices, "BET", 261.0f, 38.0f, 0.78f, MUTED_TEXT);
        submitCenteredText(queue, matrices, "-", PlinkoCasinoLayout.WAGER_PREVIOUS_RECT, TEXT_COLOR);
        submitCenteredText(queue, matrices, "+", PlinkoCasinoLayout.WAGER_NEXT_RECT, TEXT_COLOR);
        submitCenteredText(queue, matrices, Integer.toString(state.wager), PlinkoCasinoLayout.WAGER_VALUE_RECT, TEXT_COLOR);
        submitCenteredText(queue, matrices, "DROP", PlinkoCasinoLayout.DROP_RECT, TEXT_COLOR);
        submitSmallCenteredText(queue, matrices, "ACTIVE " + state.activeBallCount + "/8", 261.0f, 140.0f, 0.58f, state.activeBallCount > 0 ? ACCENT_TEXT : MUTED_TEXT);
        // resultBin -1, the render state default, shows "LAST --" in muted text.
        submitSmallCenteredText(queue, matrices, recentResultLabel(state), 261.0f, 151.0f, 0.52f, state.resultBin >= 0 ? TEXT_COLOR : MUTED_TEXT);
        submitSmallCenteredText(queue, matrices, "DIAMONDS", 261.0f, 162.0f, 0.54f, MUTED_TEXT);
        submitSmallCenteredText(queue, matrices, Integer.toString(state.diamondCount), 261.0f, 173.0f, 0.72f, TEXT_COLOR);
    }

    /**
     * Builds a plus-shaped ball from a 9 by 5 bar crossed with a 5 by 9 bar around (x, y), plus a
     * small highlight toward the top-left.
     */
    private static void addBall(List<ColoredRect> rectangles, float x, float y) {
        rectangles.add(new ColoredRect(x - 4.0f, y - 2.0f, 9.0f, 5.0f, BALL_DEPTH, BALL));
        rectangles.add(new ColoredRect(x - 2.0f, y - 4.0f, 5.0f, 9.0f, BALL_DEPTH, BALL));
        // The highlight is offset 0.05 past BALL_DEPTH so it separates from the two bars beneath
        // it.
        rectangles.add(new ColoredRect(x - 2.0f, y - 3.0f, 3.0f, 3.0f, BALL_DEPTH - 0.05f, BALL_HIGHLIGHT));
    }

    /**
     * Color follows the multiplier rather than the bin index, so bins with equal multipliers
     * match; multipliers other than 1, 2, 7 and 25 get the loss color.
     */
    private static int binColor(int bin) {
        return switch (PlinkoRound.payoutMultiplier(bin)) {
            case 1 -> PUSH_BIN;
            case 2 -> TWO_BIN;
            case 7 -> SEVEN_BIN;
            case 25 -> JACKPOT_BIN;
            default -> LOSS_BIN;
        };
    }

    /**
     * Example: multiplier 2 and payout 20 produce "LAST x2 = 20".
     */
    private static String recentResultLabel(PlinkoCasinoScreenRenderState state) {
        if (state.resultBin < 0) {
            return "LAST --";
        }
        return "LAST x" + state.payoutMultiplier + " = " + state.payout;
    }

    private static String statusLabel(PlinkoCasinoScreenRenderState state) {
        return switch (state.status) {
            // An empty owner name gets a generic text instead of showing a blank name.
            case DROPPING -> state.ownerName.isEmpty()
                ? "BALL DROPPING..."
                : "DROPPING: " + state.ownerName;
            case WON -> "WIN " + state.payout + "  x" + state.payoutMultiplier;
            case PUSH -> "PUSH  BET RETURNED";
            case LOST -> "NO PAYOUT";
            case INSUFFICIENT_DIAMONDS -> "NOT ENOUGH DIAMONDS";
            // READY and any status not listed above fall back to the prompt.
            default -> "PICK A BET AND DROP";
        };
    }

    /**
     * Insufficient diamonds shares the loss color, and unlisted statuses use the plain text color.
     */
    private static int statusColor(PlinkoCasinoScreenEntity.Status status) {
        return switch (status) {
            case WON -> WIN_TEXT;
            case LOST, INSUFFICIENT_DIAMONDS -> LOSS_TEXT;
            case DROPPING -> ACCENT_TEXT;
            default -> TEXT_COLOR;
        };
    }

    private void submitCenteredText(
        class_11785 queue,
        class_4587 matrices,
        String label,
        PlinkoCasinoLayout.Rect rectangle,
        int color
    ) {
        // Centers inside the rectangle: width 20 and text width 6 put the text 7 units in; the
        // vertical offset uses the font's line height the same way.
        float x = rectangle.x() + (rectangle.width() - this.textRenderer.method_1727(label)) / 2.0f;
        float y = rectangle.y() + (rectangle.height() - this.textRenderer.field_2000) / 2.0f;
        submitText(queue, matrices, label, x, y, color);
    }

    /**
     * Translates before scaling, so the offset stays in board units while only the glyphs shrink;
     * e.g. text width 40 at scale 0.5 spans 20 units and starts 10 left of centerX.
     */
    private void submitSmallCenteredText(
        class_11785 queue,
        class_4587 matrices,
        String label,
        float centerX,
        float centerY,
        float scale,
        int color
    ) {
        matrices.method_22903();
        float scaledWidth = this.textRenderer.method_1727(label) * scale;
        float scaledHeight = this.textRenderer.field_2000 * scale;
        matrices.method_46416(centerX - scaledWidth / 2.0f, centerY - scaledHeight / 2.0f, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);
        submitFlatText(queue, matrices, label, 0.0f, 0.0f, color);
        matrices.method_22909();
    }

    /**
     * Draws a single copy with no shadow, for the scaled labels.
     */
    private static void submitFlatText(
        class_11785 queue,
        class_4587 matrices,
        String label,
        float x,
        float y,
        int color
    ) {
        queue.method_73478(
            matrices,
            x,
            y,
            class_2561.method_43470(label).method_30937(),
            false,
            class_327.class_6415.field_33995,
            FULL_LIGHT,
            color,
            0,
            0
        );
    }

    /**
     * Draws a shadow copy one unit right and down in TEXT_SHADOW, then the label itself in its own
     * color.
     */
    private static void submitText(
        class_11785 queue,
        class_4587 matrices,
        String label,
        float x,
        float y,
        int color
    ) {
        class_5481 orderedText = class_2561.method_43470(label).method_30937();
        matrices.method_22903();
        // The shadow moves 0.05 toward positive depth, away from the -2 text layer, so it
        // separates from the label in depth.
        matrices.method_46416(0.0f, 0.0f, TEXT_SHADOW_DEPTH);
        queue.method_73478(
            matrices,
            x + 1.0f,
            y + 1.0f,
            orderedText,
            false,
            class_327.class_6415.field_33995,
            FULL_LIGHT,
            TEXT_SHADOW,
            0,
            0
        );
        // Popping before the main draw keeps the label at the unshifted depth.
        matrices.method_22909();
        queue.method_73478(
            matrices,
            x,
            y,
            orderedText,
            false,
            class_327.class_6415.field_33995,
            FULL_LIGHT,
            color,
            0,
            0
        );
    }

    private static ColoredRect toColoredRect(
        PlinkoCasinoLayout.Rect rectangle,
        float depth,
        int color
    ) {
        return new ColoredRect(rectangle.x(), rectangle.y(), rectangle.width(), rectangle.height(), depth, color);
    }

    /**
     * Emits the corners top-left, bottom-left, bottom-right, top-right in board coordinates, all
     * with the rectangle's color and the same light.
     */
    private static void drawRectangle(
        class_4587.class_4665 entry,
        class_4588 vertices,
        ColoredRect rectangle
    ) {
        float right = rectangle.x + rectangle.width;
        float bottom = rectangle.y + rectangle.height;
        vertices.method_56824(entry, rectangle.x, rectangle.y, rectangle.depth).method_39415(rectangle.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, rectangle.x, bottom, rectangle.depth).method_39415(rectangle.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, bottom, rectangle.depth).method_39415(rectangle.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, rectangle.y, rectangle.depth).method_39415(rectangle.color).method_60803(FULL_LIGHT);
    }

    /**
     * Sums stack counts of the matching item over every slot of the local player's inventory; runs
     * once per screen on each extraction.
     */
    private static int countLocalDiamonds() {
        class_310 client = class_310.method_1551();
        // With no local player the count is zero.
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
     * A quad in board units given by its top-left corner, size, depth and packed color.
     */
    @Environment(EnvType.CLIENT)
    private record ColoredRect(
        float x,
        float y,
        float width,
        float height,
        float depth,
        int color
    ) {
    }
}
