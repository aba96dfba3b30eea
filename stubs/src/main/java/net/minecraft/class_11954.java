// Stand-in for Minecraft's BlockEntityRenderState (class_11954): what a block entity renderer extracts.
package net.minecraft;

public class class_11954 {
	public class_2338 field_62673 = class_2338.field_10980;
	public class_2680 field_62674 = class_2246.field_10124.method_9564();
	public class_2591<?> field_62675;
	public int field_62676 = 0xF000F0;
	public class_11683.class_11792 field_62677;

	// Fills the common part of the state; light is full bright (there is no lighting engine here).
	public static void method_74399(class_2586 blockEntity, class_11954 state, class_11683.class_11792 crumblingOverlay) {
		state.field_62673 = blockEntity.method_11016();
		state.field_62674 = blockEntity.method_11010();
		state.field_62675 = blockEntity.method_11017();
		state.field_62676 = 0xF000F0;
		state.field_62677 = crumblingOverlay;
	}
}
