// Stand-in for Fabric API's FabricServerConfigurationNetworkHandler: the task queue of a configuring player
// (class_8610 implements it itself, as Fabric's mixin makes it do).
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8605;

public interface FabricServerConfigurationNetworkHandler {
	void addTask(class_8605 task);

	void completeTask(class_8605.class_8606 key);
}
