// Stand-in for Minecraft's ExplosionBehavior (class_5362): only the members this mod calls.
package net.minecraft;

public class class_5362 {
	public class_5362() {
	}

	// Vanilla's default: any block in reach may be destroyed.
	public boolean method_29554(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, float power) {
		return true;
	}
}
