// Stand-in for Minecraft's ChunkGeneratorSettings (class_5284): only the members this mod calls.
package net.minecraft;

// Noise settings are only identified by their registry key here; their values are never read.
public class class_5284 {
}
