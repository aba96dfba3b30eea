// Stand-in for Minecraft's RenderLayers (class_12249): only the members this mod calls.
package net.minecraft;

public final class class_12249 {
	private static final class_1921 DEBUG_QUADS = class_1921.standinNamed("debug_quads");

	private class_12249() {
	}

	public static class_1921 method_75999() {
		return DEBUG_QUADS;
	}
}
