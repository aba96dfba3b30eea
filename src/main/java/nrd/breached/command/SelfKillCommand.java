package nrd.breached.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The /kill command as the server runs it: any player may kill themselves, while killing chosen
 * targets keeps the vanilla permission. Both paths kill the way vanilla /kill does.
 */
public final class SelfKillCommand {
	private SelfKillCommand() {
	}

	public static int executeSelfKill(class_2168 source) throws CommandSyntaxException {
		// This throws when the source is not a player, for example the console.
		class_3222 player = source.method_9207();
		return executeKill(source, List.of(player));
	}

	public static int executeKill(class_2168 source, Collection<? extends class_1297> targets) {
		for (class_1297 target : targets) {
			// A target outside a server world is not killed, but it is still counted in the
			// message and in the result.
			if (target.method_73183() instanceof class_3218 world) {
				target.method_5768(world);
			}
		}

		if (targets.size() == 1) {
			class_2561 name = targets.iterator().next().method_5476();
			source.method_9226(() -> class_2561.method_43469("commands.kill.success.single", name), true);
		} else {
			source.method_9226(() -> class_2561.method_43469("commands.kill.success.multiple", targets.size()), true);
		}
		// The result is the number of targets; one target gives the single-target message.
		return targets.size();
	}
}
