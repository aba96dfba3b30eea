// Stand-in for Fabric API's PayloadTypeRegistry: the codec of every payload type, per phase and direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_2540> {
	private static final PayloadTypeRegistry<class_2540> CONFIGURATION_C2S = new PayloadTypeRegistry<>("configuration C2S");
	private static final PayloadTypeRegistry<class_2540> CONFIGURATION_S2C = new PayloadTypeRegistry<>("configuration S2C");
	private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
	private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");

	private final String name;
	private final Map<class_2960, class_8710.class_9155<? super B, ? extends class_8710>> types = new LinkedHashMap<>();

	private PayloadTypeRegistry(String name) {
		this.name = name;
	}

	public static PayloadTypeRegistry<class_2540> configurationC2S() {
		return CONFIGURATION_C2S;
	}

	public static PayloadTypeRegistry<class_2540> configurationS2C() {
		return CONFIGURATION_S2C;
	}

	public static PayloadTypeRegistry<class_9129> playC2S() {
		return PLAY_C2S;
	}

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return PLAY_S2C;
	}

	public synchronized <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (types.containsKey(id.id())) {
			throw new IllegalArgumentException("Packet type " + id + " is already registered for " + name);
		}
		class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
		types.put(id.id(), type);
		return type;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends class_8710> class_9139<? super B, T> standinCodec(class_8710.class_9154<T> id) {
		class_8710.class_9155<? super B, ? extends class_8710> type = types.get(id.id());
		return type == null ? null : (class_9139<? super B, T>) type.comp_2287();
	}

	// Forgets every registered type in all four registries (for tests that initialize the mod more than once).
	public static void standinClearAll() {
		for (PayloadTypeRegistry<?> registry : List.of(CONFIGURATION_C2S, CONFIGURATION_S2C, PLAY_C2S, PLAY_S2C)) {
			synchronized (registry) {
				registry.types.clear();
			}
		}
	}

	/**
	 * Fabric's registry has no such method; this one gives an unmodifiable snapshot of the ids
	 * registered so far, in registration order.
	 */
	public synchronized Set<class_2960> standinIds() {
		return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(types.keySet()));
	}

	// Writes the payload with its registered codec into a fresh buffer and reads it back, as the wire does.
	@SuppressWarnings("unchecked")
	public <T extends class_8710> T standinRoundTrip(T payload, B buffer) {
		// Fabric's registry has no such method; here the payload's own type id picks the codec, so
		// an unregistered type fails before anything is encoded.
		class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
		class_9139<? super B, T> codec = standinCodec(id);
		if (codec == null) {
			throw new IllegalArgumentException("Payload type " + id + " is not registered for " + name + " (PayloadTypeRegistry)");
		}
		codec.encode(buffer, payload);
		T decoded = codec.decode(buffer);
		if (buffer.readableBytes() != 0) {
			throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " unread bytes after decoding");
		}
		return decoded;
	}
}
