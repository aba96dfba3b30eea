// Stand-in for Minecraft's WorldView (class_4538): only the members this mod calls.
package net.minecraft;

public interface class_4538 extends class_1941 {
	class_6880<class_1959> method_23753(class_2338 pos);

	class_5455 method_30349();

	boolean method_8393(int chunkX, int chunkZ);

	boolean method_8608();

	int method_8624(class_2902.class_2903 heightmap, int x, int z);
}
