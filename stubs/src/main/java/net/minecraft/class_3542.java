// Stand-in for Minecraft's StringIdentifiable (class_3542): only the members this mod calls.
package net.minecraft;

public interface class_3542 {
	String method_15434();
}
