/*
 * Sends a scope together with an enabled flag under the
 * breached:bulk_reinforcement_preview_request id, encoded by CODEC as the scope followed by the
 * flag.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client-to-server request for one bulk reinforcement scope preview.
 */
public record BulkReinforcementPreviewRequestPayload(int scope, boolean enabled) implements class_8710 {
	public static final class_8710.class_9154<BulkReinforcementPreviewRequestPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "bulk_reinforcement_preview_request"));
	public static final class_9139<class_9129, BulkReinforcementPreviewRequestPayload> CODEC =
		class_9139.method_56437(BulkReinforcementPreviewRequestPayload::write, BulkReinforcementPreviewRequestPayload::read);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	private static void write(class_9129 buf, BulkReinforcementPreviewRequestPayload payload) {
		buf.method_10804(payload.scope());
		buf.method_52964(payload.enabled());
	}

	private static BulkReinforcementPreviewRequestPayload read(class_9129 buf) {
		// The scope is read before the boolean because arguments are evaluated left to right,
		// mirroring write; changing the order on only one side would misread both fields.
		return new BulkReinforcementPreviewRequestPayload(buf.method_10816(), buf.readBoolean());
	}
}
