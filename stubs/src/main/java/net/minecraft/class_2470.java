// Stand-in for Minecraft's BlockRotation (class_2470): only the members this mod calls.
package net.minecraft;

public enum class_2470 implements class_3542 {
	field_11467("none", 0),
	field_11463("clockwise_90", 1),
	field_11464("180", 2),
	field_11465("counterclockwise_90", 3);

	private final String name;
	private final int quarterTurns;

	class_2470(String name, int quarterTurns) {
		this.name = name;
		this.quarterTurns = quarterTurns;
	}

	public class_2470 method_10501(class_2470 other) {
		return values()[(this.quarterTurns + other.quarterTurns) & 3];
	}

	// Turns a horizontal direction clockwise (seen from above) by this rotation; vertical ones stay.
	public class_2350 method_10503(class_2350 dir) {
		if (dir.method_10166() == class_2350.class_2351.field_11052) return dir;
		class_2350 result = dir;
		for (int i = 0; i < this.quarterTurns; i++) result = result.method_10170();
		return result;
	}

	public int method_10502(int rotation, int fullTurn) {
		// Results wrap even for none; Minecraft returns none's input unchanged.
		return Math.floorMod(rotation + fullTurn * this.quarterTurns / 4, fullTurn);
	}

	@Override
	public String method_15434() {
		return this.name;
	}
}
