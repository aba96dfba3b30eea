// Stand-in for Minecraft's MaceItem (class_9362): smash attacks after a fall.
package net.minecraft;

public class class_9362 extends class_1792 {
	public class_9362(class_1792.class_1793 settings) {
		super(settings);
	}

	// A smash attack needs the attacker to have fallen more than 1.5 blocks.
	public static boolean method_58659(class_1309 attacker) {
		return attacker.field_6017 > 1.5;
	}

	@Override
	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
		if (method_58659(attacker)) {
			attacker.field_6017 = 0.0;
		}
	}
}
