/*
 * Keeps the claim size ladder and its upgrade prices. Answers whether a position lies in a claim
 * and who may change it, and handles requests the client sends while using a Landlock. use()
 * records the opened Landlock per player, and each upgrade, bulk-reinforce or valid preview
 * request re-checks that record through getUsedLandlock before acting. Successful changes resend
 * the claim and reinforcement outlines. The per-player records live only in memory and are dropped
 * on disconnect.
 */
package nrd.breached.landlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.message.BreachedMessages;
import nrd.breached.network.BulkReinforceLandlockPayload;
import nrd.breached.network.BulkReinforcementPreviewPayload;
import nrd.breached.network.BulkReinforcementPreviewRequestPayload;
import nrd.breached.network.LandlockClaimOutlinePayload;
import nrd.breached.network.ReinforcementOutlinePayload;
import nrd.breached.network.UpgradeLandlockSizePayload;
import nrd.breached.reinforcement.BreacherDamageEffect;
import nrd.breached.reinforcement.BulkReinforcementManager;
import nrd.breached.reinforcement.ReinforcementManager;
import nrd.breached.reinforcement.ReinforcementTier;

/**
 * Claim sizes and upgrade costs, claim lookups and the Landlock payload receivers. A claim is a
 * cube of the normalized size around its center.
 */
public final class LandlockClaimManager {
	/**
	 * Claim sizes in upgrade order. UPGRADE_COSTS[i] is the price of going from CLAIM_SIZES[i] to
	 * the next size; the first DIAMOND_UPGRADES steps are paid in diamonds, the rest in diamond
	 * blocks.
	 */
	private static final int[] CLAIM_SIZES = {17, 25, 33, 41};
	/**
	 * By step, 17 to 25 costs 32 diamonds, 25 to 33 costs 64 diamonds, and 33 to 41 costs 16
	 * diamond blocks. The array has one entry fewer than CLAIM_SIZES because the last size has no
	 * upgrade.
	 */
	private static final int[] UPGRADE_COSTS = {32, 64, 16};
	private static final int DIAMOND_UPGRADES = 2;
	public static final int DEFAULT_CLAIM_SIZE = CLAIM_SIZES[0];
	/**
	 * A player keeps using a Landlock while within this many blocks of it.
	 */
	private static final double USE_RANGE = 8.0D;
	/**
	 * Keyed by player UUID. It holds the dimension and position rather than the block entity, so
	 * each request looks the block entity up afresh.
	 */
	private static final Map<UUID, UsedLandlock> USED_LANDLOCKS = new HashMap<>();

	private LandlockClaimManager() {
	}

	public static void register() {
		// Because the record is dropped on disconnect, a rejoining player must open a Landlock
		// again before sending requests.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> USED_LANDLOCKS.remove(handler.field_14140.method_5667()));
		// Each receiver stops when getUsedLandlock rejects, which has already sent the player an
		// error.
		ServerPlayNetworking.registerGlobalReceiver(UpgradeLandlockSizePayload.ID, (payload, context) ->
			getUsedLandlock(context.player()).ifPresent(landlock -> upgrade(context.player(), landlock)));
		ServerPlayNetworking.registerGlobalReceiver(BulkReinforceLandlockPayload.ID, (payload, context) ->
			getUsedLandlock(context.player()).ifPresent(landlock -> bulkReinforce(context.player(), landlock, payload)));
		ServerPlayNetworking.registerGlobalReceiver(BulkReinforcementPreviewRequestPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			// A disabled preview or an unknown scope gets an empty preview straight away, without
			// needing a used Landlock.
			if (!payload.enabled() || !BulkReinforcementManager.isValidScope(payload.scope())) {
				ServerPlayNetworking.send(player, BulkReinforcementPreviewPayload.empty());
				return;
			}

			getUsedLandlock(player).ifPresent(landlock -> ServerPlayNetworking.send(player, new BulkReinforcementPreviewPayload(
				payload.scope(),
				BulkReinforcementManager.findPreviewPositions(player.method_51469(), landlock, payload.scope())
			)));
		});
	}

	// Sizes outside the known range are clamped into it.
	public static int normalizeClaimSize(int claimSize) {
		// Clamps without snapping to a listed size: 10 becomes 17, 50 becomes 41, and 20 stays 20.
		return Math.max(CLAIM_SIZES[0], Math.min(CLAIM_SIZES[CLAIM_SIZES.length - 1], claimSize));
	}

	/**
	 * The current size at the last size.
	 */
	public static int getNextClaimSize(int claimSize) {
		int normalizedSize = normalizeClaimSize(claimSize);
		for (int size : CLAIM_SIZES) {
			if (size > normalizedSize) {
				return size;
			}
		}

		// Only reached for 41, since every smaller normalized size has a larger listed size; 20,
		// for example, returns 25.
		return normalizedSize;
	}

	/**
	 * Zero at the last size.
	 */
	public static int getNextUpgradeCost(int claimSize) {
		int step = getUpgradeStep(claimSize);
		// Step 3 (size 41) lies past the end of UPGRADE_COSTS and so costs 0. Size 30, for
		// example, is step 1 and costs 64.
		return step < UPGRADE_COSTS.length ? UPGRADE_COSTS[step] : 0;
	}

	public static boolean nextUpgradeUsesDiamonds(int claimSize) {
		// Steps 0 and 1 (sizes 17 up to 32) pay in diamonds; step 2 and the maximum size do not.
		return getUpgradeStep(claimSize) < DIAMOND_UPGRADES;
	}

	// The index of the largest listed size not above the given one.
	private static int getUpgradeStep(int claimSize) {
		int normalizedSize = normalizeClaimSize(claimSize);
		int step = 0;
		// Each matching index overwrites step, so the loop ends on the last listed size not above
		// the input. For 30, both 17 and 25 match, giving 1.
		for (int index = 0; index < CLAIM_SIZES.length; index++) {
			if (CLAIM_SIZES[index] <= normalizedSize) {
				step = index;
			}
		}

		return step;
	}

	public static boolean isInsideClaim(class_2338 claimCenter, class_2338 targetPos, int claimSize) {
		// Half the size, rounded down: 17 gives 8, so the claim spans center-8 to center+8, 17
		// blocks on each axis. An even size such as 20 gives 10 and spans 21 blocks.
		int range = normalizeClaimSize(claimSize) / 2;
		return Math.abs(targetPos.method_10263() - claimCenter.method_10263()) <= range
			&& Math.abs(targetPos.method_10264() - claimCenter.method_10264()) <= range
			&& Math.abs(targetPos.method_10260() - claimCenter.method_10260()) <= range;
	}

	/**
	 * Only server worlds have claims.
	 */
	public static Optional<LandlockBlockEntity> getClaimingLandlock(class_1937 world, class_2338 pos) {
		// Other worlds give empty, so they behave as unclaimed: canPlayerModify allows the change
		// and isClaimDecayed returns false.
		return world instanceof class_3218 serverWorld
			? Optional.ofNullable(LandlockSpatialIndex.findClaimingLandlock(serverWorld, pos))
			: Optional.empty();
	}

	public static boolean isInsideAnyClaim(class_1937 world, class_2338 pos) {
		return getClaimingLandlock(world, pos).isPresent();
	}

	/**
	 * Unclaimed positions are free to everyone; claimed ones only to the claim's authorised
	 * players.
	 */
	public static boolean canPlayerModify(class_1937 world, class_1657 player, class_2338 pos) {
		return getClaimingLandlock(world, pos)
			.map(landlock -> landlock.isAuthorized(player.method_5667()))
			.orElse(true);
	}

	public static boolean isClaimDecayed(class_1937 world, class_2338 pos) {
		return getClaimingLandlock(world, pos).map(LandlockBlockEntity::isDecayed).orElse(false);
	}

	/**
	 * A claim is offline (in lockdown) while none of its authorised players is online.
	 */
	public static boolean isOfflineForRanking(class_3218 world, LandlockBlockEntity landlock) {
		// Scans every player on the server, so an authorised player online in any dimension keeps
		// the claim out of lockdown.
		for (class_3222 player : world.method_8503().method_3760().method_14571()) {
			if (landlock.isAuthorized(player.method_5667())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Remembers the Landlock an authorised player opened, and shows them its claim and the
	 * reinforced blocks in it.
	 */
	public static void use(class_3222 player, LandlockBlockEntity landlock) {
		// Replaces any earlier record, so a player holds at most one used Landlock at a time.
		USED_LANDLOCKS.put(player.method_5667(), new UsedLandlock(player.method_51469().method_27983(), landlock.method_11016()));
		sendOutlines(player, landlock);
	}

	/**
	 * The Landlock the player opened last, while it still stands, still authorises them and is in
	 * reach; the player is told otherwise.
	 */
	public static Optional<LandlockBlockEntity> getUsedLandlock(class_3222 player) {
		UsedLandlock used = USED_LANDLOCKS.get(player.method_5667());
		class_3218 world = player.method_51469();
		// All four must hold: the same dimension as recorded, a Landlock block entity still at
		// that position, the player still authorised, and a squared distance from the block's
		// center of at most 64, which is 8 blocks.
		if (used != null && used.world().equals(world.method_27983())
			&& world.method_8321(used.pos()) instanceof LandlockBlockEntity landlock
			&& landlock.isAuthorized(player.method_5667())
			&& player.method_5649(used.pos().method_10263() + 0.5D, used.pos().method_10264() + 0.5D, used.pos().method_10260() + 0.5D) <= USE_RANGE * USE_RANGE) {
			return Optional.of(landlock);
		}

		// Any failed check also forgets the record, so later requests fail until the player opens
		// a Landlock again.
		USED_LANDLOCKS.remove(player.method_5667());
		BreachedMessages.error(player, "Open one of your Landlocks first.");
		return Optional.empty();
	}

	private static void upgrade(class_3222 player, LandlockBlockEntity landlock) {
		// The Landlock is marked active before the attempt, so a refused upgrade or one at maximum
		// size still marks it.
		landlock.markActive();
		LandlockUpgradeManager.Result result = LandlockUpgradeManager.upgrade(landlock, player);
		switch (result.status()) {
			case SUCCESS -> {
				BreachedMessages.success(player, "Landlock claim upgraded to " + describeSize(result.currentSize()) + " for "
					+ result.requiredMaterials() + " " + result.materialName() + ".");
				// The outlines are resent so the client shows the new claim bounds.
				sendOutlines(player, landlock);
			}
			// Here currentSize is the size the player aimed for.
			case NOT_ENOUGH_MATERIALS -> BreachedMessages.error(player, "Upgrading to " + describeSize(result.currentSize()) + " needs "
				+ result.requiredMaterials() + " " + result.materialName() + "; you have " + result.availableMaterials() + ".");
			case MAXIMUM_SIZE -> BreachedMessages.info(player, "This Landlock already claims its largest size, " + describeSize(result.currentSize()) + ".");
		}
	}

	/**
	 * The tier index and scope come straight from the client, so both are checked here.
	 */
	private static void bulkReinforce(class_3222 player, LandlockBlockEntity landlock, BulkReinforceLandlockPayload payload) {
		// Rejects an out-of-range tier index before getBulkTier is ever called with it.
		if (payload.tierLevel() < 0 || payload.tierLevel() >= BulkReinforcementManager.BULK_TIER_COUNT
			|| !BulkReinforcementManager.isValidScope(payload.scope())) {
			BreachedMessages.error(player, "Unknown bulk reinforcement choice.");
			return;
		}

		// The Landlock is marked active only once the choice is valid, and before the outcome is
		// known.
		landlock.markActive();
		ReinforcementTier tier = BulkReinforcementManager.getBulkTier(payload.tierLevel());
		String scopeName = BulkReinforcementManager.scopeDisplayName(payload.scope());
		BulkReinforcementManager.Result result = BulkReinforcementManager.reinforceClaim(player.method_51469(), landlock, player, tier, payload.scope());
		// Zero targets is reported before the material check, so a claim with nothing to reinforce
		// is never shown as a shortage.
		if (result.targetBlocks() == 0) {
			BreachedMessages.info(player, "No blocks in " + scopeName + " need " + tier.displayName() + " reinforcement.");
		} else if (!result.hasEnoughMaterials()) {
			BreachedMessages.error(player, "Reinforcing " + result.targetBlocks() + " blocks in " + scopeName + " with " + tier.displayName()
				+ " needs " + result.requiredMaterials() + " materials; you have " + result.availableMaterials() + ".");
		} else {
			BreachedMessages.success(player, "Reinforced " + result.reinforcedBlocks() + " blocks in " + scopeName + " with " + tier.displayName() + ".");
			sendOutlines(player, landlock);
		}
	}

	private static void sendOutlines(class_3222 player, LandlockBlockEntity landlock) {
		class_3218 world = player.method_51469();
		boolean authorized = landlock.isAuthorized(player.method_5667());
		boolean lockdown = isOfflineForRanking(world, landlock);
		boolean decayed = landlock.isDecayed();
		// One damage effect is shared by every outlined block. It is chosen from the viewer's
		// authorisation and the claim's lockdown and decay state.
		BreacherDamageEffect damageEffect = BreacherDamageEffect.forClaim(authorized, lockdown, decayed);
		int[] tierCounts = new int[ReinforcementTier.values().length];
		List<ReinforcementOutlinePayload.Entry> outlineEntries = new ArrayList<>();
		ReinforcementManager.getClaimReinforcements(world, landlock.getClaimCenter(), landlock.getClaimSize()).forEach((pos, reinforcement) -> {
			// Counts are indexed by enum ordinal, which matches the array sized to
			// ReinforcementTier.values().
			tierCounts[reinforcement.tier().ordinal()]++;
			outlineEntries.add(new ReinforcementOutlinePayload.Entry(pos, reinforcement.tier().level(), reinforcement.strength(), damageEffect));
		});

		// The claim summary goes first, with one entry for this Landlock and its per-tier block
		// counts. The per-block outline list follows in a second payload.
		ServerPlayNetworking.send(player, new LandlockClaimOutlinePayload(List.of(new LandlockClaimOutlinePayload.Entry(
			landlock.getClaimCenter(),
			landlock.getClaimSize(),
			authorized,
			lockdown,
			decayed,
			tierCounts[ReinforcementTier.WOOD.ordinal()],
			tierCounts[ReinforcementTier.COPPER.ordinal()],
			tierCounts[ReinforcementTier.IRON.ordinal()],
			tierCounts[ReinforcementTier.GOLD.ordinal()],
			tierCounts[ReinforcementTier.DIAMOND.ordinal()],
			tierCounts[ReinforcementTier.NETHERITE.ordinal()]
		))));
		ServerPlayNetworking.send(player, new ReinforcementOutlinePayload(outlineEntries));
	}

	public static String describeSize(int claimSize) {
		int size = normalizeClaimSize(claimSize);
		// 17 gives "17x17x17"; out-of-range sizes are clamped first.
		return size + "x" + size + "x" + size;
	}

	private record UsedLandlock(class_5321<class_1937> world, class_2338 pos) {
	}
}
