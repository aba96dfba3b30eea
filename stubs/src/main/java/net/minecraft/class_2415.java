// Stand-in for Minecraft's BlockMirror (class_2415): only the members this mod calls.
package net.minecraft;

public enum class_2415 implements class_3542 {
	field_11302("none"),
	field_11300("left_right"),
	field_11301("front_back");

	private final String name;

	class_2415(String name) {
		this.name = name;
	}

	// LEFT_RIGHT flips along z (north <-> south), FRONT_BACK along x (east <-> west).
	public class_2350 method_10343(class_2350 dir) {
		if (this == field_11300 && dir.method_10166() == class_2350.class_2351.field_11051) return dir.method_10153();
		if (this == field_11301 && dir.method_10166() == class_2350.class_2351.field_11048) return dir.method_10153();
		return dir;
	}

	public class_2470 method_10345(class_2350 dir) {
		class_2350.class_2351 axis = dir.method_10166();
		boolean flips = (this == field_11300 && axis == class_2350.class_2351.field_11051) || (this == field_11301 && axis == class_2350.class_2351.field_11048);
		return flips ? class_2470.field_11464 : class_2470.field_11467;
	}

	@Override
	public String method_15434() {
		return this.name;
	}
}
