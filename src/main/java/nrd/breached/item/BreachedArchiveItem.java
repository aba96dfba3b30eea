/*
 * Uses of the item send OpenBreachedArchivePayload to a class_3222 user whose connection can
 * receive it, after marking the OPEN_ARCHIVE guide milestone complete for that player.
 */
package nrd.breached.item;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import nrd.breached.network.OpenBreachedArchivePayload;
import nrd.breached.onboarding.GuideMilestone;
import nrd.breached.onboarding.NewPlayerGuideManager;

public class BreachedArchiveItem extends class_1792 {
	public BreachedArchiveItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		// Both tests must pass. A user that is not a class_3222, or cannot receive the payload's
		// ID, gets neither the milestone nor the payload.
		if (user instanceof class_3222 player && ServerPlayNetworking.canSend(player, OpenBreachedArchivePayload.ID)) {
			NewPlayerGuideManager.complete(player, GuideMilestone.OPEN_ARCHIVE);
			ServerPlayNetworking.send(player, OpenBreachedArchivePayload.INSTANCE);
		}

		// field_5812 is returned in every case, including when nothing was sent.
		return class_1269.field_5812;
	}
}
