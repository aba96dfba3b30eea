// Stand-in for Minecraft's NbtSizeTracker (class_2505): only the members this mod calls.
package net.minecraft;

public class class_2505 {
	private final long maxBytes;
	private final int maxDepth;
	private long allocatedBytes;
	private int depth;

	public class_2505(long maxBytes, int maxDepth) {
		this.maxBytes = maxBytes;
		this.maxDepth = maxDepth;
	}

	public static class_2505 method_53898() {
		return new class_2505(Long.MAX_VALUE, 512);
	}

	public static class_2505 method_53899() {
		return new class_2505(2097152L, 512);
	}

	/**
	 * Throws IllegalStateException where Minecraft throws its own size-validation exception, and
	 * negative sizes are not rejected here.
	 */
	public void method_53897(long bytes) {
		this.allocatedBytes += bytes;
		if (this.allocatedBytes > this.maxBytes) {
			throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + this.allocatedBytes + " bytes where max allowed: " + this.maxBytes);
		}
	}

	public void method_47988() {
		if (this.depth >= this.maxDepth) {
			throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + this.maxDepth);
		}
		this.depth++;
	}

	public void method_47987() {
		this.depth--;
	}

	public long method_39966() {
		return this.allocatedBytes;
	}

	public int method_53900() {
		return this.depth;
	}
}
