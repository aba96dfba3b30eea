// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player.
package net.minecraft;

public class class_746 extends class_742 {
	protected final class_310 field_3937;
	public final class_634 field_3944;

	public class_746(class_310 client, class_638 world, class_634 networkHandler) {
		super(world, networkHandler.standinServerPlayer().method_7334());
		this.field_3937 = client;
		this.field_3944 = networkHandler;
	}

	// The crosshair target from the camera's eye: the nearest hittable entity within entity reach that is
	// closer than the block hit, else the block hit within block reach (or a miss).
	public class_239 method_76762(float tickProgress, class_1297 cameraEntity) {
		class_243 eye = cameraEntity.method_5836(tickProgress);
		class_243 look = cameraEntity.method_5828(tickProgress);
		class_239 blockHit = method_73183().method_17742(new class_3959(eye, eye.method_1019(look.method_1021(method_55754())),
			class_3959.class_3960.field_17558, class_3959.class_242.field_1348, cameraEntity));
		double entityReach = method_55755();
		double limit = entityReach * entityReach;
		if (blockHit.method_17783() != class_239.class_240.field_1333) {
			limit = Math.min(limit, eye.method_1025(blockHit.method_17784()));
		}
		class_243 ray = look.method_1021(entityReach);
		class_3966 entityHit = class_1675.method_18075(cameraEntity, eye, eye.method_1019(ray), cameraEntity.method_5829().method_18804(ray).method_1014(1.0),
			entity -> !entity.method_7325() && entity.method_5863(), limit);
		return entityHit != null ? entityHit : blockHit;
	}
}
