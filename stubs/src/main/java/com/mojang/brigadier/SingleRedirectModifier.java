// Stand-in for Brigadier's SingleRedirectModifier: maps one source to exactly one new source.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface SingleRedirectModifier<S> {
	S apply(CommandContext<S> context) throws CommandSyntaxException;
}
