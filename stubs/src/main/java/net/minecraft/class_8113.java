// Stand-in for Minecraft's DisplayEntity (class_8113): only the members this mod calls.
package net.minecraft;

// Display entities only hold what a client would render; the stand-in keeps those values.
public class class_8113 extends class_1297 {
	private class_8114 billboardMode;
	private class_4590 transformation = class_4590.method_22931();
	private float displayWidth;
	private float displayHeight;
	private int teleportDuration;
	private int interpolationDuration;
	private float viewRange = 1.0F;

	public class_8113(class_1299<?> type, class_1937 world) {
		super(type, world);
		method_5875(true);
	}

	// The billboard mode, or null for the default fixed orientation.
	public class_8114 standinBillboardMode() {
		return this.billboardMode;
	}

	public void method_48847(class_8114 mode) {
		this.billboardMode = mode;
	}

	public class_4590 standinTransformation() {
		return this.transformation;
	}

	public void method_48849(class_4590 transformation) {
		this.transformation = transformation;
	}

	public float standinDisplayWidth() {
		return this.displayWidth;
	}

	public void method_48873(float width) {
		this.displayWidth = width;
	}

	public float standinDisplayHeight() {
		return this.displayHeight;
	}

	public void method_48875(float height) {
		this.displayHeight = height;
	}

	public int standinTeleportDuration() {
		return this.teleportDuration;
	}

	public void method_52526(int duration) {
		this.teleportDuration = Math.max(0, Math.min(59, duration));
	}

	public void method_48845(int duration) {
		this.interpolationDuration = duration;
	}

	public void method_48877(float viewRange) {
		this.viewRange = viewRange;
	}

	/**
	 * The box spans the display width and height around the position, while vanilla display
	 * entities keep a zero-size box and use width and height only for culling.
	 */
	@Override
	protected class_238 method_33332() {
		double halfWidth = this.displayWidth / 2.0;
		return new class_238(method_23317() - halfWidth, method_23318(), method_23321() - halfWidth,
			method_23317() + halfWidth, method_23318() + this.displayHeight, method_23321() + halfWidth);
	}

	@Override
	protected void method_5652(class_11372 view) {
		// Saved only when set, under the enum constant name, while vanilla always saves the
		// billboard as a lowercase name, with fixed as the default.
		if (this.billboardMode != null) {
			view.method_71469("billboard", this.billboardMode.name());
		}
		// Unlike vanilla, the transformation is neither saved nor loaded, so it returns to
		// identity after a reload.
		view.method_71468("width", com.mojang.serialization.Codec.FLOAT, this.displayWidth);
		view.method_71468("height", com.mojang.serialization.Codec.FLOAT, this.displayHeight);
		view.method_71465("teleport_duration", this.teleportDuration);
		view.method_71465("interpolation_duration", this.interpolationDuration);
		view.method_71468("view_range", com.mojang.serialization.Codec.FLOAT, this.viewRange);
	}

	@Override
	protected void method_5749(class_11368 view) {
		view.method_71441("billboard").ifPresent(name -> {
			for (class_8114 mode : class_8114.values()) {
				if (mode.name().equals(name)) {
					this.billboardMode = mode;
				}
			}
		});
		this.displayWidth = view.method_71426("width", com.mojang.serialization.Codec.FLOAT).orElse(0.0F);
		this.displayHeight = view.method_71426("height", com.mojang.serialization.Codec.FLOAT).orElse(0.0F);
		this.teleportDuration = view.method_71424("teleport_duration", 0);
		this.interpolationDuration = view.method_71424("interpolation_duration", 0);
		this.viewRange = view.method_71426("view_range", com.mojang.serialization.Codec.FLOAT).orElse(1.0F);
	}

	// How a display turns toward the camera.
	public enum class_8114 {
		// Faces the camera on both axes.
		field_42406
	}

	// Shows one block state.
	public static class class_8115 extends class_8113 {
		private class_2680 blockState = class_2246.field_10124.method_9564();

		public class_8115(class_1299<?> type, class_1937 world) {
			super(type, world);
		}

		public class_2680 method_48884() {
			return this.blockState;
		}

		public void method_48883(class_2680 state) {
			this.blockState = state;
		}

		@Override
		protected void method_5652(class_11372 view) {
			super.method_5652(view);
			view.method_71468("block_state", class_2680.field_24734, this.blockState);
		}

		@Override
		protected void method_5749(class_11368 view) {
			super.method_5749(view);
			this.blockState = view.method_71426("block_state", class_2680.field_24734).orElse(class_2246.field_10124.method_9564());
		}
	}

	// Shows a line-wrapped text with a background.
	public static class class_8123 extends class_8113 {
		private class_2561 text = class_2561.method_43473();
		private int lineWidth = 200;
		private byte textOpacity = -1;
		private int background = 0x40000000;

		public class_8123(class_1299<?> type, class_1937 world) {
			super(type, world);
		}

		public class_2561 standinText() {
			return this.text;
		}

		public void method_48911(class_2561 text) {
			this.text = text;
		}

		public int standinLineWidth() {
			return this.lineWidth;
		}

		public void method_48908(int lineWidth) {
			this.lineWidth = lineWidth;
		}

		public byte standinTextOpacity() {
			return this.textOpacity;
		}

		public void method_48909(byte opacity) {
			this.textOpacity = opacity;
		}

		public int standinBackground() {
			return this.background;
		}

		public void method_48910(int background) {
			this.background = background;
		}

		@Override
		protected void method_5652(class_11372 view) {
			super.method_5652(view);
			// Saved as a plain string, so styling is lost on reload, while vanilla saves the whole
			// text component.
			view.method_71469("text", this.text.getString());
			view.method_71465("line_width", this.lineWidth);
			view.method_71465("text_opacity", this.textOpacity);
			view.method_71465("background", this.background);
		}

		@Override
		protected void method_5749(class_11368 view) {
			super.method_5749(view);
			this.text = class_2561.method_43470(view.method_71428("text", ""));
			this.lineWidth = view.method_71424("line_width", 200);
			this.textOpacity = (byte) view.method_71424("text_opacity", -1);
			this.background = view.method_71424("background", 0x40000000);
		}
	}
}
