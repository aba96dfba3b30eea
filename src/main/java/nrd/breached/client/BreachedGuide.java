/*
 * Shows a first-wipe onboarding panel in the top-left of the HUD, driven by server
 * NewPlayerGuidePayload messages that set whether the guide is active and which milestones are
 * done as a bitmask. The receiver writes the static state, disconnect resets it, and the HUD
 * element, ordered after the breached competitive_hud element, reads it each frame. It draws the
 * first incomplete GuideMilestone with its step number, title and detail.
 */
package nrd.breached.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.network.NewPlayerGuidePayload;
import nrd.breached.onboarding.GuideMilestone;

@Environment(EnvType.CLIENT)
public final class BreachedGuide {
    private static final int PANEL_WIDTH = 196;
    private static final int PANEL_HEIGHT = 39;
    private static final int ACCENT = 0xFF4EC9E6;
    private static final int PANEL = 0xE60A151B;
    private static final int BORDER = 0xCC31515D;
    private static final int TEXT = 0xFFF0F7FA;
    private static final int MUTED = 0xFFAFC2CA;

    private static boolean active;
    /**
     * Bit set of completed GuideMilestone entries, masked with GuideMilestone.ALL_MASK on receipt
     * so extra bits from the server cannot keep isActive from reaching the all-done state.
     */
    private static int completedMask;

    private BreachedGuide() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(NewPlayerGuidePayload.ID, (payload, context) -> {
            active = payload.active();
            completedMask = payload.completedMask() & GuideMilestone.ALL_MASK;
        });
        // Resets on disconnect so one server's guide state does not carry into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
        HudElementRegistry.attachElementAfter(
                class_2960.method_60655("breached", "competitive_hud"),
                class_2960.method_60655("breached", "first_wipe_guide"),
                (context, tickCounter) -> render(context)
        );
    }

    public static int getCompletedMask() {
        return completedMask;
    }

    public static boolean isActive() {
        // Needs both the server flag and at least one unset milestone bit; a full mask hides the
        // panel even while the server still sends active.
        return active && completedMask != GuideMilestone.ALL_MASK;
    }

    private static void render(class_332 context) {
        var client = class_310.method_1551();
        // Hidden when inactive, when the showNewPlayerGuide setting is off, with no player, or
        // when client.field_1690.field_1842 is set.
        if (!isActive()
                || !BreachedClientSettings.get().showNewPlayerGuide
                || client.field_1724 == null
                || client.field_1690.field_1842) {
            return;
        }

        // An empty result from firstIncomplete leaves the panel undrawn.
        var milestone = GuideMilestone.firstIncomplete(completedMask).orElse(null);
        if (milestone == null) {
            return;
        }

        int left = 8;
        int top = 8;
        // Panel fill, outline and a 2-pixel accent stripe on the left, then three text rows 11
        // pixels apart, indented 7 pixels.
        context.method_25294(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, PANEL);
        context.method_73198(left, top, PANEL_WIDTH, PANEL_HEIGHT, BORDER);
        context.method_25294(left, top, left + 2, top + PANEL_HEIGHT, ACCENT);
        // Step counter is the ordinal plus one over the milestone count; e.g. the third of five
        // milestones shows FIRST WIPE  3/5.
        context.method_27535(client.field_1772, class_2561.method_43470("FIRST WIPE  " + (milestone.ordinal() + 1) + "/" + GuideMilestone.values().length),
                left + 7, top + 5, ACCENT);
        // Title and detail pass through method_27523 with the panel width minus 14, which leaves 7
        // pixels of padding on each side.
        context.method_27535(client.field_1772, class_2561.method_43470(client.field_1772.method_27523(milestone.title(), PANEL_WIDTH - 14)),
                left + 7, top + 16, TEXT);
        context.method_27535(client.field_1772, class_2561.method_43470(client.field_1772.method_27523(milestone.detail(), PANEL_WIDTH - 14)),
                left + 7, top + 27, MUTED);
    }

    private static void clear() {
        active = false;
        completedMask = 0;
    }
}
