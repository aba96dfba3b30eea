// Stand-in for Minecraft's ServerWorldProperties (class_5268): only the members this mod calls.
package net.minecraft;

public interface class_5268 extends class_5269 {
}
