/*
 * Checks and carries out the Landlock block's placement, use and breaking, all on the server.
 * Placement is refused near a major structure or inside a claim the player cannot modify;
 * otherwise the new block entity is claimed for the placer once the block is down. Using it shows
 * an authorised player the claim size and the next upgrade's cost, and restarts the decay timer.
 * Breaking it reports the breach to the kill leaderboard before the normal break runs.
 */
package nrd.breached.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.onboarding.GuideMilestone;
import nrd.breached.onboarding.NewPlayerGuideManager;
import nrd.breached.pvp.KillLeaderboardManager;
import nrd.breached.worldgen.structure.protection.StructureProtectionManager;

/**
 * The claim block: placing it claims the cube around it for the placer, using it opens the claim
 * to its authorised players, breaking it ends the claim.
 */
public class LandlockBlock extends class_2237 {
	public static final MapCodec<LandlockBlock> CODEC = method_54094(LandlockBlock::new);

	public LandlockBlock(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends LandlockBlock> method_53969() {
		return CODEC;
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		// Every Landlock gets a LandlockBlockEntity, which holds the claim itself.
		return new LandlockBlockEntity(pos, state);
	}

	/**
	 * Refused (null) near a major structure and inside a claim the player is not authorised on.
	 */
	@Override
	public class_2680 method_9605(class_1750 ctx) {
		class_1937 world = ctx.method_8045();
		class_1657 player = ctx.method_8036();
		// The client skips both checks and returns the default state, so the server's result is
		// the one that counts.
		if (!world.method_8608() && player != null) {
			if (StructureProtectionManager.isInsideMajorStructureLandlockExclusion(world, ctx.method_8037())) {
				BreachedMessages.protection(player, "Landlocks cannot be placed this close to a major structure.");
				return null;
			}
			if (!LandlockClaimManager.canPlayerModify(world, player, ctx.method_8037())) {
				BreachedMessages.protection(player, "This area is protected by a Landlock.");
				return null;
			}
		}
		// Reached on the client, with no player, or when both checks pass.
		return method_9564();
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
		// Calls super first, then claims, so the block entity exists by the time it is looked up.
		super.method_9567(world, pos, state, placer, itemStack);
		// Without a server player placer or the block entity, the block is placed but nothing is
		// claimed.
		if (world.method_8608() || !(placer instanceof class_3222 player) || !(world.method_8321(pos) instanceof LandlockBlockEntity landlock)) {
			return;
		}

		landlock.claim(player.method_5667());
		BreachedMessages.success(player, "Landlock placed: you now claim the " + LandlockClaimManager.describeSize(landlock.getClaimSize()) + " area around it.");
		NewPlayerGuideManager.complete(player, GuideMilestone.PLACE_LANDLOCK);
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (world.method_8608() || !(player instanceof class_3222 serverPlayer) || !(world.method_8321(pos) instanceof LandlockBlockEntity landlock)) {
			return class_1269.field_5812;
		}

		if (!landlock.isAuthorized(serverPlayer.method_5667())) {
			BreachedMessages.protection(serverPlayer, "This Landlock belongs to someone else.");
			return class_1269.field_5812;
		}

		// Restarts the decay timer before the claim screen opens, so every authorised use counts
		// as tending the Landlock.
		landlock.markActive();
		LandlockClaimManager.use(serverPlayer, landlock);
		int size = landlock.getClaimSize();
		// getNextClaimSize returns the same size at the largest claim, and that case chooses the
		// "largest size" message.
		int nextSize = LandlockClaimManager.getNextClaimSize(size);
		String upgrade = nextSize == size ? "It is at its largest size."
			: "Upgrading to " + LandlockClaimManager.describeSize(nextSize) + " costs " + LandlockClaimManager.getNextUpgradeCost(size)
				+ (LandlockClaimManager.nextUpgradeUsesDiamonds(size) ? " diamonds." : " diamond blocks.");
		BreachedMessages.info(serverPlayer, "Landlock claim: " + LandlockClaimManager.describeSize(size) + ". " + upgrade);
		return class_1269.field_5812;
	}

	/**
	 * A player breaking someone else's Landlock breaches the claim.
	 */
	@Override
	public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		if (world instanceof class_3218 serverWorld && player instanceof class_3222 serverPlayer
			&& world.method_8321(pos) instanceof LandlockBlockEntity landlock) {
			// Both calls run before super, while the Landlock's block entity is still in the world
			// and can be read.
			KillLeaderboardManager.observeHostileBreach(serverWorld, pos, serverPlayer);
			KillLeaderboardManager.recordLandlockBreach(serverWorld, pos, landlock, serverPlayer);
		}
		return super.method_9576(world, pos, state, player);
	}
}
