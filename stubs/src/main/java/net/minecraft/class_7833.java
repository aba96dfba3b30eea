// Stand-in for Minecraft's RotationAxis (class_7833): only the members this mod calls.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface class_7833 {
	class_7833 field_40714 = radians -> new Quaternionf().rotationX(-radians);
	class_7833 field_40715 = radians -> new Quaternionf().rotationX(radians);
	class_7833 field_40713 = radians -> new Quaternionf().rotationY(-radians);
	class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians);
	class_7833 field_40717 = radians -> new Quaternionf().rotationZ(-radians);
	class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

	static class_7833 of(Vector3f axis) {
		return radians -> new Quaternionf().rotationAxis(radians, axis);
	}

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
