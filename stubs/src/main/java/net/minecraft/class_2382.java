// Stand-in for Minecraft's Vec3i (class_2382): only the members this mod calls.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
	public static final class_2382 field_11176 = new class_2382(0, 0, 0);

	protected int x;
	protected int y;
	protected int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int method_10263() {
		return this.x;
	}

	public int method_10264() {
		return this.y;
	}

	public int method_10260() {
		return this.z;
	}

	public String method_23854() {
		return this.x + ", " + this.y + ", " + this.z;
	}

	public double method_10262(class_2382 other) {
		double dx = this.x - other.method_10263();
		double dy = this.y - other.method_10264();
		double dz = this.z - other.method_10260();
		return dx * dx + dy * dy + dz * dz;
	}

	public int method_19455(class_2382 other) {
		return Math.abs(this.x - other.method_10263()) + Math.abs(this.y - other.method_10264()) + Math.abs(this.z - other.method_10260());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2382 v && v.x == this.x && v.y == this.y && v.z == this.z;
	}

	@Override
	public int hashCode() {
		return (this.y + this.z * 31) * 31 + this.x;
	}

	@Override
	public int compareTo(class_2382 o) {
		if (this.y != o.y) return Integer.compare(this.y, o.y);
		if (this.z != o.z) return Integer.compare(this.z, o.z);
		return Integer.compare(this.x, o.x);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{x=" + this.x + ", y=" + this.y + ", z=" + this.z + "}";
	}
}
