// Stand-in for Minecraft's BlockPos (class_2338): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);
	/**
	 * Encodes as a list of three ints, while Minecraft's codec uses an int stream, which NBT
	 * stores as an int array.
	 */
	public static final Codec<class_2338> field_25064 = Codec.INT.listOf().comapFlatMap(
		list -> list.size() == 3
			? DataResult.success(new class_2338(list.get(0), list.get(1), list.get(2)))
			: DataResult.error(() -> "BlockPos needs 3 ints, got " + list.size()),
		pos -> List.of(pos.method_10263(), pos.method_10264(), pos.method_10260()));

	// Packing: 26 bits x, 26 bits z, 12 bits y.
	private static final int XZ_BITS = 26;
	private static final int Y_BITS = 12;

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	public class_2338(class_2382 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260());
	}

	public static long method_10064(int x, int y, int z) {
		return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
			| ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS
			| ((long) y & ((1L << Y_BITS) - 1));
	}

	public static class_2338 method_10092(long packed) {
		int x = (int) (packed >> (XZ_BITS + Y_BITS));
		int z = (int) (packed << XZ_BITS >> (64 - XZ_BITS));
		int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
		return new class_2338(x, y, z);
	}

	public long method_10063() {
		return method_10064(this.x, this.y, this.z);
	}

	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static class_2338 method_49638(class_2374 pos) {
		return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
	}

	public class_2338 method_10062() {
		return this;
	}

	public class_2339 method_25503() {
		return new class_2339(this.x, this.y, this.z);
	}

	public class_243 method_46558() {
		return class_243.method_24953(this);
	}

	public class_2338 method_10069(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? method_10062() : new class_2338(this.x + dx, this.y + dy, this.z + dz);
	}

	public class_2338 method_10081(class_2382 v) {
		return method_10069(v.method_10263(), v.method_10264(), v.method_10260());
	}

	public class_2338 method_10059(class_2382 v) {
		return method_10069(-v.method_10263(), -v.method_10264(), -v.method_10260());
	}

	public class_2338 method_10093(class_2350 dir) {
		return method_10079(dir, 1);
	}

	public class_2338 method_10079(class_2350 dir, int distance) {
		return method_10069(dir.method_10148() * distance, dir.method_10164() * distance, dir.method_10165() * distance);
	}

	public class_2338 method_10084() {
		return method_10079(class_2350.field_11036, 1);
	}

	public class_2338 method_10086(int distance) {
		return method_10079(class_2350.field_11036, distance);
	}

	public class_2338 method_10074() {
		return method_10079(class_2350.field_11033, 1);
	}

	public class_2338 method_10087(int distance) {
		return method_10079(class_2350.field_11033, distance);
	}

	public class_2338 method_10095() {
		return method_10079(class_2350.field_11043, 1);
	}

	public class_2338 method_10072() {
		return method_10079(class_2350.field_11035, 1);
	}

	public class_2338 method_10067() {
		return method_10079(class_2350.field_11039, 1);
	}

	public class_2338 method_10078() {
		return method_10079(class_2350.field_11034, 1);
	}

	// Every position in the box spanned by the two corners, x fastest, then y, then z.
	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
		int minX = Math.min(a.method_10263(), b.method_10263());
		int minY = Math.min(a.method_10264(), b.method_10264());
		int minZ = Math.min(a.method_10260(), b.method_10260());
		int maxX = Math.max(a.method_10263(), b.method_10263());
		int maxY = Math.max(a.method_10264(), b.method_10264());
		int maxZ = Math.max(a.method_10260(), b.method_10260());
		return () -> new Iterator<>() {
			private long index;
			private final long sizeX = maxX - minX + 1L;
			private final long sizeY = maxY - minY + 1L;
			private final long total = sizeX * sizeY * (maxZ - minZ + 1L);

			@Override
			public boolean hasNext() {
				return this.index < this.total;
			}

			@Override
			public class_2338 next() {
				if (!hasNext()) throw new NoSuchElementException();
				long i = this.index++;
				int dx = (int) (i % this.sizeX);
				int dy = (int) ((i / this.sizeX) % this.sizeY);
				int dz = (int) (i / (this.sizeX * this.sizeY));
				// Each step yields a new immutable position, while Minecraft reuses one mutable
				// position moved on every step, so callers of the real method copy any they keep.
				return new class_2338(minX + dx, minY + dy, minZ + dz);
			}
		};
	}

	public static class class_2339 extends class_2338 {
		public class_2339() {
			this(0, 0, 0);
		}

		public class_2339(int x, int y, int z) {
			super(x, y, z);
		}

		public class_2339 method_10103(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		public class_2339 method_10101(class_2382 pos) {
			return method_10103(pos.method_10263(), pos.method_10264(), pos.method_10260());
		}

		public class_2339 method_10098(class_2350 dir) {
			return method_10104(dir, 1);
		}

		public class_2339 method_10104(class_2350 dir, int distance) {
			return method_10103(this.x + dir.method_10148() * distance, this.y + dir.method_10164() * distance, this.z + dir.method_10165() * distance);
		}

		public class_2339 method_10100(int dx, int dy, int dz) {
			return method_10103(this.x + dx, this.y + dy, this.z + dz);
		}

		public class_2339 method_33097(int y) {
			this.y = y;
			return this;
		}

		@Override
		public class_2338 method_10062() {
			return new class_2338(this.x, this.y, this.z);
		}

		@Override
		public class_2338 method_10069(int dx, int dy, int dz) {
			return new class_2338(this.x + dx, this.y + dy, this.z + dz);
		}
	}
}
