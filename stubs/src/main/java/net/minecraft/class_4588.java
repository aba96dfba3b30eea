// Stand-in for Minecraft's VertexConsumer (class_4588): receives vertices and their attributes.
package net.minecraft;

import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_22912(float x, float y, float z);

	class_4588 method_39415(int argb);

	class_4588 method_22913(float u, float v);

	class_4588 method_22922(int overlay);

	class_4588 method_60803(int light);

	class_4588 method_22914(float x, float y, float z);

	// Position through the entry's matrix.
	default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
		Vector3f pos = entry.method_23761().transformPosition(x, y, z, new Vector3f());
		return method_22912(pos.x, pos.y, pos.z);
	}

	default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
		// The result is not normalized, while the game normalizes transformed normals unless the
		// entry has seen a non-uniform scale. So after such a scale the normals here keep other
		// lengths.
		Vector3f normal = entry.method_23762().transform(new Vector3f(x, y, z));
		return method_22914(normal.x, normal.y, normal.z);
	}

	// Counts what it was given (there is no GPU buffer): vertices and the last colour.
	final class Recording implements class_4588 {
		public int standinVertices;
		public int standinLastColor;
		public final Vector3f standinLastPosition = new Vector3f();

		@Override
		public class_4588 method_22912(float x, float y, float z) {
			standinVertices++;
			standinLastPosition.set(x, y, z);
			return this;
		}

		@Override
		public class_4588 method_39415(int argb) {
			standinLastColor = argb;
			return this;
		}

		@Override
		public class_4588 method_22913(float u, float v) {
			return this;
		}

		@Override
		public class_4588 method_22922(int overlay) {
			return this;
		}

		@Override
		public class_4588 method_60803(int light) {
			return this;
		}

		@Override
		public class_4588 method_22914(float x, float y, float z) {
			return this;
		}
	}
}
