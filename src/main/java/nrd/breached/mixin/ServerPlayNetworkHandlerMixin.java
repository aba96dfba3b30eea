/*
 * Adds two hooks to the play network handler for its player field_14140. In method_20630, the
 * argument to the first class_238.method_1011 call comes from
 * BoatPhysicsFix.getMovementCollisionTolerance. After method_12052 handles a class_2879 packet,
 * MaceSmashFatigue.applyFatigue runs once all four checks below pass.
 */
package nrd.breached.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_9362;

import nrd.breached.combat.MaceSmashFatigue;
import nrd.breached.vehicle.BoatPhysicsFix;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {
	@Shadow public class_3222 field_14140;

	/**
	 * ordinal = 0 limits the change to the first matching call, and later calls in that method
	 * keep their original argument.
	 */
	@ModifyArg(method = "method_20630", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_238;method_1011(D)Lnet/minecraft/class_238;", ordinal = 0), index = 0)
	private double breached$avoidFalseBoatMovementRollback(double vanillaTolerance) {
		return BoatPhysicsFix.getMovementCollisionTolerance(this.field_14140, vanillaTolerance);
	}

	@Inject(method = "method_12052", at = @At("TAIL"))
	private void breached$applyMaceFatigueOnMissedSmashAttempt(class_2879 packet, CallbackInfo ci) {
		// Packets for any hand other than class_1268.field_5808 are ignored.
		if (packet.method_12512() != class_1268.field_5808) {
			return;
		}

		// A player for whom method_7325 is true never gets fatigue from this path.
		if (this.field_14140.method_7325()) {
			return;
		}

		class_1799 stack = this.field_14140.method_6047();
		// The stack from method_6047 must be a class_9362, and class_9362.method_58659 must accept
		// the player, the same check MaceItemMixin uses for hits.
		if (!(stack.method_7909() instanceof class_9362) || !class_9362.method_58659(this.field_14140)) {
			return;
		}

		// Unlike MaceItemMixin, this path calls applyFatigue with the player only and passes no
		// stack.
		MaceSmashFatigue.applyFatigue(this.field_14140);
	}
}
