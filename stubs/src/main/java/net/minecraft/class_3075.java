// Stand-in for Minecraft's KillCommand (class_3075): /kill [targets].
package net.minecraft;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

public class class_3075 {
	// register
	public static void method_13429(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(class_2170.method_9247("kill")
			.requires(class_2170.method_71774(class_2170.field_31839))
			.executes(context -> execute(context.getSource(), List.of(context.getSource().method_9229())))
			.then(class_2170.method_9244("targets", class_2186.method_9306())
				.executes(context -> execute(context.getSource(), class_2186.method_9317(context, "targets")))));
	}

	private static int execute(class_2168 source, Collection<? extends class_1297> targets) {
		for (class_1297 target : targets) {
			class_3218 world = target instanceof class_3222 player ? player.method_51469() : source.method_9225();
			target.method_5768(world);
		}
		// Unlike the real command, the feedback here is literal English text rather than the
		// translatable kill messages.
		if (targets.size() == 1) {
			class_2561 name = targets.iterator().next().method_5477();
			source.method_9226(() -> class_2561.method_43470("Killed ").method_10852(name), true);
		} else {
			source.method_9226(() -> class_2561.method_43470("Killed " + targets.size() + " entities"), true);
		}
		return targets.size();
	}
}
