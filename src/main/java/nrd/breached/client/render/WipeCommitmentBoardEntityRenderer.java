/*
 * Draws a 350 by 200 pixel board in the world for a WipeCommitmentBoardEntity, showing a countdown
 * to the wipe start, the number of players committed and a status line. method_62354 copies the
 * entity's facing, count, start time and two status flags into a WipeCommitmentBoardRenderState,
 * and method_3936 then draws from that state alone. Drawing is sent through queue.method_73529
 * with arguments 0, 1 and 2: first the textured background, then the frame rectangle, then all
 * text. Each text line is shrunk when needed to fit a width limit.
 */
package nrd.breached.client.render;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11659;
import net.minecraft.class_11785;
import net.minecraft.class_12075;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5481;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import nrd.breached.wipe.WipeCommitmentBoardEntity;

@Environment(EnvType.CLIENT)
public final class WipeCommitmentBoardEntityRenderer
        extends class_897<WipeCommitmentBoardEntity, WipeCommitmentBoardRenderState> {
    /**
     * Board size is in board pixels, and PIXEL_SCALE makes each pixel 0.02 units, so the board
     * spans 7 by 4.
     */
    private static final int WIDTH = 350;
    private static final int HEIGHT = 200;
    private static final float PIXEL_SCALE = 0.02F;
    /**
     * Z offsets are in board pixels and are scaled by PIXEL_SCALE like x and y. Background, frame
     * and text sit at different depths so they don't share a plane, and a text shadow sits
     * TEXT_SHADOW_DEPTH off from its glyphs.
     */
    private static final float FRAME_DEPTH = 0.0F;
    private static final float BACKGROUND_DEPTH = -0.25F;
    private static final float TEXT_DEPTH = -0.80F;
    private static final float TEXT_SHADOW_DEPTH = 0.05F;
    private static final int FULL_LIGHT = 0x00F000F0;
    private static final float HEADER_SCALE = 1.45F;
    private static final float COUNTDOWN_NUMBER_SCALE = 3.2F;
    private static final float COUNTDOWN_UNIT_SCALE = 1.3F;
    private static final float COMMITTED_COUNT_SCALE = 5.4F;
    private static final float COMMITTED_LABEL_SCALE = 1.4F;
    private static final float INSTRUCTION_SCALE = 1.5F;
    /**
     * Text is fitted to these widths. 320 leaves 15 pixels on each side of the 350-wide board, and
     * 52 keeps each countdown column inside its 58-pixel spacing.
     */
    private static final float BOARD_TEXT_WIDTH = 320.0F;
    private static final float COUNTDOWN_COLUMN_WIDTH = 52.0F;
    private static final int FRAME = 0xFF111714;
    private static final int TEXT = 0xFF111714;
    private static final int MUTED_TEXT = 0xFF39443F;
    private static final int ACCENT = 0xFF0F766E;
    private static final int OFFLINE = 0xFF9A3412;
    private static final int TEXT_SHADOW = 0xA8FFFFFF;
    private static final class_2960 BACKGROUND_TEXTURE = class_2960.method_60655(
            "breached", "textures/entity/wipe_commitment_board_background.png");
    /**
     * This is built once and shared by every board, and it binds BACKGROUND_TEXTURE as Sampler0
     * for submitBackground.
     */
    private static final class_1921 BACKGROUND_LAYER = class_1921.method_75940(
            "breached_wipe_commitment_board_background",
            class_12247.method_75927(class_10799.field_56904)
                    .method_75934("Sampler0", BACKGROUND_TEXTURE)
                    .method_75928()
                    .method_75935()
                    .method_75929(256)
                    .method_75938());
    private final class_327 textRenderer;

    public WipeCommitmentBoardEntityRenderer(class_5617.class_5618 context) {
        super(context);
        textRenderer = context.method_32171();
        field_4673 = 0.0F;
    }

    @Override
    public WipeCommitmentBoardRenderState method_55269() {
        return new WipeCommitmentBoardRenderState();
    }

    @Override
    public void method_62354(WipeCommitmentBoardEntity entity, WipeCommitmentBoardRenderState state, float tickDelta) {
        super.method_62354(entity, state, tickDelta);
        // method_3936 reads only these copies when drawing, so any value it needs must be copied
        // here.
        state.facing = entity.method_5735();
        state.committedCount = entity.getCommittedCount();
        state.startsAtMillis = entity.getStartsAtMillis();
        state.hasData = entity.hasSignupData();
        state.online = entity.isSignupServiceOnline();
    }

    @Override
    public void method_3936(
            WipeCommitmentBoardRenderState state,
            class_4587 matrices,
            class_11659 queue,
            class_12075 cameraState
    ) {
        // Everything up to method_22909 changes only this board's transform, and the two calls
        // must stay paired. As an example of the rotation, method_10161 of 0 gives 180 degrees and
        // 2 gives 0.
        matrices.method_22903();
        // Turn the board to match the entity's horizontal facing.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.facing.method_10161() * 90.0F));
        // This comes after the rotation, so the 0.04 shift runs along the board's own turned z
        // axis.
        matrices.method_22904(0.0D, 0.0D, -0.04D);
        // The negative x and y scale flip those axes, so a larger board-pixel y lands lower on the
        // board, matching a layout with the header at y 12 and the instruction at y 173.
        matrices.method_22905(-PIXEL_SCALE, -PIXEL_SCALE, PIXEL_SCALE);
        // Moving by half the size puts board pixel (175, 100) on the origin, which centres the
        // board.
        matrices.method_46416(-WIDTH / 2.0F, -HEIGHT / 2.0F, 0.0F);
        submitBackground(matrices, queue.method_73529(0));
        submitFrame(matrices, queue.method_73529(1));
        // This is applied after the background and frame, so only the labels get TEXT_DEPTH. In
        // world units, -0.80 pixels becomes -0.016.
        matrices.method_46416(0.0F, 0.0F, TEXT_DEPTH);
        submitLabels(state, matrices, queue.method_73529(2));
        matrices.method_22909();
        // The parent call comes after method_22909, so it gets the transform this method was
        // given.
        super.method_3936(state, matrices, queue, cameraState);
    }

    private static void submitBackground(class_4587 matrices, class_11785 queue) {
        // The background is inset 4 pixels on each side, so it covers 342 by 192 and leaves a
        // 4-pixel rim of the frame rectangle showing.
        queue.method_73483(matrices, BACKGROUND_LAYER, (entry, vertices) -> drawTexturedRectangle(
                entry, vertices, 4.0F, 4.0F, WIDTH - 8.0F, HEIGHT - 8.0F, BACKGROUND_DEPTH));
    }

    private static void submitFrame(class_4587 matrices, class_11785 queue) {
        queue.method_73483(matrices, class_12249.method_75999(), (entry, vertices) -> drawRectangle(
                entry, vertices, new ColoredRect(0, 0, WIDTH, HEIGHT, FRAME_DEPTH, FRAME)));
    }

    private void submitLabels(WipeCommitmentBoardRenderState state, class_4587 matrices, class_11785 queue) {
        float centerX = WIDTH / 2.0F;
        submitFittedCenteredText(queue, matrices, "THE NEXT BREACHED WIPE STARTS IN", centerX, 12.0F,
                HEADER_SCALE, BOARD_TEXT_WIDTH, TEXT);

        CountdownValues countdown = countdownValues(state);
        String[] numbers = {countdown.days, countdown.hours, countdown.minutes, countdown.seconds};
        String[] units = {"D", "H", "M", "S"};
        // The column centres are 58 apart and symmetric about 175 (88 + 262 = 350), so the four
        // columns sit centred under the header.
        float[] centers = {88.0F, 146.0F, 204.0F, 262.0F};
        for (int index = 0; index < numbers.length; index++) {
            submitFittedCenteredText(queue, matrices, numbers[index], centers[index], 40.0F,
                    COUNTDOWN_NUMBER_SCALE, COUNTDOWN_COLUMN_WIDTH, TEXT);
            submitScaledCenteredText(queue, matrices, units[index], centers[index], 72.0F,
                    COUNTDOWN_UNIT_SCALE, MUTED_TEXT);
        }

        // Locale.US adds thousands separators, so 12345 shows as 12,345, and a dash replaces the
        // count until data arrives. Only this line is drawn without a shadow.
        submitFittedCenteredText(queue, matrices,
                state.hasData ? String.format(Locale.US, "%,d", state.committedCount) : "—",
                centerX, 91.0F, COMMITTED_COUNT_SCALE, BOARD_TEXT_WIDTH, ACCENT, false);
        submitFittedCenteredText(queue, matrices, "PLAYERS COMMITTED", centerX, 144.0F,
                COMMITTED_LABEL_SCALE, BOARD_TEXT_WIDTH, MUTED_TEXT);
        String instruction = instructionLabel(state);
        // Only a synced, online board uses ACCENT, so the syncing and offline messages both use
        // OFFLINE.
        int instructionColor = state.hasData && state.online ? ACCENT : OFFLINE;
        submitFittedCenteredText(queue, matrices, instruction, centerX, 173.0F,
                INSTRUCTION_SCALE, BOARD_TEXT_WIDTH, instructionColor);
    }

    private static CountdownValues countdownValues(WipeCommitmentBoardRenderState state) {
        // A start time of zero or less is treated like missing data and shows dashes.
        if (!state.hasData || state.startsAtMillis <= 0L) {
            return new CountdownValues("--", "--", "--", "--");
        }
        // Once the start has passed, the negative remainder clamps to zero and every field reads
        // 00. Example: 93,784 seconds gives 1 day, 26 % 24 = 2 hours, 1,563 % 60 = 3 minutes and 4
        // seconds, shown as 01 02 03 04.
        long remainingSeconds = Math.max(0L, (state.startsAtMillis - System.currentTimeMillis()) / 1000L);
        long days = remainingSeconds / 86_400L;
        long hours = (remainingSeconds / 3_600L) % 24L;
        long minutes = (remainingSeconds / 60L) % 60L;
        long seconds = remainingSeconds % 60L;
        // %02d pads to two digits but never cuts digits off, so 120 days shows as 120 and the
        // fitted scale shrinks it into the column.
        return new CountdownValues(
                String.format(Locale.ROOT, "%02d", days),
                String.format(Locale.ROOT, "%02d", hours),
                String.format(Locale.ROOT, "%02d", minutes),
                String.format(Locale.ROOT, "%02d", seconds));
    }

    /**
     * Missing data is checked before online status, so an unsynced board says syncing even while
     * offline.
     */
    private static String instructionLabel(WipeCommitmentBoardRenderState state) {
        if (!state.hasData) {
            return "SYNCING COUNTER...";
        }
        if (!state.online) {
            return "SERVICE OFFLINE - TRY AGAIN SOON";
        }
        return "CLICK THE BUTTON TO JOIN";
    }

    private void submitScaledCenteredText(
            class_11785 queue,
            class_4587 matrices,
            String text,
            float centerX,
            float y,
            float scale,
            int color
    ) {
        submitScaledCenteredText(queue, matrices, text, centerX, y, scale, color, true);
    }

    private void submitFittedCenteredText(
            class_11785 queue,
            class_4587 matrices,
            String text,
            float centerX,
            float y,
            float preferredScale,
            float maxWidth,
            int color
    ) {
        submitFittedCenteredText(queue, matrices, text, centerX, y, preferredScale, maxWidth, color, true);
    }

    private void submitFittedCenteredText(
            class_11785 queue,
            class_4587 matrices,
            String text,
            float centerX,
            float y,
            float preferredScale,
            float maxWidth,
            int color,
            boolean shadow
    ) {
        // The width is clamped to at least 1 so empty text can't divide by zero. Example: a
        // 100-pixel count with preferred scale 5.4 and max width 320 gets min(5.4, 3.2) = 3.2,
        // exactly filling 320 pixels. Narrower text keeps the preferred scale, which is never
        // exceeded.
        float unscaledWidth = Math.max(1.0F, textRenderer.method_1727(text));
        float fittedScale = Math.min(preferredScale, maxWidth / unscaledWidth);
        submitScaledCenteredText(queue, matrices, text, centerX, y, fittedScale, color, shadow);
    }

    private void submitScaledCenteredText(
            class_11785 queue,
            class_4587 matrices,
            String text,
            float centerX,
            float y,
            float scale,
            int color,
            boolean shadow
    ) {
        matrices.method_22903();
        matrices.method_46416(centerX, y, 0.0F);
        matrices.method_22905(scale, scale, 1.0F);
        // The text starts left of centerX by half its unscaled width, and because the scale is
        // already applied, its centre lands on centerX at any scale.
        submitText(queue, matrices, text, -textRenderer.method_1727(text) / 2.0F, 0.0F, color, shadow);
        matrices.method_22909();
    }

    private static void submitText(
            class_11785 queue,
            class_4587 matrices,
            String value,
            float x,
            float y,
            int color,
            boolean shadow
    ) {
        class_5481 text = class_2561.method_43470(value).method_30937();
        // The shadow is a second copy one pixel right and down in TEXT_SHADOW colour. Its
        // TEXT_SHADOW_DEPTH shift sits inside its own method_22903/method_22909 pair, so the main
        // text stays at the caller's depth.
        if (shadow) {
            matrices.method_22903();
            matrices.method_46416(0.0F, 0.0F, TEXT_SHADOW_DEPTH);
            queue.method_73478(matrices, x + 1.0F, y + 1.0F, text, false,
                    class_327.class_6415.field_33995, FULL_LIGHT, TEXT_SHADOW, 0, 0);
            matrices.method_22909();
        }
        queue.method_73478(matrices, x, y, text, false, class_327.class_6415.field_33995,
                FULL_LIGHT, color, 0, 0);
    }

    private static void drawTexturedRectangle(
            class_4587.class_4665 entry,
            class_4588 vertices,
            float x,
            float y,
            float width,
            float height,
            float z
    ) {
        // The corners go top-left, bottom-left, bottom-right, top-right in board pixels. The
        // 0-to-1 pairs given to method_22913 follow the same corners, so the whole texture
        // stretches across the rectangle.
        float right = x + width;
        float bottom = y + height;
        vertices.method_56824(entry, x, y, z).method_39415(0xFFFFFFFF)
                .method_22913(0.0F, 0.0F).method_22922(class_4608.field_21444)
                .method_60803(FULL_LIGHT).method_60831(entry, 0.0F, 0.0F, 1.0F);
        vertices.method_56824(entry, x, bottom, z).method_39415(0xFFFFFFFF)
                .method_22913(0.0F, 1.0F).method_22922(class_4608.field_21444)
                .method_60803(FULL_LIGHT).method_60831(entry, 0.0F, 0.0F, 1.0F);
        vertices.method_56824(entry, right, bottom, z).method_39415(0xFFFFFFFF)
                .method_22913(1.0F, 1.0F).method_22922(class_4608.field_21444)
                .method_60803(FULL_LIGHT).method_60831(entry, 0.0F, 0.0F, 1.0F);
        vertices.method_56824(entry, right, y, z).method_39415(0xFFFFFFFF)
                .method_22913(1.0F, 0.0F).method_22922(class_4608.field_21444)
                .method_60803(FULL_LIGHT).method_60831(entry, 0.0F, 0.0F, 1.0F);
    }

    private static void drawRectangle(
            class_4587.class_4665 entry,
            class_4588 vertices,
            ColoredRect rectangle
    ) {
        // This uses the same corner order as drawTexturedRectangle but has no 0-to-1 texture
        // pairs. Each corner carries only the rectangle's colour and FULL_LIGHT.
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
     * Holds position and size in board pixels, plus a z depth and colour, for one flat rectangle.
     */
    @Environment(EnvType.CLIENT)
    private record ColoredRect(int x, int y, int width, int height, float depth, int color) {}

    /**
     * Holds countdown fields already formatted for display, either zero-padded numbers or dashes.
     */
    @Environment(EnvType.CLIENT)
    private record CountdownValues(String days, String hours, String minutes, String seconds) {}
}
