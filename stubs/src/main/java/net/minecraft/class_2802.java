// Stand-in for Minecraft's ChunkManager (class_2802): only the members this mod calls.
package net.minecraft;

public abstract class class_2802 {
	public abstract class_2818 method_21730(int chunkX, int chunkZ);

	public abstract boolean method_12123(int chunkX, int chunkZ);
}
