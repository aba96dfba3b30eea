// Stand-in for Minecraft's EntityRendererFactory (class_5617): makes an entity renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	class_897<T, ?> create(class_5618 context);

	// What an entity renderer is created with.
	final class class_5618 {
		private final class_327 textRenderer;
		private final class_10442 itemModelManager;

		public class_5618(class_327 textRenderer, class_10442 itemModelManager) {
			this.textRenderer = textRenderer;
			this.itemModelManager = itemModelManager;
		}

		public class_327 method_32171() {
			return textRenderer;
		}

		public class_10442 method_65566() {
			return itemModelManager;
		}
	}
}
