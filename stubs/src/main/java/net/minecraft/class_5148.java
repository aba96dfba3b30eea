// Stand-in for Minecraft's HorseMarking (class_5148): only the members this mod calls.
package net.minecraft;

public enum class_5148 {
	field_23808(0),
	field_23809(1),
	field_23810(2),
	field_23811(3),
	field_23812(4);

	private final int index;

	class_5148(int index) {
		this.index = index;
	}

	public int method_27073() {
		return this.index;
	}

	/**
	 * An index out of range gives the first marking, while Minecraft wraps it, so 6 gives index 1.
	 */
	public static class_5148 method_27074(int index) {
		for (class_5148 marking : values()) {
			if (marking.index == index) {
				return marking;
			}
		}
		return field_23808;
	}
}
