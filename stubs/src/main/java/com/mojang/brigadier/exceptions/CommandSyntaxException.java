// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with its place in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	public static final int CONTEXT_AMOUNT = 10;
	public static boolean ENABLE_COMMAND_STACK_TRACES = true;
	public static BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

	private final CommandExceptionType type;
	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(CommandExceptionType type, Message message) {
		this(type, message, null, -1);
	}

	public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
		super(message.getString(), null, ENABLE_COMMAND_STACK_TRACES, ENABLE_COMMAND_STACK_TRACES);
		this.type = type;
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	@Override
	public String getMessage() {
		String text = this.message.getString();
		String context = getContext();
		return context == null ? text : text + " at position " + this.cursor + ": " + context;
	}

	public Message getRawMessage() {
		return this.message;
	}

	// The last few characters read before the error, followed by "<--[HERE]".
	public String getContext() {
		if (this.input == null || this.cursor < 0) {
			return null;
		}
		int end = Math.min(this.input.length(), this.cursor);
		StringBuilder builder = new StringBuilder();
		if (end > CONTEXT_AMOUNT) {
			builder.append("...");
		}
		builder.append(this.input, Math.max(0, end - CONTEXT_AMOUNT), end);
		builder.append("<--[HERE]");
		return builder.toString();
	}

	public CommandExceptionType getType() {
		return this.type;
	}

	public String getInput() {
		return this.input;
	}

	public int getCursor() {
		return this.cursor;
	}
}
