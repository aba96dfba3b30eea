// Stand-in for Minecraft's AbstractInput (class_11907): a key or mouse input that pressed a widget.
package net.minecraft;

public interface class_11907 {
}
