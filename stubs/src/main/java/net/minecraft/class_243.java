// Stand-in for Minecraft's Vec3d (class_243): only the members this mod calls.
package net.minecraft;

public class class_243 implements class_2374 {
	public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public class_243(org.joml.Vector3f v) {
		this(v.x(), v.y(), v.z());
	}

	public static class_243 method_24954(class_2382 v) {
		return new class_243(v.method_10263(), v.method_10264(), v.method_10260());
	}

	public static class_243 method_24953(class_2382 v) {
		return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5);
	}

	public static class_243 method_24955(class_2382 v) {
		return new class_243(v.method_10263() + 0.5, v.method_10264(), v.method_10260() + 0.5);
	}

	public class_243 method_1019(class_243 v) {
		return method_1031(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_243 method_1031(double x, double y, double z) {
		return new class_243(this.field_1352 + x, this.field_1351 + y, this.field_1350 + z);
	}

	public class_243 method_1020(class_243 v) {
		return method_1023(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_243 method_1023(double x, double y, double z) {
		return method_1031(-x, -y, -z);
	}

	public class_243 method_1021(double factor) {
		return new class_243(this.field_1352 * factor, this.field_1351 * factor, this.field_1350 * factor);
	}

	public class_243 method_18805(double x, double y, double z) {
		return new class_243(this.field_1352 * x, this.field_1351 * y, this.field_1350 * z);
	}

	public double method_1026(class_243 v) {
		return this.field_1352 * v.field_1352 + this.field_1351 * v.field_1351 + this.field_1350 * v.field_1350;
	}

	public double method_1028(double x, double y, double z) {
		double dx = this.field_1352 - x;
		double dy = this.field_1351 - y;
		double dz = this.field_1350 - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_1025(class_243 v) {
		return method_1028(v.field_1352, v.field_1351, v.field_1350);
	}

	public double method_1022(class_243 v) {
		return Math.sqrt(method_1025(v));
	}

	public double method_1033() {
		return Math.sqrt(method_1027());
	}

	public double method_1027() {
		return method_1026(this);
	}

	public class_243 method_1029() {
		double length = method_1033();
		return length < 1.0E-5 ? field_1353 : new class_243(this.field_1352 / length, this.field_1351 / length, this.field_1350 / length);
	}

	public class_243 method_43206(class_2350 dir, double distance) {
		return method_1031(dir.method_10148() * distance, dir.method_10164() * distance, dir.method_10165() * distance);
	}

	public double method_10216() {
		return this.field_1352;
	}

	public double method_10214() {
		return this.field_1351;
	}

	public double method_10215() {
		return this.field_1350;
	}

	public org.joml.Vector3f method_46409() {
		return new org.joml.Vector3f((float) this.field_1352, (float) this.field_1351, (float) this.field_1350);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_243 v && Double.compare(v.field_1352, this.field_1352) == 0
			&& Double.compare(v.field_1351, this.field_1351) == 0 && Double.compare(v.field_1350, this.field_1350) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(this.field_1352) * 961 + Double.hashCode(this.field_1351) * 31 + Double.hashCode(this.field_1350);
	}

	@Override
	public String toString() {
		return "(" + this.field_1352 + ", " + this.field_1351 + ", " + this.field_1350 + ")";
	}
}
