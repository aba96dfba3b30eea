// Stand-in for Minecraft's BlockEntityRenderer (class_827): extracts a render state, then submits it.
package net.minecraft;

public interface class_827<T extends class_2586, S extends class_11954> {
	S method_74335();

	void method_74331(T blockEntity, S state, float tickProgress, class_243 cameraPos, class_11683.class_11792 crumblingOverlay);

	void method_3569(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState);
}
