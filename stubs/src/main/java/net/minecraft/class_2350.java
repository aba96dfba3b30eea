// Stand-in for Minecraft's Direction (class_2350): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum class_2350 implements class_3542 {
	field_11033("down", 0, 1, -1, class_2351.field_11052, 0, -1, 0),
	field_11036("up", 1, 0, -1, class_2351.field_11052, 0, 1, 0),
	field_11043("north", 2, 3, 2, class_2351.field_11051, 0, 0, -1),
	field_11035("south", 3, 2, 0, class_2351.field_11051, 0, 0, 1),
	field_11039("west", 4, 5, 1, class_2351.field_11048, -1, 0, 0),
	field_11034("east", 5, 4, 3, class_2351.field_11048, 1, 0, 0);

	// Direction by its id (0..5), the form Minecraft saves facings in.
	public static final Codec<class_2350> field_57038 = Codec.INT.comapFlatMap(
		id -> id >= 0 && id < 6 ? DataResult.success(values()[id]) : DataResult.error(() -> "Unknown direction id " + id),
		class_2350::method_10146);

	private final String name;
	private final int id;
	private final int oppositeId;
	private final int horizontal;
	private final class_2351 axis;
	private final int offsetX;
	private final int offsetY;
	private final int offsetZ;

	class_2350(String name, int id, int oppositeId, int horizontal, class_2351 axis, int offsetX, int offsetY, int offsetZ) {
		this.name = name;
		this.id = id;
		this.oppositeId = oppositeId;
		this.horizontal = horizontal;
		this.axis = axis;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
	}

	public static class_2350 method_10143(int id) {
		return values()[Math.floorMod(id, 6)];
	}

	// Horizontal index: south 0, west 1, north 2, east 3.
	public static class_2350 method_10139(int horizontal) {
		return switch (Math.floorMod(horizontal, 4)) {
			case 0 -> field_11035;
			case 1 -> field_11039;
			case 2 -> field_11043;
			default -> field_11034;
		};
	}

	public static class_2350 method_10150(double yaw) {
		return method_10139((int) Math.floor(yaw / 90.0 + 0.5));
	}

	public static class_2350 method_10168(String name) {
		for (class_2350 dir : values()) {
			if (dir.name.equals(name)) return dir;
		}
		return null;
	}

	public int method_10146() {
		return this.id;
	}

	public int method_10161() {
		return this.horizontal;
	}

	public float method_10144() {
		return (this.horizontal & 3) * 90.0F;
	}

	public class_2350 method_10153() {
		return values()[this.oppositeId];
	}

	public class_2350 method_10170() {
		return switch (this) {
			case field_11043 -> field_11034;
			case field_11034 -> field_11035;
			case field_11035 -> field_11039;
			case field_11039 -> field_11043;
			// Up and down return themselves here, while Minecraft throws IllegalStateException for
			// them.
			default -> this;
		};
	}

	public class_2350 method_10160() {
		return switch (this) {
			case field_11043 -> field_11039;
			case field_11039 -> field_11035;
			case field_11035 -> field_11034;
			case field_11034 -> field_11043;
			// Up and down return themselves here as well, where Minecraft also throws
			// IllegalStateException.
			default -> this;
		};
	}

	public int method_10148() {
		return this.offsetX;
	}

	public int method_10164() {
		return this.offsetY;
	}

	public int method_10165() {
		return this.offsetZ;
	}

	public class_2382 method_62675() {
		return new class_2382(this.offsetX, this.offsetY, this.offsetZ);
	}

	public class_2351 method_10166() {
		return this.axis;
	}

	public String method_10151() {
		return this.name;
	}

	@Override
	public String method_15434() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public enum class_2351 implements class_3542, Predicate<class_2350> {
		field_11048("x"),
		field_11052("y"),
		field_11051("z");

		private final String name;

		class_2351(String name) {
			this.name = name;
		}

		public boolean method_10178() {
			return this == field_11052;
		}

		public boolean method_10179() {
			return this != field_11052;
		}

		public int method_10173(int x, int y, int z) {
			return switch (this) {
				case field_11048 -> x;
				case field_11052 -> y;
				case field_11051 -> z;
			};
		}

		@Override
		public boolean test(class_2350 dir) {
			return dir != null && dir.method_10166() == this;
		}

		@Override
		public String method_15434() {
			return this.name;
		}
	}

	public enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
		field_11062(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039),
		field_11064(class_2350.field_11036, class_2350.field_11033);

		private final List<class_2350> directions;

		class_2353(class_2350... directions) {
			this.directions = Arrays.asList(directions);
		}

		@Override
		public boolean test(class_2350 dir) {
			return this.directions.contains(dir);
		}

		@Override
		public Iterator<class_2350> iterator() {
			return this.directions.iterator();
		}
	}
}
