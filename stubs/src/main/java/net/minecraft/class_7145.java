// Stand-in for Minecraft's WorldPreset (class_7145): only the members this mod calls.
package net.minecraft;

import java.util.Map;

// Terrain generation is not simulated: a preset only keeps the dimension ids it names.
public class class_7145 {
	private final Map<class_5321<?>, class_2960> dimensions;

	public class_7145(Map<class_5321<?>, class_2960> dimensions) {
		this.dimensions = Map.copyOf(dimensions);
	}

	public Map<class_5321<?>, class_2960> standinDimensions() {
		return this.dimensions;
	}
}
