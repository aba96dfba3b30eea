// Stand-in for Minecraft's BlockRenderType (class_2464): only the members this mod calls.
package net.minecraft;

public enum class_2464 {
	field_11455,
	field_11458
}
