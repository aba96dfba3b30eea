// Stand-in for Minecraft's Camera (class_4184): where the view is, following the focused entity's eyes.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private final Quaternionf rotation = new Quaternionf();
	private class_1297 focusedEntity;

	// Moves the camera to the entity's eyes and turns it to the entity's yaw and pitch.
	public void standinUpdate(class_1297 entity) {
		this.focusedEntity = entity;
		this.pos = entity.method_33571();
		float yaw = entity.method_36454();
		float pitch = entity.method_36455();
		rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180.0F), -pitch * ((float) Math.PI / 180.0F), 0.0F);
	}

	public Quaternionf method_23767() {
		return rotation;
	}

	public class_243 method_71156() {
		return pos;
	}

	public class_1297 method_19331() {
		return focusedEntity;
	}
}
