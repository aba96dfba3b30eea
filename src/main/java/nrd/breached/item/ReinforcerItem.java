/*
 * Handles using the reinforcer on a block on the server. It picks a tier from the off-hand stack,
 * then checks in order the claim ownership, whether the block can be reinforced, the block's
 * current tier and the stack size. On success it spends the material, stores the tier and
 * refreshes the Landlock's claim cost. The first failed check sends the player one error and ends
 * the use.
 */
package nrd.breached.item;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.onboarding.GuideMilestone;
import nrd.breached.onboarding.NewPlayerGuideManager;
import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.reinforcement.ReinforcementTier;

/**
 * Reinforces one block at a time: the material in the off hand picks the tier and is used up.
 */
public class ReinforcerItem extends class_1792 {
	public ReinforcerItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		// Only a server world with a player user is handled; anything else returns at once, with
		// no message.
		if (!(context.method_8045() instanceof class_3218 world) || !(context.method_8036() instanceof class_3222 player)) {
			return class_1269.field_5811;
		}

		class_2338 pos = context.method_8037();
		class_2680 state = world.method_8320(pos);
		class_1799 material = player.method_6079();
		// The first tier in ReinforcementTier's declaration order whose material matches is
		// chosen.
		Optional<ReinforcementTier> tier = Arrays.stream(ReinforcementTier.values())
			.filter(candidate -> candidate.matchesMaterial(material))
			.findFirst();
		Optional<LandlockBlockEntity> landlock = LandlockClaimManager.getClaimingLandlock(world, pos);
		if (tier.isEmpty()) {
			BreachedMessages.error(player, "Hold a reinforcement material in your off hand.");
		} else if (landlock.isEmpty() || !landlock.get().isAuthorized(player.method_5667())) {
			BreachedMessages.error(player, "Blocks can only be reinforced inside your own Landlock claim.");
		} else if (!ReinforcementManager.canStoreReinforcement(state)) {
			BreachedMessages.error(player, "That block cannot be reinforced.");
		} else if (ReinforcementManager.getTier(world, pos, state).filter(current -> current.strengthLevel() >= tier.get().strengthLevel()).isPresent()) {
			// Reached when the block's current tier has equal or greater strengthLevel than the
			// chosen one. A block with no tier passes this check, so reinforcement can only raise
			// a block's tier.
			BreachedMessages.error(player, "That block already has " + tier.get().displayName() + " reinforcement or better.");
		} else if (material.method_7947() < tier.get().materialCost()) {
			BreachedMessages.error(player, "You need " + tier.get().materialCost() + " of that material to reinforce a block.");
		} else {
			// The material is consumed before the tier is stored. The claim cost is refreshed
			// once, after the tier is set, so the refresh sees the new reinforcement.
			material.method_7934(tier.get().materialCost());
			ReinforcementManager.setTierWithoutClaimRefresh(world, pos, tier.get());
			landlock.get().refreshClaimCost();
			NewPlayerGuideManager.complete(player, GuideMilestone.REINFORCE_BLOCK);
			BreachedMessages.success(player, "Block reinforced: " + tier.get().displayName() + ".");
			return class_1269.field_5812;
		}
		// Every rejected check reaches this same result after its error message.
		return class_1269.field_5814;
	}
}
