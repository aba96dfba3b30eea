/*
 * Plans and performs bulk reinforcement of a 17×17×17 box centred on the claim centre, either over
 * the whole box (scope 0) or over one distance layer 1–8 measured from the Landlock's own
 * position. previewClaim counts, for every scope and each of the four bulk tiers, the blocks still
 * below that tier, adds the player's matching materials, and packs them into a Plan.
 * reinforceClaim rebuilds the target list for one tier and scope, charges materials
 * all-or-nothing, applies the tier and reports a Result.
 */
package nrd.breached.reinforcement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import nrd.breached.Breached;
import nrd.breached.block.LandlockBlockEntity;

/**
 * Owns Landlock bulk reinforcement planning and execution across the full claim
 * or a single distance layer around the Landlock.
 *
 * <p>This manager only handles the first four Reinforcement Plating steps.
 */
public final class BulkReinforcementManager {
	public static final int WHOLE_CLAIM_SCOPE = 0;
	public static final int MIN_LAYER_SCOPE = 1;
	public static final int MAX_LAYER_SCOPE = 8;
	/**
	 * Scope 0 plus layers 1 to 8 gives the nine rows of Plan's count table, so a scope value
	 * indexes a row directly.
	 */
	public static final int SCOPE_COUNT = 9;
	public static final int BULK_TIER_COUNT = 4;
	private static final ReinforcementTier[] BULK_TIERS = {
		ReinforcementTier.WOOD,
		ReinforcementTier.COPPER,
		ReinforcementTier.IRON,
		ReinforcementTier.GOLD
	};

	private BulkReinforcementManager() {
	}

	public static boolean isBulkTier(ReinforcementTier tier) {
		return getBulkTierIndex(tier) >= 0;
	}

	public static boolean isValidScope(int scope) {
		return scope == WHOLE_CLAIM_SCOPE || (scope >= MIN_LAYER_SCOPE && scope <= MAX_LAYER_SCOPE);
	}

	public static String scopeDisplayName(int scope) {
		return scope == WHOLE_CLAIM_SCOPE ? "All" : "Layer " + scope;
	}

	public static ReinforcementTier getBulkTier(int tierIndex) {
		return BULK_TIERS[tierIndex];
	}

	public static int getBulkTierIndex(ReinforcementTier tier) {
		for (int index = 0; index < BULK_TIERS.length; index++) {
			if (BULK_TIERS[index] == tier) {
				return index;
			}
		}

		return -1;
	}

	public static Plan previewClaim(class_3218 world, LandlockBlockEntity landlock, class_3222 player) {
		int[][] targetBlocks = new int[SCOPE_COUNT][BULK_TIER_COUNT];
		class_2338 claimCenter = landlock.getClaimCenter();
		class_2338 layerOrigin = landlock.method_11016();
		int negativeRange = 8;
		// Evaluates to 8, so each axis spans centre-8 to centre+8, which is 17 blocks, and the
		// scan visits 4913 positions.
		int positiveRange = 17 - negativeRange - 1;
		class_2338.class_2339 mutablePos = new class_2338.class_2339();

		for (int x = claimCenter.method_10263() - negativeRange; x <= claimCenter.method_10263() + positiveRange; x++) {
			for (int y = claimCenter.method_10264() - negativeRange; y <= claimCenter.method_10264() + positiveRange; y++) {
				for (int z = claimCenter.method_10260() - negativeRange; z <= claimCenter.method_10260() + positiveRange; z++) {
					mutablePos.method_10103(x, y, z);
					class_2680 state = world.method_8320(mutablePos);
					// Skips the Landlock block itself and any block that cannot hold
					// reinforcement, the same exclusions canBulkReinforce applies.
					if (state.method_27852(Breached.LANDLOCK_BLOCK) || !ReinforcementManager.canStoreReinforcement(state)) {
						continue;
					}

					// Measured from layerOrigin rather than claimCenter; getLayer clamps the
					// result into 1..8, so every scanned block lands in a valid row.
					int layer = getLayer(layerOrigin, mutablePos);
					// A block with no stored tier is treated as strength -1, so it is counted
					// under each tier whose strength level is above -1.
					int currentStrength = ReinforcementManager.getTier(world, mutablePos, state)
						.map(ReinforcementTier::strengthLevel)
						.orElse(-1);

					for (int tierIndex = 0; tierIndex < BULK_TIERS.length; tierIndex++) {
						if (currentStrength < BULK_TIERS[tierIndex].strengthLevel()) {
							// Each block is counted in the whole-claim row and in its own layer
							// row, so for every tier row 0 equals the sum of rows 1 to 8.
							targetBlocks[WHOLE_CLAIM_SCOPE][tierIndex]++;
							targetBlocks[layer][tierIndex]++;
						}
					}
				}
			}
		}

		int[] availableMaterials = new int[BULK_TIER_COUNT];
		for (int tierIndex = 0; tierIndex < BULK_TIERS.length; tierIndex++) {
			// When method_68878 is true (the flag later stored as Plan.creative), every tier
			// reports Integer.MAX_VALUE instead of counting the inventory.
			availableMaterials[tierIndex] = player.method_68878() ? Integer.MAX_VALUE : countMaterials(player, BULK_TIERS[tierIndex]);
		}

		return new Plan(targetBlocks, availableMaterials, player.method_68878());
	}

	public static Result reinforceClaim(class_3218 world, LandlockBlockEntity landlock, class_3222 player, ReinforcementTier tier, int scope) {
		if (!isBulkTier(tier) || !isValidScope(scope)) {
			// Invalid input yields an all-zero Result, whose hasEnoughMaterials is true while
			// reinforcedBlocks is 0.
			return Result.empty(scope);
		}

		List<class_2338> targetPositions = findTargetPositions(world, landlock, tier, scope);

		int requiredMaterials = targetPositions.size() * tier.materialCost();
		int availableMaterials = player.method_68878() ? Integer.MAX_VALUE : countMaterials(player, tier);
		// All-or-nothing: 40 targets at a material cost of 2 need 80; with 70 available this
		// returns Result(scope, 40, 0, 80, 70), and nothing is consumed or changed.
		if (!player.method_68878() && availableMaterials < requiredMaterials) {
			return new Result(scope, targetPositions.size(), 0, requiredMaterials, availableMaterials);
		}

		if (!player.method_68878()) {
			consumeMaterials(player, tier, requiredMaterials);
		}

		for (class_2338 targetPos : targetPositions) {
			// Blocks are set without a per-block claim refresh; the single refreshClaimCost call
			// below covers the whole batch and is skipped when no block was changed.
			ReinforcementManager.setTierWithoutClaimRefresh(world, targetPos, tier);
		}

		if (!targetPositions.isEmpty()) {
			landlock.refreshClaimCost();
		}

		return new Result(scope, targetPositions.size(), targetPositions.size(), requiredMaterials, availableMaterials);
	}

	public static List<class_2338> findPreviewPositions(class_3218 world, LandlockBlockEntity landlock, int scope) {
		if (!isValidScope(scope)) {
			return List.of();
		}

		// Uses the last entry of BULK_TIERS, GOLD, so the highlight shows every block in scope
		// that has no tier or whose strength is below GOLD's.
		return findTargetPositions(world, landlock, BULK_TIERS[BULK_TIERS.length - 1], scope);
	}

	private static List<class_2338> findTargetPositions(class_3218 world, LandlockBlockEntity landlock, ReinforcementTier tier, int scope) {
		List<class_2338> targetPositions = new ArrayList<>();
		class_2338 claimCenter = landlock.getClaimCenter();
		class_2338 layerOrigin = landlock.method_11016();
		int negativeRange = 8;
		int positiveRange = 17 - negativeRange - 1;
		class_2338.class_2339 mutablePos = new class_2338.class_2339();

		for (int x = claimCenter.method_10263() - negativeRange; x <= claimCenter.method_10263() + positiveRange; x++) {
			for (int y = claimCenter.method_10264() - negativeRange; y <= claimCenter.method_10264() + positiveRange; y++) {
				for (int z = claimCenter.method_10260() - negativeRange; z <= claimCenter.method_10260() + positiveRange; z++) {
					mutablePos.method_10103(x, y, z);
					// The scope test runs before the block state is read, so layer scopes skip
					// world lookups for positions outside their layer.
					if (!isInsideScope(layerOrigin, mutablePos, scope)) {
						continue;
					}

					class_2680 state = world.method_8320(mutablePos);
					if (!canBulkReinforce(world, mutablePos, state, tier)) {
						continue;
					}

					// mutablePos is overwritten on every iteration, so the position from
					// method_10062 is stored rather than the mutable one itself.
					targetPositions.add(mutablePos.method_10062());
				}
			}
		}

		return targetPositions;
	}

	private static boolean canBulkReinforce(class_3218 world, class_2338 pos, class_2680 state, ReinforcementTier tier) {
		if (state.method_27852(Breached.LANDLOCK_BLOCK) || !ReinforcementManager.canStoreReinforcement(state)) {
			return false;
		}

		return ReinforcementManager.getTier(world, pos, state)
			.map(currentTier -> currentTier.strengthLevel() < tier.strengthLevel())
			.orElse(true);
	}

	private static boolean isInsideScope(class_2338 layerOrigin, class_2338 pos, int scope) {
		return scope == WHOLE_CLAIM_SCOPE || getLayer(layerOrigin, pos) == scope;
	}

	private static int getLayer(class_2338 layerOrigin, class_2338 pos) {
		int dx = Math.abs(pos.method_10263() - layerOrigin.method_10263());
		int dy = Math.abs(pos.method_10264() - layerOrigin.method_10264());
		int dz = Math.abs(pos.method_10260() - layerOrigin.method_10260());
		// Chebyshev distance clamped to 1..8: origin (0,0,0) and pos (3,-5,1) give max(3,5,1) = 5,
		// a distance of 0 becomes layer 1, and a distance of 12 becomes layer 8.
		return Math.min(MAX_LAYER_SCOPE, Math.max(MIN_LAYER_SCOPE, Math.max(Math.max(dx, dy), dz)));
	}

	public static int countMaterials(class_3222 player, ReinforcementTier tier) {
		int materials = 0;
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (tier.matchesMaterial(stack)) {
				materials += stack.method_7947();
			}
		}

		return materials;
	}

	private static void consumeMaterials(class_3222 player, ReinforcementTier tier, int materialsToConsume) {
		int remaining = materialsToConsume;
		for (int slot = 0; slot < player.method_31548().method_5439() && remaining > 0; slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (!tier.matchesMaterial(stack)) {
				continue;
			}

			// Takes from slots in index order: needing 80 with matching stacks of 64 and 32
			// removes 64 from the first and 16 from the second.
			int consumed = Math.min(remaining, stack.method_7947());
			stack.method_7934(consumed);
			remaining -= consumed;
		}

		player.method_31548().method_5431();
		player.field_7512.method_34252();
	}

	public record Plan(int[][] targetBlocks, int[] availableMaterials, boolean creative) {
		public Plan {
			int[][] copiedTargetBlocks = new int[SCOPE_COUNT][BULK_TIER_COUNT];
			for (int scope = 0; scope < SCOPE_COUNT; scope++) {
				// Copies row by row so the Plan keeps its own table; the input needs at least
				// SCOPE_COUNT rows of at least BULK_TIER_COUNT entries, or arraycopy throws.
				System.arraycopy(targetBlocks[scope], 0, copiedTargetBlocks[scope], 0, BULK_TIER_COUNT);
			}

			targetBlocks = copiedTargetBlocks;
			availableMaterials = availableMaterials.clone();
		}

		public static Plan empty() {
			return new Plan(new int[SCOPE_COUNT][BULK_TIER_COUNT], new int[BULK_TIER_COUNT], false);
		}

		public int targetBlocks(int scope, int tierIndex) {
			if (!isValidScope(scope) || tierIndex < 0 || tierIndex >= BULK_TIER_COUNT) {
				return 0;
			}

			return this.targetBlocks[scope][tierIndex];
		}

		public int requiredMaterials(int scope, int tierIndex) {
			if (tierIndex < 0 || tierIndex >= BULK_TIER_COUNT) {
				return 0;
			}

			// Multiplies the block count by the tier's material cost; an invalid scope yields 0
			// because targetBlocks returns 0 for it.
			return targetBlocks(scope, tierIndex) * BULK_TIERS[tierIndex].materialCost();
		}

		public int availableMaterials(int tierIndex) {
			if (tierIndex < 0 || tierIndex >= BULK_TIER_COUNT) {
				return 0;
			}

			return this.availableMaterials[tierIndex];
		}
	}

	public record Result(int scope, int targetBlocks, int reinforcedBlocks, int requiredMaterials, int availableMaterials) {
		private static Result empty(int scope) {
			return new Result(scope, 0, 0, 0, 0);
		}

		/**
		 * True for empty results (0 >= 0) and for any Result built with Integer.MAX_VALUE
		 * available.
		 */
		public boolean hasEnoughMaterials() {
			return this.availableMaterials >= this.requiredMaterials;
		}
	}
}
