/*
 * Checks rejected block interactions on the server and resyncs the client afterward.
 * canServerSeeHitTarget repeats the client's raycast to confirm that the reported block is really
 * reachable. The sync methods resend block updates, plus the other half of a door, so the client's
 * predicted changes are reverted. A rejected placement also resyncs the inventory and records the
 * player's position for 8 ticks. During that window an end-of-server-tick handler pulls the player
 * back if they rise more than 0.2 blocks, for example by standing on a block the client only
 * predicted.
 */
package nrd.breached.protection;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class ProtectionInteractionGuard {
    /**
     * Distance the second raycast aims inside the hit block, behind the clicked face.
     */
    private static final double TARGET_INTERIOR_RAYCAST_OFFSET = 0.125D;
    /**
     * Number of server ticks after a denial during which the player's height is watched.
     */
    private static final int DENIED_PLACEMENT_CORRECTION_TICKS = 8;
    /**
     * Upward movement up to this amount is allowed before a rollback happens.
     */
    private static final double DENIED_PLACEMENT_UPWARD_TOLERANCE = 0.2D;
    /**
     * Holds at most one correction per player, so a newer denial overwrites an older one. Entries
     * are removed on expiry, on rollback, on a dimension change, or on disconnect.
     */
    private static final Map<UUID, DeniedPlacementCorrection> DENIED_PLACEMENT_CORRECTIONS = new HashMap<>();

    private ProtectionInteractionGuard() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ProtectionInteractionGuard::tickDeniedPlacementCorrections);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> DENIED_PLACEMENT_CORRECTIONS.remove(handler.field_14140.method_5667()));
    }

    /**
     * The first ray aims at the exact client hit point. If that ray ends on another block, for
     * example one sharing the face, the second ray aims 0.125 inside the target. The hit is
     * accepted if either ray stops on the expected block position.
     */
    public static boolean canServerSeeHitTarget(class_1657 player, class_1937 world, class_3965 clientHit) {
        class_2338 targetPos = clientHit.method_17777();
        return canServerRaycastToBlock(player, world, clientHit.method_17784(), targetPos)
                || canServerRaycastToBlock(player, world, getInteriorHitPos(clientHit), targetPos);
    }

    public static void syncRejectedBlockBreak(class_1657 player, class_1937 world, class_2338 pos) {
        if (player instanceof class_3222 serverPlayer) {
            syncBlockAndDoorHalf(serverPlayer, world, pos);
        }
    }

    public static void syncRejectedBlockInteraction(class_1657 player, class_1937 world, class_3965 clientHit) {
        if (player instanceof class_3222 serverPlayer) {
            syncBlockAndDoorHalf(serverPlayer, world, clientHit.method_17777());

            // Also resends the block the server's own ray hits, in case the client and server
            // disagree about what was clicked.
            class_3965 serverHit = raycastFromPlayer(player, world, clientHit);
            if (serverHit.method_17783() == class_239.class_240.field_1332) {
                syncBlockAndDoorHalf(serverPlayer, world, serverHit.method_17777());
            }
        }
    }

    public static void syncRejectedBlockPlacement(class_1657 player, class_1937 world, class_3965 clientHit, class_2338 placementPos) {
        if (player instanceof class_3222 serverPlayer) {
            // Marks the inventory changed and resyncs the open screen handler, so the client gets
            // back the item it predicted using.
            serverPlayer.method_31548().method_5431();
            serverPlayer.field_7512.method_34252();
            syncRejectedBlockInteraction(player, world, clientHit);
            syncBlockAndDoorHalf(serverPlayer, world, placementPos);
            rememberDeniedPlacement(serverPlayer, world, clientHit.method_17777(), placementPos);
            serverPlayer.field_13987.method_14372();
        }
    }

    private static void rememberDeniedPlacement(class_3222 player, class_1937 world, class_2338 clickedPos, class_2338 placementPos) {
        if (world instanceof class_3218 serverWorld) {
            // Stores the world key, position, rotation and both block positions, with an expiry 8
            // ticks past the current server tick.
            DENIED_PLACEMENT_CORRECTIONS.put(player.method_5667(), new DeniedPlacementCorrection(
                    serverWorld.method_27983(),
                    player.method_23317(),
                    player.method_23318(),
                    player.method_23321(),
                    player.method_36454(),
                    player.method_36455(),
                    clickedPos.method_10062(),
                    placementPos.method_10062(),
                    serverWorld.method_8503().method_3780() + DENIED_PLACEMENT_CORRECTION_TICKS
            ));
        }
    }

    // Pulls a player back if they rise above their position shortly after a denied placement
    private static void tickDeniedPlacementCorrections(MinecraftServer server) {
        if (DENIED_PLACEMENT_CORRECTIONS.isEmpty()) {
            return;
        }

        int currentTick = server.method_3780();
        var iterator = DENIED_PLACEMENT_CORRECTIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            DeniedPlacementCorrection correction = entry.getValue();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // The expiry check is strict, so a correction recorded at tick T is still acted on at
            // tick T+8 and dropped at T+9.
            if (player == null || currentTick > correction.expiresAtTick()) {
                iterator.remove();
                continue;
            }

            // A player who changed dimension is not pulled back; the entry is simply dropped.
            if (!player.method_51469().method_27983().equals(correction.worldKey())) {
                iterator.remove();
                continue;
            }

            // For example, with a recorded y of 64.0, a player at 64.25 is rolled back, while a
            // player at exactly 64.2 is not.
            if (player.method_23318() > correction.y() + DENIED_PLACEMENT_UPWARD_TOLERANCE) {
                rollbackDeniedPlacement(player, correction);
                iterator.remove();
            }
        }
    }

    private static void rollbackDeniedPlacement(class_3222 player, DeniedPlacementCorrection correction) {
        // Dismounts the player, zeroes velocity and resets field_6017 before teleporting to the
        // recorded position and rotation. Both recorded blocks are then resent.
        if (player.method_51469() instanceof class_3218 world) {
            player.method_5848();
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0.0D;
            player.method_48105(world, correction.x(), correction.y(), correction.z(), Set.of(), correction.yaw(), correction.pitch(), false);
            syncBlockAndDoorHalf(player, world, correction.clickedPos());
            syncBlockAndDoorHalf(player, world, correction.placementPos());
            player.field_13987.method_14372();
        }
    }

    private static class_3965 raycastFromPlayer(class_1657 player, class_1937 world, class_3965 clientHit) {
        return raycastFromPlayer(player, world, clientHit.method_17784());
    }

    private static class_3965 raycastFromPlayer(class_1657 player, class_1937 world, class_243 targetPos) {
        return world.method_17742(new class_3959(
                player.method_33571(),
                targetPos,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));
    }

    private static boolean canServerRaycastToBlock(class_1657 player, class_1937 world, class_243 targetPos, class_2338 expectedPos) {
        class_3965 serverHit = raycastFromPlayer(player, world, targetPos);
        // Succeeds only for a block hit whose position equals the expected one; a miss or any
        // other block fails.
        return serverHit.method_17783() == class_239.class_240.field_1332 && serverHit.method_17777().equals(expectedPos);
    }

    // Moves the hit point slightly into the block, against the hit face
    private static class_243 getInteriorHitPos(class_3965 clientHit) {
        class_2350 side = clientHit.method_17780();
        // Subtracts the face normal scaled by 0.125. For example, a hit on a top face at y 65.0
        // becomes y 64.875, inside the block that spans 64 to 65.
        return clientHit.method_17784().method_1023(
                side.method_10148() * TARGET_INTERIOR_RAYCAST_OFFSET,
                side.method_10164() * TARGET_INTERIOR_RAYCAST_OFFSET,
                side.method_10165() * TARGET_INTERIOR_RAYCAST_OFFSET
        );
    }

    private static void syncBlockAndDoorHalf(class_3222 player, class_1937 world, class_2338 pos) {
        // Client worlds and unloaded positions are skipped, so no update is sent for them.
        if (world.method_8608() || !world.method_8477(pos)) {
            return;
        }

        class_2680 state = world.method_8320(pos);
        player.field_13987.method_14364(new class_2626(world, pos));

        if (state.method_26204() instanceof class_2323 && state.method_28498(class_2323.field_10946)) {
            // When the door's half property is field_12607, the other half is the block above;
            // otherwise it is the block below.
            class_2338 otherHalfPos = state.method_11654(class_2323.field_10946) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
            if (world.method_8477(otherHalfPos)) {
                player.field_13987.method_14364(new class_2626(world, otherHalfPos));
            }
        }
    }

    /**
     * Snapshot taken when a placement is denied; rollbackDeniedPlacement restores the player to it
     * and resends both recorded blocks.
     */
    private record DeniedPlacementCorrection(
            class_5321<class_1937> worldKey,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            class_2338 clickedPos,
            class_2338 placementPos,
            int expiresAtTick
    ) {
    }
}
