/*
 * Charges extra durability for a smash hit and then applies two effects to the attacker. The extra
 * cost is capped so the item keeps at least the durability the normal attack still takes. The
 * effects are applied whether or not any extra durability was charged.
 */
package nrd.breached.combat;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class MaceSmashFatigue {
	private static final int SMASH_FATIGUE_DURATION_TICKS = 140;
	private static final int SMASH_FATIGUE_AMPLIFIER = 2;
	private static final int SMASH_TOTAL_DURABILITY_COST = 10;

	private MaceSmashFatigue() {
	}

	public static void applyHitCostAndFatigue(class_1799 stack, class_3222 player) {
		int normalAttackDurabilityCost = 1;
		int extraDurabilityCost = Math.max(0, SMASH_TOTAL_DURABILITY_COST - normalAttackDurabilityCost);
		int remainingDurability = stack.method_7936() - stack.method_7919();
		// Extra cost is 10 - 1 = 9, capped to leave the normal attack's one point: with 5
		// durability remaining the extra cost is min(9, 4) = 4, and with 1 or less remaining
		// nothing extra is charged.
		int safeExtraDurabilityCost = Math.min(extraDurabilityCost, Math.max(0, remainingDurability - normalAttackDurabilityCost));
		if (safeExtraDurabilityCost > 0) {
			stack.method_7970(safeExtraDurabilityCost, player, class_1304.field_6173);
		}
		applyFatigue(player);
	}

	public static void applyFatigue(class_3222 player) {
		// Both effects last 140 ticks, 7 seconds at 20 ticks per second, at amplifier 2, the third
		// level.
		player.method_6092(new class_1293(class_1294.field_5909, SMASH_FATIGUE_DURATION_TICKS, SMASH_FATIGUE_AMPLIFIER));
		player.method_6092(new class_1293(class_1294.field_5911, SMASH_FATIGUE_DURATION_TICKS, SMASH_FATIGUE_AMPLIFIER));
	}
}
