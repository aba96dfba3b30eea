/*
 * Makes water and lava that players place inside protected major-structure fluid areas temporary,
 * while the structure's own fluids stay fixed. Bucket hooks call preparePlacedSource before
 * placement and then trackPlacedSource or discardFailedPlacedSource after it, so each new source
 * gets an entry with an expiry in the per-world TemporaryMonumentFluidState. Flow hooks copy a
 * tracked source's expiry onto the empty blocks it spreads into. Other hooks read the same state
 * to deny pickups, stop outside fluid from flowing in, and suppress mixing and lava fire. An
 * end-of-world-tick handler removes expired entries and clears their blocks.
 */
package nrd.breached.protection;

import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.structure.protection.StructureProtectionManager;

public final class MonumentFluidManager {
    /**
     * Added to the current world time to get a placed source's expiry, so 600 ticks is 30 seconds
     * at 20 ticks per second. Spread blocks reuse their source's expiry instead of getting a fresh
     * one, so a spread never outlives the source it came from.
     */
    public static final int FLUID_LIFETIME_TICKS = 600;

    private MonumentFluidManager() {
    }

    public static void register() {
        // Cleanup runs separately for each world, at the end of that world's tick.
        ServerTickEvents.END_WORLD_TICK.register(MonumentFluidManager::tick);
    }

    public static boolean isSupportedBucket(class_1792 item) {
        // Accepts three bucket items, but fromBucket maps only two of them to a FluidKind. The
        // third passes this check, then gets null from fromBucket, and every tracking method below
        // skips it.
        return item == class_1802.field_8550 || item == class_1802.field_8705 || item == class_1802.field_8187;
    }

    public static boolean canBypass(class_1657 player) {
        // A player for whom either check is true skips every player-facing rule in this class.
        return player.method_56992() || player.method_7338();
    }

    /**
     * Denies a pickup and sends a protection message unless the fluid at pos is a live tracked
     * entry. Players who can bypass, and positions outside the protected area, are never denied.
     */
    public static boolean shouldDenyOriginalFluidPickup(class_3218 world, class_3222 player, class_2338 pos) {
        if (canBypass(player) || !StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, pos)) {
            return false;
        }

        TemporaryMonumentFluidState.TrackedFluid trackedFluid = TemporaryMonumentFluidState.get(world).get(pos);
        // The comparison is strict, as in isActive and tick: an entry whose expiry equals the
        // current time already counts as expired.
        if (trackedFluid != null && trackedFluid.expiresAt() > world.method_75260()) {
            return false;
        }

        BreachedMessages.protection(player, "Original monument fluids cannot be removed.");
        return true;
    }

    public static boolean shouldDenyDirectPlacement(class_3218 world, class_3222 player, class_2338 pos) {
        if (canBypass(player) || !StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, pos)) {
            return false;
        }

        // Only a target whose state reports empty passes; any occupied position inside the area is
        // refused.
        if (world.method_8320(pos).method_26215()) {
            return false;
        }

        BreachedMessages.protection(player, "Water and lava can only be placed into empty monument space.");
        return true;
    }

    /**
     * Runs after placement and records pos only if the world now holds fluid of the bucket's kind
     * there, so a placement that produced nothing is not tracked.
     */
    public static void trackPlacedSource(class_3218 world, class_3222 player, class_2338 pos, class_1792 bucketItem) {
        if (canBypass(player) || !StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, pos)) {
            return;
        }

        FluidKind fluidKind = FluidKind.fromBucket(bucketItem);
        if (fluidKind == null || !fluidKind.matches(world.method_8316(pos))) {
            return;
        }

        TemporaryMonumentFluidState.get(world).track(
                pos,
                fluidKind,
                world.method_75260() + FLUID_LIFETIME_TICKS
        );
    }

    /**
     * Runs before placement and only for empty targets, so the entry already exists when the new
     * fluid first triggers the flow and mixing hooks. If the placement then fails, the entry stays
     * until discardFailedPlacedSource removes it.
     */
    public static void preparePlacedSource(class_3218 world, class_3222 player, class_2338 pos, class_1792 bucketItem) {
        if (canBypass(player) || !world.method_8320(pos).method_26215() || !StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, pos)) {
            return;
        }

        FluidKind fluidKind = FluidKind.fromBucket(bucketItem);
        if (fluidKind != null) {
            TemporaryMonumentFluidState.get(world).track(
                    pos,
                    fluidKind,
                    world.method_75260() + FLUID_LIFETIME_TICKS
            );
        }
    }

    /**
     * Has no area or bypass check. It drops the entry only when the fluid at pos does not match
     * the bucket's kind, so calling it after a successful placement leaves the entry in place.
     */
    public static void discardFailedPlacedSource(class_3218 world, class_2338 pos, class_1792 bucketItem) {
        FluidKind fluidKind = FluidKind.fromBucket(bucketItem);
        if (fluidKind != null && !fluidKind.matches(world.method_8316(pos))) {
            TemporaryMonumentFluidState.get(world).untrack(pos, fluidKind);
        }
    }

    public static void untrackCollectedSource(class_3218 world, class_2338 pos) {
        TemporaryMonumentFluidState state = TemporaryMonumentFluidState.get(world);
        TemporaryMonumentFluidState.TrackedFluid trackedFluid = state.get(pos);
        // Untracks only once the fluid at pos reports empty, so a collection attempt that left the
        // fluid in place keeps its entry.
        if (trackedFluid != null && world.method_8316(pos).method_15769()) {
            state.untrack(pos, trackedFluid.fluidKind());
        }
    }

    /**
     * Casts a ray from the player's eye along the look vector, scaled by method_55754, with the
     * player passed as the ray's entity context.
     */
    public static class_3965 raycastForBucketPickup(class_3218 world, class_1657 player) {
        class_243 start = player.method_33571();
        class_243 end = start.method_1019(player.method_5720().method_1021(player.method_55754()));
        return world.method_17742(new class_3959(
                start,
                end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1345,
                player
        ));
    }

    /**
     * Decides in this order: a target outside the area is never cancelled; a source that is
     * neither inside the area nor tracked is always cancelled; an empty target is allowed; any
     * other target is allowed only if the incoming and target fluids are the same recognised kind.
     * For example, tracked water flowing into a lava-filled target gives WATER against LAVA, so
     * the flow is cancelled.
     */
    public static boolean shouldCancelFlow(class_3218 world, class_2338 sourcePos, class_2338 targetPos, class_2680 targetState, class_3610 incomingFluid) {
        if (!StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, targetPos)) {
            return false;
        }

        boolean sourceInBoundary = StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, sourcePos);
        TemporaryMonumentFluidState.TrackedFluid sourceTracked = TemporaryMonumentFluidState.get(world).get(sourcePos);
        FluidKind incomingFluidKind = FluidKind.fromFluidState(incomingFluid);

        // A source inside the area passes here even if it is untracked, so the structure's own
        // fluids keep flowing within it; only fluid arriving from outside is stopped.
        if (!sourceInBoundary && sourceTracked == null) {
            return true;
        }

        if (targetState.method_26215()) {
            return false;
        }

        FluidKind targetFluidKind = FluidKind.fromFluidState(targetState.method_26227());
        return incomingFluidKind == null || targetFluidKind != incomingFluidKind;
    }

    /**
     * Extends tracking only to targets that were empty before the flow. The source must be tracked
     * with the same kind as the incoming fluid, and that kind must now be present at the target.
     * The target copies the source's expiresAt, so the whole spread expires on the same tick.
     */
    public static void trackSuccessfulFlow(class_3218 world, class_2338 sourcePos, class_2338 targetPos, class_2680 previousTargetState, class_3610 incomingFluid) {
        if (!previousTargetState.method_26215()) {
            return;
        }

        TemporaryMonumentFluidState state = TemporaryMonumentFluidState.get(world);
        TemporaryMonumentFluidState.TrackedFluid trackedSource = state.get(sourcePos);
        FluidKind incomingFluidKind = FluidKind.fromFluidState(incomingFluid);
        if (trackedSource == null || incomingFluidKind == null || trackedSource.fluidKind() != incomingFluidKind || !incomingFluidKind.matches(world.method_8316(targetPos))) {
            return;
        }

        state.track(
                targetPos,
                incomingFluidKind,
                trackedSource.expiresAt()
        );
    }

    /**
     * Suppresses mixing inside the area when pos or any of its six neighbours has a live entry, so
     * a reaction at an untracked structure block next to a placed source is blocked too.
     */
    public static boolean shouldSuppressFluidMixing(class_3218 world, class_2338 pos) {
        if (!StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, pos)) {
            return false;
        }

        TemporaryMonumentFluidState state = TemporaryMonumentFluidState.get(world);
        TemporaryMonumentFluidState.TrackedFluid current = state.get(pos);
        if (isActive(current, world.method_75260())) {
            return true;
        }

        for (class_2350 direction : class_2350.values()) {
            TemporaryMonumentFluidState.TrackedFluid neighbor = state.get(pos.method_10093(direction));
            if (isActive(neighbor, world.method_75260())) {
                return true;
            }
        }

        return false;
    }

    public static boolean shouldSuppressLavaFire(class_3218 world, class_2338 pos) {
        TemporaryMonumentFluidState.TrackedFluid tracked = TemporaryMonumentFluidState.get(world).get(pos);
        // isActive is checked first, so a null entry short-circuits before fluidKind() is called.
        return isActive(tracked, world.method_75260())
                && tracked.fluidKind() == FluidKind.LAVA
                && StructureProtectionManager.isInsideProtectedMajorStructureFluidArea(world, pos);
    }

    /**
     * Unlike the other checks, this one ignores the protected area and looks only at the state.
     */
    public static boolean isActivelyTracked(class_3218 world, class_2338 pos) {
        return isActive(TemporaryMonumentFluidState.get(world).get(pos), world.method_75260());
    }

    private static boolean isActive(TemporaryMonumentFluidState.TrackedFluid trackedFluid, long worldTime) {
        return trackedFluid != null && trackedFluid.expiresAt() > worldTime;
    }

    private static void tick(class_3218 world) {
        TemporaryMonumentFluidState state = TemporaryMonumentFluidState.get(world);
        // Returns early so that worlds with no entries do no iteration.
        if (state.trackedFluids().isEmpty()) {
            return;
        }

        boolean changed = false;
        long worldTime = world.method_75260();
        Iterator<Map.Entry<Long, TemporaryMonumentFluidState.TrackedFluid>> iterator = state.trackedFluids().entrySet().iterator();

        while (iterator.hasNext()) {
            var entry = iterator.next();
            TemporaryMonumentFluidState.TrackedFluid trackedFluid = entry.getValue();
            if (trackedFluid.expiresAt() > worldTime) {
                continue;
            }

            // Map keys are packed long positions; method_10092 unpacks one back into a position.
            class_2338 pos = class_2338.method_10092(entry.getKey());
            // An expired entry at an unloaded position is kept and retried on a later tick, once
            // the position is loaded.
            if (!world.method_8477(pos)) {
                continue;
            }

            // Expired fluid is only cleared if it is still the fluid that was tracked
            if (trackedFluid.fluidKind().matches(world.method_8316(pos))) {
                // Clears the block with update flags 3.
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            }
            // The entry is removed even when the fluid no longer matches, so a position whose
            // fluid was replaced or collected is dropped rather than retried.
            iterator.remove();
            changed = true;
        }

        if (changed) {
            // The state is flagged once per tick, and only if at least one entry was removed.
            state.markEntriesChanged();
        }
    }

    /**
     * serializedName is the persisted form of a kind. fromSerializedName reads it back and returns
     * null for an unknown name.
     */
    public enum FluidKind {
        WATER("water"),
        LAVA("lava");

        private final String serializedName;

        FluidKind(String serializedName) {
            this.serializedName = serializedName;
        }

        String serializedName() {
            return this.serializedName;
        }

        /**
         * Matches by fluid tag, so both still and flowing fluid of the kind count.
         */
        boolean matches(class_3610 fluidState) {
            return switch (this) {
                case WATER -> fluidState.method_15767(class_3486.field_15517);
                case LAVA -> fluidState.method_15767(class_3486.field_15518);
            };
        }

        static FluidKind fromBucket(class_1792 item) {
            if (item == class_1802.field_8705) {
                return WATER;
            }
            if (item == class_1802.field_8187) {
                return LAVA;
            }
            return null;
        }

        static FluidKind fromFluidState(class_3610 fluidState) {
            // Water is tested before lava; a fluid state with neither tag maps to null.
            if (fluidState.method_15767(class_3486.field_15517)) {
                return WATER;
            }
            if (fluidState.method_15767(class_3486.field_15518)) {
                return LAVA;
            }
            return null;
        }

        static FluidKind fromSerializedName(String value) {
            for (FluidKind fluidKind : values()) {
                if (fluidKind.serializedName.equals(value)) {
                    return fluidKind;
                }
            }
            return null;
        }
    }
}
