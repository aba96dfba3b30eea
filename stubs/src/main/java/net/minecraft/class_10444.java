// Stand-in for Minecraft's ItemRenderState (class_10444): the item model chosen for one stack.
package net.minecraft;

public class class_10444 {
	private class_1799 stack = class_1799.field_8037;
	private class_811 displayContext;

	void standinSet(class_1799 stack, class_811 displayContext) {
		this.stack = stack;
		this.displayContext = displayContext;
	}

	public class_1799 standinStack() {
		return stack;
	}

	public class_811 standinDisplayContext() {
		return displayContext;
	}

	public boolean method_65608() {
		return stack.method_7960();
	}

	/**
	 * Submits the whole state to the queue as one item instead of rendering each model layer.
	 */
	public void method_65604(class_4587 matrices, class_11785 queue, int light, int overlay, int outlineColor) {
		queue.standinSubmitItem(matrices, this, light, overlay, outlineColor);
	}
}
