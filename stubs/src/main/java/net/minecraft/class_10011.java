// Stand-in for Minecraft's DisplayEntityRenderState (class_10011): render state of a display entity.
package net.minecraft;

public class class_10011 extends class_10017 {
	public float field_53240;
	public float field_53241;
}
