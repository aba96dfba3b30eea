// Stand-in for Minecraft's AffineTransformation (class_4590): only the members this mod calls.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_4590 {
	private final Vector3f translation;
	private final Quaternionf leftRotation;
	private final Vector3f scale;
	private final Quaternionf rightRotation;

	public class_4590(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
		this.translation = translation != null ? new Vector3f(translation) : new Vector3f();
		this.leftRotation = leftRotation != null ? new Quaternionf(leftRotation) : new Quaternionf();
		this.scale = scale != null ? new Vector3f(scale) : new Vector3f(1.0F, 1.0F, 1.0F);
		this.rightRotation = rightRotation != null ? new Quaternionf(rightRotation) : new Quaternionf();
	}

	public static class_4590 method_22931() {
		return new class_4590(null, null, null, null);
	}

	public Vector3f method_35865() {
		return new Vector3f(this.translation);
	}

	public Quaternionf method_22937() {
		return new Quaternionf(this.leftRotation);
	}

	public Vector3f method_35866() {
		return new Vector3f(this.scale);
	}

	public Quaternionf method_35867() {
		return new Quaternionf(this.rightRotation);
	}

	// translation * leftRotation * scale * rightRotation
	public Matrix4f method_22936() {
		return new Matrix4f().translation(this.translation).rotate(this.leftRotation).scale(this.scale).rotate(this.rightRotation);
	}

	@Override
	public boolean equals(Object o) {
		// The four parts are compared one by one, while the game compares the composed matrices.
		// So parts that give one matrix, such as a rotation q and its negation -q, count as
		// different here.
		return o instanceof class_4590 t && t.translation.equals(this.translation) && t.leftRotation.equals(this.leftRotation)
			&& t.scale.equals(this.scale) && t.rightRotation.equals(this.rightRotation);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(this.translation, this.leftRotation, this.scale, this.rightRotation);
	}
}
