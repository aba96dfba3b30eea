// Stand-in for Minecraft's EquipmentSlot (class_1304): only the members this mod calls.
package net.minecraft;

public enum class_1304 {
	field_6173(Type.HAND, 0, "mainhand"),
	field_6171(Type.HAND, 1, "offhand"),
	field_6166(Type.ARMOR, 0, "feet"),
	field_6172(Type.ARMOR, 1, "legs"),
	field_6174(Type.ARMOR, 2, "chest"),
	/**
	 * Minecraft's EquipmentSlot also has body and saddle slots, missing here.
	 */
	field_6169(Type.ARMOR, 3, "head");

	private final Type type;
	private final int entityId;
	private final String name;

	class_1304(Type type, int entityId, String name) {
		this.type = type;
		this.entityId = entityId;
		this.name = name;
	}

	public int method_5927() {
		return this.entityId;
	}

	public String method_5923() {
		return this.name;
	}

	public boolean method_46643() {
		return this.type == Type.ARMOR;
	}

	public enum Type {
		HAND,
		ARMOR
	}
}
