// Stand-in for Minecraft's JumpControl (class_1334): only the members this mod calls.
package net.minecraft;

public class class_1334 {
	private final class_1308 field_6366;
	protected boolean field_6365;

	public class_1334(class_1308 entity) {
		this.field_6366 = entity;
	}

	public void method_6233() {
		this.field_6365 = true;
	}

	// Applies a pending jump; vertical motion is all the stand-in models of a jump.
	public void method_6234() {
		if (this.field_6365) {
			if (this.field_6366.method_24828()) {
				// Sets the upward speed directly; Minecraft only flags the mob as jumping and its
				// movement tick jumps.
				this.field_6366.method_18800(this.field_6366.method_18798().field_1352, 0.42, this.field_6366.method_18798().field_1350);
			}
			this.field_6365 = false;
		}
	}

	public boolean standinIsActive() {
		return this.field_6365;
	}
}
