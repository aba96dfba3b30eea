// Stand-in for Minecraft's CollisionView (class_1941): only the members this mod calls.
package net.minecraft;

public interface class_1941 extends class_1922 {
	class_2784 method_8621();

	// True when no non-air block occupies a cell the box touches (non-air blocks count as full cubes).
	default boolean method_52569(class_1297 entity, class_238 box) {
		int minX = (int) Math.floor(box.field_1323);
		int minY = (int) Math.floor(box.field_1322);
		int minZ = (int) Math.floor(box.field_1321);
		int maxX = (int) Math.ceil(box.field_1320) - 1;
		int maxY = (int) Math.ceil(box.field_1325) - 1;
		int maxZ = (int) Math.ceil(box.field_1324) - 1;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					class_2680 state = method_8320(new class_2338(x, y, z));
					// A block holding fluid counts as free here, while Minecraft still collides
					// with a waterlogged solid block.
					if (!state.method_26215() && state.method_26227().method_15769()) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
