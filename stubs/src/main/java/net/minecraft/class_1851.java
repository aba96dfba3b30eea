// Stand-in for Minecraft's FireworkRocketRecipe (class_1851): paper, one to three gunpowder and any firework stars.
package net.minecraft;

public class class_1851 implements class_3955 {
	@Override
	public boolean method_8115(class_9694 input, class_1937 world) {
		return method_17709(input, world);
	}

	public boolean method_17709(class_9694 input, class_1937 world) {
		boolean paper = false;
		int gunpowder = 0;
		for (int slot = 0; slot < input.method_59983(); slot++) {
			class_1799 stack = input.method_59984(slot);
			if (stack.method_7960()) {
				continue;
			}
			if (stack.method_31574(class_1802.field_8407)) {
				if (paper) {
					return false;
				}
				paper = true;
			} else if (stack.method_31574(class_1802.field_8054)) {
				if (++gunpowder > 3) {
					return false;
				}
			} else if (!stack.method_31574(class_1802.field_8450)) {
				return false;
			}
		}
		return paper && gunpowder >= 1;
	}

	// Three rockets; the flight duration (the gunpowder count) is not kept as a component in the stand-in.
	@Override
	public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) {
		return new class_1799(class_1802.field_8639, 3);
	}
}
