// Stand-in for Brigadier's Suggestion: one completion text replacing a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import java.util.Objects;

public class Suggestion implements Comparable<Suggestion> {
	private final StringRange range;
	private final String text;
	private final Message tooltip;

	public Suggestion(StringRange range, String text) {
		this(range, text, null);
	}

	public Suggestion(StringRange range, String text, Message tooltip) {
		this.range = range;
		this.text = text;
		this.tooltip = tooltip;
	}

	public StringRange getRange() {
		return this.range;
	}

	public String getText() {
		return this.text;
	}

	public Message getTooltip() {
		return this.tooltip;
	}

	// The input with this suggestion written over its range.
	public String apply(String input) {
		if (this.range.getStart() == 0 && this.range.getEnd() == input.length()) {
			return this.text;
		}
		return input.substring(0, this.range.getStart()) + this.text + input.substring(Math.min(this.range.getEnd(), input.length()));
	}

	// Widens this suggestion to cover the given range, keeping the input around it.
	public Suggestion expand(String command, StringRange range) {
		if (range.equals(this.range)) {
			return this;
		}
		StringBuilder result = new StringBuilder();
		if (range.getStart() < this.range.getStart()) {
			result.append(command, range.getStart(), this.range.getStart());
		}
		result.append(this.text);
		if (range.getEnd() > this.range.getEnd()) {
			result.append(command, this.range.getEnd(), range.getEnd());
		}
		return new Suggestion(range, result.toString(), this.tooltip);
	}

	/**
	 * The text is compared ignoring case, unlike Brigadier, where compareTo is case-sensitive and
	 * a separate compareToIgnoreCase method does the case-insensitive ordering; here "a" and "A"
	 * compare as equal.
	 */
	@Override
	public int compareTo(Suggestion other) {
		return this.text.compareToIgnoreCase(other.text);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Suggestion other && this.range.equals(other.range) && this.text.equals(other.text)
			&& Objects.equals(this.tooltip, other.tooltip);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.range, this.text, this.tooltip);
	}

	@Override
	public String toString() {
		return "Suggestion{range=" + this.range + ", text='" + this.text + "'}";
	}
}
