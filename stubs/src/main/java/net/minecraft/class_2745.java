// Stand-in for Minecraft's ChestType (class_2745): only the members this mod calls.
package net.minecraft;

public enum class_2745 implements class_3542 {
	field_12569("single"),
	field_12574("left"),
	field_12571("right");

	private final String name;

	class_2745(String name) {
		this.name = name;
	}

	@Override
	public String method_15434() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
