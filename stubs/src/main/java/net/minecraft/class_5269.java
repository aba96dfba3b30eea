// Stand-in for Minecraft's MutableWorldProperties (class_5269): only the members this mod calls.
package net.minecraft;

public interface class_5269 extends class_5217 {
	void method_187(class_5217.class_12064 spawnPoint);
}
