// Stand-in for Minecraft's EntityModelLayers (class_5602): only the members this mod calls.
package net.minecraft;

public final class class_5602 {
	public static final class_5601 field_27689 = new class_5601(class_2960.method_60656("chest"), "main");

	private class_5602() {
	}
}
