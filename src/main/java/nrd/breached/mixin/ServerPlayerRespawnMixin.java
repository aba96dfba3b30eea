/*
 * Routes respawn lookups in class_3222 through the Breached managers before the default logic
 * runs. The world spawn lookup first asks WipeLifecycleManager for a practice spawn, then the
 * townhall position. The bed respawn target lookup first asks for a forced target, then a cooldown
 * target. The original method runs only when both return empty. Default bed targets are then
 * tracked and marked pending, and changes to the respawn point are blocked while a saved bed is on
 * cooldown. The bed data and the initial townhall flag are loaded and saved alongside the player's
 * own data.
 */
package nrd.breached.mixin;

import java.util.Optional;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;

import nrd.breached.message.BreachedMessages;
import nrd.breached.respawn.InitialTownhallSpawnManager;
import nrd.breached.respawn.RespawnCooldownManager;
import nrd.breached.wipe.WipeLifecycleManager;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public class ServerPlayerRespawnMixin {
	@Inject(method = "method_14245", at = @At("HEAD"), cancellable = true)
	private void breached$getTownhallWorldSpawnPos(class_3218 world, class_2338 originalSpawnPos,
			CallbackInfoReturnable<class_2338> cir) {
		// The practice spawn takes precedence over the townhall spawn. Returning right after
		// setting it keeps the townhall lookup from overwriting the return value.
		java.util.Optional<class_2338> practiceSpawn = WipeLifecycleManager.getPracticeWorldSpawn(world);
		if (practiceSpawn.isPresent()) {
			cir.setReturnValue(practiceSpawn.get());
			return;
		}

		// When neither value is present, the callback is left alone and the original method
		// computes the position.
		BreachedStructurePlacementManager.getTownhallSpawnPos(world).ifPresent(cir::setReturnValue);
	}

	@Inject(method = "method_60590", at = @At("HEAD"), cancellable = true)
	private void breached$getAvailableBedRespawnTarget(boolean alive, class_5454.class_9823 postDimensionTransition,
			CallbackInfoReturnable<class_5454> cir) {
		class_3222 player = (class_3222) (Object) this;
		// A forced target from the wipe lifecycle is checked before any bed that is on cooldown.
		java.util.Optional<class_5454> forcedTarget = WipeLifecycleManager.getForcedRespawnTarget(player, postDimensionTransition);
		if (forcedTarget.isPresent()) {
			cir.setReturnValue(forcedTarget.get());
			return;
		}

		// An empty result here lets the original lookup pick the target, which the RETURN hook
		// below then records.
		RespawnCooldownManager.getAvailableBedRespawnTarget(player, postDimensionTransition).ifPresent(cir::setReturnValue);
	}

	/**
	 * This runs on the vanilla returns only: the early returns set by the HEAD injection above skip
	 * it, and their forced and cooldown targets are flagged ones, which are not recorded anyway.
	 */
	@Inject(method = "method_60590", at = @At("RETURN"))
	private void breached$markBedRespawn(boolean alive, class_5454.class_9823 postDimensionTransition,
			CallbackInfoReturnable<class_5454> cir) {
		class_3222 player = (class_3222) (Object) this;
		class_5454 target = cir.getReturnValue();
		class_3222.class_10766 respawn = player.method_67564();

		// A null return means there is no target at all. Only a non-null, unflagged target leads
		// to the respawn being tracked and then marked pending, in that order.
		if (target == null || target.comp_2825()) {
			return;
		}

		RespawnCooldownManager.trackBedRespawnPoint(player, respawn);
		RespawnCooldownManager.markPendingBedRespawn(player, respawn);
	}

	@Inject(method = "method_26284", at = @At("HEAD"), cancellable = true)
	private void breached$blockBedRespawnPointChangeOnCooldown(class_3222.class_10766 respawn, boolean sendMessage,
			CallbackInfo ci) {
		class_3222 player = (class_3222) (Object) this;
		// Cancelling at HEAD leaves the current respawn point unchanged. The TAIL hook below then
		// does not run for a blocked change.
		if (!RespawnCooldownManager.isBedRespawnSelectionBlocked(player, respawn)) {
			return;
		}

		// sendMessage controls both this error and the confirmation sent at TAIL, so a silent
		// update stays silent either way.
		if (sendMessage) {
			BreachedMessages.error(player, "Beds cannot be changed while a saved bed is on cooldown.");
		}

		ci.cancel();
	}

	@Inject(method = "method_26284", at = @At("TAIL"))
	private void breached$trackBedRespawnPoint(class_3222.class_10766 respawn, boolean sendMessage, CallbackInfo ci) {
		class_3222 player = (class_3222) (Object) this;
		// Without sendMessage the point is still tracked; only the message is skipped.
		if (!sendMessage) {
			RespawnCooldownManager.trackBedRespawnPoint(player, respawn);
			return;
		}

		// A message is sent only when the manager returns one. It is formatted with
		// class_124.field_1060.
		RespawnCooldownManager.trackBedRespawnPointAndCreateMessage(player, respawn)
				.ifPresent(message -> BreachedMessages.send(player, message, class_124.field_1060));
	}

	@Inject(method = "method_5749", at = @At("TAIL"))
	private void breached$readBedRespawns(class_11368 view, CallbackInfo ci) {
		class_3222 player = (class_3222) (Object) this;
		// This runs after the original load has finished. The write hook below stores the same two
		// entries.
		RespawnCooldownManager.readBedRespawns(player, view);
		InitialTownhallSpawnManager.readInitialTownhallSpawnFlag(player, view);
	}

	@Inject(method = "method_5652", at = @At("TAIL"))
	private void breached$writeBedRespawns(class_11372 view, CallbackInfo ci) {
		class_3222 player = (class_3222) (Object) this;
		RespawnCooldownManager.writeBedRespawns(player, view);
		InitialTownhallSpawnManager.writeInitialTownhallSpawnFlag(player, view);
	}
}
