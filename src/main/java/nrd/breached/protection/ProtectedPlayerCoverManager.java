/*
 * Lets a player hit another player who stands inside a protected block that has no collision. For
 * each server-side main-hand block attack, tryRedirectAttack checks that the block qualifies as
 * cover. It then picks the nearest eligible player along the attacker's look ray whose box
 * overlaps that block. The attacker hits that player, and the block is resent so the client undoes
 * its break attempt.
 */
package nrd.breached.protection;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.worldgen.structure.protection.StructureProtectionManager;

public final class ProtectedPlayerCoverManager {
    private ProtectedPlayerCoverManager() {
    }

    public static void register() {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Client worlds, off-hand attacks, non-server players and players for whom method_7325
            // is true all get field_5811, which leaves the block attack to normal handling.
            if (world.method_8608()
                    || hand != class_1268.field_5808
                    || !(world instanceof class_3218 serverWorld)
                    || !(player instanceof class_3222 attacker)
                    || attacker.method_7325()) {
                return class_1269.field_5811;
            }

            if (!tryRedirectAttack(serverWorld, attacker, pos)) {
                return class_1269.field_5811;
            }

            // Returning field_5812 ends the block attack here, so the cover block is not broken
            // once the hit has been redirected.
            return class_1269.field_5812;
        });
    }

    static boolean tryRedirectAttack(class_3218 world, class_3222 attacker, class_2338 coverPos) {
        class_2680 coverState = world.method_8320(coverPos);
        if (!isProtectedPassableCover(world, coverPos, coverState)) {
            return false;
        }

        class_3222 target = findTarget(world, attacker, coverPos);
        if (target == null) {
            return false;
        }

        attacker.method_7324(target);
        // Resending the block restores it on the attacker's client, which may already have shown
        // it as broken.
        ProtectionInteractionGuard.syncRejectedBlockBreak(attacker, world, coverPos);

        return true;
    }

    static boolean isProtectedPassableCover(class_3218 world, class_2338 pos, class_2680 state) {
        // Only non-empty blocks whose collision shape is empty count as cover. Solid blocks return
        // false and are left to the normal protection rules.
        if (state.method_26215() || !state.method_26220(world, pos).method_1110()) {
            return false;
        }

        // A decayed claim gives no cover, but structure protection still can.
        boolean activeLandlockProtection = LandlockClaimManager.isInsideAnyClaim(world, pos)
                && !LandlockClaimManager.isClaimDecayed(world, pos);
        return activeLandlockProtection
                || StructureProtectionManager.isInsideProtectedStructure(world, pos);
    }

    /**
     * Aims a ray from the attacker's eye up to the attacker's reach range. It skips the attacker,
     * dead players, players for whom method_7325 is true, and players failing method_5732. A
     * candidate's box must overlap the cover block and pass method_76729 with zero margin. The ray
     * must hit the box after it is grown by method_5871, with a clear line of sight to that hit
     * point. The nearest hit wins; if no player qualifies, the result is null.
     */
    private static class_3222 findTarget(class_3218 world, class_3222 attacker, class_2338 coverPos) {
        class_243 start = attacker.method_33571();
        double maxRange = attacker.method_76693().method_76739(attacker);
        class_243 end = start.method_1019(attacker.method_5720().method_1021(maxRange));
        class_238 coverBox = new class_238(coverPos);
        class_3222 nearestTarget = null;
        double nearestDistanceSquared = Double.MAX_VALUE;

        for (class_3222 target : world.method_18456()) {
            if (target == attacker || !target.method_5805() || target.method_7325() || !target.method_5732()) {
                continue;
            }

            if (!target.method_5829().method_994(coverBox) || !attacker.method_76729(target.method_5829(), 0.0)) {
                continue;
            }

            class_238 targetBox = target.method_5829().method_1014(target.method_5871());
            Optional<class_243> targetHit = targetBox.method_992(start, end);
            if (targetHit.isEmpty() || !hasClearLineOfSight(world, attacker, start, targetHit.get())) {
                continue;
            }

            // Squared distances keep the same order as true distances, so no square root is
            // needed.
            double distanceSquared = start.method_1025(targetHit.get());
            if (distanceSquared < nearestDistanceSquared) {
                nearestTarget = target;
                nearestDistanceSquared = distanceSquared;
            }
        }

        return nearestTarget;
    }

    /**
     * Uses the collider shape without fluids, so the cover block, having no collision, does not
     * block the ray. A miss result means nothing solid stands between the eye and the hit point.
     */
    private static boolean hasClearLineOfSight(class_3218 world, class_3222 attacker, class_243 start, class_243 targetHit) {
        class_3965 obstruction = world.method_17742(new class_3959(
                start,
                targetHit,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                attacker
        ));

        return obstruction.method_17783() == class_239.class_240.field_1333;
    }
}
