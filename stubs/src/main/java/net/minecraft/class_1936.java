// Stand-in for Minecraft's WorldAccess (class_1936): only the members this mod calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_1924, class_4538, class_1945 {
	void method_20290(int eventId, class_2338 pos, int data);

	void method_43275(class_1297 entity, class_6880<class_5712> event, class_243 pos);

	void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);

	class_5217 method_8401();

	class_5819 method_8409();

	MinecraftServer method_8503();
}
