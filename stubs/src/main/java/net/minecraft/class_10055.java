// Stand-in for Minecraft's PlayerEntityRenderState (class_10055): render state of a player.
package net.minecraft;

public class class_10055 extends class_10017 {
	public String field_53520 = "";
}
