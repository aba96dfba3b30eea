// Stand-in for Minecraft's Waypoint (class_11208): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_11208 {
	// How a locator bar marker looks: an optional colour (RGB).
	class class_11209 {
		public Optional<Integer> field_59791 = Optional.empty();

		public class_11209() {
		}
	}
}
