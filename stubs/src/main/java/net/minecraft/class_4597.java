// Stand-in for Minecraft's VertexConsumerProvider (class_4597): hands out a vertex consumer per render layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
	class_4588 standinBuffer(class_1921 layer);

	// One recording consumer per layer, kept so a run can see what was drawn into which layer.
	final class Recording implements class_4597 {
		public final Map<class_1921, class_4588.Recording> standinBuffers = new LinkedHashMap<>();

		@Override
		public class_4588 standinBuffer(class_1921 layer) {
			return standinBuffers.computeIfAbsent(layer, ignored -> new class_4588.Recording());
		}
	}
}
