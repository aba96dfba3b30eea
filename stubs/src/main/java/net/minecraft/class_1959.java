// Stand-in for Minecraft's Biome (class_1959): only the members this mod calls.
package net.minecraft;

// Terrain generation is not simulated; a biome is just its name.
public class class_1959 {
	private final String name;

	public class_1959(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Biome[" + this.name + "]";
	}
}
