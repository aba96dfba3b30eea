/*
 * Network payload under breached:create_team_ping that carries a block position as three ints.
 */
package nrd.breached.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CreateTeamPingPayload(int x, int y, int z) implements class_8710 {
	public static final class_8710.class_9154<CreateTeamPingPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("breached", "create_team_ping"));
	public static final class_9139<class_9129, CreateTeamPingPayload> CODEC = class_9139.method_56437(CreateTeamPingPayload::write, CreateTeamPingPayload::read);

	/**
	 * read uses readInt for all three values, so write must emit them in the same x, y, z order.
	 */
	private static void write(class_9129 buf, CreateTeamPingPayload payload) {
		buf.method_53002(payload.x());
		buf.method_53002(payload.y());
		buf.method_53002(payload.z());
	}

	private static CreateTeamPingPayload read(class_9129 buf) {
		return new CreateTeamPingPayload(buf.readInt(), buf.readInt(), buf.readInt());
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
