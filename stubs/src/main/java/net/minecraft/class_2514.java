// Stand-in for Minecraft's AbstractNbtNumber (class_2514): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_2514 extends class_2520 {
	Number standinValue();

	@Override
	default Optional<Number> standinNumber() {
		return Optional.of(standinValue());
	}

	default byte method_10698() {
		return standinValue().byteValue();
	}

	default short method_10696() {
		return standinValue().shortValue();
	}

	default int method_10701() {
		// Truncates toward zero; Minecraft's float and double tags floor instead.
		return standinValue().intValue();
	}

	default long method_10699() {
		return standinValue().longValue();
	}

	default float method_10700() {
		return standinValue().floatValue();
	}

	default double method_10697() {
		return standinValue().doubleValue();
	}
}
