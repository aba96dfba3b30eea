// Stand-in for Minecraft's HorseEntity (class_1498): only the members this mod calls.
package net.minecraft;

import java.util.UUID;

import nrd.breached.mixin.HorseEntityAccessor;

public class class_1498 extends class_1308 implements HorseEntityAccessor {
	private class_5149 color = class_5149.field_23816;
	private class_5148 marking = class_5148.field_23808;
	private boolean tame;
	private UUID ownerUuid;
	private boolean baby;

	public class_1498(class_1299<? extends class_1498> type, class_1937 world) {
		super(type, world);
		standinSetMaxHealth(22.0F);
	}

	private void method_27076(class_5149 color, class_5148 marking) {
		this.color = color;
		this.marking = marking;
	}

	// What Mixin's @Invoker does on the real class: calls the private setter.
	@Override
	public void breached$setHorseVariant(class_5149 color, class_5148 marking) {
		method_27076(color, marking);
	}

	public class_5149 method_27077() {
		return this.color;
	}

	public class_5148 method_27078() {
		return this.marking;
	}

	public boolean method_6727() {
		return this.tame;
	}

	public void method_6766(boolean tame) {
		this.tame = tame;
	}

	public UUID standinOwnerUuid() {
		return this.ownerUuid;
	}

	public boolean method_6752(class_1657 player) {
		this.ownerUuid = player.method_5667();
		this.tame = true;
		return true;
	}

	@Override
	public boolean method_6109() {
		return this.baby;
	}

	public void method_7217(boolean baby) {
		this.baby = baby;
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71465("Variant", this.color.method_27077() & 0xFF | (this.marking.method_27073() & 0xFF) << 8);
		view.method_71472("Tame", this.tame);
		// Babies are saved as an IsBaby flag here, while the game's passive mobs save their
		// breeding age under Age; the game also writes Owner as a UUID int array rather than a
		// string.
		view.method_71472("IsBaby", this.baby);
		if (this.ownerUuid != null) {
			view.method_71469("Owner", this.ownerUuid.toString());
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		int variant = view.method_71424("Variant", 0);
		method_27076(class_5149.method_27080(variant & 0xFF), class_5148.method_27074((variant & 0xFF00) >> 8));
		this.tame = view.method_71433("Tame", false);
		this.baby = view.method_71433("IsBaby", false);
		this.ownerUuid = view.method_71441("Owner").map(UUID::fromString).orElse(null);
	}
}
