// Stand-in for Minecraft's PacketCodec (class_9139): encodes and decodes a value on a byte buffer.
package net.minecraft;

public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
	static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return decoder.decode(buf);
			}

			@Override
			public void encode(B buf, V value) {
				encoder.encode(buf, value);
			}
		};
	}

	// Writes nothing and always reads back the same instance.
	static <B, V> class_9139<B, V> method_56431(V value) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return value;
			}

			@Override
			public void encode(B buf, V written) {
				if (!java.util.Objects.equals(written, value)) {
					throw new IllegalStateException("Can't encode '" + written + "', expected '" + value + "'");
				}
			}
		};
	}
}
