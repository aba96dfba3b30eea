// Stand-in for Brigadier's CommandContext: the source, parsed arguments and nodes of one parsed command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

/**
 * No equals or hashCode is overridden in this stub, so two contexts compare by identity, while
 * Brigadier's CommandContext compares its fields.
 */
public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Command<S> command;
	private final Map<String, ParsedArgument<S, ?>> arguments;
	private final CommandNode<S> rootNode;
	private final List<ParsedCommandNode<S>> nodes;
	private final StringRange range;
	private final CommandContext<S> child;
	private final RedirectModifier<S> modifier;
	private final boolean forks;

	public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
			CommandNode<S> rootNode, List<ParsedCommandNode<S>> nodes, StringRange range, CommandContext<S> child,
			RedirectModifier<S> modifier, boolean forks) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
		this.command = command;
		this.rootNode = rootNode;
		this.nodes = nodes;
		this.range = range;
		this.child = child;
		this.modifier = modifier;
		this.forks = forks;
	}

	public CommandContext<S> copyFor(S source) {
		if (this.source == source) {
			return this;
		}
		return new CommandContext<>(source, this.input, this.arguments, this.command, this.rootNode, this.nodes, this.range,
			this.child, this.modifier, this.forks);
	}

	public CommandContext<S> getChild() {
		return this.child;
	}

	public CommandContext<S> getLastChild() {
		CommandContext<S> result = this;
		while (result.getChild() != null) {
			result = result.getChild();
		}
		return result;
	}

	public Command<S> getCommand() {
		return this.command;
	}

	public S getSource() {
		return this.source;
	}

	// Throws IllegalArgumentException when the argument was not parsed or has another type.
	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		ParsedArgument<S, ?> argument = this.arguments.get(name);
		if (argument == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		Object result = argument.getResult();
		if (boxed(clazz).isInstance(result)) {
			return (V) result;
		}
		throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
			+ ", not " + clazz);
	}

	private static Class<?> boxed(Class<?> clazz) {
		if (!clazz.isPrimitive()) {
			return clazz;
		}
		if (clazz == int.class) return Integer.class;
		if (clazz == long.class) return Long.class;
		if (clazz == double.class) return Double.class;
		if (clazz == float.class) return Float.class;
		if (clazz == boolean.class) return Boolean.class;
		if (clazz == short.class) return Short.class;
		if (clazz == byte.class) return Byte.class;
		return Character.class;
	}

	public RedirectModifier<S> getRedirectModifier() {
		return this.modifier;
	}

	public StringRange getRange() {
		return this.range;
	}

	public String getInput() {
		return this.input;
	}

	public CommandNode<S> getRootNode() {
		return this.rootNode;
	}

	public List<ParsedCommandNode<S>> getNodes() {
		return this.nodes;
	}

	public boolean hasNodes() {
		return !this.nodes.isEmpty();
	}

	public boolean isForked() {
		return this.forks;
	}
}
