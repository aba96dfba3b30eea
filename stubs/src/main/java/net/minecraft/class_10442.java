// Stand-in for Minecraft's ItemModelManager (class_10442): fills an item render state for a stack.
package net.minecraft;

public class class_10442 {
	public void method_65595(class_10444 state, class_1799 stack, class_811 displayContext, class_1297 entity) {
		state.standinSet(stack.method_7972(), displayContext);
	}
}
