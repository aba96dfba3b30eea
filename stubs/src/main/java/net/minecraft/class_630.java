// Stand-in for Minecraft's ModelPart (class_630): cuboids and named children.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class class_630 {
	private final List<class_628> cuboids;
	private final Map<String, class_630> children;
	public boolean field_3665 = true;

	public class_630(List<class_628> cuboids, Map<String, class_630> children) {
		this.cuboids = List.copyOf(cuboids);
		this.children = Map.copyOf(children);
	}

	public class_630 method_32086(String name) {
		class_630 child = children.get(name);
		if (child == null) {
			throw new java.util.NoSuchElementException("Can't find part " + name);
		}
		return child;
	}

	public List<class_628> standinCuboids() {
		return cuboids;
	}

	public Map<String, class_630> standinChildren() {
		return children;
	}

	// One box of a model, with the faces it draws.
	public static final class class_628 {
		public final float field_3645;
		public final float field_3644;
		public final float field_3643;
		public final float field_3648;
		public final float field_3647;
		public final float field_3646;
		public final Set<class_2350> standinSides;

		public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ,
				float extraX, float extraY, float extraZ, boolean mirror, float textureWidth, float textureHeight, Set<class_2350> sides) {
			// The u, v, mirror and texture size arguments are ignored and no textured faces are
			// built, unlike the real cuboid.
			this.field_3645 = x - extraX;
			this.field_3644 = y - extraY;
			this.field_3643 = z - extraZ;
			this.field_3648 = x + sizeX + extraX;
			this.field_3647 = y + sizeY + extraY;
			this.field_3646 = z + sizeZ + extraZ;
			this.standinSides = Set.copyOf(sides);
		}
	}
}
