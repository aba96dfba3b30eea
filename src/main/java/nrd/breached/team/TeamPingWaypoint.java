/*
 * Represents one ping as a trackable waypoint: a fixed position, a fixed color, and a tracker for
 * each receiver. The tracker sends packets built by class_11173 that carry this waypoint's random
 * id. Visibility compares the receiver with the sender's UUID and the team captured at creation.
 */
package nrd.breached.team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11173;
import net.minecraft.class_11208;
import net.minecraft.class_11212;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

final class TeamPingWaypoint implements class_11212 {
	private static final int PING_COLOR = 0x5AE6FF;

	/**
	 * The id is random for each instance, and both the add and remove packets carry it, so they
	 * refer to the same waypoint.
	 */
	private final UUID waypointId = UUID.randomUUID();
	private final UUID senderId;
	private final UUID teamId;
	private final class_2338 pos;
	private final class_11208.class_11209 config = new class_11208.class_11209();

	TeamPingWaypoint(UUID senderId, UUID teamId, class_2338 pos) {
		this.senderId = senderId;
		this.teamId = teamId;
		this.pos = pos.method_10062();
		// Only the color is set. This same config object is returned by method_70675 and sent in
		// the add packet.
		this.config.field_59791 = Optional.of(PING_COLOR);
	}

	boolean canBeSeenBy(class_3222 receiver) {
		if (receiver.method_5667().equals(this.senderId)) {
			return true;
		}
		// A ping made without a team is visible only to its sender.
		if (this.teamId == null) {
			return false;
		}

		TeamData receiverTeam = TeamState.get(receiver.method_51469().method_8503())
			.getPlayerTeam(receiver.method_5667())
			.orElse(null);
		return receiverTeam != null && receiverTeam.getId().equals(this.teamId);
	}

	public boolean method_70674() {
		return true;
	}

	/**
	 * A new tracker is created for each receiver and keeps that receiver as the target of its
	 * packets.
	 */
	public Optional<class_11212.class_11215> method_70672(class_3222 receiver) {
		return Optional.of(new PingTracker(receiver));
	}

	public class_11208.class_11209 method_70675() {
		return this.config;
	}

	private final class PingTracker implements class_11212.class_11215 {
		private final class_3222 receiver;

		private PingTracker(class_3222 receiver) {
			this.receiver = receiver;
		}

		@Override
		public void method_70802() {
			// The packet is sent straight to this receiver's connection and carries the outer
			// waypoint's id, config and position.
			this.receiver.field_13987.method_14364(class_11173.method_70587(
				TeamPingWaypoint.this.waypointId,
				TeamPingWaypoint.this.config,
				TeamPingWaypoint.this.pos
			));
		}

		@Override
		public void method_70803() {
			// The same waypointId is used here so the packet matches the one sent by method_70802.
			this.receiver.field_13987.method_14364(class_11173.method_70584(TeamPingWaypoint.this.waypointId));
		}

		@Override
		public void method_70804() {
		}

		@Override
		public boolean method_70800() {
			return false;
		}
	}
}
