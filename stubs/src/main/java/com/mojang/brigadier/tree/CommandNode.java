// Stand-in for Brigadier's CommandNode: one node of the command tree with children, command and requirement.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Brigadier's CommandNode defines equals and hashCode over its children and command. This stub
 * defines neither, so nodes compare by identity.
 */
public abstract class CommandNode<S> implements Comparable<CommandNode<S>> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
	private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
	private final Predicate<S> requirement;
	private final CommandNode<S> redirect;
	private final RedirectModifier<S> modifier;
	private final boolean forks;
	private Command<S> command;

	protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect, RedirectModifier<S> modifier, boolean forks) {
		this.command = command;
		this.requirement = requirement;
		this.redirect = redirect;
		this.modifier = modifier;
		this.forks = forks;
	}

	public Command<S> getCommand() {
		return this.command;
	}

	public Collection<CommandNode<S>> getChildren() {
		return Collections.unmodifiableCollection(this.children.values());
	}

	public CommandNode<S> getChild(String name) {
		return this.children.get(name);
	}

	public CommandNode<S> getRedirect() {
		return this.redirect;
	}

	public RedirectModifier<S> getRedirectModifier() {
		return this.modifier;
	}

	public boolean canUse(S source) {
		return this.requirement.test(source);
	}

	// A child with the same name is merged: its command is replaced and the new grandchildren are added to it.
	public void addChild(CommandNode<S> node) {
		// Brigadier throws UnsupportedOperationException here, while this stub throws
		// IllegalArgumentException, so code that catches only one of them misses the other.
		if (node instanceof RootCommandNode) {
			throw new IllegalArgumentException("Cannot add a RootCommandNode as a child to any other CommandNode");
		}
		CommandNode<S> existing = this.children.get(node.getName());
		if (existing != null) {
			if (node.getCommand() != null) {
				existing.command = node.getCommand();
			}
			for (CommandNode<S> grandchild : node.getChildren()) {
				existing.addChild(grandchild);
			}
			return;
		}
		this.children.put(node.getName(), node);
		if (node instanceof LiteralCommandNode<S> literal) {
			this.literals.put(node.getName(), literal);
		} else if (node instanceof ArgumentCommandNode<S, ?> argument) {
			this.arguments.put(node.getName(), argument);
		}
	}

	public Predicate<S> getRequirement() {
		return this.requirement;
	}

	public abstract String getName();

	public abstract String getUsageText();

	public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

	public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;

	public abstract ArgumentBuilder<S, ?> createBuilder();

	protected abstract String getSortedKey();

	public abstract Collection<String> getExamples();

	// A literal matching the next word wins alone; otherwise every argument child is a candidate.
	public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
		if (!this.literals.isEmpty()) {
			int start = input.getCursor();
			while (input.canRead() && input.peek() != ' ') {
				input.skip();
			}
			String word = input.getString().substring(start, input.getCursor());
			input.setCursor(start);
			LiteralCommandNode<S> literal = this.literals.get(word);
			if (literal != null) {
				return Collections.singleton(literal);
			}
		}
		return this.arguments.values();
	}

	@Override
	public int compareTo(CommandNode<S> other) {
		if (this instanceof LiteralCommandNode == other instanceof LiteralCommandNode) {
			return getSortedKey().compareTo(other.getSortedKey());
		}
		return other instanceof LiteralCommandNode ? 1 : -1;
	}

	public boolean isFork() {
		return this.forks;
	}
}
