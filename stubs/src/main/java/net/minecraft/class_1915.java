// Stand-in for Minecraft's Merchant (class_1915): something a player trades with.
package net.minecraft;

import java.util.OptionalInt;

public interface class_1915 {
	void method_8259(class_1657 customer);

	class_1657 method_8257();

	class_1916 method_8264();

	void method_8261(class_1916 offers);

	void method_8262(class_1914 offer);

	void method_8258(class_1799 stack);

	int method_19269();

	void method_19271(int experience);

	boolean method_19270();

	class_3414 method_18010();

	boolean method_20708();

	boolean method_38069();

	boolean method_65125(class_1657 player);

	// Opens the trade screen for the player and sends the offers to it.
	default void method_17449(class_1657 player, class_2561 name, int level) {
		OptionalInt syncId = player.method_17355(new class_747((id, inventory, ignored) -> new class_1728(id, inventory, this), name));
		if (syncId.isPresent()) {
			class_1916 offers = method_8264();
			if (!offers.isEmpty()) {
				player.method_17354(syncId.getAsInt(), offers, level, method_19269(), method_19270(), method_20708());
			}
		}
	}
}
