// Stand-in for Minecraft's VillagerDataContainer (class_3851): an entity that has villager data.
package net.minecraft;

public interface class_3851 {
	void method_7195(class_3850 data);

	class_3850 method_7231();
}
