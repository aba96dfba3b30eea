// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the input after a start position.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
	private final String input;
	private final String inputLowerCase;
	private final int start;
	private final String remaining;
	private final String remainingLowerCase;
	private final List<Suggestion> result = new ArrayList<>();

	public SuggestionsBuilder(String input, String inputLowerCase, int start) {
		this.input = input;
		this.inputLowerCase = inputLowerCase;
		this.start = start;
		this.remaining = input.substring(start);
		this.remainingLowerCase = inputLowerCase.substring(start);
	}

	public SuggestionsBuilder(String input, int start) {
		this(input, input.toLowerCase(Locale.ROOT), start);
	}

	public String getInput() {
		return this.input;
	}

	public int getStart() {
		return this.start;
	}

	public String getRemaining() {
		return this.remaining;
	}

	public String getRemainingLowerCase() {
		return this.remainingLowerCase;
	}

	public Suggestions build() {
		return Suggestions.create(this.input, this.result);
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(build());
	}

	public SuggestionsBuilder suggest(String text) {
		if (!text.equals(this.remaining)) {
			this.result.add(new Suggestion(StringRange.between(this.start, this.input.length()), text));
		}
		return this;
	}

	public SuggestionsBuilder suggest(String text, Message tooltip) {
		if (!text.equals(this.remaining)) {
			this.result.add(new Suggestion(StringRange.between(this.start, this.input.length()), text, tooltip));
		}
		return this;
	}

	/**
	 * Brigadier adds an IntegerSuggestion here, which is kept even when it equals the remaining
	 * text and sorts by number. This stub turns the number into text, drops it when it equals the
	 * remaining text, and sorts it as text, so "10" comes before "9".
	 */
	public SuggestionsBuilder suggest(int value) {
		return suggest(Integer.toString(value));
	}

	public SuggestionsBuilder suggest(int value, Message tooltip) {
		return suggest(Integer.toString(value), tooltip);
	}

	public SuggestionsBuilder add(SuggestionsBuilder other) {
		this.result.addAll(other.result);
		return this;
	}

	public SuggestionsBuilder createOffset(int start) {
		return new SuggestionsBuilder(this.input, this.inputLowerCase, start);
	}

	public SuggestionsBuilder restart() {
		return createOffset(this.start);
	}
}
