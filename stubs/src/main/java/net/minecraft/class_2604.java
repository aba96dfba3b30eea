// Stand-in for Minecraft's EntitySpawnS2CPacket (class_2604): tells clients an entity appeared.
package net.minecraft;

import java.util.UUID;

public class class_2604 implements class_2596<class_2602> {
	private final int entityId;
	private final UUID uuid;
	private final class_1299<?> entityType;
	private final double x;
	private final double y;
	private final double z;
	private final float pitch;
	private final float yaw;
	private final int entityData;
	private final class_2338 attachedPos;

	public class_2604(class_1297 entity, int entityData, class_2338 attachedPos) {
		this.entityId = entity.method_5628();
		this.uuid = entity.method_5667();
		this.entityType = entity.method_5864();
		// Coordinates always come from the entity; Minecraft's constructor with a block position
		// sends that position's coordinates instead, kept here apart in attachedPos.
		this.x = entity.method_23317();
		this.y = entity.method_23318();
		this.z = entity.method_23321();
		this.pitch = entity.method_36455();
		this.yaw = entity.method_36454();
		this.entityData = entityData;
		this.attachedPos = attachedPos;
	}

	public class_2604(class_1297 entity, int entityData) {
		this(entity, entityData, entity.method_24515());
	}

	public int method_11167() {
		return entityId;
	}

	public UUID method_11164() {
		return uuid;
	}

	public class_1299<?> method_11169() {
		return entityType;
	}

	public double method_11175() {
		return x;
	}

	public double method_11174() {
		return y;
	}

	public double method_11176() {
		return z;
	}

	public float method_11171() {
		return pitch;
	}

	public float method_11168() {
		return yaw;
	}

	public int method_11166() {
		return entityData;
	}

	public class_2338 standinAttachedPos() {
		return attachedPos;
	}
}
