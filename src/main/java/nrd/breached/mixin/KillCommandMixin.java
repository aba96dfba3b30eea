/*
 * Replaces the command registration in class_3075.method_13429 with a "kill" command of its own
 * and cancels the original. With no argument it runs SelfKillCommand.executeSelfKill on the
 * source. The "targets" branch resolves entities through class_2186 and passes them to
 * SelfKillCommand.executeKill.
 */
package nrd.breached.mixin;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3075;

import nrd.breached.command.SelfKillCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3075.class)
public class KillCommandMixin {
	@Inject(method = "method_13429", at = @At("HEAD"), cancellable = true)
	private static void breached$registerPlayerKillCommand(CommandDispatcher<class_2168> dispatcher, CallbackInfo ci) {
		dispatcher.register(
			class_2170.method_9247("kill")
				.executes(context -> SelfKillCommand.executeSelfKill(context.getSource()))
				.then(class_2170.method_9244("targets", class_2186.method_9306())
					.requires(class_2170.method_71774(class_2170.field_31839))
					.executes(context -> SelfKillCommand.executeKill(context.getSource(), class_2186.method_9317(context, "targets")))
				)
		);
		// Cancelling at HEAD skips the original body entirely, so only the node registered above
		// is added by this call.
		ci.cancel();
	}
}
