// Stand-in for Minecraft's StairShape (class_2778): only the members this mod calls.
package net.minecraft;

public enum class_2778 implements class_3542 {
	field_12710("straight"),
	field_12712("inner_left"),
	field_12713("inner_right"),
	field_12708("outer_left"),
	field_12709("outer_right");

	private final String name;

	class_2778(String name) {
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
