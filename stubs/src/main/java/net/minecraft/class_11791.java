// Stand-in for Minecraft's MovingBlockRenderState (class_11791): a block state drawn away from the chunk mesh.
package net.minecraft;

public class class_11791 {
	public class_2338 field_62245 = class_2338.field_10980;
	public class_2338 field_62246 = class_2338.field_10980;
	public class_2680 field_62247 = class_2246.field_10124.method_9564();
	public class_6880<class_1959> field_62248;
	public class_1937 field_62249;
}
