/*
 * Carries a bulk reinforcement request as two ints, tierLevel and scope, under the
 * breached:bulk_reinforce_landlock id; CODEC pairs the private write and read methods, so both
 * must keep the same field order.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client-to-server request to bulk reinforce the selected Landlock in one scope.
 */
public record BulkReinforceLandlockPayload(int tierLevel, int scope) implements class_8710 {
	public static final class_8710.class_9154<BulkReinforceLandlockPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "bulk_reinforce_landlock"));
	public static final class_9139<class_9129, BulkReinforceLandlockPayload> CODEC =
		class_9139.method_56437(BulkReinforceLandlockPayload::write, BulkReinforceLandlockPayload::read);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	private static void write(class_9129 buf, BulkReinforceLandlockPayload payload) {
		buf.method_10804(payload.tierLevel());
		buf.method_10804(payload.scope());
	}

	private static BulkReinforceLandlockPayload read(class_9129 buf) {
		// Java evaluates these arguments left to right, so the first value read becomes tierLevel,
		// matching the order write uses.
		return new BulkReinforceLandlockPayload(buf.method_10816(), buf.method_10816());
	}
}
