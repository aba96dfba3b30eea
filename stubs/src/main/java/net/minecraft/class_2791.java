// Stand-in for Minecraft's Chunk (class_2791): only the members this mod calls.
package net.minecraft;

// A 16-wide column of the world's block map; reads and writes go to the world.
public abstract class class_2791 implements class_1922 {
	protected final class_1937 world;
	protected final class_1923 pos;

	protected class_2791(class_1937 world, class_1923 pos) {
		this.world = world;
		this.pos = pos;
	}

	public class_1923 method_12004() {
		return this.pos;
	}

	// The y of the highest block the heightmap counts in this column (local x/z in 0..15), or bottom - 1.
	public int method_12005(class_2902.class_2903 type, int localX, int localZ) {
		return this.world.method_8624(type, this.pos.field_9181 * 16 + (localX & 15), this.pos.field_9180 * 16 + (localZ & 15)) - 1;
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		return this.world.method_8320(pos);
	}

	@Override
	public class_2586 method_8321(class_2338 pos) {
		return this.world.method_8321(pos);
	}

	@Override
	public int method_31607() {
		return this.world.method_31607();
	}

	@Override
	public int method_31600() {
		return this.world.method_31600();
	}
}
