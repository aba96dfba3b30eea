// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button running an action when pressed.
package net.minecraft;

public class class_4185 extends class_4264 {
	protected final class_4241 field_22767;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
		super(x, y, width, height, message);
		this.field_22767 = onPress;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	@Override
	public void method_25306(class_11907 input) {
		field_22767.onPress(this);
	}

	@Override
	protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		class_327 textRenderer = context.standinClient().field_1772;
		// The label is drawn as plain centred text, while the game's button clips or scrolls a
		// label too wide for it.
		context.method_27534(textRenderer, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2,
			field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	@Override
	protected void method_47399(class_6382 builder) {
		method_37021(builder);
	}

	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;
		private class_7919 tooltip;

		public class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_7840 method_46433(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public class_7840 method_46432(int width) {
			this.width = width;
			return this;
		}

		public class_7840 method_46436(class_7919 tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public class_4185 method_46431() {
			class_4185 button = new class_4185(x, y, width, height, message, onPress);
			button.method_47400(tooltip);
			return button;
		}
	}
}
