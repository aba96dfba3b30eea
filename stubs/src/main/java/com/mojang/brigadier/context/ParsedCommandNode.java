// Stand-in for Brigadier's ParsedCommandNode: a tree node matched while parsing, with its input span.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/**
 * No equals here; Brigadier compares node and range.
 */
public class ParsedCommandNode<S> {
	private final CommandNode<S> node;
	private final StringRange range;

	public ParsedCommandNode(CommandNode<S> node, StringRange range) {
		this.node = node;
		this.range = range;
	}

	public CommandNode<S> getNode() {
		return this.node;
	}

	public StringRange getRange() {
		return this.range;
	}

	@Override
	public String toString() {
		return this.node + "@" + this.range;
	}
}
