/*
 * Places a wipe commitment board entity on a side face of the clicked block. method_7884 refuses
 * vertical faces and any non-null player for whom method_68878 is false, then applies the holder's
 * method_7343 check. The board is then built and given the class_1299.method_48009 consumer, and
 * it is spawned if it passes method_6888 and method_8608 is false.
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
import net.minecraft.class_5712;

import nrd.breached.message.BreachedMessages;
import nrd.breached.wipe.WipeCommitmentBoardEntity;

public final class WipeCommitmentBoardItem extends class_1792 {
	public WipeCommitmentBoardItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_2350 facing = context.method_8038();

		if (facing.method_10166().method_10178()) {
			return class_1269.field_5814;
		}

		class_1657 player = context.method_8036();

		// This gate comes before the attachment position is worked out, so a refused player gets
		// the Creative-mode error and nothing else runs. A null player passes it.
		if (player != null && !player.method_68878()) {
			BreachedMessages.error(player, "The Wipe Commitment Board can only be placed in Creative mode.");
			return class_1269.field_5814;
		}

		class_2338 attachmentPos = context.method_8037().method_10093(facing);
		class_1799 stack = context.method_8041();

		// With a null player this check is skipped too, leaving only the face test and
		// method_6888.
		if (player != null && !player.method_7343(attachmentPos, facing, stack)) {
			return class_1269.field_5814;
		}

		class_1937 world = context.method_8045();
		// No footprint, playable-area, Landlock or structure checks run for the board, so the
		// face, player and method_7343 tests are the only gates before it is built.
		WipeCommitmentBoardEntity board = new WipeCommitmentBoardEntity(world, attachmentPos, facing);
		class_1299.method_48009(world, stack, player).accept(board);

		// Failing method_6888 returns field_21466, and nothing is spawned.
		if (!board.method_6888()) {
			return class_1269.field_21466;
		}

		if (!world.method_8608()) {
			board.method_6894();
			world.method_43275(player, class_5712.field_28738, board.method_73189());
			world.method_8649(board);
		}

		return class_1269.field_5812;
	}
}
