/*
 * Replaces argument 0 of the class_238.method_1011 call inside class_1657.method_52558 with
 * whatever BoatPhysicsFix.getPoseCollisionTolerance returns for this player and the original
 * value, so that helper can keep or change the tolerance.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;

import nrd.breached.vehicle.BoatPhysicsFix;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
	@ModifyArg(
		method = "method_52558",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_238;method_1011(D)Lnet/minecraft/class_238;"),
		index = 0
	)
	private double breached$allowStablePoseChangesWhileSupportedByBoat(double vanillaTolerance) {
		return BoatPhysicsFix.getPoseCollisionTolerance((class_1657) (Object) this, vanillaTolerance);
	}
}
