// Stand-in for Minecraft's Element (class_364): something on a screen that takes mouse and key input.
package net.minecraft;

public interface class_364 {
	default boolean method_25402(class_11909 click, boolean doubled) {
		return false;
	}

	default boolean method_25406(class_11909 click) {
		return false;
	}

	default boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		return false;
	}

	default boolean method_25404(class_11908 input) {
		return false;
	}

	default boolean method_25405(double mouseX, double mouseY) {
		return false;
	}
}
