/*
 * Draws a roulette table screen entity as a flat 300 × 200 unit board of colored quads and text.
 * During extraction (method_62354) the entity's data is copied into a
 * RouletteCasinoScreenRenderState, and a per-entity animation keyed by UUID is advanced with the
 * current clock and the local diamond count. During rendering (method_3936) the board is turned to
 * the entity's facing and scaled. Rectangles and wheel wedges are then collected into lists and
 * sent as one geometry batch, and the labels follow on a text queue at a nearer depth. Bet cell
 * positions come from RouletteCasinoLayout, and win and color rules come from RouletteBet.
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

import nrd.breached.casino.roulette.RouletteBet;
import nrd.breached.casino.roulette.RouletteCasinoLayout;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public class RouletteCasinoScreenEntityRenderer
        extends class_897<RouletteCasinoScreenEntity, RouletteCasinoScreenRenderState> {
    /**
     * One pocket's arc is 360 / 37 ≈ 9.72973°, so the 37 entries of WHEEL_ORDER cover the full
     * circle (37 × 9.72973 ≈ 360.00001).
     */
    static final float POCKET_ANGLE_DEGREES = 9.72973F;
    // Pocket numbers in clockwise order around a single-zero wheel.
    private static final int[] WHEEL_ORDER = new int[]{
            0, 32, 15, 19, 4, 21, 2, 25, 17, 34,
            6, 27, 13, 36, 11, 30, 8, 23, 10, 5,
            24, 16, 33, 1, 20, 14, 31, 9, 22, 18,
            29, 7, 28, 12, 35, 3, 26
    };
    /**
     * Converts layout units to world units, so the 300 × 200 board spans 6 × 4 world units.
     */
    private static final float PIXEL_SCALE = 0.02F;
    /**
     * Layer depths in layout units. More negative values sit nearer the viewer, so each later
     * layer covers the earlier ones. After scaling, TEXT_DEPTH of -1.0 lies 0.02 world units in
     * front of the frame.
     */
    private static final float FRAME_DEPTH = 0.0F;
    private static final float BACKGROUND_DEPTH = -0.25F;
    private static final float PANEL_DEPTH = -0.5F;
    private static final float CONTROL_DEPTH = -0.75F;
    private static final float TEXT_DEPTH = -1.0F;
    private static final float TEXT_SHADOW_DEPTH = 0.05F;
    private static final int FULL_LIGHT = 15728880;
    /**
     * Wheel geometry in layout units: pockets fill the ring from radius 34 to 49 around (64, 79).
     * A gold rim extends to 53, an inner ring runs from 30 to 34, and a hub disc has radius 28.
     */
    private static final float WHEEL_CENTER_X = 64.0F;
    private static final float WHEEL_CENTER_Y = 79.0F;
    private static final float WHEEL_INNER_RADIUS = 34.0F;
    private static final float WHEEL_OUTER_RADIUS = 49.0F;
    /**
     * ARGB colors, all with a full 0xFF alpha.
     */
    private static final int FRAME = 0xFF3D291B;
    private static final int BACKGROUND = 0xFF071610;
    private static final int FELT = 0xFF0B432D;
    private static final int PANEL = 0xFF102B22;
    private static final int GOLD = 0xFFCDA43A;
    private static final int GOLD_DARK = 0xFF806323;
    private static final int CHIP_TEXT = 0xFF17140C;
    private static final int BUTTON = 0xFF226C50;
    private static final int BUTTON_DISABLED = 0xFF2D4038;
    private static final int SPIN_BUTTON = 0xFFC18A23;
    private static final int RED = 0xFFC63D46;
    private static final int BLACK = 0xFF172126;
    private static final int GREEN = 0xFF137144;
    private static final int GREEN_DARK = 0xFF0D5436;
    private static final int WIN_HIGHLIGHT = 0xFFF4E7A5;
    private static final int BALL = 0xFFF8F6E8;
    private static final int TEXT = 0xFFF4F5EE;
    private static final int MUTED_TEXT = 0xFFA7BDB2;
    private static final int ACCENT_TEXT = 0xFFFFD967;
    private static final int WIN = 0xFF55E39A;
    private static final int LOSS = 0xFFFF6A70;
    private static final int TEXT_SHADOW = 0xFF101612;
    /**
     * Keeps the expiry scan over the animation map to at most one pass per 10 seconds, however
     * many entities are extracted each frame.
     */
    private static final long ANIMATION_PRUNE_INTERVAL_MS = 10_000L;

    private final class_327 textRenderer;
    /**
     * One animation per screen entity, keyed by entity UUID. An entry is created on its first
     * extraction and lives until pruneAnimations finds it expired.
     */
    private final Map<UUID, RouletteCasinoScreenAnimation> animations = new HashMap<>();
    /**
     * Starts at 0, so the first prune runs as soon as the clock reads 10,000 ms or more.
     */
    private long lastAnimationPruneAtMs;

    public RouletteCasinoScreenEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.textRenderer = context.method_32171();
        this.field_4673 = 0.0F;
    }

    @Override
    public RouletteCasinoScreenRenderState method_55269() {
        return new RouletteCasinoScreenRenderState();
    }

    @Override
    public void method_62354(
            RouletteCasinoScreenEntity entity,
            RouletteCasinoScreenRenderState state,
            float tickDelta
    ) {
        // The base state is filled first, then the roulette fields are written by the animation's
        // update. That update is given the same nowMs used for pruning, so a freshly updated
        // animation is judged against the same instant.
        super.method_62354(entity, state, tickDelta);
        long nowMs = class_156.method_658();
        pruneAnimations(nowMs);
        // computeIfAbsent reuses the existing animation, so wheel and ball motion carry over
        // between frames for the same entity.
        animations.computeIfAbsent(entity.method_5667(), ignored -> new RouletteCasinoScreenAnimation())
                .update(entity, state, tickDelta, countLocalDiamonds(), nowMs);
    }

    // Drops expired per-entity animations, at most once per interval.
    private void pruneAnimations(long nowMs) {
        // With the 10,000 ms interval, a call at 25,000 ms after a prune at 18,000 ms returns
        // early (7,000 < 10,000), and a call at 28,000 ms scans.
        if (nowMs - lastAnimationPruneAtMs < ANIMATION_PRUNE_INTERVAL_MS) {
            return;
        }
        animations.values().removeIf(animation -> animation.isExpired(nowMs));
        lastAnimationPruneAtMs = nowMs;
    }

    @Override
    public void method_3936(
            RouletteCasinoScreenRenderState state,
            class_4587 matrices,
            class_11659 queue,
            class_12075 cameraState
    ) {
        matrices.method_22903();
        // Turns the board by 180° minus 90° per horizontal facing index: index 0 gives 180°, index
        // 1 gives 90°, index 2 gives 0°.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.facing.method_10161() * 90.0F));
        // Shifts the board slightly off the entity origin along z before scaling, so this offset
        // is in world units.
        matrices.method_22904(0.0D, 0.0D, -0.04D);
        // The negative x and y scale mirrors both axes, so layout y grows in the opposite
        // direction to world y and layout x is mirrored.
        matrices.method_22905(-PIXEL_SCALE, -PIXEL_SCALE, PIXEL_SCALE);
        // Moves the origin to the board's corner so the 300 × 200 board is centered on the entity:
        // layout point (150, 100) lands at the origin.
        matrices.method_46416(-150.0F, -100.0F, FRAME_DEPTH);

        submitPanels(state, matrices, queue);

        // This translation adds to the current transform, so every label is placed one full layer
        // in front of the panels.
        matrices.method_46416(0.0F, 0.0F, TEXT_DEPTH);
        submitLabels(state, matrices, queue);
        // Restores the transform saved at the start, so the base renderer below sees the
        // unmodified matrices.
        matrices.method_22909();

        super.method_3936(state, matrices, queue, cameraState);
    }

    private void submitPanels(
            RouletteCasinoScreenRenderState state,
            class_4587 matrices,
            class_11659 queue
    ) {
        boolean spinning = state.status == RouletteCasinoScreenEntity.Status.SPINNING;
        // Spin, undo and clear are lit only when the slip can be acted on: not spinning and at
        // least one unit wagered. The wager arrows need only the not-spinning condition.
        boolean hasEditableSlip = !spinning && state.totalWager > 0;
        // Pre-sized list. All rectangles are gathered first and drawn together inside the single
        // callback below.
        List<ColoredRect> rectangles = new ArrayList<>(100);

        // Frame, inner background, felt behind the wheel, and the totals panel at the bottom, in
        // back-to-front depth order.
        rectangles.add(new ColoredRect(0.0F, 0.0F, 300.0F, 200.0F, FRAME_DEPTH, FRAME));
        rectangles.add(new ColoredRect(4.0F, 4.0F, 292.0F, 192.0F, BACKGROUND_DEPTH, BACKGROUND));
        rectangles.add(new ColoredRect(7.0F, 29.0F, 111.0F, 105.0F, PANEL_DEPTH, FELT));
        rectangles.add(new ColoredRect(95.0F, 138.0F, 197.0F, 52.0F, PANEL_DEPTH, PANEL));

        rectangles.add(toColoredRect(
                RouletteCasinoLayout.WAGER_PREVIOUS_RECT,
                CONTROL_DEPTH,
                spinning ? BUTTON_DISABLED : BUTTON
        ));
        rectangles.add(toColoredRect(RouletteCasinoLayout.WAGER_VALUE_RECT, CONTROL_DEPTH, PANEL));
        rectangles.add(toColoredRect(
                RouletteCasinoLayout.WAGER_NEXT_RECT,
                CONTROL_DEPTH,
                spinning ? BUTTON_DISABLED : BUTTON
        ));
        rectangles.add(toColoredRect(
                RouletteCasinoLayout.SPIN_RECT,
                CONTROL_DEPTH,
                hasEditableSlip ? SPIN_BUTTON : BUTTON_DISABLED
        ));
        rectangles.add(toColoredRect(
                RouletteCasinoLayout.UNDO_RECT,
                CONTROL_DEPTH,
                hasEditableSlip ? BUTTON : BUTTON_DISABLED
        ));
        rectangles.add(toColoredRect(
                RouletteCasinoLayout.CLEAR_RECT,
                CONTROL_DEPTH,
                hasEditableSlip ? BUTTON : BUTTON_DISABLED
        ));

        // Win highlights are drawn at full cell size at -0.75 and -0.76. The inset cell faces at
        // -0.77 sit in front, so only a 1-unit highlight border shows around the winning number
        // and each winning bet that holds chips.
        if (!spinning && state.winningNumber >= 0) {
            rectangles.add(toColoredRect(
                    RouletteCasinoLayout.betRect(state.winningNumber),
                    CONTROL_DEPTH,
                    WIN_HIGHLIGHT
            ));
            // Bet ids run from 0 to RouletteBet.HIGH and index betAmounts directly; ids 0–36 are
            // the straight numbers.
            for (int betId = 0; betId <= RouletteBet.HIGH; betId++) {
                if (state.betAmounts[betId] > 0 && RouletteBet.wins(betId, state.winningNumber)) {
                    rectangles.add(toColoredRect(
                            RouletteCasinoLayout.betRect(betId),
                            CONTROL_DEPTH - 0.01F,
                            WIN_HIGHLIGHT
                    ));
                }
            }
        }

        // Each cell face is inset by 1 unit on every side, leaving a gap where a highlight can
        // show. A chip, if present, sits in front at -0.81.
        for (int betId = 0; betId <= RouletteBet.HIGH; betId++) {
            RouletteCasinoLayout.Rect rect = RouletteCasinoLayout.betRect(betId);
            rectangles.add(new ColoredRect(
                    rect.x() + 1,
                    rect.y() + 1,
                    rect.width() - 2,
                    rect.height() - 2,
                    CONTROL_DEPTH - 0.02F,
                    betColor(betId)
            ));

            if (state.betAmounts[betId] > 0) {
                rectangles.add(toColoredRect(
                        chipRect(rect, state.betAmounts[betId]),
                        CONTROL_DEPTH - 0.06F,
                        GOLD
                ));
            }
        }

        List<ColoredQuad> wheelQuads = new ArrayList<>(120);
        addWheelQuads(wheelQuads, state);

        // Converts the ball's polar position to layout space. With the defaults of -90° and radius
        // 45, the ball is centered at (64, 34), at the top of the pocket ring, and drawn as a 4 ×
        // 4 square from (62, 32).
        float ballRadians = (float) Math.toRadians(state.ballAngleDegrees);
        float ballX = WHEEL_CENTER_X + ((float) Math.cos(ballRadians) * state.ballRadius);
        float ballY = WHEEL_CENTER_Y + ((float) Math.sin(ballRadians) * state.ballRadius);
        rectangles.add(new ColoredRect(ballX - 2.0F, ballY - 2.0F, 4.0F, 4.0F, -0.83F, BALL));
        // A small gold marker centered on x = 64, spanning y 25 to 30, which overlaps the outer
        // rim's top edge at y = 26.
        rectangles.add(new ColoredRect(61.0F, 25.0F, 6.0F, 5.0F, -0.84000003F, GOLD));

        // One submission carries every rectangle and wheel quad. The lambda reads both lists
        // later, so they must not be modified after this call.
        queue.method_73483(matrices, class_12249.method_75999(), (entry, vertices) -> {
            for (ColoredRect rectangle : rectangles) {
                drawRectangle(entry, vertices, rectangle);
            }
            for (ColoredQuad quad : wheelQuads) {
                drawQuad(entry, vertices, quad);
            }
        });
    }

    private static void addWheelQuads(List<ColoredQuad> quads, RouletteCasinoScreenRenderState state) {
        for (int index = 0; index < WHEEL_ORDER.length; index++) {
            // Pocket 0 starts at -90° (straight up in layout space, since sin(-90°) = -1 lowers y)
            // plus the current wheel rotation. For example, index 3 at rotation 10° spans 49.19°
            // to 58.92° after the -90° base.
            float start = -90.0F + (index * POCKET_ANGLE_DEGREES) + state.wheelRotationDegrees;
            float end = start + POCKET_ANGLE_DEGREES;
            int number = WHEEL_ORDER[index];

            // Each pocket gets three stacked ring pieces: outer rim, numbered pocket and inner
            // ring. The rim and inner ring alternate their two golds in opposite phase.
            addAnnulusSegment(quads, 49.0F, 53.0F, start, end, index % 2 == 0 ? GOLD : GOLD_DARK);
            addAnnulusSegment(quads, WHEEL_INNER_RADIUS, WHEEL_OUTER_RADIUS, start, end, numberColor(number));
            addAnnulusSegment(quads, 30.0F, 34.0F, start, end, index % 2 == 0 ? GOLD_DARK : GOLD);
        }

        // The hub is 24 static 15° slices (24 × 15 = 360). It ignores wheelRotationDegrees, so it
        // does not turn with the pockets.
        for (int index = 0; index < 24; index++) {
            float start = index * 15.0F;
            float end = start + 15.0F;
            addDiscSegment(quads, 28.0F, start, end, index % 2 == 0 ? GREEN_DARK : GREEN);
        }
    }

    private static void addAnnulusSegment(
            List<ColoredQuad> quads,
            float innerRadius,
            float outerRadius,
            float startDegrees,
            float endDegrees,
            int color
    ) {
        float startRadians = (float) Math.toRadians(startDegrees);
        float endRadians = (float) Math.toRadians(endDegrees);
        // Corners go inner-start, inner-end, outer-end, outer-start, tracing the segment's outline
        // in order so the quad does not self-cross.
        quads.add(new ColoredQuad(
                wheelX(innerRadius, startRadians),
                wheelY(innerRadius, startRadians),
                wheelX(innerRadius, endRadians),
                wheelY(innerRadius, endRadians),
                wheelX(outerRadius, endRadians),
                wheelY(outerRadius, endRadians),
                wheelX(outerRadius, startRadians),
                wheelY(outerRadius, startRadians),
                -0.79F,
                color
        ));
    }

    // Pie slice drawn as a quad with two vertices at the wheel center.
    private static void addDiscSegment(
            List<ColoredQuad> quads,
            float radius,
            float startDegrees,
            float endDegrees,
            int color
    ) {
        float startRadians = (float) Math.toRadians(startDegrees);
        float endRadians = (float) Math.toRadians(endDegrees);
        // Repeating the center as two corners collapses one edge, so the quad fills a triangle.
        // Its depth of -0.78 puts it one step in front of the rings at -0.79.
        quads.add(new ColoredQuad(
                WHEEL_CENTER_X,
                WHEEL_CENTER_Y,
                WHEEL_CENTER_X,
                WHEEL_CENTER_Y,
                wheelX(radius, endRadians),
                wheelY(radius, endRadians),
                wheelX(radius, startRadians),
                wheelY(radius, startRadians),
                -0.78F,
                color
        ));
    }

    private void submitLabels(
            RouletteCasinoScreenRenderState state,
            class_4587 matrices,
            class_11659 orderedQueue
    ) {
        // Labels are submitted through the queue that method_73529 returns for order 1, separate
        // from the geometry batch submitted in submitPanels.
        class_11785 queue = orderedQueue.method_73529(1);

        submitText(queue, matrices, "ROULETTE", 8.0F, 9.0F, ACCENT_TEXT);
        // The status text is trimmed to 176 pixels.
        submitText(queue, matrices, textRenderer.method_27523(statusLabel(state), 176), 116.0F, 9.0F, statusColor(state.status));
        submitCenteredText(queue, matrices, "-", RouletteCasinoLayout.WAGER_PREVIOUS_RECT, TEXT);
        submitCenteredText(queue, matrices, Integer.toString(state.wager), RouletteCasinoLayout.WAGER_VALUE_RECT, TEXT);
        submitCenteredText(queue, matrices, "+", RouletteCasinoLayout.WAGER_NEXT_RECT, TEXT);
        submitCenteredText(queue, matrices, "SPIN", RouletteCasinoLayout.SPIN_RECT, TEXT);
        submitCenteredText(queue, matrices, "UNDO", RouletteCasinoLayout.UNDO_RECT, TEXT);
        submitCenteredText(queue, matrices, "CLEAR", RouletteCasinoLayout.CLEAR_RECT, TEXT);
        submitText(queue, matrices, "CHIP", 31.0F, 132.0F, MUTED_TEXT);

        // Straight numbers use scale 0.55; column and even-money labels below use 0.50.
        for (int number = 0; number <= 36; number++) {
            submitBetLabel(queue, matrices, state, number, Integer.toString(number), 0.55F);
        }
        for (int betId = RouletteBet.FIRST_DOZEN; betId <= RouletteBet.THIRD_DOZEN; betId++) {
            submitBetLabel(queue, matrices, state, betId, RouletteBet.label(betId), 0.55F);
        }
        for (int betId = RouletteBet.FIRST_COLUMN; betId <= RouletteBet.THIRD_COLUMN; betId++) {
            submitBetLabel(queue, matrices, state, betId, "2:1", 0.50F);
        }
        for (int betId = RouletteBet.LOW; betId <= RouletteBet.HIGH; betId++) {
            submitBetLabel(queue, matrices, state, betId, RouletteBet.label(betId), 0.50F);
        }

        // Chip amounts are drawn at scale 0.38, centered on the same chipRect the panels pass
        // used, so text and chip stay aligned.
        for (int betId = 0; betId <= RouletteBet.HIGH; betId++) {
            int amount = state.betAmounts[betId];
            if (amount > 0) {
                submitSmallCenteredText(
                        queue,
                        matrices,
                        Integer.toString(amount),
                        chipRect(RouletteCasinoLayout.betRect(betId), amount),
                        0.38F,
                        CHIP_TEXT
                );
            }
        }

        for (int index = 0; index < WHEEL_ORDER.length; index++) {
            // Each label sits at its pocket's mid-angle (half a pocket past the start) and at
            // radius 41.5, midway between 34 and 49. Labels therefore rotate with the wheel.
            float angle = -90.0F + ((index + 0.5F) * POCKET_ANGLE_DEGREES) + state.wheelRotationDegrees;
            float radians = (float) Math.toRadians(angle);
            float x = WHEEL_CENTER_X + ((float) Math.cos(radians) * 41.5F);
            float y = WHEEL_CENTER_Y + ((float) Math.sin(radians) * 41.5F);
            submitSmallCenteredText(queue, matrices, Integer.toString(WHEEL_ORDER[index]), x, y, 0.38F, TEXT);
        }

        submitText(queue, matrices, "TOTAL  " + state.totalWager, 101.0F, 143.0F, ACCENT_TEXT);
        submitText(queue, matrices, "PAYOUT  " + state.payout, 205.0F, 143.0F, ACCENT_TEXT);
        // The number is shown only once a result exists and the wheel has stopped. For example, a
        // result of 0 reads "RESULT  0  GREEN", while during a spin or before any result the line
        // reads "RESULT  --".
        String result = state.winningNumber >= 0 && state.status != RouletteCasinoScreenEntity.Status.SPINNING
                ? "RESULT  " + state.winningNumber + "  " + numberColorLabel(state.winningNumber)
                : "RESULT  --";
        submitText(queue, matrices, result, 101.0F, 157.0F, resultColor(state));
        submitText(queue, matrices, "DIAMONDS  " + state.diamondCount, 205.0F, 157.0F, MUTED_TEXT);
    }

    private static String statusLabel(RouletteCasinoScreenRenderState state) {
        // An empty ownerName selects the generic betting or spinning text. Statuses not listed,
        // including READY, fall to the default prompt.
        return switch (state.status) {
            case BETTING -> state.ownerName.isEmpty() ? "BUILDING BET SLIP" : "BETS: " + state.ownerName;
            case SPINNING -> state.ownerName.isEmpty() ? "BALL IN MOTION..." : "SPINNING: " + state.ownerName;
            case WON -> "PAID " + state.payout + " - SPIN TO REPEAT";
            case LOST -> "NO WIN - SPIN TO REPEAT";
            case INSUFFICIENT_DIAMONDS -> "NOT ENOUGH DIAMONDS";
            default -> "CHOOSE A BET AND SPIN";
        };
    }

    private static int statusColor(RouletteCasinoScreenEntity.Status status) {
        return switch (status) {
            case BETTING, SPINNING -> ACCENT_TEXT;
            case WON -> WIN;
            case LOST, INSUFFICIENT_DIAMONDS -> LOSS;
            default -> TEXT;
        };
    }

    private static int resultColor(RouletteCasinoScreenRenderState state) {
        // Only WON and LOST color the result line; every other status, including SPINNING, uses
        // plain text.
        return switch (state.status) {
            case WON -> WIN;
            case LOST -> LOSS;
            default -> TEXT;
        };
    }

    /**
     * Ids 0–36 take their pocket's color and the RED and BLACK bets take those colors. Every other
     * bet cell falls back to GREEN_DARK.
     */
    private static int betColor(int betId) {
        if (betId >= 0 && betId <= 36) {
            return numberColor(betId);
        }
        if (betId == RouletteBet.RED) {
            return RED;
        }
        if (betId == RouletteBet.BLACK) {
            return BLACK;
        }
        return GREEN_DARK;
    }

    /**
     * Zero is the only green pocket; other numbers are split by RouletteBet.isRed.
     */
    private static int numberColor(int number) {
        if (number == 0) {
            return GREEN;
        }
        return RouletteBet.isRed(number) ? RED : BLACK;
    }

    private static String numberColorLabel(int number) {
        if (number == 0) {
            return "GREEN";
        }
        return RouletteBet.isRed(number) ? "RED" : "BLACK";
    }

    /**
     * Linear search over the 37 pockets; for example, 32 gives index 1. A number absent from
     * WHEEL_ORDER, such as -1 or 37, falls back to index 0, the zero pocket.
     */
    static int wheelIndex(int number) {
        for (int index = 0; index < WHEEL_ORDER.length; index++) {
            if (WHEEL_ORDER[index] == number) {
                return index;
            }
        }
        return 0;
    }

    private void submitBetLabel(
            class_11785 queue,
            class_4587 matrices,
            RouletteCasinoScreenRenderState state,
            int betId,
            String label,
            float scale
    ) {
        RouletteCasinoLayout.Rect rect = RouletteCasinoLayout.betRect(betId);
        // With a chip present, the label is lifted by 2.5 units so it clears the chip drawn along
        // the cell's bottom edge.
        float centerY = rect.y() + (rect.height() / 2.0F);
        if (state.betAmounts[betId] > 0) {
            centerY -= 2.5F;
        }
        submitSmallCenteredText(
                queue,
                matrices,
                label,
                rect.x() + (rect.width() / 2.0F),
                centerY,
                scale,
                TEXT
        );
    }

    private static RouletteCasinoLayout.Rect chipRect(RouletteCasinoLayout.Rect betRect, int amount) {
        // Width grows by 3 units per digit plus 4 of padding, is raised to at least 8, and is then
        // capped at the cell width minus 2. The cap applies last, so a cell narrower than 10 gives
        // a chip narrower than 8. For example, an amount of 5 asks for 7 and gets 8, and an amount
        // of 250 asks for 13.
        int requestedWidth = Integer.toString(amount).length() * 3 + 4;
        int width = Math.min(betRect.width() - 2, Math.max(8, requestedWidth));
        // Centered horizontally with integer division, and placed 7 units above the cell bottom
        // with height 6, so a 1-unit gap remains below the chip.
        return new RouletteCasinoLayout.Rect(
                betRect.x() + ((betRect.width() - width) / 2),
                betRect.y() + betRect.height() - 7,
                width,
                6
        );
    }

    private void submitCenteredText(
            class_11785 queue,
            class_4587 matrices,
            String label,
            RouletteCasinoLayout.Rect rectangle,
            int color
    ) {
        // Centers using the label's measured width and the renderer's line height, both at full
        // scale, so this suits only unscaled text.
        float x = rectangle.x() + ((rectangle.width() - textRenderer.method_1727(label)) / 2.0F);
        float y = rectangle.y() + ((rectangle.height() - textRenderer.field_2000) / 2.0F);
        submitText(queue, matrices, label, x, y, color);
    }

    private void submitSmallCenteredText(
            class_11785 queue,
            class_4587 matrices,
            String label,
            RouletteCasinoLayout.Rect rectangle,
            float scale,
            int color
    ) {
        submitSmallCenteredText(
                queue,
                matrices,
                label,
                rectangle.x() + (rectangle.width() / 2.0F),
                rectangle.y() + (rectangle.height() / 2.0F),
                scale,
                color
        );
    }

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
        // Offsets are computed at the scaled size. The translation is applied before the scale, so
        // the text is then drawn at (0, 0) and its position is not multiplied by the scale. For
        // example, a 10-unit-wide label at scale 0.5 starts 2.5 units left of centerX.
        float left = centerX - (textRenderer.method_1727(label) * scale / 2.0F);
        matrices.method_46416(left, centerY - (textRenderer.field_2000 * scale / 2.0F), 0.0F);
        matrices.method_22905(scale, scale, 1.0F);
        submitFlatText(queue, matrices, label, 0.0F, 0.0F, color);
        matrices.method_22909();
    }

    /**
     * Draws without the drop shadow, for the small scaled labels inside cells, chips and pockets.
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

    // Draws a drop shadow slightly behind the text, then the text itself.
    private static void submitText(
            class_11785 queue,
            class_4587 matrices,
            String label,
            float x,
            float y,
            int color
    ) {
        // The ordered text is built once and reused for both the shadow and the main draw.
        class_5481 orderedText = class_2561.method_43470(label).method_30937();
        // The save and restore confine the shadow's depth offset to the shadow, so the main text
        // stays at the current label depth.
        matrices.method_22903();
        matrices.method_46416(0.0F, 0.0F, TEXT_SHADOW_DEPTH);
        queue.method_73478(
                matrices,
                x + 1.0F,
                y + 1.0F,
                orderedText,
                false,
                class_327.class_6415.field_33995,
                FULL_LIGHT,
                TEXT_SHADOW,
                0,
                0
        );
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

    private static float wheelX(float radius, float radians) {
        return WHEEL_CENTER_X + ((float) Math.cos(radians) * radius);
    }

    private static float wheelY(float radius, float radians) {
        return WHEEL_CENTER_Y + ((float) Math.sin(radians) * radius);
    }

    private static ColoredRect toColoredRect(RouletteCasinoLayout.Rect rectangle, float depth, int color) {
        return new ColoredRect(
                rectangle.x(),
                rectangle.y(),
                rectangle.width(),
                rectangle.height(),
                depth,
                color
        );
    }

    private static void drawRectangle(class_4587.class_4665 entry, class_4588 vertices, ColoredRect rectangle) {
        // Corners go top-left, bottom-left, bottom-right, top-right, each with the same color and
        // FULL_LIGHT.
        float right = rectangle.x + rectangle.width;
        float bottom = rectangle.y + rectangle.height;
        vertices.method_56824(entry, rectangle.x, rectangle.y, rectangle.depth).method_39415(rectangle.color)
                .method_60803(FULL_LIGHT);
        vertices.method_56824(entry, rectangle.x, bottom, rectangle.depth).method_39415(rectangle.color)
                .method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, bottom, rectangle.depth).method_39415(rectangle.color)
                .method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, rectangle.y, rectangle.depth).method_39415(rectangle.color)
                .method_60803(FULL_LIGHT);
    }

    private static void drawQuad(class_4587.class_4665 entry, class_4588 vertices, ColoredQuad quad) {
        // Emits the four corners in stored order; callers must supply them in outline order.
        vertices.method_56824(entry, quad.x1, quad.y1, quad.depth).method_39415(quad.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, quad.x2, quad.y2, quad.depth).method_39415(quad.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, quad.x3, quad.y3, quad.depth).method_39415(quad.color).method_60803(FULL_LIGHT);
        vertices.method_56824(entry, quad.x4, quad.y4, quad.depth).method_39415(quad.color).method_60803(FULL_LIGHT);
    }

    /**
     * Counts the local client's items, not the entity owner's. It returns 0 while
     * client.field_1724 is null, and otherwise sums the stack counts of every slot whose stack
     * matches class_1802.field_8477. The full scan runs on each extraction of each screen entity.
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
     * An axis-aligned rectangle in layout units at a fixed depth, with an ARGB color.
     */
    @Environment(EnvType.CLIENT)
    private record ColoredRect(float x, float y, float width, float height, float depth, int color) {
    }

    /**
     * Four arbitrary corners in layout units at one depth, used for wheel wedges; corners must be
     * given in outline order.
     */
    @Environment(EnvType.CLIENT)
    private record ColoredQuad(
            float x1,
            float y1,
            float x2,
            float y2,
            float x3,
            float y3,
            float x4,
            float y4,
            float depth,
            int color
    ) {
    }
}
