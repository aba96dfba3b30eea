// Stand-in for Brigadier's IntegerArgumentType: an int within optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Arrays;
import java.util.Collection;

public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int minimum;
	private final int maximum;

	private IntegerArgumentType(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static IntegerArgumentType integer() {
		return integer(Integer.MIN_VALUE);
	}

	public static IntegerArgumentType integer(int min) {
		return integer(min, Integer.MAX_VALUE);
	}

	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, int.class);
	}

	public int getMinimum() {
		return this.minimum;
	}

	public int getMaximum() {
		return this.maximum;
	}

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		int result = reader.readInt();
		if (result < this.minimum) {
			reader.setCursor(start);
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.integerTooLow().createWithContext(reader, result, this.minimum);
		}
		if (result > this.maximum) {
			reader.setCursor(start);
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.integerTooHigh().createWithContext(reader, result, this.maximum);
		}
		return result;
	}

	@Override
	public Collection<String> getExamples() {
		return Arrays.asList("0", "123", "-123");
	}

	@Override
	public String toString() {
		// Always prints both bounds, so integer() gives "integer(-2147483648, 2147483647)" in this
		// stub, while Brigadier prints "integer()" when both bounds are the defaults and
		// "integer(min)" when only the maximum is.
		return "integer(" + this.minimum + ", " + this.maximum + ")";
	}
}
