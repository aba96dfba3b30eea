// Stand-in for Minecraft's WorldChunk (class_2818): only the members this mod calls.
package net.minecraft;

public class class_2818 extends class_2791 {
	public class_2818(class_1937 world, class_1923 pos) {
		super(world, pos);
	}

	public class_1937 method_12200() {
		return this.world;
	}

	public boolean method_12010(class_2338 pos, class_2680 state, int flags) {
		return this.world.method_8652(pos, state, flags);
	}
}
