// Stand-in for Minecraft's RenderTickCounter (class_9779): the partial tick of a frame.
package net.minecraft;

public interface class_9779 {
	class_9779 field_51955 = new class_9779() {
	};

	// Partial tick between the last and next client tick; the stand-in renders on tick boundaries.
	default float method_60637(boolean ignoreFreeze) {
		return 1.0F;
	}
}
