/*
 * Gives the loot pool builder a way to strip item entries whose item is class_1802.field_8814,
 * reached through FireChargeLootRules.FilteringPoolBuilder. It filters a snapshot of the shadowed
 * entry list builder, and @Mutable lets the final field be swapped for the filtered copy.
 */
package nrd.breached.mixin;

import com.google.common.collect.ImmutableList;

import net.minecraft.class_1802;
import net.minecraft.class_55;
import net.minecraft.class_77;
import net.minecraft.class_79;

import nrd.breached.loot.FireChargeLootRules;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_55.class_56.class)
public class LootPoolBuilderMixin implements FireChargeLootRules.FilteringPoolBuilder {
	@Mutable
	@Shadow
	@Final
	private ImmutableList.Builder<class_79> field_960;

	@Override
	public void breached$removeFireChargeEntries() {
		// build() takes a snapshot without clearing the builder, so the original builder is still
		// valid when nothing gets removed.
		ImmutableList<class_79> originalEntries = this.field_960.build();
		ImmutableList.Builder<class_79> filteredEntries = ImmutableList.builder();
		boolean removedFireCharge = false;

		for (class_79 entry : originalEntries) {
			// Entries that are not class_77 are always kept, and the item holder is read through
			// ItemEntryAccessor.
			if (entry instanceof class_77 itemEntry
				&& ((ItemEntryAccessor) itemEntry).breached$getItem().comp_349() == class_1802.field_8814) {
				removedFireCharge = true;
				continue;
			}

			filteredEntries.add(entry);
		}

		// For example, entries [A, fire charge, B] become [A, B], while [A, B] leaves field_960 as
		// the same builder object.
		if (removedFireCharge) {
			this.field_960 = filteredEntries;
		}
	}
}
