/*
 * Upgrades a landlock's claim to its next size for a player. It looks up the next size and cost,
 * counts the required item across the player's inventory slots, removes that many, asks the
 * landlock to grow, and reports the outcome as a Result. When method_68878 is true for the player,
 * counting and consuming are skipped and the available amount is treated as unlimited.
 */
package nrd.breached.landlock;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import nrd.breached.block.LandlockBlockEntity;

public final class LandlockUpgradeManager {
	private LandlockUpgradeManager() {
	}

	/**
	 * The item depends on the upgrade from claimSize: getRequiredItem switches on
	 * nextUpgradeUsesDiamonds.
	 */
	public static int countUpgradeMaterials(class_3222 player, int claimSize) {
		class_1792 requiredItem = getRequiredItem(claimSize);
		int materials = 0;

		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (stack.method_31574(requiredItem)) {
				materials += stack.method_7947();
			}
		}

		return materials;
	}

	public static Result upgrade(LandlockBlockEntity landlock, class_3222 player) {
		int currentSize = landlock.getClaimSize();
		int nextSize = LandlockClaimManager.getNextClaimSize(currentSize);
		int requiredMaterials = LandlockClaimManager.getNextUpgradeCost(currentSize);
		boolean usesDiamonds = LandlockClaimManager.nextUpgradeUsesDiamonds(currentSize);
		// Integer.MAX_VALUE stands in for the count, so the shortage check below can never fail
		// for these players.
		int availableMaterials = player.method_68878() ? Integer.MAX_VALUE : countUpgradeMaterials(player, currentSize);

		// A next size equal to the current size, or a non-positive cost, means no further upgrade
		// exists.
		if (nextSize == currentSize || requiredMaterials <= 0) {
			return Result.maximumSize(currentSize, availableMaterials);
		}

		if (!player.method_68878() && availableMaterials < requiredMaterials) {
			return Result.notEnoughMaterials(currentSize, nextSize, requiredMaterials, availableMaterials, usesDiamonds);
		}

		if (!player.method_68878()) {
			consumeMaterials(player, currentSize, requiredMaterials);
		}

		if (!landlock.upgradeClaimSize()) {
			return Result.maximumSize(currentSize, availableMaterials);
		}

		// The reported size is read back from the landlock after the upgrade rather than taken
		// from nextSize.
		return Result.success(currentSize, landlock.getClaimSize(), requiredMaterials, availableMaterials, usesDiamonds);
	}

	private static class_1792 getRequiredItem(int claimSize) {
		return LandlockClaimManager.nextUpgradeUsesDiamonds(claimSize) ? class_1802.field_8477 : class_1802.field_8603;
	}

	private static void consumeMaterials(class_3222 player, int claimSize, int materialsToConsume) {
		class_1792 requiredItem = getRequiredItem(claimSize);
		int remaining = materialsToConsume;

		// Takes from slots in ascending order and stops once remaining reaches zero. For example,
		// needing 10 with slots holding 4 and 8 takes 4, then 6, leaving 2 in the second slot.
		for (int slot = 0; slot < player.method_31548().method_5439() && remaining > 0; slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (stack.method_31574(requiredItem)) {
				int consumed = Math.min(remaining, stack.method_7947());
				stack.method_7934(consumed);
				remaining -= consumed;
			}
		}

		player.method_31548().method_5431();
		player.field_7512.method_34252();
	}

	public record Result(Status status, int previousSize, int currentSize, int requiredMaterials, int availableMaterials, boolean usesDiamonds) {
		private static Result success(int previousSize, int currentSize, int requiredMaterials, int availableMaterials, boolean usesDiamonds) {
			return new Result(Status.SUCCESS, previousSize, currentSize, requiredMaterials, availableMaterials, usesDiamonds);
		}

		private static Result notEnoughMaterials(int currentSize, int nextSize, int requiredMaterials, int availableMaterials, boolean usesDiamonds) {
			// The result's currentSize component gets nextSize, the size the player was aiming for, not
			// a size that was reached.
			return new Result(Status.NOT_ENOUGH_MATERIALS, currentSize, nextSize, requiredMaterials, availableMaterials, usesDiamonds);
		}

		private static Result maximumSize(int currentSize, int availableMaterials) {
			// Reports no cost and usesDiamonds false, so materialName gives the plural block
			// wording for this status.
			return new Result(Status.MAXIMUM_SIZE, currentSize, currentSize, 0, availableMaterials, false);
		}

		/**
		 * The plural form is chosen by requiredMaterials, so a count of 0 also gives the plural
		 * form.
		 */
		public String materialName() {
			if (this.usesDiamonds) {
				return this.requiredMaterials == 1 ? "diamond" : "diamonds";
			}

			return this.requiredMaterials == 1 ? "diamond block" : "diamond blocks";
		}
	}

	public enum Status {
		SUCCESS,
		NOT_ENOUGH_MATERIALS,
		MAXIMUM_SIZE
	}
}
