// Stand-in for Minecraft's RenderCommandQueue (class_11785): what renderers submit for drawing.
package net.minecraft;

public interface class_11785 {
	// A custom geometry submission: runs the callback with a consumer for the layer.
	void method_73483(class_4587 matrices, class_1921 layer, class_11786 renderer);

	void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean dropShadow, class_327.class_6415 layerType,
			int light, int color, int backgroundColor, int outlineColor);

	void method_73485(class_4587 matrices, class_11791 movingBlock);

	void method_73490(class_9944 model, float animationProgress, class_4587 matrices, class_1921 layer, int light, int overlay,
			int tintColor, class_1058 sprite, int outlineColor, class_11683.class_11792 crumblingOverlay);

	void method_73492(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay, class_1058 sprite,
			int tintColor, class_11683.class_11792 crumblingOverlay);

	void standinSubmitItem(class_4587 matrices, class_10444 item, int light, int overlay, int outlineColor);

	@FunctionalInterface
	interface class_11786 {
		void render(class_4587.class_4665 entry, class_4588 vertices);
	}
}
