// Stand-in for Minecraft's GameRenderer (class_757): owns the camera; the world and view are not rasterised.
package net.minecraft;

public class class_757 {
	private final class_310 client;
	private final class_4184 camera = new class_4184();

	public class_757(class_310 client) {
		this.client = client;
	}

	public class_4184 method_19418() {
		return camera;
	}

	// Field of view in degrees: the options' FOV (zoom and effects are applied by the view, which is not drawn).
	public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
		return client.field_1690.method_41808().method_41753().floatValue();
	}

	// Tilts the view while hurt: a view transform only (nothing is drawn here).
	public void method_3198(class_4587 matrices, float tickProgress) {
	}
}
