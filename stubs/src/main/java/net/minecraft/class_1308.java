// Stand-in for Minecraft's MobEntity (class_1308): only the members this mod calls.
package net.minecraft;

import java.util.EnumMap;

public class class_1308 extends class_1309 {
	private final EnumMap<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
	protected final class_1334 field_6204;
	private class_1309 target;
	private boolean persistent;
	private boolean aiDisabled;
	private boolean canPickUpLoot;
	private class_2338 positionTarget = class_2338.field_10980;
	private int positionTargetRange = -1;

	public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6204 = new class_1334(this);
	}

	public class_1334 method_5993() {
		return this.field_6204;
	}

	public class_1309 method_5968() {
		return this.target;
	}

	public void method_5980(class_1309 target) {
		this.target = target;
	}

	public boolean method_17326() {
		return this.persistent;
	}

	public void method_5971() {
		this.persistent = true;
	}

	public boolean method_5987() {
		return this.aiDisabled;
	}

	public void method_5977(boolean aiDisabled) {
		this.aiDisabled = aiDisabled;
	}

	public boolean method_5936() {
		return this.canPickUpLoot;
	}

	public void method_5952(boolean canPickUpLoot) {
		this.canPickUpLoot = canPickUpLoot;
	}

	public void method_18408(class_2338 target, int range) {
		this.positionTarget = target;
		this.positionTargetRange = range;
	}

	public class_2338 method_18412() {
		return this.positionTarget;
	}

	public float method_18413() {
		return this.positionTargetRange;
	}

	public void method_5946(class_1304 slot, float chance) {
		this.dropChances.put(slot, chance);
	}

	@Override
	protected float standinDropChance(class_1304 slot) {
		return this.dropChances.getOrDefault(slot, 0.085F);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_73183() instanceof class_3218 world && !this.aiDisabled && method_5805()) {
			method_5958(world);
			this.field_6204.method_6234();
		}
		if (this.target != null && !this.target.method_5805()) {
			this.target = null;
		}
	}

	// Per-tick server logic of a mob; goals, navigation and path-finding are not run in the stand-in.
	protected void method_5958(class_3218 world) {
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		// Drop chances and left-handedness are not written here, while Minecraft's MobEntity saves
		// both.
		view.method_71472("PersistenceRequired", this.persistent);
		view.method_71472("NoAI", this.aiDisabled);
		view.method_71472("CanPickUpLoot", this.canPickUpLoot);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.persistent = view.method_71433("PersistenceRequired", false);
		this.aiDisabled = view.method_71433("NoAI", false);
		this.canPickUpLoot = view.method_71433("CanPickUpLoot", false);
	}
}
