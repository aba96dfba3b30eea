// Stand-in for Minecraft's BlockAttachedEntity (class_9691): only the members this mod calls.
package net.minecraft;

public class class_9691 extends class_1297 {
	private int attachCheckTimer;
	protected class_2338 field_51589;

	public class_9691(class_1299<? extends class_9691> type, class_1937 world) {
		super(type, world);
		if (this.field_51589 == null) {
			this.field_51589 = class_2338.field_10980;
		}
	}

	public class_9691(class_1299<? extends class_9691> type, class_1937 world, class_2338 attachedBlockPos) {
		this(type, world);
		this.field_51589 = attachedBlockPos.method_10062();
		method_6895();
	}

	public class_2338 method_59940() {
		return this.field_51589;
	}

	// Moving an attached entity moves its attachment block.
	@Override
	public void method_5814(double x, double y, double z) {
		this.field_51589 = class_2338.method_49637(x, y, z);
		method_6895();
	}

	// Places the entity and its box from the attachment block.
	protected void method_6895() {
		if (this.field_51589 != null) {
			method_23327(this.field_51589.method_10263() + 0.5, this.field_51589.method_10264() + 0.5, this.field_51589.method_10260() + 0.5);
			method_5857(method_33332());
		}
	}

	/**
	 * Minecraft leaves this check to each subclass. Here any non-air block at the attachment
	 * counts as support.
	 */
	public boolean method_6888() {
		return method_73183() != null && !method_73183().method_8320(this.field_51589).method_26215();
	}

	// Called when the entity is broken off (breaker is null when its support went away).
	public void method_6889(class_3218 world, class_1297 breaker) {
	}

	// Every 100 ticks the support is checked; without it the entity breaks off.
	@Override
	public void method_5773() {
		super.method_5773();
		if (method_73183() instanceof class_3218 world && this.attachCheckTimer++ >= 100) {
			this.attachCheckTimer = 0;
			if (!method_31481() && !method_6888()) {
				method_31472();
				method_6889(world, null);
			}
		}
	}

	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (method_5679(world, source)) {
			return false;
		}
		method_5650(class_5529.field_26998);
		method_6889(world, source.method_5529());
		return true;
	}

	// Being pushed or moved breaks the entity off its block.
	@Override
	public void method_5784(class_1313 movementType, class_243 movement) {
		if (method_73183() instanceof class_3218 world && !method_31481() && movement.method_1027() > 0.0) {
			method_5650(class_5529.field_26998);
			method_6889(world, null);
		}
	}

	@Override
	public void method_5762(double x, double y, double z) {
		if (method_73183() instanceof class_3218 world && !method_31481() && x * x + y * y + z * z > 0.0) {
			method_5650(class_5529.field_26998);
			method_6889(world, null);
		}
	}

	@Override
	protected void method_5652(class_11372 view) {
		view.method_71468("block_pos", class_2338.field_25064, this.field_51589);
	}

	@Override
	protected void method_5749(class_11368 view) {
		view.method_71426("block_pos", class_2338.field_25064).ifPresent(pos -> this.field_51589 = pos);
		method_6895();
	}
}
