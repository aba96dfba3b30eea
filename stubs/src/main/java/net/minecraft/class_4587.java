// Stand-in for Minecraft's MatrixStack (class_4587): a stack of position and normal matrices (JOML maths).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	public void method_22903() {
		class_4665 top = stack.peek();
		stack.push(new class_4665(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
	}

	public void method_22909() {
		if (stack.size() <= 1) {
			throw new IllegalStateException("Pop on an empty matrix stack");
		}
		stack.pop();
	}

	public class_4665 method_23760() {
		return stack.peek();
	}

	public boolean method_22911() {
		return stack.size() == 1;
	}

	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	public void method_46416(float x, float y, float z) {
		stack.peek().positionMatrix.translate(x, y, z);
	}

	public void method_22905(float x, float y, float z) {
		class_4665 top = stack.peek();
		top.positionMatrix.scale(x, y, z);
		// The uniform path is taken only for exactly equal x, y and z, while Minecraft compares
		// absolute values and flips each negative axis.
		if (x == y && y == z) {
			if (x < 0.0F) {
				top.normalMatrix.scale(-1.0F);
			}
			return;
		}
		top.normalMatrix.scale(1.0F / x, 1.0F / y, 1.0F / z);
	}

	public void method_22907(Quaternionf rotation) {
		class_4665 top = stack.peek();
		top.positionMatrix.rotate(rotation);
		top.normalMatrix.rotate(rotation);
	}

	public int standinDepth() {
		return stack.size();
	}

	// One level of the stack.
	public static final class class_4665 {
		final Matrix4f positionMatrix;
		final Matrix3f normalMatrix;

		class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
			this.positionMatrix = positionMatrix;
			this.normalMatrix = normalMatrix;
		}

		public Matrix4f method_23761() {
			return positionMatrix;
		}

		public Matrix3f method_23762() {
			return normalMatrix;
		}
	}
}
