/*
 * Lets the client aim at a casino screen entity within six blocks even when the normal target is
 * not an entity hit. preferNearbyCasinoScreen returns any existing entity hit unchanged. Otherwise
 * it casts a ray from the eye along the look direction, keeping only entities that isCasinoScreen
 * accepts. It then passes the screen hit, and the position of any block hit, to
 * CasinoScreenInteractionRules, which decides whether the screen or the original target wins.
 */
package nrd.breached.client.casino;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3966;

import nrd.breached.casino.CasinoScreenInteractionRules;
import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;

@Environment(EnvType.CLIENT)
public final class CasinoScreenTargeting {
    /**
     * Used both as the ray length and, squared (36.0), as the distance limit passed to the entity
     * ray cast.
     */
    private static final double MAX_TARGET_DISTANCE = 6.0;

    private CasinoScreenTargeting() {
    }

    public static class_239 preferNearbyCasinoScreen(class_1297 cameraEntity, float tickProgress, class_239 vanillaTarget) {
        // An entity that is already targeted is never replaced by a screen.
        if (vanillaTarget instanceof class_3966) {
            return vanillaTarget;
        }

        class_243 eyePosition = cameraEntity.method_5836(tickProgress);
        class_243 ray = cameraEntity.method_5828(tickProgress).method_1021(MAX_TARGET_DISTANCE);
        class_243 rayEnd = eyePosition.method_1019(ray);
        // The search box is the camera entity's box stretched along the whole ray and padded by
        // one block, so screens near the ray are candidates.
        class_238 searchBounds = cameraEntity.method_5829().method_18804(ray).method_1014(1.0);
        class_3966 screenHit = class_1675.method_18075(
                cameraEntity,
                eyePosition,
                rayEnd,
                searchBounds,
                CasinoScreenTargeting::isCasinoScreen,
                MAX_TARGET_DISTANCE * MAX_TARGET_DISTANCE
        );

        if (screenHit == null) {
            return vanillaTarget;
        }

        // A block hit may sit in front of the screen; pass its position so the rules can decide.
        class_243 blockingHitPosition = vanillaTarget.method_17783() == class_239.class_240.field_1332
                ? vanillaTarget.method_17784()
                : null;
        return CasinoScreenInteractionRules.canPreferScreenTarget(
                eyePosition,
                screenHit.method_17784(),
                blockingHitPosition,
                MAX_TARGET_DISTANCE
        ) ? screenHit : vanillaTarget;
    }

    /**
     * Only these five screen types count, so a new casino screen entity type must be added here to
     * become targetable.
     */
    private static boolean isCasinoScreen(class_1297 entity) {
        return entity instanceof BlackjackCasinoScreenEntity
                || entity instanceof MinesCasinoScreenEntity
                || entity instanceof PlinkoCasinoScreenEntity
                || entity instanceof RouletteCasinoScreenEntity
                || entity instanceof SlotCasinoScreenEntity;
    }
}
