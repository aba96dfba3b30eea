// Stand-in for Minecraft's AbstractPiglinEntity (class_5418): only the members this mod calls.
package net.minecraft;

public class class_5418 extends class_1308 {
	private boolean immuneToZombification;

	public class_5418(class_1299<? extends class_5418> type, class_1937 world) {
		super(type, world);
	}

	public void method_30240(boolean immune) {
		this.immuneToZombification = immune;
	}

	public boolean method_30234() {
		return this.immuneToZombification;
	}
}
