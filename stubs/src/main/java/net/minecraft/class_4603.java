// Stand-in for Minecraft's InGameOverlayRenderer (class_4603): in-view overlays such as fire (drawing is the renderer's: no-op).
package net.minecraft;

public class class_4603 {
	// The burning overlay in first person: drawing it is the renderer's work (no-op).
	public static void method_23070(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite) {
	}
}
