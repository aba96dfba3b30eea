// Stand-in for Minecraft's MovementType (class_1313): only the members this mod calls.
package net.minecraft;

/**
 * Minecraft has five movement types; this stub keeps one.
 */
public enum class_1313 {
	// The one movement type the mod uses (an elevator carrying its riders).
	field_6306
}
