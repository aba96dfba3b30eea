// Stand-in for Brigadier's LiteralMessage: a Message holding a plain string.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
	private final String string;

	public LiteralMessage(String string) {
		this.string = string;
	}

	@Override
	public String getString() {
		return this.string;
	}

	@Override
	public String toString() {
		return this.string;
	}
}
