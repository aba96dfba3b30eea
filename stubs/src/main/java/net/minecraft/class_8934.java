// Stand-in for Minecraft's LootableInventory (class_8934): a container filled from a loot table when first opened.
package net.minecraft;

public interface class_8934 extends class_1263 {
	class_5321<class_52> method_54869();

	void method_54867(class_5321<class_52> lootTable);

	long method_54870();

	void method_54868(long seed);

	class_2338 method_11016();

	class_1937 method_10997();

	default void method_54867(class_5321<class_52> lootTable, long seed) {
		method_54867(lootTable);
		method_54868(seed);
	}

	// Rolls the loot table (once) into this inventory, then forgets the table.
	default void method_54873(class_1657 player) {
		class_5321<class_52> key = method_54869();
		class_1937 world = method_10997();
		// The player argument is ignored here. Minecraft also uses it for luck and for the
		// container-loot advancement trigger.
		if (key == null || world == null || world.method_8608()) {
			return;
		}
		class_52 table = class_52.standinGet(key);
		method_54867(null);
		long seed = method_54870();
		class_5819 random = seed == 0L ? class_5819.method_43047() : class_5819.method_43049(seed);
		table.method_329(this, random);
		method_5431();
	}
}
