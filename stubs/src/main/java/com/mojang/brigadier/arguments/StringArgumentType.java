// Stand-in for Brigadier's StringArgumentType: a single word, a quotable string, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Arrays;
import java.util.Collection;

public class StringArgumentType implements ArgumentType<String> {
	private final StringType type;

	private StringArgumentType(StringType type) {
		this.type = type;
	}

	public static StringArgumentType word() {
		return new StringArgumentType(StringType.SINGLE_WORD);
	}

	public static StringArgumentType string() {
		return new StringArgumentType(StringType.QUOTABLE_PHRASE);
	}

	public static StringArgumentType greedyString() {
		return new StringArgumentType(StringType.GREEDY_PHRASE);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	public StringType getType() {
		return this.type;
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		switch (this.type) {
			case GREEDY_PHRASE -> {
				String text = reader.getRemaining();
				reader.setCursor(reader.getTotalLength());
				return text;
			}
			case SINGLE_WORD -> {
				return reader.readUnquotedString();
			}
			default -> {
				return reader.readString();
			}
		}
	}

	@Override
	public Collection<String> getExamples() {
		return this.type.getExamples();
	}

	@Override
	public String toString() {
		// Names the actual type, so word() prints "word()" here, while Brigadier's
		// StringArgumentType prints "string()" for every type.
		return switch (this.type) {
			case SINGLE_WORD -> "word()";
			case QUOTABLE_PHRASE -> "string()";
			case GREEDY_PHRASE -> "greedyString()";
		};
	}

	// Quotes the text when it holds characters an unquoted string may not.
	public static String escapeIfRequired(String input) {
		for (char c : input.toCharArray()) {
			if (!StringReader.isAllowedInUnquotedString(c)) {
				return escape(input);
			}
		}
		return input;
	}

	private static String escape(String input) {
		StringBuilder result = new StringBuilder("\"");
		for (char c : input.toCharArray()) {
			if (c == '\\' || c == '"') {
				result.append('\\');
			}
			result.append(c);
		}
		return result.append('"').toString();
	}

	public enum StringType {
		SINGLE_WORD("word", "words_with_underscores"),
		QUOTABLE_PHRASE("\"quoted phrase\"", "word", "\"\""),
		GREEDY_PHRASE("word", "words with spaces", "\"and symbols\"");

		private final Collection<String> examples;

		StringType(String... examples) {
			this.examples = Arrays.asList(examples);
		}

		public Collection<String> getExamples() {
			return this.examples;
		}
	}
}
