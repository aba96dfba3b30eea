// Stand-in for Minecraft's ParticleEffect (class_2394): only the members this mod calls.
package net.minecraft;

public interface class_2394 {
	class_2396<?> method_10295();
}
