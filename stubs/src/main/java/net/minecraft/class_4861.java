// Stand-in for Minecraft's ForgingScreenHandler (class_4861): two input slots and an output slot (anvil, smithing).
// Implements the mod's ForgingScreenHandlerAccessor itself, as the accessor mixin does at run time.
package net.minecraft;

import nrd.breached.mixin.ForgingScreenHandlerAccessor;

public abstract class class_4861 extends class_1703 implements ForgingScreenHandlerAccessor {
	protected final class_3914 field_22481;
	protected final class_1657 field_22482;
	protected final class_1277 field_22480;
	protected final class_1731 field_22479 = new class_1731();

	protected class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context) {
		super(type, syncId);
		this.field_22481 = context;
		this.field_22482 = playerInventory.field_7546;
		class_4861 handler = this;
		this.field_22480 = new class_1277(2) {
			@Override
			public void method_5431() {
				handler.method_7609(this);
			}
		};
		// The slots are fixed to the anvil's layout of two inputs and one output. The game's
		// handler takes its input count and slot positions from the subclass, so its smithing
		// handler has three inputs.
		method_7621(new class_1735(field_22480, 0, 27, 47));
		method_7621(new class_1735(field_22480, 1, 76, 47));
		method_7621(new class_1735(field_22479, 0, 134, 47) {
			@Override
			public boolean method_7680(class_1799 stack) {
				return false;
			}

			@Override
			public boolean method_7674(class_1657 player) {
				return handler.method_24925(player, method_7681());
			}

			@Override
			public void method_7667(class_1657 player, class_1799 stack) {
				handler.method_24923(player, stack);
			}
		});
		method_64439(playerInventory, 8, 84);
	}

	@Override
	public class_3914 breached$getContext() {
		return field_22481;
	}

	@Override
	public class_1657 breached$getPlayer() {
		return field_22482;
	}

	protected abstract boolean method_24925(class_1657 player, boolean present);

	protected abstract void method_24923(class_1657 player, class_1799 stack);

	protected abstract boolean method_24927(class_2680 state);

	public abstract void method_24928();

	@Override
	public void method_7609(class_1263 inventory) {
		super.method_7609(inventory);
		if (inventory == field_22480) {
			method_24928();
		}
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		field_22481.method_17393((world, pos) -> method_7607(player, field_22480));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Reach here is a fixed 8 blocks from the block's centre, while the game asks the player's
		// block interaction range plus 4 blocks.
		return field_22481.method_17396((world, pos) -> method_24927(world.method_8320(pos))
				&& player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0, true);
	}

	// Slot 2 output, 0-1 inputs, 3-29 main inventory, 30-38 hotbar.
	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = method_7611(index);
		if (!slot.method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (index == 2) {
			if (!slot.method_7674(player)) {
				return class_1799.field_8037;
			}
			class_1799 moving = stack.method_7972();
			if (!method_7616(moving, 3, 39, true)) {
				return class_1799.field_8037;
			}
			class_1799 taken = slot.method_7671(stack.method_7947());
			slot.method_7667(player, taken);
			if (!moving.method_7960()) {
				player.method_31548().method_7398(moving);
			}
			return original;
		}
		if (index < 2) {
			if (!method_7616(stack, 3, 39, false)) {
				return class_1799.field_8037;
			}
		} else if (!method_7616(stack, 0, 2, false)) {
			if (index < 30 ? !method_7616(stack, 30, 39, false) : !method_7616(stack, 3, 30, false)) {
				return class_1799.field_8037;
			}
		}
		slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
		return stack.method_7947() == original.method_7947() ? class_1799.field_8037 : original;
	}
}
