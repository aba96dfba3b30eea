/*
 * Draws a red screen tint with thicker edge bands as a HUD element placed after the vanilla misc
 * overlays, once the player stands outside the square border given by the cached map payload's
 * borderSize. render returns early unless the client state, the class_1937.field_25179 dimension
 * check, the cached payload and the practice-island check all allow drawing. It then turns the
 * distance past the border into a smoothed 0..1 progress that drives both alpha values.
 */
package nrd.breached.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.PracticeIslandStatePayload;

@Environment(EnvType.CLIENT)
public final class BreachedBorderVignette {
    /**
     * Distance past the border at which the tint reaches full strength; progress is distance
     * divided by this, capped at 1.
     */
    private static final double DAMAGE_START_DISTANCE = 10.0D;
    private static final int EDGE_DEPTH = 24;
    /**
     * Colour with a zero alpha byte, so each fill ORs an alpha shifted into the top eight bits.
     */
    private static final int RED = 0x00B51219;

    private BreachedBorderVignette() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                class_2960.method_60655("breached", "soft_border_warning"),
                (context, tickCounter) -> render(context)
        );
    }

    private static void render(class_332 context) {
        var client = class_310.method_1551();
        OpenBreachedMapPayload breachedMapPayload = BreachedClient.getCachedBreachedMapPayload();
        // Nothing is drawn without a player, a world, the class_1937.field_25179 dimension and a
        // cached map payload; method_7325 returning true also suppresses it.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1724.method_7325()
                || !client.field_1687.method_27983().equals(class_1937.field_25179) || breachedMapPayload == null) {
            return;
        }

        PracticeIslandStatePayload practiceIsland = BreachedClient.getPracticeIslandState();
        // && binds tighter than ||, so this skips when the island is active and method_68878
        // holds, or whenever contains returns true for the player's position.
        if (practiceIsland.active() && client.field_1724.method_68878()
                || practiceIsland.contains(client.field_1724.method_23317(), client.field_1724.method_23318(),
                client.field_1724.method_23321())) {
            return;
        }

        var halfSize = breachedMapPayload.borderSize() / 2.0D;
        // The border is a square centred on the origin, so only the larger absolute value of
        // method_23317 and method_23321 counts; e.g. borderSize 200 with values 105 and -40 gives
        // 105 - 100 = 5.
        var distance = Math.max(Math.abs(client.field_1724.method_23317()), Math.abs(client.field_1724.method_23321()))
                - halfSize;
        if (distance <= 0.0D) {
            return;
        }

        // Example: distance 5 gives 0.5, smoothStep keeps 0.5, so screenAlpha is 8 + 18 = 26 and
        // edgeAlpha 16 + 24 = 40; from distance 10 on they top out at 44 and 64.
        var progress = Math.min(1.0D, distance / DAMAGE_START_DISTANCE);
        progress = smoothStep(progress);
        var screenAlpha = 8 + (int) Math.round(progress * 36.0D);
        var edgeAlpha = 16 + (int) Math.round(progress * 48.0D);
        int width = context.method_51421();
        int height = context.method_51443();
        // On small screens each band shrinks to a quarter of the shorter side, so opposite bands
        // never overlap.
        int edgeDepth = Math.min(EDGE_DEPTH, Math.min(width, height) / 4);

        // Base tint over the whole screen first, then top and bottom bands across the full width,
        // then left and right bands only between them so corners are not painted twice.
        context.method_25294(0, 0, width, height, screenAlpha << 24 | RED);
        context.method_25294(0, 0, width, edgeDepth, edgeAlpha << 24 | RED);
        context.method_25294(0, height - edgeDepth, width, height, edgeAlpha << 24 | RED);
        context.method_25294(0, edgeDepth, edgeDepth, height - edgeDepth, edgeAlpha << 24 | RED);
        context.method_25294(width - edgeDepth, edgeDepth, width, height - edgeDepth, edgeAlpha << 24 | RED);
    }

    /**
     * Cubic ease 3v² - 2v³: maps 0 to 0 and 1 to 1 with zero slope at both ends, so the tint fades
     * in and saturates gently.
     */
    private static double smoothStep(double value) {
        return value * value * (3.0D - (2.0D * value));
    }
}
