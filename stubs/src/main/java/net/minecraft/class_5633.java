// Stand-in for Minecraft's FluidModificationItem (class_5633): items that place a fluid.
package net.minecraft;

public interface class_5633 {
	boolean method_7731(class_1309 user, class_1937 world, class_2338 pos, class_3965 hitResult);
}
