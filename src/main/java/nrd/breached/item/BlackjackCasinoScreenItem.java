/*
 * Places a blackjack casino screen entity on a side face of the clicked block when the item is
 * used on it. method_7884 rejects vertical faces and runs the holder's method_7343 check. On a
 * class_3218 world it then has canPlaceDisplay test each block of the screen's footprint against
 * the playable area, Landlock claims and protected structures, all before any entity is created.
 * After that it builds the screen, applies the class_1299.method_48009 consumer and checks
 * method_6888. When method_8608 is false it spawns the screen, and it takes one item from the
 * stack.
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

import nrd.breached.casino.blackjack.BlackjackCasinoScreenEntity;
import nrd.breached.landlock.LandlockClaimManager;
import nrd.breached.message.BreachedMessages;
import nrd.breached.worldgen.BreachedDimensionRules;
import nrd.breached.worldgen.BreachedStructurePlacementManager;

public class BlackjackCasinoScreenItem extends class_1792 {
	public BlackjackCasinoScreenItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_2350 facing = context.method_8038();

		// Screens attach only to faces on a non-vertical axis. A vertical face fails at once, with
		// nothing created and nothing consumed.
		if (facing.method_10166().method_10178()) {
			return class_1269.field_5814;
		}

		// The screen is anchored in the block beside the clicked one, on the clicked face's side,
		// and every later check uses this position.
		class_2338 attachmentPos = context.method_8037().method_10093(facing);
		class_1657 player = context.method_8036();
		class_1799 stack = context.method_8041();

		// A null player skips this check and the footprint check below, so a placement without a
		// player depends only on the face test and method_6888.
		if (player != null && !player.method_7343(attachmentPos, facing, stack)) {
			return class_1269.field_5814;
		}

		class_1937 world = context.method_8045();

		// The footprint is checked before the entity exists, so a rejected placement leaves no
		// entity behind and the stack unchanged.
		if (world instanceof class_3218 serverWorld && player != null && !canPlaceDisplay(serverWorld, player, attachmentPos, facing)) {
			return class_1269.field_5814;
		}

		BlackjackCasinoScreenEntity screen = new BlackjackCasinoScreenEntity(world, attachmentPos, facing);
		// The consumer acts on the new screen before method_6888 is asked, so that check sees the
		// screen as the consumer left it.
		class_1299.method_48009(world, stack, player).accept(screen);

		// A screen that fails method_6888 returns field_21466 rather than field_5814, and the
		// stack is still not reduced.
		if (!screen.method_6888()) {
			return class_1269.field_21466;
		}

		if (!world.method_8608()) {
			screen.method_6894();
			world.method_43275(player, class_5712.field_28738, screen.method_73189());
			world.method_8649(screen);
		}

		// This runs whichever way the method_8608 test went, so one item is taken even where the
		// entity was not spawned by this call.
		stack.method_7934(1);
		return class_1269.field_5812;
	}

	// Checks every block of the 6 wide, 4 tall screen footprint.
	private static boolean canPlaceDisplay(class_3218 world, class_1657 player, class_2338 attachmentPos, class_2350 facing) {
		// Horizontal offsets are taken along facing.method_10160 rather than along facing itself.
		class_2350 screenRight = facing.method_10160();
		int minimumHorizontalOffset = -2;
		// With a BLOCK_WIDTH of 6 this gives offsets -2 through 3: two blocks to one side of the
		// attachment block and three to the other.
		int maximumHorizontalOffset = minimumHorizontalOffset + BlackjackCasinoScreenEntity.BLOCK_WIDTH - 1;

		for (int horizontalOffset = minimumHorizontalOffset; horizontalOffset <= maximumHorizontalOffset; horizontalOffset++) {
			// Vertical offsets start at 0 and are added with method_10086, so a BLOCK_HEIGHT of 4
			// covers rows 0 to 3 from the attachment block's row.
			for (int verticalOffset = 0; verticalOffset < BlackjackCasinoScreenEntity.BLOCK_HEIGHT; verticalOffset++) {
				class_2338 occupiedPos = attachmentPos.method_10079(screenRight, horizontalOffset).method_10086(verticalOffset);

				// The three rules are applied per block in this order, and the first failure sends
				// one message and ends the scan, so a failed attempt produces exactly one message.
				if (!BreachedDimensionRules.containsPlayableArea(world, occupiedPos)) {
					BreachedMessages.error(player, "The Blackjack Casino Screen must stay inside the playable area.");
					return false;
				}

				if (!LandlockClaimManager.canPlayerModify(world, player, occupiedPos)) {
					BreachedMessages.protection(player, "This area is protected by a Landlock.");
					return false;
				}

				// Only this rule is lifted when method_68878 or method_7338 is true for the
				// player; the playable-area and Landlock rules still apply.
				if (!player.method_68878() && !player.method_7338() && BreachedStructurePlacementManager.isInsideProtectedStructure(world, occupiedPos)) {
					BreachedMessages.protection(player, "Protected Breached structures cannot be modified.");
					return false;
				}
			}
		}

		return true;
	}
}
