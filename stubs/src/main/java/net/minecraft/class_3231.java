// Stand-in for Minecraft's EntityTrackerEntry (class_3231): the server's tracking record of one entity.
package net.minecraft;

/**
 * Sends nothing to players, unlike Minecraft's.
 */
public class class_3231 {
	private final class_3218 world;
	private final class_1297 entity;

	public class_3231(class_3218 world, class_1297 entity) {
		this.world = world;
		this.entity = entity;
	}

	public class_3218 standinWorld() {
		return world;
	}

	public class_1297 standinEntity() {
		return entity;
	}
}
