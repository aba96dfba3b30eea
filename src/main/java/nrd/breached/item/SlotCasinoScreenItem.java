/*
 * Places a slot casino screen entity on a side face of the clicked block when the item is used on
 * it. method_7884 refuses vertical faces and placements the holder's method_7343 rejects. On a
 * class_3218 world, canPlaceDisplay must then clear a footprint centred on the attachment block
 * against the playable-area, Landlock and protected-structure rules. The screen is then built and
 * given the class_1299.method_48009 consumer. If it passes method_6888 it is spawned when
 * method_8608 is false, and one item is taken.
 */
package nrd.breached.item;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_5712;

import nrd.breached.casino.slots.SlotCasinoScreenEntity;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

public class SlotCasinoScreenItem extends class_1792 {
	public SlotCasinoScreenItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_2350 facing = context.method_8038();

		// Vertical-axis faces are rejected before any other work, so nothing is created or
		// consumed.
		if (facing.method_10166().method_10178()) {
			return class_1269.field_5814;
		}

		// The attachment position, next to the clicked block on the clicked face's side, is the
		// centre of the checked footprint.
		class_2338 attachmentPos = context.method_8037().method_10093(facing);
		class_1657 player = context.method_8036();
		class_1799 stack = context.method_8041();

		// A null player skips this check and also the footprint scan below.
		if (player != null && !player.method_7343(attachmentPos, facing, stack)) {
			return class_1269.field_5814;
		}

		class_1937 world = context.method_8045();

		// The footprint rules are enforced before the entity exists, so failure leaves nothing
		// spawned and the stack intact.
		if (world instanceof class_3218 serverWorld && player != null && !canPlaceDisplay(serverWorld, player, attachmentPos, facing)) {
			return class_1269.field_5814;
		}

		SlotCasinoScreenEntity screen = new SlotCasinoScreenEntity(world, attachmentPos, facing);
		// The consumer acts on the screen first, so the method_6888 check below sees the screen as
		// the consumer left it.
		class_1299.method_48009(world, stack, player).accept(screen);

		// Failing method_6888 returns field_21466 rather than field_5814, with the stack
		// unchanged.
		if (!screen.method_6888()) {
			return class_1269.field_21466;
		}

		if (!world.method_8608()) {
			screen.method_6894();
			world.method_43275(player, class_5712.field_28738, screen.method_73189());
			world.method_8649(screen);
		}

		// One item is taken on success even when method_8608 meant this call did not spawn the
		// entity.
		stack.method_7934(1);
		return class_1269.field_5812;
	}

	// Checks every block of the 3 by 3 screen footprint centred on the attachment block.
	private static boolean canPlaceDisplay(class_3218 world, class_1657 player, class_2338 attachmentPos, class_2350 facing) {
		// Horizontal offsets step along facing.method_10160 rather than facing.
		class_2350 screenRight = facing.method_10160();
		int minimumHorizontalOffset = -1;
		// A BLOCK_WIDTH of 3 gives offsets -1, 0 and 1, one block either side of the attachment
		// block.
		int maximumHorizontalOffset = minimumHorizontalOffset + SlotCasinoScreenEntity.BLOCK_WIDTH - 1;
		int minimumVerticalOffset = -1;
		// Unlike the other screens, the rows start at -1: a BLOCK_HEIGHT of 3 gives rows -1 to 1,
		// so the row below the attachment block is checked as well as the row above.
		int maximumVerticalOffset = minimumVerticalOffset + SlotCasinoScreenEntity.BLOCK_HEIGHT - 1;

		for (int horizontalOffset = minimumHorizontalOffset; horizontalOffset <= maximumHorizontalOffset; horizontalOffset++) {
			for (int verticalOffset = minimumVerticalOffset; verticalOffset <= maximumVerticalOffset; verticalOffset++) {
				class_2338 occupiedPos = attachmentPos.method_10079(screenRight, horizontalOffset).method_10086(verticalOffset);

				// Each block meets the rules in this order, and the first failure sends a single
				// message and ends the scan.
				if (!BreachedDimensionRules.containsPlayableArea(world, occupiedPos)) {
					BreachedMessages.error(player, "The Slot Casino Screen must stay inside the playable area.");
					return false;
				}

				if (!LandlockClaimManager.canPlayerModify(world, player, occupiedPos)) {
					BreachedMessages.protection(player, "This area is protected by a Landlock.");
					return false;
				}

				// This exemption tests method_56992 together with method_7338; either being true
				// skips only the structure rule.
				if (!player.method_56992() && !player.method_7338() && BreachedStructurePlacementManager.isInsideProtectedStructure(world, occupiedPos)) {
					BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
					return false;
				}
			}
		}

		return true;
	}
}
