// Stand-in for Minecraft's BlockBox (class_3341): only the members this mod calls.
package net.minecraft;

public class class_3341 {
	private final int minX;
	private final int minY;
	private final int minZ;
	private final int maxX;
	private final int maxY;
	private final int maxZ;

	public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		// Reversed bounds are swapped without a word, where the game also reports an error for
		// inconsistent minimum and maximum values.
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	public class_3341(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263(), pos.method_10264(), pos.method_10260());
	}

	public static class_3341 method_34390(class_2382 a, class_2382 b) {
		return new class_3341(a.method_10263(), a.method_10264(), a.method_10260(), b.method_10263(), b.method_10264(), b.method_10260());
	}

	public int method_35415() {
		return this.minX;
	}

	public int method_35416() {
		return this.minY;
	}

	public int method_35417() {
		return this.minZ;
	}

	public int method_35418() {
		return this.maxX;
	}

	public int method_35419() {
		return this.maxY;
	}

	public int method_35420() {
		return this.maxZ;
	}

	public boolean method_14662(class_2382 pos) {
		return pos.method_10263() >= this.minX && pos.method_10263() <= this.maxX
			&& pos.method_10264() >= this.minY && pos.method_10264() <= this.maxY
			&& pos.method_10260() >= this.minZ && pos.method_10260() <= this.maxZ;
	}

	public boolean method_14657(class_3341 o) {
		return this.maxX >= o.minX && this.minX <= o.maxX && this.maxZ >= o.minZ && this.minZ <= o.maxZ && this.maxY >= o.minY && this.minY <= o.maxY;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_3341 b && b.minX == this.minX && b.minY == this.minY && b.minZ == this.minZ
			&& b.maxX == this.maxX && b.maxY == this.maxY && b.maxZ == this.maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ);
	}

	@Override
	public String toString() {
		return "BlockBox[" + this.minX + ", " + this.minY + ", " + this.minZ + " -> " + this.maxX + ", " + this.maxY + ", " + this.maxZ + "]";
	}
}
