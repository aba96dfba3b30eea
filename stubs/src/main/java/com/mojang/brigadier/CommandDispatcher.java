// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input along it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	public static final String ARGUMENT_SEPARATOR = " ";
	public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

	private final RootCommandNode<S> root;
	private ResultConsumer<S> consumer = (context, success, result) -> {
	};

	public CommandDispatcher(RootCommandNode<S> root) {
		this.root = root;
	}

	public CommandDispatcher() {
		this(new RootCommandNode<>());
	}

	/**
	 * Returns whatever node the root holds under the built node's name, which may be an earlier
	 * node of that name; Brigadier's own register returns the newly built node.
	 */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		this.root.addChild(built);
		CommandNode<S> registered = this.root.getChild(built.getName());
		return registered instanceof LiteralCommandNode<S> literal ? literal : built;
	}

	public void setConsumer(ResultConsumer<S> consumer) {
		this.consumer = consumer;
	}

	public RootCommandNode<S> getRoot() {
		return this.root;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(new StringReader(input), source);
	}

	public int execute(StringReader input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	// Runs the parsed command; redirected contexts run their child with the (modified) sources.
	// Returns the sum of the command results, or the number of successes when a fork was crossed.
	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.getReader().canRead()) {
			if (parse.getExceptions().size() == 1) {
				throw parse.getExceptions().values().iterator().next();
			}
			if (parse.getContext().getRange().isEmpty()) {
				throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(parse.getReader());
			}
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(parse.getReader());
		}

		String command = parse.getReader().getString();
		CommandContext<S> original = parse.getContext().build(command);
		List<CommandContext<S>> contexts = List.of(original);
		int result = 0;
		int successes = 0;
		boolean forked = false;
		boolean foundCommand = false;

		while (!contexts.isEmpty()) {
			List<CommandContext<S>> next = new ArrayList<>();
			for (CommandContext<S> context : contexts) {
				CommandContext<S> child = context.getChild();
				if (child != null) {
					forked |= context.isForked();
					if (!child.hasNodes()) {
						continue;
					}
					foundCommand = true;
					RedirectModifier<S> modifier = context.getRedirectModifier();
					if (modifier == null) {
						next.add(child.copyFor(context.getSource()));
						continue;
					}
					try {
						for (S source : modifier.apply(context)) {
							next.add(child.copyFor(source));
						}
					} catch (CommandSyntaxException e) {
						this.consumer.onCommandComplete(context, false, 0);
						if (!forked) {
							throw e;
						}
					}
				} else if (context.getCommand() != null) {
					foundCommand = true;
					try {
						int value = context.getCommand().run(context);
						result += value;
						successes++;
						this.consumer.onCommandComplete(context, true, value);
					} catch (CommandSyntaxException e) {
						this.consumer.onCommandComplete(context, false, 0);
						if (!forked) {
							throw e;
						}
					}
				}
			}
			contexts = next;
		}

		if (!foundCommand) {
			this.consumer.onCommandComplete(original, false, 0);
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(parse.getReader());
		}
		return forked ? successes : result;
	}

	public ParseResults<S> parse(String command, S source) {
		return parse(new StringReader(command), source);
	}

	public ParseResults<S> parse(StringReader command, S source) {
		CommandContextBuilder<S> context = new CommandContextBuilder<>(this, source, this.root, command.getCursor());
		return parseNodes(this.root, command, context);
	}

	// Tries every usable child that may match the next word; the branch that reads the whole input wins.
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
		S source = contextSoFar.getSource();
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		List<ParseResults<S>> potentials = new ArrayList<>();
		int cursor = originalReader.getCursor();

		for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
			if (!child.canUse(source)) {
				continue;
			}
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(originalReader);
			try {
				try {
					child.parse(reader, context);
				} catch (RuntimeException e) {
					throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException().createWithContext(reader, e.getMessage());
				}
				if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
					throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
				}
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				reader.setCursor(cursor);
				continue;
			}

			context.withCommand(child.getCommand());
			if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
				reader.skip();
				if (child.getRedirect() != null) {
					CommandContextBuilder<S> childContext = new CommandContextBuilder<>(this, source, child.getRedirect(), reader.getCursor());
					ParseResults<S> parse = parseNodes(child.getRedirect(), reader, childContext);
					context.withChild(parse.getContext());
					return new ParseResults<>(context, parse.getReader(), parse.getExceptions());
				}
				potentials.add(parseNodes(child, reader, context));
			} else {
				potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
			}
		}

		if (potentials.isEmpty()) {
			return new ParseResults<>(contextSoFar, originalReader, errors);
		}
		ParseResults<S> best = potentials.get(0);
		for (ParseResults<S> candidate : potentials) {
			if (better(candidate, best)) {
				best = candidate;
			}
		}
		return best;
	}

	private static <S> boolean better(ParseResults<S> a, ParseResults<S> b) {
		boolean aDone = !a.getReader().canRead();
		boolean bDone = !b.getReader().canRead();
		if (aDone != bDone) {
			return aDone;
		}
		return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
	}

	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
	}

	// Asks every usable child of the node before the cursor for completions of the word at the cursor.
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
		CommandContextBuilder<S> context = parse.getContext();
		SuggestionContext<S> nodeBeforeCursor = context.findSuggestionContext(cursor);
		int start = Math.min(nodeBeforeCursor.startPos, cursor);
		String fullInput = parse.getReader().getString();
		String truncated = fullInput.substring(0, cursor);
		String truncatedLowerCase = truncated.toLowerCase(Locale.ROOT);
		CommandContext<S> built = context.build(truncated);
		List<Suggestions> all = new ArrayList<>();
		for (CommandNode<S> child : nodeBeforeCursor.parent.getChildren()) {
			if (!child.canUse(context.getSource())) {
				continue;
			}
			try {
				// In this stub each provider is joined in turn, runtime exceptions are swallowed
				// as well, and an already completed future is returned. Brigadier instead merges
				// once all providers' futures complete and ignores only CommandSyntaxException.
				all.add(child.listSuggestions(built, new SuggestionsBuilder(truncated, truncatedLowerCase, start)).join());
			} catch (CommandSyntaxException | RuntimeException e) {
				// a failing provider simply contributes nothing
			}
		}
		return CompletableFuture.completedFuture(Suggestions.merge(fullInput, all));
	}

	public Collection<String> getPath(CommandNode<S> target) {
		List<String> path = new ArrayList<>();
		if (findPath(this.root, target, path)) {
			return path;
		}
		return Collections.emptyList();
	}

	private boolean findPath(CommandNode<S> node, CommandNode<S> target, List<String> path) {
		for (CommandNode<S> child : node.getChildren()) {
			path.add(child.getName());
			if (child == target || findPath(child, target, path)) {
				return true;
			}
			path.remove(path.size() - 1);
		}
		return false;
	}

	public CommandNode<S> findNode(Collection<String> path) {
		CommandNode<S> node = this.root;
		for (String name : path) {
			node = node.getChild(name);
			if (node == null) {
				return null;
			}
		}
		return node;
	}
}
