// Stand-in for Minecraft's DataFixTypes (class_4284): which data fixer a saved file goes through (no fixers run here).
package net.minecraft;

public enum class_4284 {
	field_45077
}
