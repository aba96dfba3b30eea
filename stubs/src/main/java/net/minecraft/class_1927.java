// Stand-in for Minecraft's Explosion (class_1927): only the members this mod calls.
package net.minecraft;

public interface class_1927 {
	class_3218 method_64504();

	class_243 method_55109();

	float method_55107();

	class_1297 method_46406();
}
