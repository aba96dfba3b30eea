/*
 * Forces method_29554 on class_5362 to return false at its head for protected positions. A
 * position is protected when it lies inside any Landlock claim or inside a protected structure's
 * explosion area. For every other position, the original method decides.
 */
package nrd.breached.mixin;

import net.minecraft.class_1922;
import net.minecraft.class_1927;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5362;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5362.class)
public class ExplosionBehaviorMixin {

	@Inject(method = "method_29554", at = @At("HEAD"), cancellable = true)
	private void breached$protectBlocksFromExplosions(
			class_1927 explosion,
			class_1922 world,
			class_2338 pos,
			class_2680 state,
			float power,
			CallbackInfoReturnable<Boolean> cir) {
		// Both checks use the explosion's method_64504() world instead of the world parameter.
		// Setting the return value cancels the original method for this position only.
		if (LandlockClaimManager.isInsideAnyClaim(explosion.method_64504(), pos)
				|| BreachedStructurePlacementManager.isInsideProtectedStructureExplosionArea(explosion.method_64504(), pos)) {
			cir.setReturnValue(false);
		}
	}
}
