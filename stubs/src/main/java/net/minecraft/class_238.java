// Stand-in for Minecraft's Box (class_238): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public class class_238 {
	public final double field_1323;
	public final double field_1322;
	public final double field_1321;
	public final double field_1320;
	public final double field_1325;
	public final double field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.field_1323 = Math.min(x1, x2);
		this.field_1322 = Math.min(y1, y2);
		this.field_1321 = Math.min(z1, z2);
		this.field_1320 = Math.max(x1, x2);
		this.field_1325 = Math.max(y1, y2);
		this.field_1324 = Math.max(z1, z2);
	}

	public class_238(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
	}

	public class_238(class_243 a, class_243 b) {
		this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
	}

	public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
		return new class_238(center.field_1352 - dx / 2.0, center.field_1351 - dy / 2.0, center.field_1350 - dz / 2.0,
			center.field_1352 + dx / 2.0, center.field_1351 + dy / 2.0, center.field_1350 + dz / 2.0);
	}

	public static class_238 method_54784(class_2338 a, class_2338 b) {
		return new class_238(Math.min(a.method_10263(), b.method_10263()), Math.min(a.method_10264(), b.method_10264()), Math.min(a.method_10260(), b.method_10260()),
			Math.max(a.method_10263(), b.method_10263()) + 1, Math.max(a.method_10264(), b.method_10264()) + 1, Math.max(a.method_10260(), b.method_10260()) + 1);
	}

	public class_243 method_1005() {
		return new class_243((this.field_1323 + this.field_1320) / 2.0, (this.field_1322 + this.field_1325) / 2.0, (this.field_1321 + this.field_1324) / 2.0);
	}

	public boolean method_1008(double x, double y, double z) {
		return x >= this.field_1323 && x < this.field_1320 && y >= this.field_1322 && y < this.field_1325 && z >= this.field_1321 && z < this.field_1324;
	}

	public boolean method_1006(class_243 v) {
		return method_1008(v.field_1352, v.field_1351, v.field_1350);
	}

	public boolean method_1003(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return this.field_1323 < maxX && this.field_1320 > minX && this.field_1322 < maxY && this.field_1325 > minY && this.field_1321 < maxZ && this.field_1324 > minZ;
	}

	public boolean method_994(class_238 o) {
		return method_1003(o.field_1323, o.field_1322, o.field_1321, o.field_1320, o.field_1325, o.field_1324);
	}

	public class_238 method_1009(double x, double y, double z) {
		return new class_238(this.field_1323 - x, this.field_1322 - y, this.field_1321 - z, this.field_1320 + x, this.field_1325 + y, this.field_1324 + z);
	}

	public class_238 method_1014(double amount) {
		return method_1009(amount, amount, amount);
	}

	public class_238 method_1011(double amount) {
		return method_1014(-amount);
	}

	public class_238 method_989(double x, double y, double z) {
		return new class_238(this.field_1323 + x, this.field_1322 + y, this.field_1321 + z, this.field_1320 + x, this.field_1325 + y, this.field_1324 + z);
	}

	public class_238 method_997(class_243 v) {
		return method_989(v.field_1352, v.field_1351, v.field_1350);
	}

	// Grows the box in the direction of the vector only (the swept volume of a move).
	public class_238 method_18804(class_243 v) {
		return method_1012(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_238 method_1012(double x, double y, double z) {
		double minX = this.field_1323, minY = this.field_1322, minZ = this.field_1321;
		double maxX = this.field_1320, maxY = this.field_1325, maxZ = this.field_1324;
		if (x < 0) minX += x; else maxX += x;
		if (y < 0) minY += y; else maxY += y;
		if (z < 0) minZ += z; else maxZ += z;
		return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
	}

	public class_238 method_991(class_238 o) {
		return new class_238(Math.min(this.field_1323, o.field_1323), Math.min(this.field_1322, o.field_1322), Math.min(this.field_1321, o.field_1321),
			Math.max(this.field_1320, o.field_1320), Math.max(this.field_1325, o.field_1325), Math.max(this.field_1324, o.field_1324));
	}

	public double method_17939() {
		return this.field_1320 - this.field_1323;
	}

	public double method_17940() {
		return this.field_1325 - this.field_1322;
	}

	public double method_17941() {
		return this.field_1324 - this.field_1321;
	}

	// Slab test: the first point where the segment from start to end enters the box.
	public Optional<class_243> method_992(class_243 start, class_243 end) {
		double[] from = {start.field_1352, start.field_1351, start.field_1350};
		double[] delta = {end.field_1352 - start.field_1352, end.field_1351 - start.field_1351, end.field_1350 - start.field_1350};
		double[] min = {this.field_1323, this.field_1322, this.field_1321};
		double[] max = {this.field_1320, this.field_1325, this.field_1324};
		double tEnter = 0.0;
		double tExit = 1.0;
		for (int axis = 0; axis < 3; axis++) {
			if (Math.abs(delta[axis]) < 1.0E-12) {
				if (from[axis] < min[axis] || from[axis] > max[axis]) return Optional.empty();
				continue;
			}
			double t1 = (min[axis] - from[axis]) / delta[axis];
			double t2 = (max[axis] - from[axis]) / delta[axis];
			tEnter = Math.max(tEnter, Math.min(t1, t2));
			tExit = Math.min(tExit, Math.max(t1, t2));
			if (tEnter > tExit) return Optional.empty();
		}
		return Optional.of(new class_243(from[0] + delta[0] * tEnter, from[1] + delta[1] * tEnter, from[2] + delta[2] * tEnter));
	}

	@Override
	public boolean equals(Object o) {
		// Bounds are compared with ==, so 0.0 matches -0.0 and a NaN bound never matches;
		// Minecraft's box compares each bound with Double.compare.
		return o instanceof class_238 b && b.field_1323 == this.field_1323 && b.field_1322 == this.field_1322 && b.field_1321 == this.field_1321
			&& b.field_1320 == this.field_1320 && b.field_1325 == this.field_1325 && b.field_1324 == this.field_1324;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(this.field_1323, this.field_1322, this.field_1321, this.field_1320, this.field_1325, this.field_1324);
	}

	@Override
	public String toString() {
		return "AABB[" + this.field_1323 + ", " + this.field_1322 + ", " + this.field_1321 + "] -> [" + this.field_1320 + ", " + this.field_1325 + ", " + this.field_1324 + "]";
	}
}
