// Stand-in for Minecraft's FallingBlock (class_2346): only the members this mod calls.
package net.minecraft;

// Falling is physics: the stand-in block stays where it is placed.
public abstract class class_2346 extends class_2248 {
	protected class_2346(class_4970.class_2251 settings) {
		super(settings);
	}
}
