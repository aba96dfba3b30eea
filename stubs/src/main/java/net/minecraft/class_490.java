// Stand-in for Minecraft's InventoryScreen (class_490): the player's own inventory screen (slots are not drawn).
package net.minecraft;

public class class_490 extends class_437 {
	public class_490(class_1657 player) {
		super(class_2561.method_43471("container.crafting"));
	}
}
