// Stand-in for Brigadier's ArgumentCommandNode: a node whose word is parsed by an ArgumentType.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Brigadier's node defines equals and hashCode over name, type and the node's contents. This stub
 * defines neither, so two nodes built alike are unequal.
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final String name;
	private final ArgumentType<T> type;
	private final SuggestionProvider<S> customSuggestions;

	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
			CommandNode<S> redirect, RedirectModifier<S> modifier, boolean forks, SuggestionProvider<S> customSuggestions) {
		super(command, requirement, redirect, modifier, forks);
		this.name = name;
		this.type = type;
		this.customSuggestions = customSuggestions;
	}

	public ArgumentType<T> getType() {
		return this.type;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getUsageText() {
		return "<" + this.name + ">";
	}

	public SuggestionProvider<S> getCustomSuggestions() {
		return this.customSuggestions;
	}

	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
		int start = reader.getCursor();
		T result = this.type.parse(reader, contextBuilder.getSource());
		ParsedArgument<S, T> parsed = new ParsedArgument<>(start, reader.getCursor(), result);
		contextBuilder.withArgument(this.name, parsed);
		contextBuilder.withNode(this, parsed.getRange());
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		if (this.customSuggestions == null) {
			return this.type.listSuggestions(context, builder);
		}
		return this.customSuggestions.getSuggestions(context, builder);
	}

	@Override
	public RequiredArgumentBuilder<S, T> createBuilder() {
		RequiredArgumentBuilder<S, T> builder = RequiredArgumentBuilder.argument(this.name, this.type);
		builder.requires(getRequirement());
		builder.forward(getRedirect(), getRedirectModifier(), isFork());
		builder.suggests(this.customSuggestions);
		if (getCommand() != null) {
			builder.executes(getCommand());
		}
		return builder;
	}

	@Override
	protected String getSortedKey() {
		return this.name;
	}

	@Override
	public Collection<String> getExamples() {
		return this.type.getExamples();
	}

	@Override
	public String toString() {
		return "<argument " + this.name + ":" + this.type + ">";
	}
}
