// Stand-in for Minecraft's CommandRegistryAccess (class_7157): registry lookups available to command arguments.
package net.minecraft;

public interface class_7157 {
	static class_7157 standinCreate() {
		return new class_7157() {
		};
	}
}
