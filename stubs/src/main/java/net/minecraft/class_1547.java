// Stand-in for Minecraft's AbstractSkeletonEntity (class_1547): only the members this mod calls.
package net.minecraft;

public class class_1547 extends class_1308 {
	private boolean ranged;

	public class_1547(class_1299<? extends class_1547> type, class_1937 world) {
		super(type, world);
	}

	// Picks ranged or melee attacks from the held weapon (a bow means ranged).
	public void method_6997() {
		// Minecraft looks for the bow in either hand; this stub checks only the main hand.
		this.ranged = method_6047().method_31574(class_1802.field_8102);
	}

	public boolean standinUsesRangedAttack() {
		return this.ranged;
	}
}
