/*
 * Client-side hook that hides player name tags by distance and line of sight, and recolors the
 * tags of players on the local player's team. The HEAD injection decides visibility in two steps.
 * First it asks PlayerNameTagRules whether the squared distance is in range for a teammate or a
 * non-teammate. Only if it is does it run a world query between the camera position and
 * player.method_33571(), and PlayerNameTagRules weighs that result. The TAIL injection rewrites
 * the name text already stored in the render state for teammates, and both paths take team data
 * from class_310.method_1551().
 */
package nrd.breached.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;
import net.minecraft.class_124;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_268;
import net.minecraft.class_270;
import net.minecraft.class_310;
import net.minecraft.class_3959;

import nrd.breached.pvp.PlayerNameTagRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
	/**
	 * Setting a return value on this cancellable HEAD injection skips the original method and
	 * returns false. When neither branch fires, the original visibility logic runs unchanged, so
	 * this hook can only hide tags and never forces them on.
	 */
	@Inject(method = "method_74935(Lnet/minecraft/class_11890;D)Z", at = @At("HEAD"), cancellable = true)
	private void breached$limitPlayerNameTagVisibility(class_11890 player, double squaredDistanceToCamera, CallbackInfoReturnable<Boolean> cir) {
		boolean teammate = breached$isLocalTeammate(player);

		if (!PlayerNameTagRules.isWithinRenderDistance(squaredDistanceToCamera, teammate)) {
			cir.setReturnValue(false);
		} else if (!PlayerNameTagRules.shouldRender(squaredDistanceToCamera, breached$hasLineOfSightFromCamera(player), teammate)) {
			cir.setReturnValue(false);
		}
	}

	private static boolean breached$hasLineOfSightFromCamera(class_11890 player) {
		class_310 client = class_310.method_1551();

		// With no client.field_1687 there is nothing to query, so the tag counts as visible and
		// only the distance rule applies.
		if (client.field_1687 == null) {
			return true;
		}

		class_243 cameraPos = client.field_1773.method_19418().method_71156();
		class_239 hit = client.field_1687.method_17742(new class_3959(
				cameraPos,
				player.method_33571(),
				class_3959.class_3960.field_17558,
				class_3959.class_242.field_1348,
				player
		));

		// Sight counts as clear only when the hit result's type is class_240.field_1333; any other
		// result type counts as blocked.
		return hit.method_17783() == class_239.class_240.field_1333;
	}

	@Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
	private void breached$colorTeammateName(class_11890 player, class_10055 state, float tickProgress, CallbackInfo ci) {
		// The state is left as the original method built it when it holds no name text or the
		// player is not on the local player's team.
		if (state.field_53337 == null || !breached$isLocalTeammate(player)) {
			return;
		}

		state.field_53337 = class_268.method_1142(
				player.method_5781(),
				player.method_5477().method_27661().method_27692(class_124.field_1060)
		);
	}

	private static boolean breached$isLocalTeammate(class_11890 player) {
		class_310 client = class_310.method_1551();

		// Before a local player exists, no one counts as a teammate.
		if (client.field_1724 == null) {
			return false;
		}

		class_270 localScoreboardTeam = client.field_1724.method_5781();
		class_270 targetScoreboardTeam = player.method_5781();

		// If either side has no team, the player is never a teammate; otherwise the method_1197
		// values of both teams decide through PlayerNameTagRules.areBreachedTeammates.
		return localScoreboardTeam != null
				&& targetScoreboardTeam != null
				&& PlayerNameTagRules.areBreachedTeammates(localScoreboardTeam.method_1197(), targetScoreboardTeam.method_1197());
	}
}
