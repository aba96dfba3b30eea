/*
 * Describes one team ping: an id, the sender's name, a dimension identifier, block coordinates and
 * a remaining tick count. write and read handle the seven fields in the same order, so reordering
 * one side needs the same change on the other.
 */
package nrd.breached.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TeamPingPayload(
	UUID id,
	String sender,
	class_2960 dimension,
	int x,
	int y,
	int z,
	int remainingTicks
) implements class_8710 {
	public static final class_8710.class_9154<TeamPingPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("breached", "team_ping"));
	public static final class_9139<class_9129, TeamPingPayload> CODEC =
		class_9139.method_56437(TeamPingPayload::write, TeamPingPayload::read);

	private static void write(class_9129 buf, TeamPingPayload payload) {
		buf.method_10797(payload.id());
		// The 64 here and the 64 given to method_10800 in read are the sender length limit on each
		// end. Changing only one of them lets the two sides disagree.
		buf.method_10788(payload.sender(), 64);
		buf.method_10812(payload.dimension());
		buf.method_53002(payload.x());
		buf.method_53002(payload.y());
		buf.method_53002(payload.z());
		buf.method_10804(payload.remainingTicks());
	}

	private static TeamPingPayload read(class_9129 buf) {
		return new TeamPingPayload(
			buf.method_10790(),
			buf.method_10800(64),
			buf.method_10810(),
			buf.readInt(),
			buf.readInt(),
			buf.readInt(),
			buf.method_10816()
		);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
