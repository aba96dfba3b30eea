/*
 * Network payload under breached:new_player_guide with a flag and an int mask, written as a
 * boolean followed by completedMask and read back in that order.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record NewPlayerGuidePayload(boolean active, int completedMask) implements class_8710 {
	public static final class_8710.class_9154<NewPlayerGuidePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("breached", "new_player_guide"));
	/**
	 * Both lambdas define the wire layout together, so reordering the calls in one without the
	 * other would misread the bytes.
	 */
	public static final class_9139<class_9129, NewPlayerGuidePayload> CODEC = class_9139.method_56437(
			(class_9129 buf, NewPlayerGuidePayload payload) -> {
				buf.method_52964(payload.active());
				buf.method_10804(payload.completedMask());
			},
			(class_9129 buf) -> new NewPlayerGuidePayload(buf.readBoolean(), buf.method_10816())
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
