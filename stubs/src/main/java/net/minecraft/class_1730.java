// Stand-in for Minecraft's EnderChestInventory (class_1730): only the members this mod calls.
package net.minecraft;

// A player's 27-slot ender chest storage.
public class class_1730 extends class_1277 {
	public class_1730() {
		super(27);
	}
}
