// Stand-in for Minecraft's VoxelShape (class_265): only the members this mod calls.
package net.minecraft;

import java.util.List;

// A shape kept as a list of boxes in block-local coordinates; no real voxel maths.
public class class_265 {
	private final List<class_238> boxes;

	public class_265(List<class_238> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public static class_265 standinEmpty() {
		return new class_265(List.of());
	}

	public static class_265 standinFullCube() {
		return new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));
	}

	public boolean method_1110() {
		return this.boxes.isEmpty();
	}

	public List<class_238> method_1090() {
		return this.boxes;
	}
}
