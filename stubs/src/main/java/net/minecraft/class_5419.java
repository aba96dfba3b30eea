// Stand-in for Minecraft's PiglinBruteEntity (class_5419): only the members this mod calls.
package net.minecraft;

public class class_5419 extends class_5418 {
	public class_5419(class_1299<? extends class_5419> type, class_1937 world) {
		super(type, world);
		standinSetMaxHealth(50.0F);
		method_6033(50.0F);
	}
}
