// Stand-in for Minecraft's TexturedRenderLayers (class_4722): only the members this mod calls.
package net.minecraft;

public final class class_4722 {
	public static final class_2960 field_21709 = class_2960.method_60656("textures/atlas/chest.png");
	private static final class_1921 CHEST = class_1921.standinNamed("chest");

	private class_4722() {
	}

	public static class_1921 method_24072() {
		return CHEST;
	}
}
