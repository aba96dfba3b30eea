// Stand-in for Minecraft's ServerWaypoint (class_11212): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_11212 extends class_11208 {
	boolean method_70674();

	Optional<class_11215> method_70672(class_3222 receiver);

	class_11208.class_11209 method_70675();

	// One receiver's view of one waypoint: start showing it, stop, refresh, and whether it must be recreated.
	interface class_11215 {
		void method_70802();

		void method_70803();

		void method_70804();

		boolean method_70800();
	}
}
