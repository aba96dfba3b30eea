// Stand-in for Minecraft's EntityAnchorArgumentType (class_2183): feet or eyes as the point of an entity.
package net.minecraft;

public class class_2183 {
	// EntityAnchor
	public enum class_2184 {
		field_9853("feet"),
		field_9851("eyes");

		private final String id;

		class_2184(String id) {
			this.id = id;
		}

		public String standinId() {
			return id;
		}

		// positionAt: the entity's feet, or its eyes (feet raised by the standing eye height).
		public class_243 method_9302(class_1297 entity) {
			double y = this == field_9851 ? entity.method_23320() : entity.method_23318();
			return new class_243(entity.method_23317(), y, entity.method_23321());
		}

		// offset: the point `eyes` would be at for a position at the entity's feet.
		public class_243 method_9299(class_243 feet, class_1297 entity) {
			return this == field_9851 ? new class_243(feet.field_1352, feet.field_1351 + (entity.method_23320() - entity.method_23318()), feet.field_1350) : feet;
		}
	}
}
