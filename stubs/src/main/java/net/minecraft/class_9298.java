// Stand-in for Minecraft's SuspiciousStewEffectsComponent (class_9298): the effects a suspicious stew gives.
package net.minecraft;

import java.util.List;

public record class_9298(List<class_8751> comp_2416) {
	public class_9298 {
		comp_2416 = List.copyOf(comp_2416);
	}

	public class_9298 method_57645(class_8751 effect) {
		java.util.ArrayList<class_8751> effects = new java.util.ArrayList<>(comp_2416);
		effects.add(effect);
		return new class_9298(effects);
	}

	// Stand-in for Minecraft's SuspiciousStewEffectsComponent.StewEffect (class_8751): one effect and its length in ticks.
	public record class_8751(class_6880<class_1291> comp_1838, int comp_1839) {
		public class_1293 method_53247() {
			return new class_1293(comp_1838, comp_1839, 0);
		}
	}
}
