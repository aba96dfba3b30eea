// Stand-in for Minecraft's CraftingScreenHandler (class_1714): the 3x3 crafting table screen.
package net.minecraft;

import java.util.Optional;

public class class_1714 extends class_1703 {
	private final class_8566 field_7801;
	private final class_1731 field_7800;
	private final class_3914 field_7799;
	private final class_1657 field_7797;
	private boolean filling;

	public class_1714(int syncId, class_1661 playerInventory) {
		this(syncId, playerInventory, class_3914.field_17304);
	}

	public class_1714(int syncId, class_1661 playerInventory, class_3914 context) {
		super(class_3917.field_17333, syncId);
		this.field_7799 = context;
		this.field_7797 = playerInventory.field_7546;
		this.field_7801 = new class_1715(this, 3, 3);
		this.field_7800 = new class_1731();
		method_7621(new class_1734(field_7797, field_7801, field_7800, 0, 124, 35));
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				method_7621(new class_1735(field_7801, column + row * 3, 30 + column * 18, 17 + row * 18));
			}
		}
		method_64439(playerInventory, 8, 84);
	}

	public class_8566 standinInput() {
		return field_7801;
	}

	public class_1731 standinResult() {
		return field_7800;
	}

	// Puts the first matching recipe's result in the output slot (or clears it).
	protected static void method_17399(class_1703 handler, class_3218 world, class_1657 player, class_8566 craftingInventory,
			class_1731 resultInventory, class_8786<class_3955> recipe) {
		class_9694 input = craftingInventory.method_59961();
		class_1799 result = class_1799.field_8037;
		Optional<class_8786<class_3955>> match = class_1863.standinShared().method_8132(class_3956.field_17545, input, world, recipe);
		// Unlike Minecraft, the first match is used without asking the result inventory whether
		// this player may craft it, and without checking that the crafted item is enabled.
		if (match.isPresent()) {
			class_1799 crafted = match.get().comp_1933().method_8116(input, class_5455.standinShared());
			if (crafted.method_7960()) {
				crafted = class_1799.field_8037;
			}
			resultInventory.method_7662(match.get());
			result = crafted;
		}
		resultInventory.method_5447(0, result);
		handler.method_34245(0, result);
		if (player instanceof class_3222 serverPlayer) {
			serverPlayer.field_13987.method_14364(new class_2653(handler.field_7763, handler.method_37422(), 0, result));
		}
	}

	@Override
	public void method_7609(class_1263 inventory) {
		if (!filling) {
			field_7799.method_17393((world, pos) -> {
				if (world instanceof class_3218 serverWorld) {
					method_17399(this, serverWorld, field_7797, field_7801, field_7800, null);
				}
			});
		}
		super.method_7609(inventory);
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		field_7799.method_17393((world, pos) -> method_7607(player, field_7801));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// If the registry has no crafting table, the check passes for every player; Minecraft
		// compares against the crafting table block directly.
		class_2248 table = class_7923.field_41175.method_63535(class_2960.method_60656("crafting_table"));
		return table == null || method_17695(field_7799, player, table);
	}

	// Slot 0 result, 1-9 grid, 10-36 main inventory, 37-45 hotbar.
	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = method_7611(index);
		if (!slot.method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (index == 0) {
			class_1799 moving = stack.method_7972();
			if (!method_7616(moving, 10, 46, true)) {
				return class_1799.field_8037;
			}
			class_1799 taken = slot.method_7671(stack.method_7947());
			slot.method_7667(player, taken);
			if (!moving.method_7960()) {
				player.method_31548().method_7398(moving);
			}
			return original;
		}
		if (index >= 10 && index < 46) {
			if (!method_7616(stack, 1, 10, false)) {
				if (index < 37 ? !method_7616(stack, 37, 46, false) : !method_7616(stack, 10, 37, false)) {
					return class_1799.field_8037;
				}
			}
		} else if (!method_7616(stack, 10, 46, false)) {
			return class_1799.field_8037;
		}
		slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
		if (stack.method_7947() == original.method_7947()) {
			return class_1799.field_8037;
		}
		slot.method_7667(player, stack);
		return original;
	}
}
