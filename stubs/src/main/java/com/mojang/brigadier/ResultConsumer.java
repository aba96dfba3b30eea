// Stand-in for Brigadier's ResultConsumer: told about every command the dispatcher ran.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface ResultConsumer<S> {
	void onCommandComplete(CommandContext<S> context, boolean success, int result);
}
