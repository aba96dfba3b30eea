/*
 * Gives each class_1528 a limited lifetime and keeps its block breaking out of protected areas. On
 * its first method_5958 tick a despawn tick is scheduled from world.method_75260() through
 * WitherLifetimeRules. Once isExpired reports true, the entity is removed with method_31472 and
 * the rest of that tick is skipped. The scheduled tick is saved under BreachedDespawnTick and read
 * back on load, so the lifetime carries over a reload. Block breaks in method_5958 are redirected
 * so that positions inside a Landlock claim or a protected structure explosion area are skipped.
 */
package nrd.breached.mixin;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1297;
import net.minecraft.class_1528;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.wither.WitherLifetimeRules;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1528.class)
public class WitherEntityMixin {
	/**
	 * Long.MIN_VALUE means no despawn tick has been scheduled yet.
	 */
	@Unique
	private long breached$despawnTick = Long.MIN_VALUE;

	@Inject(method = "method_5958", at = @At("HEAD"), cancellable = true)
	private void breached$despawnAfterLifetime(class_3218 world, CallbackInfo ci) {
		if (this.breached$despawnTick == Long.MIN_VALUE) {
			this.breached$despawnTick = WitherLifetimeRules.scheduleDespawn(world.method_75260());
		}

		if (!WitherLifetimeRules.isExpired(world.method_75260(), this.breached$despawnTick)) {
			return;
		}

		((class_1528) (Object) this).method_31472();
		// Cancelling stops the original tick from running on the removed entity.
		ci.cancel();
	}

	@Inject(method = "method_5749", at = @At("TAIL"))
	private void breached$readDespawnTick(class_11368 view, CallbackInfo ci) {
		// Saved data without the key reads back as Long.MIN_VALUE, so a new lifetime is scheduled
		// on the next tick.
		this.breached$despawnTick = view.method_71425("BreachedDespawnTick", Long.MIN_VALUE);
	}

	@Inject(method = "method_5652", at = @At("TAIL"))
	private void breached$writeDespawnTick(class_11372 view, CallbackInfo ci) {
		// An unscheduled value is not written, so the key stays absent instead of holding the
		// sentinel.
		if (this.breached$despawnTick != Long.MIN_VALUE) {
			view.method_71466("BreachedDespawnTick", this.breached$despawnTick);
		}
	}

	@Redirect(
			method = "method_5958",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_3218;method_8651(Lnet/minecraft/class_2338;ZLnet/minecraft/class_1297;)Z"
			)
	)
	private boolean breached$protectBlocksFromWitherBreaking(class_3218 world, class_2338 pos, boolean drop, class_1297 breakingEntity) {
		if (LandlockClaimManager.isInsideAnyClaim(world, pos)
				|| BreachedStructurePlacementManager.isInsideProtectedStructureExplosionArea(world, pos)) {
			// Returning false skips the break at this position only; each other position is
			// checked on its own call.
			return false;
		}

		return world.method_8651(pos, drop, breakingEntity);
	}
}
