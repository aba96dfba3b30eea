/*
 * Tracks a zoom factor whose target the tick handler sets from the zoom key and user settings, and
 * which getCurrentFactor eases toward using real frame time. tick picks targetFactor in hold or
 * toggle mode, while updateFrameInterpolation, called only from getCurrentFactor, moves
 * currentFactor by exponential smoothing, so easing advances only while something calls it. With
 * the ok_zoomer mod loaded, no player, or a screen open, the target resets to 1 and the toggle
 * clears.
 */
package nrd.breached.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import nrd.breached.client.config.BreachedClientSettings;

@Environment(EnvType.CLIENT)
public final class BreachedZoom {
    /**
     * Checked once, at class load.
     */
    private static final boolean OK_ZOOMER_LOADED = FabricLoader.getInstance().isModLoaded("ok_zoomer");

    private static class_304 zoomKey;
    private static boolean toggled;
    private static double currentFactor = 1.0D;
    private static double targetFactor = 1.0D;
    private static long lastFrameNanos;

    private BreachedZoom() {
    }

    public static void register(class_304.class_11900 category) {
        zoomKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.breached.zoom",
                class_3675.class_307.field_1668,
                67,
                category
        ));
        ClientTickEvents.END_CLIENT_TICK.register(BreachedZoom::tick);
    }

    public static boolean isOkZoomerLoaded() {
        return OK_ZOOMER_LOADED;
    }

    public static double getCurrentFactor() {
        updateFrameInterpolation();
        return currentFactor;
    }

    public static boolean isActive() {
        // Small margin above 1 so the tail of easing back to 1 does not count as zoomed.
        return currentFactor > 1.01D;
    }

    private static void tick(class_310 client) {
        BreachedClientSettings settings = BreachedClientSettings.get();
        if (zoomKey == null || client.field_1724 == null || client.field_1755 != null || OK_ZOOMER_LOADED) {
            toggled = false;
            targetFactor = 1.0D;
            return;
        }

        // Presses are drained in both modes so none pile up; in toggle mode each press flips the
        // state, so two presses in one tick cancel out.
        while (zoomKey.method_1436()) {
            if (settings.zoomToggle) {
                toggled = !toggled;
            }
        }

        // Hold mode reads method_1434 on the key every tick.
        boolean requested = settings.zoomToggle ? toggled : zoomKey.method_1434();
        targetFactor = requested ? settings.zoomFactor : 1.0D;
    }

    private static void updateFrameInterpolation() {
        long now = System.nanoTime();
        // First call only records the time, so the first step never uses an unset starting point.
        if (lastFrameNanos == 0L) {
            lastFrameNanos = now;
            return;
        }

        // Elapsed time is clamped to 0..0.1 s, so a long pause or a backward clock cannot
        // overshoot.
        double elapsedSeconds = Math.min(0.1D, Math.max(0.0D, (now - lastFrameNanos) / 1_000_000_000.0D));
        lastFrameNanos = now;

        double speed = BreachedClientSettings.get().zoomTransitionSpeed;
        // speed clamped to 0.05..1 gives a rate of 6.25 to 30 per second; e.g. speed 0.2 gives
        // rate 10, and a 16 ms frame closes 1 - e^-0.16 ≈ 14.8% of the gap.
        double responseRate = 5.0D + Math.max(0.05D, Math.min(1.0D, speed)) * 25.0D;
        double amount = 1.0D - Math.exp(-responseRate * elapsedSeconds);
        currentFactor += (targetFactor - currentFactor) * amount;
        // Snaps once within 0.001 so the factor lands exactly on the target.
        if (Math.abs(targetFactor - currentFactor) < 0.001D) {
            currentFactor = targetFactor;
        }
    }
}
