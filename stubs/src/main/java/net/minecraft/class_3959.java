// Stand-in for Minecraft's RaycastContext (class_3959): only the members this mod calls.
package net.minecraft;

public class class_3959 {
	private final class_243 start;
	private final class_243 end;
	private final class_3960 shapeType;
	private final class_242 fluidHandling;
	private final class_1297 entity;

	public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
		this.start = start;
		this.end = end;
		this.shapeType = shapeType;
		this.fluidHandling = fluidHandling;
		// The entity is stored but never read; the game builds a shape context from it for shapes
		// that depend on the entity.
		this.entity = entity;
	}

	public class_243 method_17750() {
		return this.start;
	}

	public class_243 method_17747() {
		return this.end;
	}

	// Block shapes are not modelled: every shape type treats a non-air, non-fluid block as a full cube, except that
	// the collider shape leaves out blocks without collision.
	public enum class_3960 {
		field_17558,
		field_17559,
		field_23142,
		/**
		 * In the game this shape is a full cube only for blocks in the fall-damage-resetting tag
		 * and empty for all others.
		 */
		field_36338
	}

	public enum class_242 {
		field_1348,
		field_1345,
		field_1347,
		field_36338;

		boolean standinHits(class_2680 state) {
			if (this == field_1348 || state.method_26227().method_15769()) {
				return false;
			}
			if (this == field_1345) {
				return state.method_26204() instanceof class_2404 && (!state.method_28498(class_2741.field_12538) || state.method_11654(class_2741.field_12538) == 0);
			}
			// The water mode also falls through to here and hits any fluid, lava included, while
			// the game's water mode hits only water.
			return true;
		}
	}

	private boolean hits(class_2680 state) {
		if (state.method_26215()) {
			return false;
		}
		if (!(state.method_26204() instanceof class_2404)) {
			// The collider shape of a block without collision (grass, flowers) is empty.
			return this.shapeType != class_3960.field_17558 || !state.method_26220(null, null).method_1110();
		}
		return this.fluidHandling.standinHits(state);
	}

	// Walks the cells the segment crosses, in order, and stops at the first one that counts as a full cube.
	static class_3965 standinRaycast(class_1922 view, class_3959 context) {
		class_243 from = context.start;
		class_243 to = context.end;
		double dx = to.field_1352 - from.field_1352;
		double dy = to.field_1351 - from.field_1351;
		double dz = to.field_1350 - from.field_1350;
		int x = (int) Math.floor(from.field_1352);
		int y = (int) Math.floor(from.field_1351);
		int z = (int) Math.floor(from.field_1350);
		int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
		int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
		int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
		double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
		double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
		double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
		double maxX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? (x + 1 - from.field_1352) : (from.field_1352 - x));
		double maxY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? (y + 1 - from.field_1351) : (from.field_1351 - y));
		double maxZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? (z + 1 - from.field_1350) : (from.field_1350 - z));
		class_2350 side = facing(-dx, -dy, -dz);
		double t = 0.0;
		while (t <= 1.0) {
			class_2338 pos = new class_2338(x, y, z);
			if (context.hits(view.method_8320(pos))) {
				class_243 hit = new class_243(from.field_1352 + dx * t, from.field_1351 + dy * t, from.field_1350 + dz * t);
				return new class_3965(hit, side, pos, t == 0.0);
			}
			if (maxX < maxY && maxX < maxZ) {
				t = maxX;
				maxX += deltaX;
				x += stepX;
				side = stepX > 0 ? class_2350.field_11039 : class_2350.field_11034;
			} else if (maxY < maxZ) {
				t = maxY;
				maxY += deltaY;
				y += stepY;
				side = stepY > 0 ? class_2350.field_11033 : class_2350.field_11036;
			} else {
				t = maxZ;
				maxZ += deltaZ;
				z += stepZ;
				side = stepZ > 0 ? class_2350.field_11043 : class_2350.field_11035;
			}
		}
		return class_3965.method_17778(to, facing(-dx, -dy, -dz), class_2338.method_49637(to.field_1352, to.field_1351, to.field_1350));
	}

	private static class_2350 facing(double x, double y, double z) {
		double ax = Math.abs(x);
		double ay = Math.abs(y);
		double az = Math.abs(z);
		if (ax >= ay && ax >= az) {
			return x >= 0 ? class_2350.field_11034 : class_2350.field_11039;
		}
		if (ay >= az) {
			return y >= 0 ? class_2350.field_11036 : class_2350.field_11033;
		}
		return z >= 0 ? class_2350.field_11035 : class_2350.field_11043;
	}
}
