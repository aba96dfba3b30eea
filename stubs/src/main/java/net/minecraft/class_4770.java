// Stand-in for Minecraft's AbstractFireBlock (class_4770): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public abstract class class_4770 extends class_2248 {
	private final float damage;

	protected class_4770(class_4970.class_2251 settings, float damage) {
		super(settings);
		this.damage = damage;
	}

	public float standinDamage() {
		return damage;
	}

	// Fire placed inside an obsidian frame lights a nether portal; fire that cannot stay is removed.
	@Override
	protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
		if (oldState.method_27852(state.method_26204())) {
			return;
		}
		// This lights a portal in any dimension, while Minecraft lights one only in the overworld
		// and the nether.
		Optional<class_2424> portal = class_2424.method_30485(world, pos, class_2350.class_2351.field_11048);
		if (portal.isPresent()) {
			portal.get().method_10363(world);
			return;
		}
		if (!state.method_26184(world, pos)) {
			world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
		}
	}
}
