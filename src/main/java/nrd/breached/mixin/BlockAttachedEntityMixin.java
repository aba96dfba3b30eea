/*
 * For class_9691 entities that breached$isInvulnerableDecoration accepts, method_64397 returns
 * false at once, and method_5784 and method_5762 are cancelled. The last two are cancelled only
 * when the entity's world is a class_3218, because the check needs one. A
 * WipeCommitmentBoardEntity is always accepted. A class_1534 entity is accepted when
 * BreachedStructurePlacementManager calls it a protected structure painting. Each of the five
 * casino screen entity types is accepted when either its method_59940 or its method_24515 position
 * lies inside a protected structure.
 */
package nrd.breached.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1313;
import net.minecraft.class_1534;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_9691;

import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.casino.mines.MinesCasinoScreenEntity;
import nrd.breached.casino.plinko.PlinkoCasinoScreenEntity;
import nrd.breached.casino.roulette.RouletteCasinoScreenEntity;
import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.wipe.WipeCommitmentBoardEntity;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_9691.class)
public class BlockAttachedEntityMixin {
    /**
     * This hook receives the world as a parameter, so unlike the other two it needs no instanceof
     * test on method_73183.
     */
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void breached$protectStructureDecorationsFromDamage(
            class_3218 world,
            class_1282 source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (breached$isInvulnerableDecoration(world)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5784", at = @At("HEAD"), cancellable = true)
    private void breached$protectStructureDecorationsFromMovement(
            class_1313 movementType,
            class_243 movement,
            CallbackInfo ci
    ) {
        class_9691 decoration = (class_9691) (Object) this;
        // For any world that is not a class_3218, the pattern fails and the original method runs.
        if (decoration.method_73183() instanceof class_3218 serverWorld && breached$isInvulnerableDecoration(serverWorld)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_5762", at = @At("HEAD"), cancellable = true)
    private void breached$protectStructureDecorationsFromKnockback(
            double deltaX,
            double deltaY,
            double deltaZ,
            CallbackInfo ci
    ) {
        class_9691 decoration = (class_9691) (Object) this;
        if (decoration.method_73183() instanceof class_3218 serverWorld && breached$isInvulnerableDecoration(serverWorld)) {
            ci.cancel();
        }
    }

    @Unique
    private boolean breached$isInvulnerableDecoration(class_3218 world) {
        // Tested first and unconditionally, so a board needs no structure lookup.
        if ((Object) this instanceof WipeCommitmentBoardEntity) {
            return true;
        }

        // Each pattern binds only when this entity is of that type, so a flag for a non-matching
        // type is false without calling the manager.
        boolean protectedPainting = (Object) this instanceof class_1534 painting
                && BreachedStructurePlacementManager.isProtectedStructurePainting(world, painting);

        // Two positions are tried, method_59940 then method_24515; the || skips the second lookup
        // when the first is already inside.
        boolean protectedMinesScreen = (Object) this instanceof MinesCasinoScreenEntity minesScreen
                && (BreachedStructurePlacementManager.isInsideProtectedStructure(world, minesScreen.method_59940())
                || BreachedStructurePlacementManager.isInsideProtectedStructure(world, minesScreen.method_24515()));

        boolean protectedBlackjackScreen = (Object) this instanceof BlackjackCasinoScreenEntity blackjackScreen
                && (BreachedStructurePlacementManager.isInsideProtectedStructure(world, blackjackScreen.method_59940())
                || BreachedStructurePlacementManager.isInsideProtectedStructure(world, blackjackScreen.method_24515()));

        boolean protectedRouletteScreen = (Object) this instanceof RouletteCasinoScreenEntity rouletteScreen
                && (BreachedStructurePlacementManager.isInsideProtectedStructure(world, rouletteScreen.method_59940())
                || BreachedStructurePlacementManager.isInsideProtectedStructure(world, rouletteScreen.method_24515()));

        boolean protectedSlotScreen = (Object) this instanceof SlotCasinoScreenEntity slotScreen
                && (BreachedStructurePlacementManager.isInsideProtectedStructure(world, slotScreen.method_59940())
                || BreachedStructurePlacementManager.isInsideProtectedStructure(world, slotScreen.method_24515()));

        boolean protectedPlinkoScreen = (Object) this instanceof PlinkoCasinoScreenEntity plinkoScreen
                && (BreachedStructurePlacementManager.isInsideProtectedStructure(world, plinkoScreen.method_59940())
                || BreachedStructurePlacementManager.isInsideProtectedStructure(world, plinkoScreen.method_24515()));

        // All six flags are evaluated before this OR, but each manager call runs only when its own
        // instanceof matched.
        return protectedPainting
                || protectedMinesScreen
                || protectedBlackjackScreen
                || protectedRouletteScreen
                || protectedSlotScreen
                || protectedPlinkoScreen;
    }
}
