// Stand-in for Minecraft's ChunkGenerator (class_2794): only the members this mod calls.
package net.minecraft;

// Terrain generation is not simulated: a generator only names how a world's terrain would be made.
public abstract class class_2794 {
}
