/*
 * Draws a slot-machine screen entity as a flat 150 by 150 pixel panel made of colored rectangles,
 * item models and text. Each frame, method_62354 fills a SlotCasinoScreenRenderState through the
 * superclass and a per-entity SlotCasinoScreenAnimation, then resolves the item models for the
 * reel and paytable symbols. method_3936 later draws only from that state. Positions come from
 * SlotCasinoLayout plus fixed pixel offsets, and the layers are kept apart by the depth constants,
 * which are applied after the matrix is scaled to panel pixels.
 */
package nrd.breached.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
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
import net.minecraft.class_4608;
import net.minecraft.class_5481;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;

import nrd.breached.casino.slots.SlotCasinoLayout;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.casino.slots.SlotSymbol;

@Environment(EnvType.CLIENT)
public class SlotCasinoScreenEntityRenderer extends class_897<SlotCasinoScreenEntity, SlotCasinoScreenRenderState> {
    /**
     * Each panel pixel spans 0.02 units, so the 150-pixel frame is 3 units wide.
     */
    private static final float PIXEL_SCALE = 0.02f;
    /**
     * Depths are in panel pixels along z. Each later layer is more negative, from 0 for the frame
     * down to -3 for text.
     */
    private static final float FRAME_DEPTH = 0.0f;
    private static final float BACKGROUND_DEPTH = -0.25f;
    private static final float PANEL_DEPTH = -0.5f;
    private static final float CONTROL_DEPTH = -0.75f;
    private static final float DETAIL_DEPTH = -0.82f;
    private static final float ITEM_DEPTH = -2.0f;
    private static final float TEXT_DEPTH = -3.0f;
    /**
     * Positive, so a shadow sits 0.05 toward the frame side of its own text and stays behind it.
     */
    private static final float TEXT_SHADOW_DEPTH = 0.05f;
    private static final int FULL_LIGHT = 15728880;
    private static final int FRAME = -12768997;
    private static final int BACKGROUND = -16312816;
    private static final int PANEL = -15717598;
    private static final int REEL_FRAME = -3300294;
    private static final int REEL_BACKGROUND = -1120298;
    private static final int REEL_SHADE = -3555155;
    private static final int BUTTON = -14521264;
    private static final int BUTTON_DISABLED = -13811656;
    private static final int SPIN_BUTTON = -4093405;
    private static final int TEXT = -723474;
    private static final int DARK_TEXT = -15264756;
    private static final int MUTED_TEXT = -5784142;
    private static final int ACCENT_TEXT = -9881;
    private static final int WIN = -11148390;
    private static final int LOSS = -38288;
    private static final int TEXT_SHADOW = -15722990;
    /**
     * The minimum gap, in milliseconds, between sweeps for expired animations.
     */
    private static final long ANIMATION_PRUNE_INTERVAL_MS = 10_000L;

    private final class_327 textRenderer;
    private final class_10442 itemModelManager;
    /**
     * Holds one animation per entity UUID, kept across frames. Entries leave only through
     * pruneAnimations.
     */
    private final Map<UUID, SlotCasinoScreenAnimation> animations = new HashMap<>();
    /**
     * Starts at 0, so the first frame runs a sweep whenever nowMs is at least 10,000.
     */
    private long lastAnimationPruneAtMs;

    public SlotCasinoScreenEntityRenderer(class_5617.class_5618 context) {
        super(context);
        textRenderer = context.method_32171();
        itemModelManager = context.method_65566();
        field_4673 = 0.0f;
    }

    @Override
    public SlotCasinoScreenRenderState method_55269() {
        return new SlotCasinoScreenRenderState();
    }

    @Override
    public void method_62354(
        SlotCasinoScreenEntity entity,
        SlotCasinoScreenRenderState state,
        float tickDelta
    ) {
        // The superclass fills the shared state first, and the animation update then builds on it.
        super.method_62354(entity, state, tickDelta);
        long nowMs = class_156.method_658();
        pruneAnimations(nowMs);
        // Creates an animation the first time a UUID is seen and reuses it after that. The local
        // diamond count is passed in on every frame.
        animations.computeIfAbsent(
            entity.method_5667(),
            ignored -> new SlotCasinoScreenAnimation()
        ).update(entity, state, tickDelta, countLocalDiamonds(), nowMs);
        // Runs after the animation update, so the item models follow whatever symbolIds that
        // update leaves in the state.
        updateItemModels(entity, state);
    }

    private void updateItemModels(
        SlotCasinoScreenEntity entity,
        SlotCasinoScreenRenderState state
    ) {
        // Both arrays have three entries in the state. Each reel shows the symbol that its id maps
        // to through SlotSymbol.fromId.
        for (int reel = 0; reel < state.reelItems.length; reel++)
            updateItemModel(state.reelItems[reel], SlotSymbol.fromId(state.symbolIds[reel]), entity);
        // paytableItems is indexed by symbol.id(), so every id must fall within 0 to 5 for the
        // six-entry array.
        for (SlotSymbol symbol : SlotSymbol.values())
            updateItemModel(state.paytableItems[symbol.id()], symbol, entity);
    }

    private void updateItemModel(
        class_10444 itemRenderState,
        SlotSymbol symbol,
        SlotCasinoScreenEntity entity
    ) {
        itemModelManager.method_65595(
            itemRenderState,
            symbolStack(symbol),
            class_811.field_4317,
            entity
        );
    }

    /**
     * A call within 10,000 ms of the last sweep returns at once. Otherwise every animation whose
     * isExpired is true for nowMs is dropped, and the timer restarts.
     */
    private void pruneAnimations(long nowMs) {
        if (nowMs - lastAnimationPruneAtMs < ANIMATION_PRUNE_INTERVAL_MS) return;
        animations.values().removeIf(animation -> animation.isExpired(nowMs));
        lastAnimationPruneAtMs = nowMs;
    }

    @Override
    public void method_3936(
        SlotCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 queue,
        class_12075 cameraState
    ) {
        matrices.method_22903();
        // The angle is 180 minus 90 times method_10161. For example, a value of 1 gives 90 degrees
        // and 2 gives 0.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - state.facing.method_10161() * 90.0f));
        matrices.method_22904(0.0, 0.0, -0.04);
        // The negative x and y factors flip both axes, so larger panel y values go down and the
        // layout can use screen-style pixel coordinates.
        matrices.method_22905(-PIXEL_SCALE, -PIXEL_SCALE, PIXEL_SCALE);
        // Shifts by half of the 150-pixel frame, which puts the panel centre on the entity origin.
        matrices.method_46416(-75.0f, -75.0f, 0.0f);

        submitPanels(state, matrices, queue);
        submitItemModels(state, matrices, queue);
        // The labels inherit this -3 offset on top of any depth they add themselves.
        matrices.method_46416(0.0f, 0.0f, TEXT_DEPTH);
        submitLabels(state, matrices, queue);

        matrices.method_22909();
        // Called after method_22909, so the superclass draws with the entity's own matrix rather
        // than the panel transform.
        super.method_3936(state, matrices, queue, cameraState);
    }

    private void submitPanels(
        SlotCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 queue
    ) {
        // While the reels spin, both wager buttons and the spin button take BUTTON_DISABLED. The
        // wager value box keeps PANEL.
        boolean spinning = state.status == SlotCasinoScreenEntity.Status.SPINNING;
        List<ColoredRect> rectangles = new ArrayList<>(80);
        rectangles.add(new ColoredRect(0, 0, 150, 150, FRAME_DEPTH, FRAME));
        rectangles.add(new ColoredRect(3, 3, 144, 144, BACKGROUND_DEPTH, BACKGROUND));
        rectangles.add(new ColoredRect(5, 5, 140, 14, PANEL_DEPTH, PANEL));

        for (int reel = 0; reel < state.symbolIds.length; reel++) {
            SlotCasinoLayout.Rect rect = SlotCasinoLayout.reelRect(reel);
            // Each reel gets a frame and, inset by 2 pixels, a background. Two 3-pixel shade
            // strips hug the inner top and bottom edges.
            rectangles.add(toColoredRect(rect, PANEL_DEPTH, REEL_FRAME));
            rectangles.add(new ColoredRect(
                rect.x() + 2,
                rect.y() + 2,
                rect.width() - 4,
                rect.height() - 4,
                CONTROL_DEPTH,
                REEL_BACKGROUND
            ));
            rectangles.add(new ColoredRect(
                rect.x() + 2,
                rect.y() + 2,
                rect.width() - 4,
                3,
                DETAIL_DEPTH,
                REEL_SHADE
            ));
            // The bottom strip starts at height minus 5, which is 2 pixels of border plus its own
            // 3 pixels.
            rectangles.add(new ColoredRect(
                rect.x() + 2,
                rect.y() + rect.height() - 5,
                rect.width() - 4,
                3,
                DETAIL_DEPTH,
                REEL_SHADE
            ));
        }

        rectangles.add(toColoredRect(
            SlotCasinoLayout.WAGER_PREVIOUS_RECT,
            CONTROL_DEPTH,
            spinning ? BUTTON_DISABLED : BUTTON
        ));
        rectangles.add(toColoredRect(SlotCasinoLayout.WAGER_VALUE_RECT, CONTROL_DEPTH, PANEL));
        rectangles.add(toColoredRect(
            SlotCasinoLayout.WAGER_NEXT_RECT,
            CONTROL_DEPTH,
            spinning ? BUTTON_DISABLED : BUTTON
        ));
        rectangles.add(toColoredRect(
            SlotCasinoLayout.SPIN_RECT,
            CONTROL_DEPTH,
            spinning ? BUTTON_DISABLED : SPIN_BUTTON
        ));
        // The paytable body runs from y 102 to 144. A 1-pixel rule at y 112 closes the header, and
        // dividers at x 52 and 98 split three 46-pixel columns.
        rectangles.add(toColoredRect(SlotCasinoLayout.PAYTABLE_RECT, PANEL_DEPTH, REEL_FRAME));
        rectangles.add(new ColoredRect(6, 102, 138, 42, CONTROL_DEPTH, PANEL));
        rectangles.add(new ColoredRect(6, 112, 138, 1, DETAIL_DEPTH, REEL_FRAME));
        for (int column = 1; column < 3; column++)
            rectangles.add(new ColoredRect(6 + column * 46, 113, 1, 31, DETAIL_DEPTH, BACKGROUND));

        // The rectangles are gathered first and then emitted in list order inside one callback.
        // Later entries at the same depth draw over earlier ones.
        queue.method_73483(matrices, class_12249.method_75999(), (entry, vertices) -> {
            for (ColoredRect rectangle : rectangles)
                drawRectangle(entry, vertices, rectangle);
        });
    }

    private static void submitItemModels(
        SlotCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 queue
    ) {
        for (int reel = 0; reel < state.reelItems.length; reel++) {
            SlotCasinoLayout.Rect rect = SlotCasinoLayout.reelRect(reel);
            // The reel icon is centred 21 pixels right of and 17 pixels below the reel rect's
            // corner, at 24 pixels across.
            submitItemModel(
                state.reelItems[reel],
                matrices,
                queue,
                rect.x() + 21.0f,
                rect.y() + 17.0f,
                24.0f,
                state.field_61821
            );
        }

        for (SlotSymbol symbol : SlotSymbol.values()) {
            // For example, id 4 gives column 1 and row 1, so its icon centre is (61, 138) at 13
            // pixels.
            int column = symbol.id() % 3;
            int row = symbol.id() / 3;
            submitItemModel(
                state.paytableItems[symbol.id()],
                matrices,
                queue,
                15.0f + column * 46.0f,
                121.0f + row * 17.0f,
                13.0f,
                state.field_61821
            );
        }
    }

    private static void submitItemModel(
        class_10444 itemRenderState,
        class_4587 matrices,
        class_11659 queue,
        float centerX,
        float centerY,
        float size,
        int outlineColor
    ) {
        matrices.method_22903();
        // Moves to the icon centre at ITEM_DEPTH. The y factor is negated so the icon renders
        // upright inside the flipped panel space.
        matrices.method_46416(centerX, centerY, ITEM_DEPTH);
        matrices.method_22905(size, -size, 1.0f);
        // Resets this matrix to identity so the negative and non-uniform scales above don't carry
        // into it.
        matrices.method_23760().method_23762().identity();
        itemRenderState.method_65604(
            matrices,
            queue,
            FULL_LIGHT,
            class_4608.field_21444,
            outlineColor
        );
        matrices.method_22909();
    }

    private void submitLabels(
        SlotCasinoScreenRenderState state,
        class_4587 matrices,
        class_11659 orderedQueue
    ) {
        // All labels go through the method_73529(1) queue rather than the one used for rectangles
        // and items.
        class_11785 queue = orderedQueue.method_73529(1);

        submitText(queue, matrices, "SLOTS", 6.0f, 8.0f, ACCENT_TEXT);
        // The 104 passed to method_27523 is the room from x 40 to the panel's inner right edge at
        // 144.
        submitText(
            queue,
            matrices,
            textRenderer.method_27523(statusLabel(state), 104),
            40.0f,
            8.0f,
            statusColor(state.status)
        );

        for (int reel = 0; reel < state.symbolIds.length; reel++) {
            SlotSymbol symbol = SlotSymbol.fromId(state.symbolIds[reel]);
            // During a spin the reels show only the symbol name. Once stopped, resultLabel may
            // append the win multiplier.
            String label = state.status == SlotCasinoScreenEntity.Status.SPINNING
                ? symbol.label()
                : resultLabel(state, symbol);
            submitSmallCenteredText(
                queue,
                matrices,
                label,
                SlotCasinoLayout.reelRect(reel).x() + 21.0f,
                56.0f,
                fitScale(label, 36.0f, 0.5f),
                DARK_TEXT
            );
        }

        submitText(queue, matrices, "BET", 6.0f, 67.0f, MUTED_TEXT);
        // Shows diamondCount as the state holds it. The renderer passes countLocalDiamonds to the
        // animation but doesn't set this field itself.
        submitText(queue, matrices, "DIAMONDS " + state.diamondCount, 78.0f, 65.0f, MUTED_TEXT);
        submitCenteredText(queue, matrices, "-", SlotCasinoLayout.WAGER_PREVIOUS_RECT, TEXT);
        submitCenteredText(queue, matrices, Integer.toString(state.wager), SlotCasinoLayout.WAGER_VALUE_RECT, TEXT);
        submitCenteredText(queue, matrices, "+", SlotCasinoLayout.WAGER_NEXT_RECT, TEXT);
        submitCenteredText(queue, matrices, "SPIN", SlotCasinoLayout.SPIN_RECT, TEXT);

        submitSmallCenteredText(queue, matrices, "3 MATCH PAYS", 75.0f, 107.0f, 0.70f, ACCENT_TEXT);
        for (SlotSymbol symbol : SlotSymbol.values()) {
            int column = symbol.id() % 3;
            int row = symbol.id() / 3;
            String multiplier = "x" + symbol.payoutMultiplier();
            // Each multiplier sits 21 pixels right of its icon in the same cell, shrunk to fit 26
            // pixels.
            submitSmallCenteredText(
                queue,
                matrices,
                multiplier,
                36.0f + column * 46.0f,
                121.0f + row * 17.0f,
                fitScale(multiplier, 26.0f, 0.68f),
                TEXT
            );
        }
    }

    /**
     * Only WON adds " x" and the multiplier. Any other status returns the bare label.
     */
    private static String resultLabel(SlotCasinoScreenRenderState state, SlotSymbol symbol) {
        if (state.status == SlotCasinoScreenEntity.Status.WON)
            return symbol.label() + " x" + state.payoutMultiplier;
        return symbol.label();
    }

    /**
     * The default branch covers READY and any status not listed below. An empty ownerName gives
     * the anonymous spinning text.
     */
    private static String statusLabel(SlotCasinoScreenRenderState state) {
        return switch (state.status) {
            default -> "THREE OF A KIND WINS";
            case SPINNING -> state.ownerName.isEmpty()
                ? "REELS SPINNING..."
                : "SPINNING: " + state.ownerName;
            case WON -> "WIN " + state.payout + "  x" + state.payoutMultiplier;
            case LOST -> "NO MATCH";
            case INSUFFICIENT_DIAMONDS -> "NOT ENOUGH DIAMONDS";
        };
    }

    private static int statusColor(SlotCasinoScreenEntity.Status status) {
        return switch (status) {
            case SPINNING -> ACCENT_TEXT;
            case WON -> WIN;
            // A lost spin and a blocked spin share the same warning color.
            case LOST, INSUFFICIENT_DIAMONDS -> LOSS;
            default -> TEXT;
        };
    }

    private static class_1799 symbolStack(SlotSymbol symbol) {
        // The switch has no default, so it must name every SlotSymbol constant and the code only
        // compiles if all of them are covered.
        return new class_1799(switch (symbol) {
            case COAL -> class_1802.field_8713;
            case COPPER -> class_1802.field_27022;
            case LAPIS -> class_1802.field_8759;
            case IRON -> class_1802.field_8620;
            case GOLD -> class_1802.field_8695;
            case DIAMOND -> class_1802.field_8477;
        });
    }

    private float fitScale(String label, float availableWidth, float maximumScale) {
        int width = textRenderer.method_1727(label);
        // The result is the smaller of the cap and the available width over the text width. For
        // example, width 48 in 36 gives 0.75, capped to 0.5. A zero width returns the cap and
        // avoids dividing by zero.
        return width <= 0 ? maximumScale : Math.min(maximumScale, availableWidth / width);
    }

    private void submitCenteredText(
        class_11785 queue,
        class_4587 matrices,
        String label,
        SlotCasinoLayout.Rect rectangle,
        int color
    ) {
        // Centres at full scale. For example, a 30-wide rect and 12-wide text give an offset of 9.
        float x = rectangle.x() + (rectangle.width() - textRenderer.method_1727(label)) / 2.0f;
        float y = rectangle.y() + (rectangle.height() - textRenderer.field_2000) / 2.0f;
        submitText(queue, matrices, label, x, y, color);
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
        // The offsets use the scaled text size. Scaling is applied after the translate, so the
        // text draws from the local origin at that scale.
        float x = centerX - textRenderer.method_1727(label) * scale / 2.0f;
        float y = centerY - textRenderer.field_2000 * scale / 2.0f;
        matrices.method_46416(x, y, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);
        submitFlatText(queue, matrices, label, 0.0f, 0.0f, color);
        matrices.method_22909();
    }

    /**
     * Draws a single pass with no shadow. The small labels use this form.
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
        // The shadow is shifted 1 pixel right and down and nudged toward the frame. It is drawn
        // before the main text, which goes at the unshifted depth.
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

    private static ColoredRect toColoredRect(SlotCasinoLayout.Rect rectangle, float depth, int color) {
        return new ColoredRect(
            rectangle.x(),
            rectangle.y(),
            rectangle.width(),
            rectangle.height(),
            depth,
            color
        );
    }

    /**
     * Emits one quad as four vertices, top-left, bottom-left, bottom-right and top-right, all at
     * the same depth, color and light.
     */
    private static void drawRectangle(
        class_4587.class_4665 entry,
        class_4588 vertices,
        ColoredRect rectangle
    ) {
        float right = rectangle.x + rectangle.width;
        float bottom = rectangle.y + rectangle.height;
        vertices.method_56824(entry, rectangle.x, rectangle.y, rectangle.depth)
            .method_39415(rectangle.color)
            .method_60803(FULL_LIGHT);
        vertices.method_56824(entry, rectangle.x, bottom, rectangle.depth)
            .method_39415(rectangle.color)
            .method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, bottom, rectangle.depth)
            .method_39415(rectangle.color)
            .method_60803(FULL_LIGHT);
        vertices.method_56824(entry, right, rectangle.y, rectangle.depth)
            .method_39415(rectangle.color)
            .method_60803(FULL_LIGHT);
    }

    /**
     * Adds up the counts of every stack in the local player's inventory that matches the same item
     * used for the DIAMOND symbol. Returns 0 when field_1724 is null.
     */
    private static int countLocalDiamonds() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return 0;

        int diamonds = 0;
        for (int slot = 0; slot < client.field_1724.method_31548().method_5439(); slot++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8477)) diamonds += stack.method_7947();
        }
        return diamonds;
    }

    /**
     * Holds one flat quad in panel pixels. Its depth is taken along the panel's z axis.
     */
    @Environment(EnvType.CLIENT)
    private record ColoredRect(float x, float y, float width, float height, float depth, int color) {
    }
}
