/*
 * Provides a full-screen editor for placing and styling the HUD widgets listed in HudWidget,
 * editing their BreachedClientSettings entries in place. method_25426 rebuilds every control from
 * the current `selected` widget: a Done button in the top bar, plus an inspector panel of toggles,
 * sliders and colour cycles when a widget is selected. Mouse presses pick a widget, reset it on
 * right click, or start a drag. Drags and arrow keys turn pixel positions into fractions of the
 * free screen space. The settings are saved on release, after each key nudge, and on close if any
 * edit was marked.
 */
package nrd.breached.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

import nrd.breached.client.config.BreachedClientSettings;
import nrd.breached.client.config.BreachedClientSettings.HudWidget;
import nrd.breached.client.hud.BreachedHud;

@Environment(EnvType.CLIENT)
public final class BreachedHudEditorScreen extends class_437 {
    /**
     * Fixed inspector width; the 190-wide rows and the two 92-wide half buttons (8 + 92 + 6 + 92 +
     * 8) fill it exactly.
     */
    private static final int INSPECTOR_WIDTH = 206;
    private static final int ACCENT = -11159833;
    private static final int PANEL = -586144206;

    private final class_437 parent;
    /**
     * Everything added with the inspector flag goes here, so a drag can hide the whole panel at
     * once and the rebuild can drop it.
     */
    private final List<class_339> inspectorControls = new ArrayList<>();
    /**
     * Top-bar controls, hidden separately during a drag along with the drawn top bar.
     */
    private final List<class_339> chromeControls = new ArrayList<>();
    private @Nullable HudWidget selected;
    /**
     * Distance from the widget's top-left corner to the grab point, so the widget keeps its place
     * under the cursor while it moves.
     */
    private double dragOffsetX;
    private double dragOffsetY;
    private boolean draggingWidget;
    /**
     * Set by every edit; it decides whether closing the screen saves.
     */
    private boolean changed;
    private int inspectorX;
    private int inspectorY;
    private int inspectorHeight;

    public BreachedHudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("HUD Editor"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        inspectorControls.clear();
        chromeControls.clear();
        // The Done button is passed false so it joins the top bar, not the inspector, and it is
        // the only control built when nothing is selected.
        chromeControls.add(addButton(field_22789 - 72, 6, 64, 20, () -> class_2561.method_43470("Done"), this::method_25419, false));

        if (selected == null) return;
        positionInspector();
        BreachedClientSettings.HudWidgetSettings settings = settings();

        // The close button clears the selection and rebuilds, which leaves only the top bar.
        addButton(inspectorX + INSPECTOR_WIDTH - 25, inspectorY + 5, 18, 18, () -> class_2561.method_43470("x"), () -> {
            selected = null;
            method_25426();
        }, true);

        int half = 92;
        addButton(inspectorX + 8, inspectorY + 26, half, 20, () -> class_2561.method_43470("Shown: " + (settings.enabled ? "Yes" : "No")), () -> {
            settings.enabled = !settings.enabled;
            markChanged();
        }, true);
        // Toggling the background rebuilds the screen so the opacity slider's field_22763 is set
        // again from the new value.
        addButton(inspectorX + 14 + half, inspectorY + 26, half, 20, () -> class_2561.method_43470("Background: " + (settings.background ? "On" : "Off")), () -> {
            settings.background = !settings.background;
            markChanged();
            method_25426();
        }, true);

        addInspectorControl(new EditorSlider(inspectorX + 8, inspectorY + 52, 190, "Size", 0.75, 1.5, settings.scale, value -> {
            settings.scale = value;
            markChanged();
        }));
        EditorSlider opacity = new EditorSlider(inspectorX + 8, inspectorY + 77, 190, "Background opacity", 0.25, 1.0, settings.backgroundOpacity, value -> {
            settings.backgroundOpacity = value;
            markChanged();
        });
        opacity.field_22763 = settings.background;
        addInspectorControl(opacity);

        // Rows start 102 below the panel top and step 25. For COORDINATES: 102, then 127 after the
        // colour row, 152 after the background colour, and addWidgetOptions adds 50 to reach 202.
        // Reset then ends at 222, inside the 230 panel. ARMOR skips the colour row because both of
        // its labels read "Text".
        int y = inspectorY + 102;
        if (selected != HudWidget.ARMOR) {
            addButton(inspectorX + 8, y, half, 20, () -> class_2561.method_43470(primaryColorLabel() + ": " + colorName(settings.textColor)), () -> {
                settings.textColor = nextTextColor(settings.textColor);
                markChanged();
            }, true);
            addButton(inspectorX + 14 + half, y, half, 20, () -> class_2561.method_43470(secondaryColorLabel() + ": " + colorName(settings.secondaryTextColor)), () -> {
                settings.secondaryTextColor = nextTextColor(settings.secondaryTextColor);
                markChanged();
            }, true);
            y += 25;
        }
        addButton(inspectorX + 8, y, 190, 20, () -> class_2561.method_43470("Background color: " + backgroundColorName(settings.backgroundColor)), () -> {
            settings.backgroundColor = nextBackgroundColor(settings.backgroundColor);
            markChanged();
        }, true);
        y += 25;
        y = addWidgetOptions(y, half, settings);
        addButton(inspectorX + 8, y, 190, 20, () -> class_2561.method_43470("Reset Widget"), this::resetSelected, true);
    }

    private class_4185 addButton(int x, int y, int width, int height, Supplier<class_2561> label, Runnable action, boolean inspector) {
        // The label supplier is read again after the action runs, so a toggle's text shows the new
        // state without a rebuild.
        class_4185 button = class_4185.method_46430(label.get(), pressed -> {
            action.run();
            pressed.method_25355(label.get());
        }).method_46434(x, y, width, height).method_46431();
        method_37063(button);
        if (inspector) inspectorControls.add(button);
        return button;
    }

    private <T extends class_339> T addInspectorControl(T widget) {
        inspectorControls.add(widget);
        return method_37063(widget);
    }

    private void positionInspector() {
        // Must run before any control is placed, because every control's coordinates come from
        // inspectorX and inspectorY.
        BreachedHud.WidgetBounds bounds = BreachedHud.getEditorBounds(field_22789, field_22790, selected);
        inspectorHeight = inspectorHeight();
        // Dock the inspector on the side opposite to the selected widget
        boolean placeLeft = bounds.x() + bounds.width() / 2 >= field_22789 / 2;
        inspectorX = placeLeft ? 8 : field_22789 - INSPECTOR_WIDTH - 8;
        // The panel's top follows the widget's top but stays between 34 and 8 above the bottom
        // edge. The min is applied before the max, so 34 wins on a screen too short for the panel.
        inspectorY = Math.max(34, Math.min(field_22790 - inspectorHeight - 8, bounds.y()));
    }

    private int inspectorHeight() {
        // The switch covers every HudWidget constant with no default, so a new constant needs a
        // height here. A null selection fails, which is why callers check it first.
        return switch (selected) {
            case COORDINATES -> 230;
            case PERFORMANCE -> 205;
            case ARMOR, EFFECTS -> 180;
        };
    }

    private int addWidgetOptions(int y, int half, BreachedClientSettings.HudWidgetSettings settings) {
        return switch (selected) {
            case COORDINATES -> {
                // Content toggles rebuild the screen so positionInspector runs again against the
                // widget's new bounds.
                addButton(inspectorX + 8, y, half, 20, () -> class_2561.method_43470("XYZ label: " + (settings.coordinatesShowLabel ? "On" : "Off")), () -> {
                    settings.coordinatesShowLabel = !settings.coordinatesShowLabel;
                    markChanged();
                    method_25426();
                }, true);
                addButton(inspectorX + 14 + half, y, half, 20, () -> class_2561.method_43470("Direction: " + (settings.coordinatesShowDirection ? "On" : "Off")), () -> {
                    settings.coordinatesShowDirection = !settings.coordinatesShowDirection;
                    markChanged();
                    method_25426();
                }, true);
                addButton(inspectorX + 8, y + 25, 190, 20, () -> class_2561.method_43470("Biome: " + (settings.coordinatesShowBiome ? "On" : "Off")), () -> {
                    settings.coordinatesShowBiome = !settings.coordinatesShowBiome;
                    markChanged();
                    method_25426();
                }, true);
                yield y + 50;
            }
            case PERFORMANCE -> {
                // At least one of FPS and ping must stay visible
                addButton(inspectorX + 8, y, half, 20, () -> class_2561.method_43470("FPS: " + (settings.performanceShowFps ? "On" : "Off")), () -> {
                    // Flipping is allowed when turning FPS on, or when ping is on. With FPS on and
                    // ping off, pressing FPS does nothing.
                    if (!settings.performanceShowFps || settings.performanceShowPing) {
                        settings.performanceShowFps = !settings.performanceShowFps;
                        markChanged();
                        method_25426();
                    }
                }, true);
                addButton(inspectorX + 14 + half, y, half, 20, () -> class_2561.method_43470("Ping: " + (settings.performanceShowPing ? "On" : "Off")), () -> {
                    if (!settings.performanceShowPing || settings.performanceShowFps) {
                        settings.performanceShowPing = !settings.performanceShowPing;
                        markChanged();
                        method_25426();
                    }
                }, true);
                yield y + 25;
            }
            case ARMOR -> {
                addButton(inspectorX + 8, y, half, 20, () -> class_2561.method_43470("Layout: " + (settings.armorVertical ? "Vertical" : "Horizontal")), () -> {
                    settings.armorVertical = !settings.armorVertical;
                    markChanged();
                    method_25426();
                }, true);
                addButton(inspectorX + 14 + half, y, half, 20, () -> class_2561.method_43470("Percent: " + (settings.armorShowPercentages ? "On" : "Off")), () -> {
                    settings.armorShowPercentages = !settings.armorShowPercentages;
                    markChanged();
                    method_25426();
                }, true);
                yield y + 25;
            }
            case EFFECTS -> y;
        };
    }

    private String primaryColorLabel() {
        return switch (selected) {
            case COORDINATES -> "Coords";
            case PERFORMANCE -> "FPS";
            case ARMOR -> "Text";
            case EFFECTS -> "Effect text";
        };
    }

    private String secondaryColorLabel() {
        return switch (selected) {
            case COORDINATES -> "Details";
            case PERFORMANCE -> "Ping";
            case ARMOR -> "Text";
            case EFFECTS -> "Timer";
        };
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The screen is dimmed first; the widgets, top bar and inspector panel are drawn over it,
        // and the controls come last through super.
        context.method_25294(0, 0, field_22789, field_22790, 1711740192);
        if (draggingWidget) {
            // While dragging, guide lines cross the middle of the screen. Snapping a position to
            // 0.5 puts the widget's centre exactly on them, since x = 0.5·(W − w) gives a centre
            // of W/2.
            context.method_51742(field_22789 / 2, 0, field_22790, -2007648537);
            context.method_51738(0, field_22789, field_22790 / 2, -2007648537);
        }
        for (HudWidget widget : HudWidget.values()) {
            BreachedHud.renderEditorWidget(context, widget, widget == selected);
        }

        if (!draggingWidget) {
            context.method_25294(0, 0, field_22789, 30, -1156898773);
            context.method_51738(0, field_22789, 30, ACCENT);
            context.method_27535(field_22793, field_22785, 9, 11, 0xFFFFFFFF);
        }

        if (selected != null && !draggingWidget) {
            // The panel is drawn only while it is not hidden by a drag, matching the controls that
            // setInspectorVisible hides.
            context.method_25294(inspectorX, inspectorY, inspectorX + INSPECTOR_WIDTH, inspectorY + inspectorHeight, PANEL);
            context.method_73198(inspectorX, inspectorY, INSPECTOR_WIDTH, inspectorHeight, ACCENT);
            context.method_27535(field_22793, class_2561.method_43470(selected.label), inspectorX + 8, inspectorY + 9, 0xFFFFFFFF);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Controls get the click first, so pressing an inspector button never selects or deselects
        // a widget under it.
        if (super.method_25402(click, doubled)) return true;

        HudWidget hit = findWidget(click.comp_4798(), click.comp_4799());
        if (hit != null) {
            selected = hit;
            if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                // Right click selects the widget and restores its defaults, then rebuilds without
                // starting a drag.
                BreachedClientSettings.get().resetWidget(selected);
                method_25426();
                return true;
            }
            if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                // The rebuild for the new selection happens before the controls are hidden;
                // otherwise the freshly added inspector controls would stay visible during the
                // drag.
                method_25426();
                BreachedHud.WidgetBounds bounds = BreachedHud.getEditorBounds(field_22789, field_22790, selected);
                dragOffsetX = click.comp_4798() - bounds.x();
                dragOffsetY = click.comp_4799() - bounds.y();
                draggingWidget = true;
                setInspectorVisible(false);
                setChromeVisible(false);
                return true;
            }
        }
        // A left click on empty space clears the selection; other buttons on empty space are not
        // handled.
        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            selected = null;
            method_25426();
            return true;
        }
        return false;
    }

    private @Nullable HudWidget findWidget(double mouseX, double mouseY) {
        // The selected widget is tested first so it wins where widgets overlap. Otherwise the
        // first hit in HudWidget.values() order is returned.
        if (selected != null && BreachedHud.getEditorBounds(field_22789, field_22790, selected).contains(mouseX, mouseY)) return selected;
        for (HudWidget widget : HudWidget.values()) {
            if (BreachedHud.getEditorBounds(field_22789, field_22790, widget).contains(mouseX, mouseY)) return widget;
        }
        return null;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (draggingWidget && selected != null && click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Dragging snaps to the edges and the centre; the arrow keys move without snapping.
            moveSelectedTo(click.comp_4798() - dragOffsetX, click.comp_4799() - dragOffsetY, true);
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (draggingWidget) {
            draggingWidget = false;
            // Releasing ends the drag, saves, and rebuilds the controls around the widget's new
            // position.
            BreachedClientSettings.save();
            method_25426();
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (super.method_25404(input)) return true;
        if (selected == null) return false;

        int deltaX = 0;
        int deltaY = 0;
        // The step is 5 pixels when field_22787's method_74187 reports true, and 1 otherwise.
        int step = field_22787 != null && field_22787.method_74187() ? 5 : 1;
        switch (input.comp_4795()) {
            case GLFW.GLFW_KEY_LEFT -> deltaX = -step;
            case GLFW.GLFW_KEY_RIGHT -> deltaX = step;
            case GLFW.GLFW_KEY_UP -> deltaY = -step;
            case GLFW.GLFW_KEY_DOWN -> deltaY = step;
            // Any key other than the four arrows is left unhandled.
            default -> {
                return false;
            }
        }

        BreachedHud.WidgetBounds bounds = BreachedHud.getEditorBounds(field_22789, field_22790, selected);
        moveSelectedTo(bounds.x() + deltaX, bounds.y() + deltaY, false);
        BreachedClientSettings.save();
        return true;
    }

    private void moveSelectedTo(double x, double y, boolean snap) {
        BreachedHud.WidgetBounds bounds = BreachedHud.getEditorBounds(field_22789, field_22790, selected);
        BreachedClientSettings.HudWidgetSettings settings = settings();
        // Pixel positions become fractions of the free space. With field_22789 400 and a widget
        // 100 wide, x = 150 gives 150 / 300 = 0.5, and x = −20 clamps to 0. If the widget is as
        // wide as the screen or wider, the result is 0. The divisor is at least 1, so it never
        // divides by zero.
        double clampedX = clamp(x, 0, field_22789 - bounds.width()) / Math.max(1.0, field_22789 - bounds.width());
        double clampedY = clamp(y, 0, field_22790 - bounds.height()) / Math.max(1.0, field_22790 - bounds.height());
        settings.x = snap ? snap(clampedX) : clampedX;
        settings.y = snap ? snap(clampedY) : clampedY;
        markChanged();
    }

    private void setInspectorVisible(boolean visible) {
        for (class_339 widget : inspectorControls) widget.field_22764 = visible;
    }

    private void setChromeVisible(boolean visible) {
        for (class_339 widget : chromeControls) widget.field_22764 = visible;
    }

    private BreachedClientSettings.HudWidgetSettings settings() {
        return BreachedClientSettings.get().widget(selected);
    }

    private void markChanged() {
        changed = true;
    }

    private void resetSelected() {
        BreachedClientSettings.get().resetWidget(selected);
        method_25426();
    }

    private static double snap(double value) {
        // A value within 0.004 of 0, 0.5 or 1 is pulled onto it. For example, 0.497 becomes 0.5
        // and 0.006 stays 0.006.
        for (double center : new double[]{0.0, 0.5, 1.0}) {
            if (Math.abs(value - center) <= 0.004) return center;
        }
        return value;
    }

    private static int nextTextColor(int color) {
        // Each press moves to the next entry, and the last wraps to the first through the modulo.
        // A colour that is not in the list restarts at the first entry.
        int[] colors = {0xFFFFFFFF, -11159833, -11141291, 0xFFFFFF55, 0xFFFF5555};
        for (int index = 0; index < colors.length; index++) {
            if (colors[index] == color) return colors[(index + 1) % colors.length];
        }
        return colors[0];
    }

    private static String colorName(int color) {
        return switch (color) {
            case -11159833 -> "Blue";
            case -11141291 -> "Green";
            case 0xFFFFFF55 -> "Yellow";
            case 0xFFFF5555 -> "Red";
            // Every value not listed, including the first entry of the cycle, is named White.
            default -> "White";
        };
    }

    private static int nextBackgroundColor(int color) {
        // Cycles the same way as the text colours; an unlisted colour restarts at the first entry.
        int[] colors = {-15724528, -15585212, -15316382, -13619152, -11919576};
        for (int index = 0; index < colors.length; index++) {
            if (colors[index] == color) return colors[(index + 1) % colors.length];
        }
        return colors[0];
    }

    private static String backgroundColorName(int color) {
        return switch (color) {
            case -15585212 -> "Dark Blue";
            case -15316382 -> "Breached Blue";
            case -13619152 -> "Gray";
            case -11919576 -> "Dark Red";
            default -> "Black";
        };
    }

    @Override
    public void method_25419() {
        // Saves only when an edit was marked, then shows the screen this editor was opened from.
        if (changed) BreachedClientSettings.save();
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    private static double clamp(double value, double min, double max) {
        // The min is applied first, so when max is below min the result is min.
        return Math.max(min, Math.min(max, value));
    }

    @Environment(EnvType.CLIENT)
    private static final class EditorSlider extends class_357 {
        private final String label;
        private final double min;
        private final double max;
        private final DoubleConsumer consumer;

        private EditorSlider(int x, int y, int width, String label, double min, double max, double value, DoubleConsumer consumer) {
            super(x, y, width, 20, class_2561.method_43473(), (value - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.consumer = consumer;
            // Sets the label once at creation, since the super constructor is given empty text.
            method_25346();
        }

        @Override
        protected void method_25346() {
            double actual = min + field_22753 * (max - min);
            // The label shows the real value as a percentage. For Size, a position of 1/3 gives
            // 0.75 + 0.25 = 1.0, shown as "Size: 100%".
            method_25355(class_2561.method_43470(label + ": " + Math.round(actual * 100.0) + "%"));
        }

        @Override
        protected void method_25344() {
            // Passes the same real value back to the setting on each change, using the same
            // formula as the label.
            consumer.accept(min + field_22753 * (max - min));
        }
    }
}
