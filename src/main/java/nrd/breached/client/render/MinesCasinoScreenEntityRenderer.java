/*
 * Draws a flat 300 by 200 pixel Mines board on an entity; with PIXEL_SCALE at 1/50, that comes to
 * 6 by 4 units. method_62354 copies the entity's status, wager, mine count, payout, owner name and
 * all 25 tile codes into a MinesCasinoScreenRenderState. method_3936 then rotates by facing and
 * submits all colored rectangles in one batch, followed by the text labels, drawing only from that
 * state. Button and tile rectangles come from MinesCasinoLayout, so the drawn controls match the
 * rectangles that class defines.
 */
package nrd.breached.client.render;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_11785;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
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

import nrd.breached.casino.mines.MinesCasinoLayout;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public class MinesCasinoScreenEntityRenderer extends class_897<MinesCasinoScreenEntity, MinesCasinoScreenRenderState> {
    private static final float PIXEL_SCALE = 1.0F / 50.0F;
    /**
     * Depth planes are 0.25 apart, so the frame, background, panel, controls and text each lie on
     * their own plane.
     */
    private static final float FRAME_DEPTH = 0.0F;
    private static final float BACKGROUND_DEPTH = -0.25F;
    private static final float PANEL_DEPTH = -0.5F;
    private static final float CONTROL_DEPTH = -0.75F;
    private static final float TEXT_DEPTH = -1.0F;
    private static final int FULL_LIGHT = 15728880;

    private static final int FRAME = 0xFF27343B;
    private static final int BACKGROUND = 0xFF071116;
    private static final int PANEL = 0xFF10242B;
    private static final int BUTTON = 0xFF205568;
    private static final int BUTTON_DISABLED = 0xFF26363C;
    private static final int START = 0xFF16784E;
    private static final int CASH_OUT = 0xFFB77918;
    private static final int TILE_HIDDEN = 0xFF174D63;
    private static final int TILE_SAFE = 0xFF159B62;
    private static final int TILE_MINE = 0xFFC2373F;
    private static final int TEXT = 0xFFF2FAFC;
    private static final int MUTED_TEXT = 0xFF9DB5BE;
    private static final int ACCENT_TEXT = 0xFF52DBFF;
    private static final int TEXT_SHADOW = 0xFF10191D;
    /**
     * With text at TEXT_DEPTH -1.0, the shadow ends up at -0.95, still between the control plane
     * at -0.75 and the text.
     */
    private static final float TEXT_SHADOW_DEPTH = 0.05F;

    private final class_327 textRenderer;

    public MinesCasinoScreenEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.textRenderer = context.method_32171();
        this.field_4673 = 0.0F;
    }

    public MinesCasinoScreenRenderState method_55269() {
        return new MinesCasinoScreenRenderState();
    }

    /**
     * The tile loop runs over state.tiles.length, which is 25, so the entity's getTileState must
     * answer indices 0 to 24.
     */
    public void method_62354(MinesCasinoScreenEntity entity, MinesCasinoScreenRenderState state, float tickProgress) {
        super.method_62354(entity, state, tickProgress);
        state.facing = entity.method_5735();
        state.status = entity.getStatus();
        state.wager = entity.getSelectedWager();
        state.mineCount = entity.getSelectedMineCount();
        state.revealedSafe = entity.getRevealedSafeTiles();
        state.potentialPayout = entity.getPotentialPayout();
        state.ownerName = entity.getOwnerName();
        for (int i = 0; i < state.tiles.length; i++) {
            state.tiles[i] = entity.getTileState(i);
        }
    }

    /**
     * Rotation is 180 - method_10161() * 90 degrees; for example, a method_10161 of 1 gives 90 and
     * 2 gives 0. Panels are submitted before the TEXT_DEPTH offset and labels after it, and
     * super.method_3936 runs only after the board transform is closed.
     */
    public void method_3936(MinesCasinoScreenRenderState state, class_4587 matrices, class_11659 vertexConsumers, class_12075 cameraRenderState) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.facing.method_10161() * 90.0F));
        matrices.method_22904(0.0D, 0.0D, -0.04D);
        matrices.method_22905(-PIXEL_SCALE, -PIXEL_SCALE, PIXEL_SCALE);
        // -150 and -100 are half of the 300 by 200 frame, so the board is centred on the entity.
        matrices.method_46416(-150.0F, -100.0F, 0.0F);
        submitPanels(state, matrices, vertexConsumers);
        matrices.method_46416(0.0F, 0.0F, TEXT_DEPTH);
        submitLabels(state, matrices, vertexConsumers);
        matrices.method_22909();
        super.method_3936(state, matrices, vertexConsumers, cameraRenderState);
    }

    /**
     * Builds every rectangle first, then emits them all inside one method_73483 callback on the
     * class_12249.method_75999 layer. The setup buttons show BUTTON_DISABLED while a round is
     * ACTIVE. CASH OUT works the other way: it is lit only while ACTIVE and once at least one safe
     * tile is revealed.
     */
    private void submitPanels(MinesCasinoScreenRenderState state, class_4587 matrices, class_11659 vertexConsumers) {
        boolean active = state.status == MinesCasinoScreenEntity.Status.ACTIVE;
        // A capacity of 36 covers the 34 rectangles added here: 3 background panels, 6 buttons and
        // 25 tiles.
        List<ColoredRect> rects = new ArrayList<>(36);
        rects.add(new ColoredRect(0, 0, 300, 200, FRAME_DEPTH, FRAME));
        rects.add(new ColoredRect(4, 4, 292, 192, BACKGROUND_DEPTH, BACKGROUND));
        rects.add(new ColoredRect(6, 30, 110, 162, PANEL_DEPTH, PANEL));
        rects.add(toColoredRect(MinesCasinoLayout.WAGER_PREVIOUS_RECT, CONTROL_DEPTH, active ? BUTTON_DISABLED : BUTTON));
        rects.add(toColoredRect(MinesCasinoLayout.WAGER_NEXT_RECT, CONTROL_DEPTH, active ? BUTTON_DISABLED : BUTTON));
        rects.add(toColoredRect(MinesCasinoLayout.MINES_DECREASE_RECT, CONTROL_DEPTH, active ? BUTTON_DISABLED : BUTTON));
        rects.add(toColoredRect(MinesCasinoLayout.MINES_INCREASE_RECT, CONTROL_DEPTH, active ? BUTTON_DISABLED : BUTTON));
        rects.add(toColoredRect(MinesCasinoLayout.START_RECT, CONTROL_DEPTH, active ? BUTTON_DISABLED : START));
        rects.add(toColoredRect(MinesCasinoLayout.CASH_OUT_RECT, CONTROL_DEPTH, active && state.revealedSafe > 0 ? CASH_OUT : BUTTON_DISABLED));

        for (int tile = 0; tile < 25; tile++) {
            // Tile codes: 1 is safe, 2 is a mine, and any other value, including the default 0, is
            // hidden.
            int color = switch (state.tiles[tile]) {
                case 1 -> TILE_SAFE;
                case 2 -> TILE_MINE;
                default -> TILE_HIDDEN;
            };
            rects.add(toColoredRect(MinesCasinoLayout.tileRect(tile), CONTROL_DEPTH, color));
        }

        vertexConsumers.method_73483(matrices, class_12249.method_75999(), (entry, consumer) -> {
            for (ColoredRect rect : rects) {
                drawRectangle(entry, consumer, rect);
            }
        });
    }

    /**
     * The wager and mine-count values are centred in fixed 52 by 20 boxes at (34, 48) and (34,
     * 82), which are not taken from MinesCasinoLayout. Tile symbols follow the same code mapping
     * as submitPanels.
     */
    private void submitLabels(MinesCasinoScreenRenderState state, class_4587 matrices, class_11659 vertexConsumers) {
        class_11785 queue = vertexConsumers.method_73529(1);
        submitText(queue, matrices, "MINES", 8.0F, 9.0F, ACCENT_TEXT);
        // The status text is trimmed to 158 pixels.
        submitText(queue, matrices, textRenderer.method_27523(statusLabel(state), 158), 132.0F, 10.0F, statusColor(state.status));
        submitText(queue, matrices, "WAGER", 38.0F, 35.0F, MUTED_TEXT);
        submitCenteredText(queue, matrices, "-", MinesCasinoLayout.WAGER_PREVIOUS_RECT, TEXT);
        submitCenteredText(queue, matrices, Integer.toString(state.wager), new MinesCasinoLayout.Rect(34, 48, 52, 20), TEXT);
        submitCenteredText(queue, matrices, "+", MinesCasinoLayout.WAGER_NEXT_RECT, TEXT);
        submitText(queue, matrices, "MINES", 39.0F, 69.0F, MUTED_TEXT);
        submitCenteredText(queue, matrices, "-", MinesCasinoLayout.MINES_DECREASE_RECT, TEXT);
        submitCenteredText(queue, matrices, Integer.toString(state.mineCount), new MinesCasinoLayout.Rect(34, 82, 52, 20), TEXT);
        submitCenteredText(queue, matrices, "+", MinesCasinoLayout.MINES_INCREASE_RECT, TEXT);
        submitCenteredText(queue, matrices, "START", MinesCasinoLayout.START_RECT, TEXT);
        submitCenteredText(queue, matrices, "CASH OUT", MinesCasinoLayout.CASH_OUT_RECT, TEXT);
        submitText(queue, matrices, "PAYOUT  " + state.potentialPayout, 10.0F, 171.0F, ACCENT_TEXT);
        // The count comes from the viewing client's own inventory, not from the round owner's.
        submitText(queue, matrices, "DIAMONDS " + countLocalDiamonds(), 10.0F, 182.0F, MUTED_TEXT);

        for (int tile = 0; tile < state.tiles.length; tile++) {
            String symbol = switch (state.tiles[tile]) {
                case 1 -> "OK";
                case 2 -> "X";
                default -> "?";
            };
            submitCenteredText(queue, matrices, symbol, MinesCasinoLayout.tileRect(tile), TEXT);
        }
    }

    /**
     * ACTIVE shows the owner name, or a general line when ownerName is empty. CASHED_OUT and WON
     * append potentialPayout. The default branch covers READY and any status not listed.
     */
    private String statusLabel(MinesCasinoScreenRenderState state) {
        return switch (state.status) {
            case ACTIVE -> state.ownerName.isEmpty() ? "ROUND IN PROGRESS" : "PLAYING: " + state.ownerName;
            case LOST -> "BOOM - WAGER LOST";
            case CASHED_OUT -> "CASHED OUT " + state.potentialPayout;
            case WON -> "BOARD CLEARED " + state.potentialPayout;
            case INSUFFICIENT_DIAMONDS -> "NOT ENOUGH DIAMONDS";
            default -> "RIGHT-CLICK TO PLAY";
        };
    }

    /**
     * Failure states reuse the mine-tile red, success states reuse the safe-tile green, and every
     * other status gets plain TEXT.
     */
    private static int statusColor(MinesCasinoScreenEntity.Status status) {
        return switch (status) {
            case LOST, INSUFFICIENT_DIAMONDS -> TILE_MINE;
            case CASHED_OUT, WON -> TILE_SAFE;
            default -> TEXT;
        };
    }

    /**
     * Centres by splitting the leftover space evenly; for example, 12-wide text in a 52-wide box
     * gets x = rect.x + 20. Vertically it uses textRenderer.field_2000 in place of a measured
     * height.
     */
    private void submitCenteredText(class_11785 queue, class_4587 matrices, String value, MinesCasinoLayout.Rect rect, int color) {
        float x = rect.x() + (rect.width() - textRenderer.method_1727(value)) / 2.0F;
        float y = rect.y() + (rect.height() - textRenderer.field_2000) / 2.0F;
        submitText(queue, matrices, value, x, y, color);
    }

    /**
     * Every label is queued twice, shadow first and then text, both with FULL_LIGHT.
     */
    private static void submitText(class_11785 queue, class_4587 matrices, String text, float x, float y, int color) {
        class_5481 orderedText = class_2561.method_43470(text).method_30937();
        // Drop shadow, offset by one pixel and pushed slightly behind the text
        matrices.method_22903();
        matrices.method_46416(0.0F, 0.0F, TEXT_SHADOW_DEPTH);
        queue.method_73478(matrices, x + 1.0F, y + 1.0F, orderedText, false, class_327.class_6415.field_33995, FULL_LIGHT, TEXT_SHADOW, 0, 0);
        matrices.method_22909();
        queue.method_73478(matrices, x, y, orderedText, false, class_327.class_6415.field_33995, FULL_LIGHT, color, 0, 0);
    }

    private static ColoredRect toColoredRect(MinesCasinoLayout.Rect rect, float z, int color) {
        return new ColoredRect(rect.x(), rect.y(), rect.width(), rect.height(), z, color);
    }

    /**
     * Emits four vertices going around the rectangle, each with the same color and FULL_LIGHT, so
     * each rectangle becomes one flat quad.
     */
    private static void drawRectangle(class_4587.class_4665 entry, class_4588 consumer, ColoredRect rect) {
        float x1 = rect.x;
        float y1 = rect.y;
        float x2 = rect.x + rect.width;
        float y2 = rect.y + rect.height;
        consumer.method_56824(entry, x1, y1, rect.depth).method_39415(rect.color).method_60803(FULL_LIGHT);
        consumer.method_56824(entry, x1, y2, rect.depth).method_39415(rect.color).method_60803(FULL_LIGHT);
        consumer.method_56824(entry, x2, y2, rect.depth).method_39415(rect.color).method_60803(FULL_LIGHT);
        consumer.method_56824(entry, x2, y1, rect.depth).method_39415(rect.color).method_60803(FULL_LIGHT);
    }

    /**
     * Returns 0 when the client has no player (field_1724 is null). Otherwise it adds up the stack
     * sizes of every slot, from 0 up to method_5439, whose stack matches class_1802.field_8477. It
     * runs on every render of the board.
     */
    private static int countLocalDiamonds() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return 0;
        }
        int count = 0;
        for (int slot = 0; slot < client.field_1724.method_31548().method_5439(); slot++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8477)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    @Environment(EnvType.CLIENT)
    private record ColoredRect(int x, int y, int width, int height, float depth, int color) {
    }
}
