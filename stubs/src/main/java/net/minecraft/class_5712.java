// Stand-in for Minecraft's GameEvent (class_5712): only the members this mod calls.
package net.minecraft;

// A named vibration event; worlds record the ones emitted.
public record class_5712(int comp_2833) {
	public static final class_6880<class_5712> field_28738 = register("entity_place");

	private static class_6880<class_5712> register(String path) {
		return class_2378.method_47984(class_7923.field_41171, class_2960.method_60656(path), new class_5712(16));
	}
}
