/*
 * Carries a known terrain revision number and a force flag in one message. The codec writes the
 * long and then the boolean, and its reader takes them back in that same order.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestBreachedMapPayload(long knownTerrainRevision, boolean forceTerrain) implements class_8710 {
	public static final class_8710.class_9154<RequestBreachedMapPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "request_breached_map"));
	public static final class_9139<class_9129, RequestBreachedMapPayload> CODEC =
		class_9139.method_56437(
			(class_9129 buf, RequestBreachedMapPayload payload) -> {
				// Swapping these two writes without also swapping readLong and readBoolean below
				// would misread every message.
				buf.method_52974(payload.knownTerrainRevision());
				buf.method_52964(payload.forceTerrain());
			},
			(class_9129 buf) -> new RequestBreachedMapPayload(buf.readLong(), buf.readBoolean())
		);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
