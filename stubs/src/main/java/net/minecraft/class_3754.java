// Stand-in for Minecraft's NoiseChunkGenerator (class_3754): only the members this mod calls.
package net.minecraft;

// Keeps the noise settings entry a world preset names for a dimension; no noise is sampled.
public class class_3754 extends class_2794 {
	private final class_6880<class_5284> settings;

	public class_3754(class_6880<class_5284> settings) {
		this.settings = settings;
	}

	// getSettings
	public class_6880<class_5284> method_41541() {
		return this.settings;
	}
}
