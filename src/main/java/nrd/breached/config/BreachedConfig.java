/*
 * Holds the server's settings as public fields that Gson fills from JSON and writes back out.
 * get() hands out one shared instance per config directory and builds it through load(). load()
 * reads the file, repairs nulls and bounds in normalize(), and rewrites the file with the result.
 * The nested settings classes group fields by feature. applyStructureOverrides merges the
 * per-structure overrides into a worldgen definition.
 */
package nrd.breached.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import nrd.breached.worldgen.BreachedStructureDefinition;
import nrd.breached.worldgen.BreachedStructureDefinitions;

/**
 * Server settings, read from config/breached.json in the run directory. A missing file is written
 * with the defaults on first use; fields missing from an older file keep their defaults and are
 * written back.
 */
public final class BreachedConfig {
    public static final String FILE_NAME = "breached.json";
    /**
     * Pretty printing keeps the rewritten file readable by hand. With HTML escaping off,
     * characters such as = or & in URLs and messages are written as they are rather than as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * The cached instance and the path it came from; get() always changes both together, under the
     * class lock.
     */
    private static BreachedConfig instance;
    private static Path loadedPath;

    public WipeSignupSettings wipeSignup = new WipeSignupSettings();
    public ClientRequirementSettings clientRequirement = new ClientRequirementSettings();
    public DiagnosticsSettings diagnostics = new DiagnosticsSettings();
    public int plannedCandidateEvaluationsPerStructureTick = 4;
    /**
     * Keyed by structure id, e.g. "breached:casino"; a null field keeps the preset's value.
     */
    public Map<String, StructureOverride> structureOverrides = new LinkedHashMap<>();

    /**
     * Loaded once per config directory, so a server started in another run directory reads its own
     * file.
     */
    public static synchronized BreachedConfig get() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        // Reloads when nothing is cached yet or the config directory now resolves somewhere else.
        // A repeated call from the same directory returns the cached object, so edits to the file
        // only take effect after such a reload.
        if (instance == null || !path.equals(loadedPath)) {
            instance = load(path);
            loadedPath = path;
        }
        return instance;
    }

    /**
     * A file that cannot be read or parsed is left untouched and the defaults are used.
     */
    private static BreachedConfig load(Path path) {
        BreachedConfig config;
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    // Gson builds the object through its no-argument constructor, so a field
                    // absent from the JSON keeps its initializer value. A field given as null in
                    // the JSON becomes null, which normalize() repairs for the settings groups.
                    config = GSON.fromJson(reader, BreachedConfig.class);
                }
                // Gson gives null for an empty file.
                if (config == null) {
                    config = new BreachedConfig();
                }
            } else {
                config = new BreachedConfig();
            }
        } catch (IOException | JsonParseException exception) {
            System.out.println("[Breached] Failed to read " + path + "; using defaults. Error: " + exception.getMessage());
            return new BreachedConfig();
        }

        config.normalize();
        try {
            Files.createDirectories(path.getParent());
            // The normalized object is written back even when the file already existed. This adds
            // fields introduced since the file was made and persists a newly generated secret. A
            // failed write is only logged, and the in-memory config is still returned.
            Files.writeString(path, GSON.toJson(config));
        } catch (IOException exception) {
            System.out.println("[Breached] Failed to write " + path + ". Error: " + exception.getMessage());
        }
        return config;
    }

    private void normalize() {
        if (wipeSignup == null) {
            wipeSignup = new WipeSignupSettings();
        }
        if (clientRequirement == null) {
            clientRequirement = new ClientRequirementSettings();
        }
        if (diagnostics == null) {
            diagnostics = new DiagnosticsSettings();
        }
        if (structureOverrides == null) {
            structureOverrides = new LinkedHashMap<>();
        }
        // Null strings become empty, so later string use never meets null.
        wipeSignup.apiBaseUrl = wipeSignup.apiBaseUrl == null ? "" : wipeSignup.apiBaseUrl;
        // The secret shared with the sign-up service is created once, on first start.
        if (wipeSignup.serverSecret == null || wipeSignup.serverSecret.isBlank()) {
            // The 24 random bytes are formatted as a 48-character lowercase hex string. A blank
            // value in the file counts as missing and is replaced.
            byte[] secret = new byte[24];
            new SecureRandom().nextBytes(secret);
            wipeSignup.serverSecret = HexFormat.of().formatHex(secret);
        }
        // Values below one second are raised to one: a poll interval of 0 or -5 becomes 1, and
        // larger values pass through unchanged.
        wipeSignup.pollIntervalSeconds = Math.max(1, wipeSignup.pollIntervalSeconds);
        wipeSignup.requestTimeoutSeconds = Math.max(1, wipeSignup.requestTimeoutSeconds);
        clientRequirement.missingModMessage = clientRequirement.missingModMessage == null ? "" : clientRequirement.missingModMessage;
        clientRequirement.modpackDownloadUrl = clientRequirement.modpackDownloadUrl == null ? "" : clientRequirement.modpackDownloadUrl;
    }

    public BreachedStructureDefinition applyStructureOverrides(BreachedStructureDefinition definition) {
        // The lookup key is whatever BreachedStructureDefinitions.key yields for this definition.
        // With no matching entry, the same definition object is returned.
        StructureOverride override = structureOverrides.get(BreachedStructureDefinitions.key(definition));
        if (override == null) {
            return definition;
        }

        BreachedStructureDefinition d = definition;
        // Rebuilds the definition field by field, replacing only the three overridable values.
        // Negative overrides clamp to zero, so a countPerWorld of -3 becomes 0. minRadius and
        // maxRadius are clamped each on their own.
        return new BreachedStructureDefinition(d.structureId(), d.logName(), d.requiredDimension(),
                override.countPerWorld == null ? d.countPerWorld() : Math.max(0, override.countPerWorld),
                d.priority(), d.spawnImportance(), d.spacingGroup(), d.spacingPolicy(), d.placementMode(),
                d.centerX(), d.centerZ(),
                override.minRadius == null ? d.minRadius() : Math.max(0, override.minRadius),
                override.maxRadius == null ? d.maxRadius() : Math.max(0, override.maxRadius),
                d.plannedCandidateCount(), d.roughlyOpposed(), d.seedSalt(),
                d.placementOffsetX(), d.placementOffsetY(), d.placementOffsetZ(), d.mirror(), d.rotation(),
                d.protectedStructure(), d.allowUnderground(), d.surfaceRequirement(), d.heightSelection(),
                d.needsFlatGround(), d.terrainValidation(), d.sampleStep(), d.maxVegetationObstruction(),
                d.maxSolidObstruction(), d.minimumSpacingFromBreachedStructures(),
                d.preferredSpacingFromBreachedStructures(), d.prePlacementCheck(), d.airPlacementMode(),
                d.supportMode(), d.supportBlock(), d.supportMaxDepth());
    }

    /**
     * The wipe sign-up web service the commitment board polls and posts to. The default points at
     * the service on this machine.
     */
    public static final class WipeSignupSettings {
        public boolean enabled = true;
        public String apiBaseUrl = "http://127.0.0.1:28765";
        public String serverSecret = "";
        public int pollIntervalSeconds = 30;
        public int requestTimeoutSeconds = 5;
    }

    public static final class ClientRequirementSettings {
        public String missingModMessage = "This server needs the Breached mod. Install the Breached modpack and join again.";
        public String modpackDownloadUrl = "";
    }

    public static final class DiagnosticsSettings {
        public boolean structureTickLoggingEnabled = false;
        public long slowStructureTickThresholdMs = 25L;
        public boolean minorPoiSpawnLoggingEnabled = false;
        public int minorPoiSpawnLogIntervalTicks = 1200;
    }

    public static final class StructureOverride {
        public Integer countPerWorld;
        public Integer minRadius;
        public Integer maxRadius;
    }
}
