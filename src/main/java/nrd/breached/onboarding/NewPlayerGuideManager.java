/*
 * Tracks and reports each player's progress through the GuideMilestone steps, but only while the
 * server is a breached island world whose wipe phase is STARTED. register hooks player join to
 * sync, the server tick to periodic inventory and location checks, and block use to the POI loot
 * milestone. Other code can also call complete directly. complete records the bit in
 * NewPlayerGuideState, sends a chat message when one is due, and then calls sync to push the
 * current mask to the client.
 */
package nrd.breached.onboarding;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.Breached;
import nrd.breached.block.HighLootChestBlock;
import nrd.breached.message.BreachedMessages;
import nrd.breached.network.NewPlayerGuidePayload;
import nrd.breached.wipe.WipePhase;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructurePlacementManager;
import nrd.breached.worldgen.BreachedStructurePlacementState;

public final class NewPlayerGuideManager {
	private static final int INVENTORY_CHECK_INTERVAL_TICKS = 20;

	private NewPlayerGuideManager() {
	}

	public static void register() {
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sync(handler.field_14140));
		ServerTickEvents.END_SERVER_TICK.register(NewPlayerGuideManager::tickPeriodicMilestones);
		// Completes OPEN_POI_LOOT when a class_3222 player uses a block whose method_8321 result
		// at the hit position is a class_1263, is not a locked cache per HighLootChestBlock, and
		// lies inside a major structure other than the townhall.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
				if (world.method_8321(hitResult.method_17777()) instanceof class_1263
					&& !HighLootChestBlock.isLockedCache(world, hitResult.method_17777())
					&& BreachedStructurePlacementManager.isInsideNonTownhallMajorStructure(world, hitResult.method_17777())) {
					complete(serverPlayer, GuideMilestone.OPEN_POI_LOOT);
				}
			}
			// field_5811 is returned on every path, so the milestone check never changes what this
			// callback returns.
			return class_1269.field_5811;
		});
	}

	/**
	 * Inventory scans, and the check for standing inside a major POI, run once every 20 ticks,
	 * about once a second, to keep the per-tick cost down.
	 */
	private static void tickPeriodicMilestones(MinecraftServer server) {
		if (server.method_3780() % INVENTORY_CHECK_INTERVAL_TICKS != 0) {
			return;
		}
		// Periodic milestones are skipped outside a breached island world or before the wipe has
		// STARTED, the same gate that complete applies through isGuideWorld.
		if (!BreachedDimensionRules.isBreachedIslandWorld(server)
			|| BreachedStructurePlacementState.get(server).getWipePhase() != WipePhase.STARTED) {
			return;
		}

		NewPlayerGuideState state = NewPlayerGuideState.get(server);
		int breacherMilestoneBit = GuideMilestone.OBTAIN_BREACHER.bit();
		for (class_3222 player : server.method_3760().method_14571()) {
			// The mask is tested before hasBreacher, so players who already have the milestone
			// skip the full inventory scan.
			if ((state.getCompletedMask(player.method_5667()) & breacherMilestoneBit) == 0
				&& hasBreacher(player)) {
				complete(player, GuideMilestone.OBTAIN_BREACHER);
			}
			// Standing inside a major structure other than the townhall, checked at the player's
			// block position, completes VISIT_MAJOR_POI.
			if ((state.getCompletedMask(player.method_5667()) & GuideMilestone.VISIT_MAJOR_POI.bit()) == 0
				&& BreachedStructurePlacementManager.isInsideNonTownhallMajorStructure(player.method_51469(), player.method_24515())) {
				complete(player, GuideMilestone.VISIT_MAJOR_POI);
			}
		}
	}

	public static void complete(class_3222 player, GuideMilestone milestone) {
		if (!isGuideWorld(player)) {
			return;
		}

		NewPlayerGuideState state = NewPlayerGuideState.get(player.method_51469().method_8503());
		int previousMask = state.getCompletedMask(player.method_5667());
		// This must be worked out before state.complete, because afterwards firstIncomplete would
		// already point past this milestone. Example: with mask 0 the current objective is
		// OPEN_ARCHIVE, so completing OPEN_MAP out of order gives false here and shows no step
		// message, though sync still runs.
		boolean wasCurrentObjective = GuideMilestone.firstIncomplete(previousMask)
			.map(current -> current == milestone)
			.orElse(false);
		// A milestone that is already complete returns false here, so a repeat sends neither a
		// message nor a sync.
		if (!state.complete(player.method_5667(), milestone)) {
			return;
		}

		int completedMask = state.getCompletedMask(player.method_5667());
		// The all-done message takes precedence, so the last milestone shows only that message
		// even when it was the current objective.
		if (completedMask == GuideMilestone.ALL_MASK) {
			BreachedMessages.success(player, "First Wipe Path complete. Loot, fight, raid, upgrade, and bring it home.");
		} else if (wasCurrentObjective) {
			BreachedMessages.success(player, "First Wipe: " + milestone.title() + " complete.");
		}
		sync(player);
	}

	public static void sync(class_3222 player) {
		boolean active = isGuideWorld(player);
		// Outside a guide world the client gets active false with ALL_MASK, so it sees every step
		// as done.
		int completedMask = active
			? NewPlayerGuideState.get(player.method_51469().method_8503()).getCompletedMask(player.method_5667())
			: GuideMilestone.ALL_MASK;
		// Skipped when the client cannot receive this payload ID, so such players are sent
		// nothing.
		if (ServerPlayNetworking.canSend(player, NewPlayerGuidePayload.ID)) {
			ServerPlayNetworking.send(player, new NewPlayerGuidePayload(active, completedMask));
		}
	}

	private static boolean isGuideWorld(class_3222 player) {
		// The server is null-checked first because the next two tests both dereference it.
		return player.method_51469().method_8503() != null
			&& BreachedDimensionRules.isBreachedIslandWorld(player.method_51469().method_8503())
			&& BreachedStructurePlacementState.get(player.method_51469().method_8503()).getWipePhase() == WipePhase.STARTED;
	}

	private static boolean hasBreacher(class_3222 player) {
		// Scans every slot up to method_5439 and stops at the first iron, diamond or netherite
		// breacher.
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (stack.method_31574(Breached.IRON_BREACHER)
				|| stack.method_31574(Breached.DIAMOND_BREACHER)
				|| stack.method_31574(Breached.NETHERITE_BREACHER)) {
				return true;
			}
		}
		return false;
	}
}
