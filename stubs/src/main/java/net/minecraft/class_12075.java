// Stand-in for Minecraft's CameraRenderState (class_12075): the camera as the render pass sees it.
package net.minecraft;

import org.joml.Quaternionf;

public class class_12075 {
	public class_2338 field_63079 = class_2338.field_10980;
	public class_243 field_63078 = class_243.field_1353;
	public boolean field_63080;
	public Quaternionf field_63081 = new Quaternionf();
}
