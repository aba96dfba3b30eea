// Stand-in for Minecraft's MerchantScreenHandler (class_1728): the trading screen.
package net.minecraft;

public class class_1728 extends class_1703 {
	private final class_1915 field_7863;
	private final class_1725 field_7861;
	private int levelProgress;
	private boolean leveled;
	private boolean canRefreshTrades;

	// The client-side constructor: a merchant that only holds the offers the server sent.
	public class_1728(int syncId, class_1661 playerInventory) {
		this(syncId, playerInventory, new class_1915() {
			// Starts with no customer, whereas Minecraft's client merchant holds the player from
			// the start, so the use checks here fail until method_8259 sets one.
			private class_1657 customer;
			private class_1916 offers = new class_1916();
			private int experience;

			@Override
			public void method_8259(class_1657 customer) {
				this.customer = customer;
			}

			@Override
			public class_1657 method_8257() {
				return customer;
			}

			@Override
			public class_1916 method_8264() {
				return offers;
			}

			@Override
			public void method_8261(class_1916 offers) {
				this.offers = offers;
			}

			@Override
			public void method_8262(class_1914 offer) {
				offer.method_8244();
			}

			@Override
			public void method_8258(class_1799 stack) {
			}

			@Override
			public int method_19269() {
				return experience;
			}

			@Override
			public void method_19271(int experience) {
				this.experience = experience;
			}

			@Override
			public boolean method_19270() {
				return true;
			}

			@Override
			public class_3414 method_18010() {
				// Gives no sound, where Minecraft's client merchant returns the villager's yes
				// sound.
				return null;
			}

			@Override
			public boolean method_20708() {
				return false;
			}

			@Override
			public boolean method_38069() {
				// Always true here; Minecraft's version follows whether the player's world is a
				// client world.
				return true;
			}

			@Override
			public boolean method_65125(class_1657 player) {
				return customer == player;
			}
		});
	}

	public class_1728(int syncId, class_1661 playerInventory, class_1915 merchant) {
		super(class_3917.field_17340, syncId);
		this.field_7863 = merchant;
		this.field_7861 = new class_1725(merchant);
		method_7621(new class_1735(field_7861, 0, 136, 37));
		method_7621(new class_1735(field_7861, 1, 162, 37));
		method_7621(new class_1727(playerInventory.field_7546, merchant, field_7861, 2, 220, 37));
		method_64439(playerInventory, 108, 84);
	}

	public class_1725 standinMerchantInventory() {
		return field_7861;
	}

	@Override
	public void method_7609(class_1263 inventory) {
		field_7861.method_7645();
		super.method_7609(inventory);
	}

	public void method_7650(int index) {
		field_7861.method_7643(index);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return field_7863.method_65125(player);
	}

	public int method_19254() {
		return field_7863.method_19269();
	}

	public int method_19258() {
		return levelProgress;
	}

	public void method_19257(int progress) {
		this.levelProgress = progress;
	}

	public void method_19256(boolean leveled) {
		this.leveled = leveled;
	}

	public boolean method_19259() {
		return leveled;
	}

	public void method_20700(boolean canRefreshTrades) {
		this.canRefreshTrades = canRefreshTrades;
	}

	public boolean method_20701() {
		return canRefreshTrades;
	}

	public void method_17437(class_1916 offers) {
		field_7863.method_8261(offers);
	}

	public class_1916 method_17438() {
		return field_7863.method_8264();
	}

	// Plays the merchant's yes sound where the merchant stands (only for a merchant that is an entity).
	public void method_20595() {
		if (!field_7863.method_38069() && field_7863 instanceof class_1297 entity && field_7863.method_18010() != null) {
			entity.method_73183().method_8396(null, entity.method_24515(), field_7863.method_18010(), class_3419.field_15254, 1.0f, 1.0f);
		}
	}

	// Slot 2 output, 0-1 payment, 3-29 main inventory, 30-38 hotbar.
	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = method_7611(index);
		if (!slot.method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (index == 2) {
			class_1799 moving = stack.method_7972();
			if (!method_7616(moving, 3, 39, true)) {
				return class_1799.field_8037;
			}
			class_1799 taken = slot.method_7671(stack.method_7947());
			slot.method_7667(player, taken);
			method_20595();
			if (!moving.method_7960()) {
				player.method_31548().method_7398(moving);
			}
			return original;
		}
		if (index < 2) {
			if (!method_7616(stack, 3, 39, false)) {
				return class_1799.field_8037;
			}
		} else if (index < 30 ? !method_7616(stack, 30, 39, false) : !method_7616(stack, 3, 30, false)) {
			return class_1799.field_8037;
		}
		slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
		return stack.method_7947() == original.method_7947() ? class_1799.field_8037 : original;
	}

	// The merchant loses its customer and the payment goes back to the player.
	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		field_7863.method_8259(null);
		// Minecraft drops the payment when the player is dead or disconnected; here it is handed
		// to the inventory either way.
		if (!field_7863.method_38069()) {
			for (int slot = 0; slot < 2; slot++) {
				class_1799 stack = field_7861.method_5441(slot);
				if (!stack.method_7960()) {
					player.method_31548().method_7398(stack);
				}
			}
		}
	}
}
