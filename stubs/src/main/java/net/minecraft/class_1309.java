// Stand-in for Minecraft's LivingEntity (class_1309): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 implements class_11212 {
	private final Map<class_6880<class_1291>, class_1293> activeEffects = new LinkedHashMap<>();
	private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private final class_4095<?> brain = new class_4095<>();
	private float maxHealth = 20.0F;
	private float health;
	private float absorption;
	private boolean dead;
	public int field_6213;
	private class_1309 attacker;
	private class_1282 lastDamageSource;
	private int lastDamageAge;
	private final class_11208.class_11209 waypointConfig = new class_11208.class_11209();

	public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		this.health = this.maxHealth;
	}

	// ---- health ----

	public float method_6032() {
		return this.health;
	}

	public void method_6033(float health) {
		this.health = Math.max(0.0F, Math.min(method_6063(), health));
	}

	public float method_6063() {
		return this.maxHealth;
	}

	// Sets the max health (stands in for the max-health attribute) and clamps the current health.
	public void standinSetMaxHealth(float maxHealth) {
		this.maxHealth = maxHealth;
		this.health = Math.min(this.health, maxHealth);
	}

	public void method_6025(float amount) {
		if (this.health > 0.0F) {
			method_6033(this.health + amount);
		}
	}

	public float method_6067() {
		return this.absorption;
	}

	public void method_6073(float absorption) {
		this.absorption = Math.max(0.0F, absorption);
	}

	public boolean method_29504() {
		return this.health <= 0.0F;
	}

	@Override
	public boolean method_5805() {
		return !method_31481() && this.health > 0.0F;
	}

	public boolean method_6109() {
		return false;
	}

	public boolean method_56992() {
		return false;
	}

	public class_4095<?> method_18868() {
		return this.brain;
	}

	public class_1309 method_6065() {
		return this.attacker;
	}

	// The last damage source, forgotten 40 ticks after the hit (or 100 while dead).
	public class_1282 method_6081() {
		if (this.lastDamageSource != null && this.age - this.lastDamageAge > (this.dead ? 100 : 40)) {
			this.lastDamageSource = null;
		}
		return this.lastDamageSource;
	}

	@Override
	public boolean method_5863() {
		return !method_31481();
	}

	@Override
	public boolean method_5810() {
		return method_5805() && !method_7325();
	}

	protected void standinRecordDamage(class_1282 source) {
		this.lastDamageSource = source;
		this.lastDamageAge = this.age;
	}

	// ---- attack reach ----

	public StandinAttackRange method_76693() {
		return new StandinAttackRange(0.0, 3.0);
	}

	// How far this entity's melee attacks reach (the attack range component).
	public record StandinAttackRange(double minRange, double maxRange) {
		public double method_76739(class_1309 entity) {
			return entity.method_56992() ? this.maxRange + 2.0 : this.maxRange;
		}
	}

	// ---- status effects ----

	public Collection<class_1293> method_6026() {
		return Collections.unmodifiableCollection(this.activeEffects.values());
	}

	public Map<class_6880<class_1291>, class_1293> method_6088() {
		return this.activeEffects;
	}

	public boolean method_6059(class_6880<class_1291> effect) {
		return this.activeEffects.containsKey(effect);
	}

	public class_1293 method_6112(class_6880<class_1291> effect) {
		return this.activeEffects.get(effect);
	}

	public boolean method_6092(class_1293 effect) {
		return method_37222(effect, null);
	}

	public boolean method_37222(class_1293 effect, class_1297 source) {
		// Unlike Minecraft, nothing checks whether the entity can take this effect, and no applied
		// or upgraded callbacks run.
		class_1293 current = this.activeEffects.get(effect.method_5579());
		if (current == null) {
			this.activeEffects.put(effect.method_5579(), effect);
			return true;
		}
		return current.method_5590(effect);
	}

	public boolean method_6016(class_6880<class_1291> effect) {
		return this.activeEffects.remove(effect) != null;
	}

	public boolean method_6012() {
		if (this.activeEffects.isEmpty()) {
			return false;
		}
		this.activeEffects.clear();
		return true;
	}

	// Counts effect durations down and applies the effects that hurt or heal over time.
	protected void method_6027() {
		if (this.activeEffects.isEmpty()) {
			return;
		}
		List<class_6880<class_1291>> ended = new ArrayList<>();
		for (class_1293 effect : new ArrayList<>(this.activeEffects.values())) {
			applyEffectTick(effect);
			if (!effect.standinTick()) {
				ended.add(effect.method_5579());
			}
		}
		ended.forEach(this.activeEffects::remove);
	}

	private void applyEffectTick(class_1293 effect) {
		if (!(method_73183() instanceof class_3218 world)) {
			return;
		}
		class_6880<class_1291> type = effect.method_5579();
		int amplifier = effect.method_5578();
		int duration = effect.method_5584();
		if (type == class_1294.field_5920) {
			int interval = 40 >> amplifier;
			if (interval <= 0 || duration % interval == 0) {
				method_64397(world, new class_1282("wither"), 1.0F);
			}
		} else if (type == class_1294.field_5899) {
			int interval = 25 >> amplifier;
			if ((interval <= 0 || duration % interval == 0) && this.health > 1.0F) {
				method_64397(world, new class_1282("magic"), 1.0F);
			}
		} else if (type == class_1294.field_5924) {
			int interval = 50 >> amplifier;
			if (interval <= 0 || duration % interval == 0) {
				method_6025(1.0F);
			}
		} else {
			// The effect's per-tick hook runs every tick here, without Minecraft's check of
			// whether this tick is due for that effect.
			type.comp_349().method_5572(world, this, amplifier);
		}
	}

	// ---- equipment ----

	public class_1799 method_6118(class_1304 slot) {
		return this.equipment.getOrDefault(slot, class_1799.field_8037);
	}

	public void method_5673(class_1304 slot, class_1799 stack) {
		this.equipment.put(slot, stack == null ? class_1799.field_8037 : stack);
	}

	public class_1799 method_6047() {
		return method_6118(class_1304.field_6173);
	}

	public class_1799 method_6079() {
		return method_6118(class_1304.field_6171);
	}

	public class_1799 method_5998(class_1268 hand) {
		return method_6118(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173);
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		method_5673(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, stack);
	}

	// Arm swinging is an animation only.
	public void method_6104(class_1268 hand) {
	}

	// ---- damage and death ----

	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (method_5679(world, source) || this.dead || this.health <= 0.0F) {
			return false;
		}
		if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
			return false;
		}
		// Unlike Minecraft, there is no armor, enchantment or resistance reduction and no hurt
		// cooldown, so only absorption lowers the amount and repeated hits in one tick all land.
		float base = amount;
		float absorbed = Math.min(this.absorption, amount);
		this.absorption -= absorbed;
		amount -= absorbed;
		standinRecordDamage(source);
		if (source.method_5529() instanceof class_1309 living && living != this) {
			this.attacker = living;
		}
		if (amount > 0.0F) {
			method_6033(this.health - amount);
		}
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, base, amount, false);
		if (this.health <= 0.0F) {
			if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
				// A listener refused the death: the entity lives on at the lowest health.
				if (this.health <= 0.0F) {
					this.health = 1.0F;
				}
			} else {
				method_6078(source);
			}
		}
		return true;
	}

	@Override
	public void method_5768(class_3218 world) {
		method_64397(world, world.method_48963().method_51847(), Float.MAX_VALUE);
	}

	public void method_6078(class_1282 source) {
		if (method_31481() || this.dead) {
			return;
		}
		this.dead = true;
		this.health = 0.0F;
		if (method_73183() instanceof class_3218 world) {
			method_16080(world, source);
		}
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
	}

	// Drops what the entity carries when it dies.
	protected void method_16080(class_3218 world, class_1282 source) {
		// Only equipment drops here; Minecraft also drops the loot table and experience on death.
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = this.equipment.get(slot);
			float chance = standinDropChance(slot);
			if (stack != null && !stack.method_7960() && chance > 0.0F && (chance >= 1.0F || world.method_8409().method_43057() < chance)) {
				method_5775(world, stack);
				this.equipment.put(slot, class_1799.field_8037);
			}
		}
	}

	protected float standinDropChance(class_1304 slot) {
		return 1.0F;
	}

	public boolean standinIsDead() {
		return this.dead;
	}

	// Clears the death flag and restores full health (a body brought back).
	public void standinRevive() {
		this.dead = false;
		this.field_6213 = 0;
		this.health = method_6063();
	}

	// ---- ticking ----

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_73183() != null && !method_73183().method_8608()) {
			method_6027();
		}
		if (this.dead || this.health <= 0.0F) {
			method_6153();
		}
	}

	// Dead entities are removed after the 20-tick death animation.
	protected void method_6153() {
		this.field_6213++;
		if (this.field_6213 >= 20 && !method_31481()) {
			method_5650(class_5529.field_26998);
		}
	}

	// ---- saved data ----

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		// Active status effects and attributes are not saved here, while Minecraft's LivingEntity
		// writes both.
		view.method_71468("Health", com.mojang.serialization.Codec.FLOAT, this.health);
		view.method_71468("AbsorptionAmount", com.mojang.serialization.Codec.FLOAT, this.absorption);
		view.method_71465("DeathTime", this.field_6213);
		class_11372 equipmentView = view.method_71461("equipment");
		for (Map.Entry<class_1304, class_1799> entry : this.equipment.entrySet()) {
			if (!entry.getValue().method_7960()) {
				equipmentView.method_71468(entry.getKey().method_5923(), class_1799.field_24671, entry.getValue());
			}
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		view.method_71426("Health", com.mojang.serialization.Codec.FLOAT).ifPresent(value -> this.health = value);
		view.method_71426("AbsorptionAmount", com.mojang.serialization.Codec.FLOAT).ifPresent(value -> this.absorption = value);
		this.field_6213 = view.method_71424("DeathTime", 0);
		view.method_71420("equipment").ifPresent(equipmentView -> {
			for (class_1304 slot : class_1304.values()) {
				equipmentView.method_71426(slot.method_5923(), class_1799.field_24671).ifPresent(stack -> this.equipment.put(slot, stack));
			}
		});
	}

	// ---- locator bar waypoint ----

	// Players transmit a waypoint; other living entities have no transmit range.
	@Override
	public boolean method_70674() {
		return this instanceof class_1657;
	}

	// One receiver's tracker: sends this entity's block position when tracking starts and whenever it changes.
	@Override
	public Optional<class_11212.class_11215> method_70672(class_3222 receiver) {
		return Optional.of(new class_11212.class_11215() {
			private class_2338 sent;

			@Override
			public void method_70802() {
				this.sent = method_24515();
				receiver.field_13987.method_14364(class_11173.method_70587(method_5667(), waypointConfig, this.sent));
			}

			@Override
			public void method_70803() {
				receiver.field_13987.method_14364(class_11173.method_70584(method_5667()));
			}

			@Override
			public void method_70804() {
				if (!method_24515().equals(this.sent)) {
					this.sent = method_24515();
					receiver.field_13987.method_14364(new class_11173(class_11173.Operation.UPDATE, method_5667(), waypointConfig, this.sent));
				}
			}

			@Override
			public boolean method_70800() {
				return false;
			}
		});
	}

	@Override
	public class_11208.class_11209 method_70675() {
		return this.waypointConfig;
	}
}
