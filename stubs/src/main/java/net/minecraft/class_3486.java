// Stand-in for Minecraft's FluidTags (class_3486): only the members this mod calls.
package net.minecraft;

public final class class_3486 {
	public static final class_6862<class_3611> field_15517 = class_6862.standinOf(class_7924.field_41270, "water",
			"water", "flowing_water");
	public static final class_6862<class_3611> field_15518 = class_6862.standinOf(class_7924.field_41270, "lava",
			"lava", "flowing_lava");

	private class_3486() {
	}
}
