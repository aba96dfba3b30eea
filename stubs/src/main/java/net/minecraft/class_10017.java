// Stand-in for Minecraft's EntityRenderState (class_10017): what an entity renderer extracts from an entity.
package net.minecraft;

public class class_10017 {
	public class_1299<?> field_58169;
	public double field_53325;
	public double field_53326;
	public double field_53327;
	public float field_53328;
	public float field_53330;
	public boolean field_53333;
	public class_2561 field_53337;
	public class_243 field_53338;
	public int field_61820 = 0xF000F0;
	public int field_61821;
}
