// Stand-in for Brigadier's ArgumentBuilder: fluent builder of a command node and its children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final RootCommandNode<S> arguments = new RootCommandNode<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;
	private CommandNode<S> target;
	private RedirectModifier<S> modifier;
	private boolean forks;

	protected abstract T getThis();

	public T then(ArgumentBuilder<S, ?> argument) {
		// Builds the child before then(CommandNode) checks for a redirect, so the build runs even
		// when the call then throws; Brigadier checks for a redirect first.
		return then(argument.build());
	}

	public T then(CommandNode<S> argument) {
		if (this.target != null) {
			throw new IllegalStateException("Cannot add children to a redirected node");
		}
		this.arguments.addChild(argument);
		return getThis();
	}

	public Collection<CommandNode<S>> getArguments() {
		return this.arguments.getChildren();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public Command<S> getCommand() {
		return this.command;
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	public Predicate<S> getRequirement() {
		return this.requirement;
	}

	public T redirect(CommandNode<S> target) {
		return forward(target, null, false);
	}

	public T redirect(CommandNode<S> target, SingleRedirectModifier<S> modifier) {
		return forward(target, modifier == null ? null : context -> Collections.singleton(modifier.apply(context)), false);
	}

	public T fork(CommandNode<S> target, RedirectModifier<S> modifier) {
		return forward(target, modifier, true);
	}

	public T forward(CommandNode<S> target, RedirectModifier<S> modifier, boolean fork) {
		if (!this.arguments.getChildren().isEmpty()) {
			throw new IllegalStateException("Cannot forward a node with children");
		}
		this.target = target;
		this.modifier = modifier;
		this.forks = fork;
		return getThis();
	}

	public CommandNode<S> getRedirect() {
		return this.target;
	}

	public RedirectModifier<S> getRedirectModifier() {
		return this.modifier;
	}

	public boolean isFork() {
		return this.forks;
	}

	public abstract CommandNode<S> build();
}
