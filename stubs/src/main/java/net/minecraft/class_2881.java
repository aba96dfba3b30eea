// Stand-in for Minecraft's EnderDragonFight (class_2881): only the members this mod calls.
package net.minecraft;

import java.util.UUID;

import nrd.breached.mixin.EnderDragonFightAccessor;

// The End's dragon fight: whether the dragon was killed and which dragon is alive.
public class class_2881 implements EnderDragonFightAccessor {
	private final class_3218 world;
	private boolean field_13115;
	private boolean previouslyKilled;
	private UUID dragonUuid;

	public class_2881(class_3218 world) {
		this.world = world;
	}

	public boolean method_12536() {
		return this.previouslyKilled;
	}

	public boolean standinDragonKilled() {
		return this.field_13115;
	}

	public UUID standinDragonUuid() {
		return this.dragonUuid;
	}

	// Spawns a new dragon above the exit portal at the world origin.
	private class_1510 method_12523() {
		class_1510 dragon = class_1299.field_6116.method_5883(this.world, class_3730.field_16461);
		if (dragon == null) {
			return null;
		}
		dragon.method_6857(this);
		dragon.method_5808(0.0, 128.0, 0.0, this.world.method_8409().method_43057() * 360.0F, 0.0F);
		this.world.method_8649(dragon);
		this.dragonUuid = dragon.method_5667();
		return dragon;
	}

	public void method_12528(class_1510 dragon) {
		if (dragon.method_5667().equals(this.dragonUuid)) {
			// Unlike Minecraft, no portal, gateway or egg is placed, and no boss bar is updated.
			this.field_13115 = true;
			this.previouslyKilled = true;
			this.dragonUuid = null;
		}
	}

	// What Mixin's @Accessor and @Invoker do on the real class.
	@Override
	public void breached$setDragonKilled(boolean dragonKilled) {
		this.field_13115 = dragonKilled;
	}

	@Override
	public class_1510 breached$createDragon() {
		return method_12523();
	}
}
