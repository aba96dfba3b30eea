// Stand-in for Fabric API's ServerLivingEntityEvents: damage/death hooks of living entities on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
	private ServerLivingEntityEvents() {
	}

	public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class, listeners -> (entity, source, amount) -> {
		for (AllowDamage listener : listeners) {
			if (!listener.allowDamage(entity, source, amount)) {
				return false;
			}
		}
		return true;
	});

	public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class, listeners -> (entity, source, baseDamageTaken, damageTaken, blocked) -> {
		for (AfterDamage listener : listeners) {
			listener.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
		}
	});

	public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class, listeners -> (entity, source, amount) -> {
		for (AllowDeath listener : listeners) {
			if (!listener.allowDeath(entity, source, amount)) {
				return false;
			}
		}
		return true;
	});

	public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class, listeners -> (entity, source) -> {
		for (AfterDeath listener : listeners) {
			listener.afterDeath(entity, source);
		}
	});

	@FunctionalInterface
	public interface AllowDamage {
		boolean allowDamage(class_1309 entity, class_1282 source, float amount);
	}

	@FunctionalInterface
	public interface AfterDamage {
		void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
	}

	@FunctionalInterface
	public interface AllowDeath {
		boolean allowDeath(class_1309 entity, class_1282 source, float damageAmount);
	}

	@FunctionalInterface
	public interface AfterDeath {
		void afterDeath(class_1309 entity, class_1282 source);
	}
}
