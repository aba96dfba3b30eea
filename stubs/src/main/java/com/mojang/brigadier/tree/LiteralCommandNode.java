// Stand-in for Brigadier's LiteralCommandNode: a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Brigadier's literal node compares its literal in equals and hashCode. This stub defines neither,
 * so nodes compare by identity.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;
	private final String literalLowerCase;

	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect,
			RedirectModifier<S> modifier, boolean forks) {
		super(command, requirement, redirect, modifier, forks);
		this.literal = literal;
		this.literalLowerCase = literal.toLowerCase(Locale.ROOT);
	}

	public String getLiteral() {
		return this.literal;
	}

	@Override
	public String getName() {
		return this.literal;
	}

	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
		int start = reader.getCursor();
		int end = start + this.literal.length();
		if (reader.canRead(this.literal.length()) && reader.getString().startsWith(this.literal, start)
				&& (end == reader.getTotalLength() || reader.getString().charAt(end) == ' ')) {
			reader.setCursor(end);
			contextBuilder.withNode(this, StringRange.between(start, end));
			return;
		}
		throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, this.literal);
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (this.literalLowerCase.startsWith(builder.getRemainingLowerCase())) {
			return builder.suggest(this.literal).buildFuture();
		}
		return Suggestions.empty();
	}

	@Override
	public String getUsageText() {
		return this.literal;
	}

	@Override
	public LiteralArgumentBuilder<S> createBuilder() {
		LiteralArgumentBuilder<S> builder = LiteralArgumentBuilder.literal(this.literal);
		builder.requires(getRequirement());
		builder.forward(getRedirect(), getRedirectModifier(), isFork());
		if (getCommand() != null) {
			builder.executes(getCommand());
		}
		return builder;
	}

	@Override
	protected String getSortedKey() {
		return this.literal;
	}

	@Override
	public Collection<String> getExamples() {
		return Collections.singleton(this.literal);
	}

	@Override
	public String toString() {
		return "<literal " + this.literal + ">";
	}
}
