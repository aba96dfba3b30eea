// Stand-in for Minecraft's SpawnReason (class_3730): only the members this mod calls.
package net.minecraft;

public enum class_3730 {
	// An entity created by game logic (the mod's displays and arena mobs).
	field_16461,
	// An entity recreated from saved data.
	field_16474
}
