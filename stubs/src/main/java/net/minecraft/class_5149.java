// Stand-in for Minecraft's HorseColor (class_5149): only the members this mod calls.
package net.minecraft;

public enum class_5149 {
	field_23816(0, "white"),
	field_23817(1, "creamy"),
	field_23818(2, "chestnut"),
	field_23819(3, "brown"),
	field_23820(4, "black"),
	field_23821(5, "gray"),
	field_23822(6, "dark_brown");

	private final int index;
	private final String name;

	class_5149(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int method_27077() {
		return this.index;
	}

	/**
	 * An index out of range gives white, while Minecraft wraps it, so 8 gives index 1.
	 */
	public static class_5149 method_27080(int index) {
		for (class_5149 color : values()) {
			if (color.index == index) {
				return color;
			}
		}
		return field_23816;
	}
}
