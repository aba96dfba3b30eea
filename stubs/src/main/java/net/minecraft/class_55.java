// Stand-in for Minecraft's LootPool (class_55): rolls a number of times, each roll picking one entry by weight.
package net.minecraft;

import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.function.Consumer;
import nrd.breached.loot.FireChargeLootRules;

public class class_55 {
	private final List<class_79> entries;
	private final int minRolls;
	private final int maxRolls;

	private class_55(List<class_79> entries, int minRolls, int maxRolls) {
		this.entries = List.copyOf(entries);
		this.minRolls = minRolls;
		this.maxRolls = Math.max(minRolls, maxRolls);
	}

	public static class_56 method_347() {
		return new class_56();
	}

	public List<class_79> standinEntries() {
		return entries;
	}

	public void standinGenerate(class_5819 random, Consumer<class_1799> out) {
		// Rolls come from a plain int range here, unlike the real pool, which reads rolls and
		// luck-scaled bonus rolls from number providers and applies its conditions and functions.
		int rolls = minRolls + (maxRolls > minRolls ? random.method_43048(maxRolls - minRolls + 1) : 0);
		int total = 0;
		for (class_79 entry : entries) {
			total += entry.standinWeight();
		}
		for (int roll = 0; roll < rolls && total > 0; roll++) {
			int pick = random.method_43048(total);
			for (class_79 entry : entries) {
				pick -= entry.standinWeight();
				if (pick < 0) {
					entry.standinGenerate(random, out);
					break;
				}
			}
		}
	}

	// Stand-in for Minecraft's LootPool.Builder (class_56). Implements the mod's FilteringPoolBuilder itself,
	// as the mod's LootPoolBuilderMixin makes the real builder do.
	public static class class_56 implements FireChargeLootRules.FilteringPoolBuilder {
		private ImmutableList.Builder<class_79> field_960 = ImmutableList.builder();
		private int minRolls = 1;
		private int maxRolls = 1;

		public class_56 standinRolls(int min, int max) {
			this.minRolls = min;
			this.maxRolls = max;
			return this;
		}

		public class_56 method_351(class_79 entry) {
			field_960.add(entry);
			return this;
		}

		public class_55 method_355() {
			return new class_55(field_960.build(), minRolls, maxRolls);
		}

		@Override
		public void breached$removeFireChargeEntries() {
			ImmutableList<class_79> original = field_960.build();
			ImmutableList.Builder<class_79> filtered = ImmutableList.builder();
			boolean removed = false;
			for (class_79 entry : original) {
				if (entry instanceof class_77 itemEntry && itemEntry.standinItem().comp_349() == class_1802.field_8814) {
					removed = true;
					continue;
				}
				filtered.add(entry);
			}
			if (removed) {
				field_960 = filtered;
			}
		}
	}
}
