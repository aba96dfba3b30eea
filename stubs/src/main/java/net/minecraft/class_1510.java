// Stand-in for Minecraft's EnderDragonEntity (class_1510): only the members this mod calls.
package net.minecraft;

public class class_1510 extends class_1308 {
	private class_2881 fight;

	public class_1510(class_1299<? extends class_1510> type, class_1937 world) {
		super(type, world);
		standinSetMaxHealth(200.0F);
		method_6033(200.0F);
	}

	public class_2881 method_6865() {
		return this.fight;
	}

	public void method_6857(class_2881 fight) {
		this.fight = fight;
	}

	/**
	 * The base death tick removes this after 20 ticks; Minecraft's dragon dies over 200.
	 */
	@Override
	public void method_6078(class_1282 source) {
		super.method_6078(source);
		if (this.fight != null) {
			this.fight.method_12528(this);
		}
	}
}
