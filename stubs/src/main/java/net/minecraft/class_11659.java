// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): a submit queue with ordered sub-queues.
// The stand-in records each submission as one line (there is no renderer to draw them).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joml.Vector3f;

public interface class_11659 extends class_11785 {
	class_11785 method_73529(int order);

	// Keeps every submission as text, per order; custom geometry runs into a recording consumer.
	class Recording implements class_11659 {
		public final List<String> standinSubmissions = new ArrayList<>();
		private final Map<Integer, class_11785> orders = new TreeMap<>();
		private final String prefix;

		public Recording() {
			this("");
		}

		private Recording(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public class_11785 method_73529(int order) {
			// Sub-queue lines go straight into this queue's list in submission order, tagged with
			// their order number, instead of being kept apart and drawn by increasing order as in
			// the game.
			return orders.computeIfAbsent(order, key -> new Recording("[" + key + "] ") {
				@Override
				void record(String line) {
					Recording.this.record(line);
				}
			});
		}

		void record(String line) {
			standinSubmissions.add(line);
		}

		private static String at(class_4587 matrices) {
			Vector3f origin = matrices.method_23760().method_23761().transformPosition(0.0F, 0.0F, 0.0F, new Vector3f());
			return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", origin.x, origin.y, origin.z);
		}

		@Override
		public void method_73483(class_4587 matrices, class_1921 layer, class_11786 renderer) {
			class_4588.Recording vertices = new class_4588.Recording();
			// The callback runs at once into the recording consumer, whereas the game keeps the
			// command and runs it only when the queue is drawn.
			renderer.render(matrices.method_23760(), vertices);
			record(prefix + "custom " + layer + " vertices=" + vertices.standinVertices);
		}

		@Override
		public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean dropShadow, class_327.class_6415 layerType,
				int light, int color, int backgroundColor, int outlineColor) {
			record(prefix + "text \"" + text.standinString() + "\" at " + x + "," + y + " color=" + Integer.toHexString(color));
		}

		@Override
		public void method_73485(class_4587 matrices, class_11791 movingBlock) {
			record(prefix + "block " + movingBlock.field_62247 + " at " + movingBlock.field_62245);
		}

		@Override
		public void method_73490(class_9944 model, float animationProgress, class_4587 matrices, class_1921 layer, int light, int overlay,
				int tintColor, class_1058 sprite, int outlineColor, class_11683.class_11792 crumblingOverlay) {
			record(prefix + "model " + (sprite == null ? "?" : sprite.standinContents()) + " progress=" + animationProgress + " " + at(matrices));
		}

		@Override
		public void method_73492(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay, class_1058 sprite,
				int tintColor, class_11683.class_11792 crumblingOverlay) {
			record(prefix + "part " + (sprite == null ? "?" : sprite.standinContents()) + " tint=" + Integer.toHexString(tintColor) + " " + layer);
		}

		@Override
		public void standinSubmitItem(class_4587 matrices, class_10444 item, int light, int overlay, int outlineColor) {
			record(prefix + "item " + item.standinStack() + " " + at(matrices));
		}
	}
}
