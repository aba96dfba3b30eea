/*
 * Removes protected positions from the block lists that class_9892 handles. A position is
 * protected when it lies in a Landlock claim or in a protected structure's explosion area. The
 * list returned by method_61740 is replaced by a filtered copy. The lists passed into method_61732
 * and method_61735 are filtered in place before those methods read them. All three hooks share one
 * helper, so every stage applies the same rule.
 */
package nrd.breached.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_9892;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_9892.class)
public abstract class ExplosionImplMixin {

	@Shadow
	public abstract class_3218 method_64504();

	@Inject(method = "method_61740", at = @At("RETURN"), cancellable = true)
	private void breached$removeProtectedBlocksFromExplosion(CallbackInfoReturnable<List<class_2338>> cir) {
		class_3218 world = this.method_64504();
		List<class_2338> blocksToDestroy = cir.getReturnValue();
		// An empty list is returned as is, since there is nothing to filter.
		if (blocksToDestroy.isEmpty()) {
			return;
		}

		// removeIf needs a list that accepts removals, so the returned list is copied into an
		// ArrayList first, and the copy becomes the new return value.
		List<class_2338> filteredBlocks = new ArrayList<>(blocksToDestroy);
		removeProtectedExplosionBlocks(world, filteredBlocks);
		cir.setReturnValue(filteredBlocks);
	}

	/**
	 * At HEAD the caller's list is filtered in place, so the method body only ever sees
	 * unprotected positions.
	 */
	@Inject(method = "method_61732", at = @At("HEAD"))
	private void breached$removeProtectedBlocksBeforeDestruction(List<class_2338> blocksToDestroy, CallbackInfo ci) {
		removeProtectedExplosionBlocks(this.method_64504(), blocksToDestroy);
	}

	/**
	 * Same in-place filtering, here before method_61735 runs.
	 */
	@Inject(method = "method_61735", at = @At("HEAD"))
	private void breached$removeProtectedBlocksBeforeFire(List<class_2338> blocksToDestroy, CallbackInfo ci) {
		removeProtectedExplosionBlocks(this.method_64504(), blocksToDestroy);
	}

	/**
	 * removeIf changes the given list, so callers must pass one that accepts removals. A position
	 * is dropped when either check matches.
	 */
	private static void removeProtectedExplosionBlocks(class_3218 world, List<class_2338> blocks) {
		blocks.removeIf(pos -> LandlockClaimManager.isInsideAnyClaim(world, pos)
				|| BreachedStructurePlacementManager.isInsideProtectedStructureExplosionArea(world, pos));
	}
}
