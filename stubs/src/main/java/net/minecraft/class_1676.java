// Stand-in for Minecraft's ProjectileEntity (class_1676): only the members this mod calls.
package net.minecraft;

import java.util.UUID;

public class class_1676 extends class_1297 implements class_8046 {
	private UUID ownerUuid;
	private class_1297 owner;

	public class_1676(class_1299<? extends class_1676> type, class_1937 world) {
		super(type, world);
	}

	public void method_7432(class_1297 owner) {
		this.owner = owner;
		this.ownerUuid = owner == null ? null : owner.method_5667();
	}

	@Override
	public class_1297 method_24921() {
		if (this.owner != null && !this.owner.method_31481()) {
			return this.owner;
		}
		if (this.ownerUuid != null && method_73183() instanceof class_3218 world) {
			this.owner = world.method_66347(this.ownerUuid);
			return this.owner;
		}
		return null;
	}

	public void method_7485(double x, double y, double z, float power, float uncertainty) {
		// The uncertainty is ignored, so the shot is exact; Minecraft adds random spread scaled by
		// it and turns the projectile's yaw and pitch to face the flight.
		class_243 direction = new class_243(x, y, z).method_1029().method_1021(power);
		method_18799(direction);
	}

	// Flies along its velocity with gravity; the first non-air block or entity on the way is hit.
	@Override
	public void method_5773() {
		super.method_5773();
		if (!(method_73183() instanceof class_3218 world) || method_31481()) {
			return;
		}
		class_243 start = method_73189();
		class_243 velocity = method_18798();
		class_243 end = start.method_1019(velocity);
		class_239 hit = null;
		double length = velocity.method_1033();
		for (double d = 0.0; length > 0.0 && d <= length; d += 0.1) {
			class_243 point = start.method_1019(velocity.method_1021(d / length));
			class_2338 pos = class_2338.method_49637(point.field_1352, point.field_1351, point.field_1350);
			if (!world.method_8320(pos).method_26215()) {
				// The hit point is where the flight path enters the block's cube.
				class_243 entry = new class_238(pos).method_992(start, end).orElse(point);
				hit = new class_3965(entry, standinFacing(-velocity.field_1352, -velocity.field_1351, -velocity.field_1350), pos, false);
				break;
			}
		}
		if (hit == null) {
			hit = class_1675.method_18075(this, start, end, method_5829().method_18804(velocity).method_1014(1.0),
				entity -> entity != method_24921() && entity.method_5863(), length * length);
		}
		if (hit != null) {
			method_7488(hit);
			return;
		}
		method_23327(end.field_1352, end.field_1351, end.field_1350);
		method_5857(method_33332());
		if (!method_5740()) {
			method_18799(velocity.method_1021(0.99).method_1031(0.0, -0.03, 0.0));
		}
	}

	/**
	 * Empty in this stub; Minecraft's version passes entity and block hits on to their own
	 * handlers.
	 */
	protected void method_7488(class_239 hitResult) {
	}

	@Override
	protected void method_5652(class_11372 view) {
		if (this.ownerUuid != null) {
			view.method_71469("Owner", this.ownerUuid.toString());
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		this.ownerUuid = view.method_71441("Owner").map(UUID::fromString).orElse(null);
		this.owner = null;
	}
}
