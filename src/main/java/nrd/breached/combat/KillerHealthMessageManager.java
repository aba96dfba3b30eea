/*
 * Tells a player killed by another player how much health their killer had left. A handler
 * registered on the server's after-death event keeps only deaths where one player was killed by a
 * different player. It passes both players to the message sender, which reports the killer's
 * health plus absorption as hearts.
 */
package nrd.breached.combat;

import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

import nrd.breached.message.BreachedMessages;

public final class KillerHealthMessageManager {
	private KillerHealthMessageManager() {
	}

	public static void register() {
		ServerLivingEntityEvents.AFTER_DEATH.register(KillerHealthMessageManager::afterDeath);
	}

	private static void afterDeath(class_1297 entity, class_1282 source) {
		// Skips deaths of non-players, deaths where the entity reported by the damage source is
		// not a player, and deaths where that player's UUID matches the dead player's, so
		// self-inflicted deaths send nothing.
		if (!(entity instanceof class_3222 deadPlayer) || !(source.method_5529() instanceof class_3222 killer) || killer.method_5667().equals(deadPlayer.method_5667())) {
			return;
		}

		sendRemainingHealth(deadPlayer, killer);
	}

	public static void sendRemainingHealth(class_3222 deadPlayer, class_3222 killer) {
		BreachedMessages.info(deadPlayer, killer.method_7334().name() + " had " + formatRemainingHearts(killer.method_6032(), killer.method_6067()) + " hearts remaining.");
	}

	static String formatRemainingHearts(float health, float absorption) {
		// Negative health or absorption is clamped to zero before halving, since one heart is two
		// health points; e.g. health 7 and absorption 4 give 5.5, and health -1 with absorption 0
		// gives 0.0, printed with a period under Locale.ROOT.
		double hearts = (Math.max(0.0F, health) + Math.max(0.0F, absorption)) / 2.0;
		return String.format(Locale.ROOT, "%.1f", hearts);
	}
}
