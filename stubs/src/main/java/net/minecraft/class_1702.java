// Stand-in for Minecraft's HungerManager (class_1702): only the members this mod calls.
package net.minecraft;

import nrd.breached.mixin.HungerManagerAccessor;

public class class_1702 implements HungerManagerAccessor {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	private float field_7752;
	private int foodTickTimer;

	public int method_7586() {
		return this.foodLevel;
	}

	public void method_7580(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public float method_7589() {
		return this.saturationLevel;
	}

	public void method_7581(float saturationLevel) {
		this.saturationLevel = saturationLevel;
	}

	public float standinExhaustion() {
		return this.field_7752;
	}

	public void method_7583(float exhaustion) {
		this.field_7752 = Math.min(this.field_7752 + exhaustion, 40.0F);
	}

	public void method_7585(int food, float saturationModifier) {
		this.foodLevel = Math.max(0, Math.min(20, this.foodLevel + food));
		this.saturationLevel = Math.max(0.0F, Math.min(this.saturationLevel + food * saturationModifier * 2.0F, this.foodLevel));
	}

	public boolean method_7587() {
		return this.foodLevel < 20;
	}

	// What Mixin's @Accessor does on the real class: writes the field directly.
	@Override
	public void breached$setExhaustion(float exhaustion) {
		this.field_7752 = exhaustion;
	}

	// Exhaustion eats saturation, then food; a full bar heals, an empty one starves.
	public void method_7588(class_3222 player) {
		if (this.field_7752 > 4.0F) {
			this.field_7752 -= 4.0F;
			if (this.saturationLevel > 0.0F) {
				this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0.0F);
			} else {
				this.foodLevel = Math.max(this.foodLevel - 1, 0);
			}
		}
		this.foodTickTimer++;
		// Only the slow heal is modelled; Minecraft also heals every 10 ticks while food is full
		// and saturation remains, and checks the natural regeneration game rule.
		if (this.foodLevel >= 18 && player.method_6032() < player.method_6063()) {
			if (this.foodTickTimer >= 80) {
				player.method_6025(1.0F);
				method_7583(6.0F);
				this.foodTickTimer = 0;
			}
		} else if (this.foodLevel <= 0) {
			if (this.foodTickTimer >= 80) {
				// The 10-health floor is Minecraft's easy-difficulty rule; there normal starves
				// down to 1 health and hard down to death.
				if (player.method_6032() > 10.0F) {
					player.method_64397(player.method_51469(), new class_1282("starve"), 1.0F);
				}
				this.foodTickTimer = 0;
			}
		} else {
			this.foodTickTimer = 0;
		}
	}

	public void method_7584(class_11368 view) {
		this.foodLevel = view.method_71424("foodLevel", 20);
		this.foodTickTimer = view.method_71424("foodTickTimer", 0);
		this.saturationLevel = view.method_71426("foodSaturationLevel", com.mojang.serialization.Codec.FLOAT).orElse(5.0F);
		this.field_7752 = view.method_71426("foodExhaustionLevel", com.mojang.serialization.Codec.FLOAT).orElse(0.0F);
	}

	public void method_7582(class_11372 view) {
		view.method_71465("foodLevel", this.foodLevel);
		view.method_71465("foodTickTimer", this.foodTickTimer);
		view.method_71468("foodSaturationLevel", com.mojang.serialization.Codec.FLOAT, this.saturationLevel);
		view.method_71468("foodExhaustionLevel", com.mojang.serialization.Codec.FLOAT, this.field_7752);
	}
}
