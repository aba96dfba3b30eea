/*
 * Holds three server-wide admin pause flags (wild chest despawn, minor POI spawning, major
 * restocks) as saved data that persists with the world. get fetches the single instance registered
 * under TYPE from the world returned by method_30002, so every caller on a server shares it. The
 * codec turns that instance into a compound tag and back through toNbt and fromNbt. Each setter
 * changes its flag only when the value differs, calls method_80, and reports whether anything
 * changed.
 */
package nrd.breached.admin;

import com.mojang.serialization.Codec;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class BreachedAdminPauseState extends class_18 {
    private static final String WILD_CHEST_DESPAWN_PAUSED_KEY = "wild_chest_despawn_paused";
    private static final String MINOR_POI_SPAWNING_PAUSED_KEY = "minor_poi_spawning_paused";
    private static final String MAJOR_RESTOCKS_PAUSED_KEY = "major_restocks_paused";
    /**
     * Saving always writes all three keys, and loading goes through fromNbt, which accepts tags
     * that lack any of them.
     */
    private static final Codec<BreachedAdminPauseState> CODEC = class_2487.field_25128
            .xmap(BreachedAdminPauseState::fromNbt, BreachedAdminPauseState::toNbt);
    /**
     * A new instance built by the no-argument constructor starts with every flag false, the same
     * result fromNbt gives for an empty tag.
     */
    private static final class_10741<BreachedAdminPauseState> TYPE = new class_10741(
            "breached_admin_pauses",
            BreachedAdminPauseState::new,
            CODEC,
            class_4284.field_45077);

    private boolean wildChestDespawnPaused;
    private boolean minorPoiSpawningPaused;
    private boolean majorRestocksPaused;

    public static BreachedAdminPauseState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    public boolean isWildChestDespawnPaused() {
        return this.wildChestDespawnPaused;
    }

    /**
     * Returns true only when the flag actually flips. For example, calling with true twice in a
     * row returns true and then false, and method_80 runs only for the first call.
     */
    public boolean setWildChestDespawnPaused(boolean paused) {
        if (this.wildChestDespawnPaused == paused) {
            return false;
        }

        this.wildChestDespawnPaused = paused;
        method_80();
        return true;
    }

    public boolean isMinorPoiSpawningPaused() {
        return this.minorPoiSpawningPaused;
    }

    public boolean setMinorPoiSpawningPaused(boolean paused) {
        if (this.minorPoiSpawningPaused == paused) {
            return false;
        }

        this.minorPoiSpawningPaused = paused;
        method_80();
        return true;
    }

    public boolean isMajorRestocksPaused() {
        return this.majorRestocksPaused;
    }

    public boolean setMajorRestocksPaused(boolean paused) {
        if (this.majorRestocksPaused == paused) {
            return false;
        }

        this.majorRestocksPaused = paused;
        method_80();
        return true;
    }

    private class_2487 toNbt() {
        class_2487 root = new class_2487();
        root.method_10556(WILD_CHEST_DESPAWN_PAUSED_KEY, this.wildChestDespawnPaused);
        root.method_10556(MINOR_POI_SPAWNING_PAUSED_KEY, this.minorPoiSpawningPaused);
        root.method_10556(MAJOR_RESTOCKS_PAUSED_KEY, this.majorRestocksPaused);
        return root;
    }

    /**
     * Each key read falls back to false when it is absent, so data saved before a flag existed
     * loads with that flag unpaused.
     */
    private static BreachedAdminPauseState fromNbt(class_2487 root) {
        BreachedAdminPauseState state = new BreachedAdminPauseState();
        state.wildChestDespawnPaused = root.method_68566(WILD_CHEST_DESPAWN_PAUSED_KEY,
                false);
        state.minorPoiSpawningPaused = root.method_68566(MINOR_POI_SPAWNING_PAUSED_KEY,
                false);
        state.majorRestocksPaused = root.method_68566(MAJOR_RESTOCKS_PAUSED_KEY, false);
        return state;
    }
}
