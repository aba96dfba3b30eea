// Stand-in for Minecraft's ExplosionImpl (class_9892): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Picks every non-air, non-fluid block within the power radius (no ray attenuation or blast resistance),
// asks the behaviour, then breaks them and optionally lights fires above.
public class class_9892 implements class_1927 {
	private final class_3218 world;
	private final class_1297 source;
	private final class_5362 behavior;
	private final class_243 pos;
	private final float power;
	private final boolean createFire;

	public class_9892(class_3218 world, class_1297 source, class_5362 behavior, class_243 pos, float power, boolean createFire) {
		this.world = world;
		this.source = source;
		// A null behaviour always becomes the plain default here, whereas Minecraft derives one
		// from the source entity when there is one.
		this.behavior = behavior != null ? behavior : new class_5362();
		this.pos = pos;
		this.power = power;
		this.createFire = createFire;
	}

	@Override
	public class_3218 method_64504() {
		return this.world;
	}

	@Override
	public class_243 method_55109() {
		return this.pos;
	}

	@Override
	public float method_55107() {
		return this.power;
	}

	@Override
	public class_1297 method_46406() {
		return this.source;
	}

	public void standinExplode() {
		List<class_2338> blocks = method_61740();
		method_61732(blocks);
		if (this.createFire) {
			method_61735(blocks);
		}
	}

	private List<class_2338> method_61740() {
		List<class_2338> result = new ArrayList<>();
		int radius = (int) Math.ceil(this.power);
		class_2338 center = class_2338.method_49637(this.pos.field_1352, this.pos.field_1351, this.pos.field_1350);
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -radius; dy <= radius; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					if (dx * dx + dy * dy + dz * dz > this.power * this.power) {
						continue;
					}
					class_2338 target = center.method_10069(dx, dy, dz);
					class_2680 state = this.world.method_8320(target);
					if (!state.method_26215() && !(state.method_26204() instanceof class_2404)
						&& this.behavior.method_29554(this, this.world, target, state, this.power)) {
						result.add(target);
					}
				}
			}
		}
		return result;
	}

	private void method_61732(List<class_2338> blocks) {
		for (class_2338 target : blocks) {
			this.world.method_8651(target, true, this.source);
		}
	}

	private void method_61735(List<class_2338> blocks) {
		for (class_2338 target : blocks) {
			// Any non-air block below is enough here and plain fire is always placed, whereas
			// Minecraft needs an opaque full cube below and picks the fire type for the ground.
			if (this.world.method_8320(target).method_26215() && !this.world.method_8320(target.method_10074()).method_26215()
				&& this.world.field_9229.method_43048(3) == 0) {
				this.world.method_8652(target, class_2246.field_10036.method_9564(), 3);
			}
		}
	}
}
