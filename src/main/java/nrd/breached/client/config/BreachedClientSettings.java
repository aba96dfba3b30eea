/*
 * Holds the client's options as one shared instance that Gson reads from, and writes to,
 * breached-client.json in the Fabric config directory. load replaces the instance with the parsed
 * file or fresh defaults, normalizes it, then writes it back, so out-of-range or partial files are
 * rewritten in repaired form. Callers read and change the public fields through get and persist
 * them with save. HUD options live in a map keyed by HudWidget id. MapStructureDisplay keeps a
 * three-state mode string in step with the older showMapStructures boolean.
 */
package nrd.breached.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class BreachedClientSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("breached-client.json");

    /**
     * Starts as normalized defaults so get() returns a usable object even before load() runs.
     */
    private static BreachedClientSettings instance = createDefault();

    public boolean zoomToggle = false;
    public double zoomFactor = 4.0;
    public double zoomTransitionSpeed = 0.3;
    public double brightnessBoost = 0.0;
    public double firstPersonSwordScale = 1.0;
    public double firstPersonShieldScale = 1.0;
    public boolean lowFire = false;
    public boolean reduceHurtTilt = false;
    public boolean showMapStructures = true;
    /**
     * Null or unrecognised values are resolved from showMapStructures during normalize.
     */
    public String mapStructuresMode = null;
    public boolean showMapTeammates = true;
    public boolean showMapLandlocks = true;
    public boolean showMapBeds = true;
    public boolean showMapDeaths = true;
    public boolean showMapPings = true;
    public boolean showNewPlayerGuide = true;
    /**
     * A file with this set to false gets the guide switched back on once by normalize, which then
     * marks it configured.
     */
    public boolean newPlayerGuideConfigured = true;
    /**
     * Each value is a copy of the widget's enum defaults, so editing a widget never changes the
     * shared defaults.
     */
    public Map<String, HudWidgetSettings> hud = createDefaultHud();

    public static void load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.exists(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                    // Gson builds the object through the no-argument constructor, so fields
                    // missing from the JSON keep their initializer values; an empty file yields
                    // null and falls back to defaults.
                    BreachedClientSettings loaded = GSON.fromJson(reader, BreachedClientSettings.class);
                    instance = loaded == null ? createDefault() : loaded;
                }
            } else {
                instance = createDefault();
            }
            instance.normalize();
            // Writing back after normalize stores clamped values and any newly added fields; save
            // handles its own IOException, so a write failure does not reach the catch below.
            save();
        } catch (IOException | JsonParseException | IllegalArgumentException exception) {
            // save is not called on this path, so the unreadable file stays on disk until the next
            // successful save overwrites it.
            instance = createDefault();
            System.out.println("[Breached] Failed to load client settings; using clean defaults. Error: " + exception.getMessage());
        }
    }

    public static BreachedClientSettings get() {
        return instance;
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(instance));
        } catch (IOException exception) {
            System.out.println("[Breached] Failed to save client settings. Error: " + exception.getMessage());
        }
    }

    public HudWidgetSettings widget(HudWidget widget) {
        // After normalize every widget id is present; if the map lacks one, a default copy is
        // inserted but not saved.
        return hud.computeIfAbsent(widget.id, ignored -> widget.defaults.copy());
    }

    public void resetWidget(HudWidget widget) {
        // Unlike widget(), this replaces any current entry and persists the change at once.
        hud.put(widget.id, widget.defaults.copy());
        save();
    }

    private void normalize() {
        if (!newPlayerGuideConfigured) {
            showNewPlayerGuide = true;
            newPlayerGuideConfigured = true;
        }

        // For example, a stored zoomFactor of 1.0 becomes 2.0 and 12.0 becomes 10.0.
        zoomFactor = clamp(zoomFactor, 2.0, 10.0);
        zoomTransitionSpeed = clamp(zoomTransitionSpeed, 0.05, 1.0);
        brightnessBoost = clamp(brightnessBoost, 0.0, 4.0);
        firstPersonSwordScale = clamp(firstPersonSwordScale, 0.5, 1.0);
        firstPersonShieldScale = clamp(firstPersonShieldScale, 0.5, 1.0);
        // Older configs only have the boolean flag; derive the mode from it when the mode is missing or unknown.
        MapStructureDisplay structureDisplay = MapStructureDisplay.fromId(mapStructuresMode);
        if (structureDisplay == null) {
            structureDisplay = showMapStructures ? MapStructureDisplay.ON : MapStructureDisplay.OFF;
        }
        // From here on the string and the boolean agree, with HOVER counting as shown.
        mapStructuresMode = structureDisplay.id;
        showMapStructures = structureDisplay != MapStructureDisplay.OFF;

        if (hud == null) {
            hud = createDefaultHud();
        }

        // Rebuilding the map keeps only ids of known widgets, in enum order, drops unknown keys
        // and fills missing ones from defaults.
        Map<String, HudWidgetSettings> normalizedHud = new LinkedHashMap<>();
        for (HudWidget widget : HudWidget.values()) {
            HudWidgetSettings settings = hud.get(widget.id);
            if (settings == null) {
                settings = widget.defaults.copy();
            }
            settings.normalize();
            normalizedHud.put(widget.id, settings);
        }
        hud = normalizedHud;
    }

    /**
     * Normalizing the fresh object sets derived fields, such as mapStructuresMode becoming "on".
     */
    private static BreachedClientSettings createDefault() {
        BreachedClientSettings settings = new BreachedClientSettings();
        settings.normalize();
        return settings;
    }

    private static Map<String, HudWidgetSettings> createDefaultHud() {
        Map<String, HudWidgetSettings> settings = new LinkedHashMap<>();
        for (HudWidget widget : HudWidget.values()) {
            settings.put(widget.id, widget.defaults.copy());
        }
        return settings;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    @Environment(EnvType.CLIENT)
    public enum MapStructureDisplay {
        ON("on", "On"),
        HOVER("hover", "Hover"),
        OFF("off", "Off");

        public final String id;
        public final String label;

        MapStructureDisplay(String id, String label) {
            this.id = id;
            this.label = label;
        }

        private MapStructureDisplay next() {
            return switch (this) {
                case ON -> HOVER;
                case HOVER -> OFF;
                case OFF -> ON;
            };
        }

        /**
         * Matching is exact and case-sensitive; null or an unknown id gives null so callers can
         * pick their own fallback.
         */
        private static MapStructureDisplay fromId(String id) {
            if (id == null) {
                return null;
            }
            for (MapStructureDisplay display : values()) {
                if (display.id.equals(id)) {
                    return display;
                }
            }
            return null;
        }
    }

    public MapStructureDisplay mapStructureDisplay() {
        MapStructureDisplay display = MapStructureDisplay.fromId(mapStructuresMode);
        // An unknown mode reads as ON without changing the stored field.
        return display == null ? MapStructureDisplay.ON : display;
    }

    /**
     * Updates both the mode and the boolean but does not save; the caller must call save() to
     * persist the change.
     */
    public void cycleMapStructureDisplay() {
        MapStructureDisplay next = mapStructureDisplay().next();
        mapStructuresMode = next.id;
        showMapStructures = next != MapStructureDisplay.OFF;
    }

    @Environment(EnvType.CLIENT)
    public enum HudWidget {
        /**
         * Every widget starts disabled; x and y lie in the 0 to 1 range that normalize enforces.
         */
        ARMOR(
                "armor",
                "Armor",
                new HudWidgetSettings(false, 0.01, 0.74, 1.0, false, 0.50, 0xFFFFFFFF)
        ),
        EFFECTS(
                "effects",
                "Effects",
                new HudWidgetSettings(false, 0.84, 0.14, 1.0, false, 0.50, 0xFFFFFFFF)
        ),
        COORDINATES(
                "coordinates",
                "Coordinates",
                new HudWidgetSettings(false, 0.01, 0.03, 1.0, true, 0.60, 0xFFFFFFFF)
        ),
        PERFORMANCE(
                "performance",
                "FPS and ping",
                new HudWidgetSettings(false, 0.01, 0.09, 1.0, true, 0.60, 0xFFFFFFFF)
        );

        public final String id;
        public final String label;
        /**
         * Kept private so that callers only ever receive copies.
         */
        private final HudWidgetSettings defaults;

        HudWidget(String id, String label, HudWidgetSettings defaults) {
            this.id = id;
            this.label = label;
            this.defaults = defaults;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class HudWidgetSettings {
        public boolean enabled;
        public double x;
        public double y;
        public double scale;
        public boolean background;
        public double backgroundOpacity;
        public int textColor;
        /**
         * These fields are not set by the private constructor, so copy() assigns each one; a new
         * field must be added there too or copies will lose it.
         */
        public int secondaryTextColor = 0xFFA0A0A0;
        public int backgroundColor = 0xFF101010;
        public boolean armorVertical;
        public boolean armorShowPercentages = true;
        public boolean performanceShowFps = true;
        public boolean performanceShowPing = true;
        public boolean coordinatesShowLabel = true;
        public boolean coordinatesShowDirection = true;
        public boolean coordinatesShowBiome;

        /**
         * Public no-argument constructor used by Gson, so field initializers apply to widgets read
         * from the file.
         */
        public HudWidgetSettings() {
        }

        private HudWidgetSettings(boolean enabled, double x, double y, double scale, boolean background, double backgroundOpacity, int textColor) {
            this.enabled = enabled;
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.background = background;
            this.backgroundOpacity = backgroundOpacity;
            this.textColor = textColor;
        }

        public HudWidgetSettings copy() {
            HudWidgetSettings copy = new HudWidgetSettings(enabled, x, y, scale, background, backgroundOpacity, textColor);
            copy.secondaryTextColor = secondaryTextColor;
            copy.backgroundColor = backgroundColor;
            copy.armorVertical = armorVertical;
            copy.armorShowPercentages = armorShowPercentages;
            copy.performanceShowFps = performanceShowFps;
            copy.performanceShowPing = performanceShowPing;
            copy.coordinatesShowLabel = coordinatesShowLabel;
            copy.coordinatesShowDirection = coordinatesShowDirection;
            copy.coordinatesShowBiome = coordinatesShowBiome;
            return copy;
        }

        public void normalize() {
            x = clamp(x, 0.0, 1.0);
            y = clamp(y, 0.0, 1.0);
            scale = clamp(scale, 0.75, 1.5);
            // A value of zero or less means unset and becomes 0.60; otherwise, for example, 0.1
            // becomes 0.25 and 1.3 becomes 1.0.
            backgroundOpacity = backgroundOpacity <= 0.0 ? 0.60 : clamp(backgroundOpacity, 0.25, 1.0);
            // A zero alpha channel means the color is unset or fully transparent; fall back to the default.
            if ((textColor >>> 24) == 0) {
                textColor = 0xFFFFFFFF;
            }
            if ((secondaryTextColor >>> 24) == 0) {
                secondaryTextColor = 0xFFA0A0A0;
            }
            if ((backgroundColor >>> 24) == 0) {
                backgroundColor = 0xFF101010;
            }
            // At least one performance readout stays visible; turning both off restores both.
            if (!performanceShowFps && !performanceShowPing) {
                performanceShowFps = true;
                performanceShowPing = true;
            }
        }
    }
}
