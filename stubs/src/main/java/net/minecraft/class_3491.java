// Stand-in for Minecraft's StructureProcessor (class_3491): only the members this mod calls.
package net.minecraft;

// Sees each template block (original and placed form) and returns what to place, or null to skip it.
public abstract class class_3491 {
	public abstract class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot,
			class_3499.class_3501 original, class_3499.class_3501 current, class_3492 data);
}
