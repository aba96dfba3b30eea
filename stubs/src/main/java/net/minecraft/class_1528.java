// Stand-in for Minecraft's WitherEntity (class_1528): only the members this mod calls.
package net.minecraft;

public class class_1528 extends class_1308 {
	private int blockBreakingCooldown;

	public class_1528(class_1299<? extends class_1528> type, class_1937 world) {
		super(type, world);
		standinSetMaxHealth(300.0F);
		method_6033(300.0F);
	}

	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		boolean damaged = super.method_64397(world, source, amount);
		if (damaged && this.blockBreakingCooldown <= 0) {
			this.blockBreakingCooldown = 20;
		}
		return damaged;
	}

	// After being hurt the wither breaks the blocks around its body (flying and shooting are not modelled).
	@Override
	protected void method_5958(class_3218 world) {
		if (this.blockBreakingCooldown > 0) {
			this.blockBreakingCooldown--;
			if (this.blockBreakingCooldown == 0) {
				int baseX = class_3532.method_15357(method_23317());
				int baseY = class_3532.method_15357(method_23318());
				int baseZ = class_3532.method_15357(method_23321());
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						for (int dy = 0; dy <= 3; dy++) {
							class_2338 pos = new class_2338(baseX + dx, baseY + dy, baseZ + dz);
							class_2680 state = world.method_8320(pos);
							// Only air and this one block type are skipped here; the game also
							// needs its mob-griefing rule on and spares every block in its
							// wither-immune tag.
							if (!state.method_26215() && !state.method_27852(class_2246.field_9987)) {
								world.method_8651(pos, true, this);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_73183() instanceof class_3218 world && method_5805() && this.age % 20 == 0) {
			method_6025(1.0F);
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.blockBreakingCooldown = view.method_71424("BlockBreakingCooldown", 0);
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71465("BlockBreakingCooldown", this.blockBreakingCooldown);
	}
}
