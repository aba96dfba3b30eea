// Stand-in for Minecraft's VillagerEntity (class_1646): only the members this mod calls.
package net.minecraft;

public class class_1646 extends class_3988 {
	private class_3850 villagerData;

	public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
		this(type, world, class_3854.field_17073);
	}

	public class_1646(class_1299<? extends class_1646> type, class_1937 world, class_5321<class_3854> villagerType) {
		super(type, world);
		this.villagerData = new class_3850(
			class_7923.field_41194.method_46746(villagerType).orElseThrow(),
			class_7923.field_41195.method_46746(class_3852.field_17051).orElseThrow(),
			1);
	}

	public class_3850 method_7231() {
		return this.villagerData;
	}

	public void method_7195(class_3850 data) {
		this.villagerData = data;
	}

	public void method_16917(class_1916 offers) {
		this.field_17721 = offers;
	}

	// Trades with the player: sets the customer and opens the merchant screen with its offers.
	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		if (!method_5805() || method_18009() || method_6109()) {
			return class_1269.field_5811;
		}
		if (method_8264().isEmpty()) {
			return class_1269.field_5812;
		}
		// Offers open as stored: this stub applies no reputation-based price changes and does not
		// check for a current customer, both of which the game does first.
		method_8259(player);
		method_17449(player, method_5476(), this.villagerData.comp_3522());
		return class_1269.field_5812;
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71469("VillagerType", this.villagerData.comp_3520().method_55840());
		view.method_71469("VillagerProfession", this.villagerData.comp_3521().method_55840());
		view.method_71465("VillagerLevel", this.villagerData.comp_3522());
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		class_6880<class_3854> type = view.method_71441("VillagerType").map(class_2960::method_12829)
			.flatMap(id -> class_7923.field_41194.method_10223(id)).<class_6880<class_3854>>map(entry -> entry)
			.orElse(this.villagerData.comp_3520());
		class_6880<class_3852> profession = view.method_71441("VillagerProfession").map(class_2960::method_12829)
			.flatMap(id -> class_7923.field_41195.method_10223(id)).<class_6880<class_3852>>map(entry -> entry)
			.orElse(this.villagerData.comp_3521());
		this.villagerData = new class_3850(type, profession, view.method_71424("VillagerLevel", this.villagerData.comp_3522()));
	}
}
