// Stand-in for Brigadier's Suggestions: the sorted completions for one input span.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Brigadier's Suggestions overrides equals and hashCode over range and list. This stub does not,
 * so two results with the same range and list are still unequal.
 */
public class Suggestions {
	private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), new ArrayList<>());
	private final StringRange range;
	private final List<Suggestion> suggestions;

	public Suggestions(StringRange range, List<Suggestion> suggestions) {
		this.range = range;
		this.suggestions = suggestions;
	}

	public StringRange getRange() {
		return this.range;
	}

	public List<Suggestion> getList() {
		return this.suggestions;
	}

	public boolean isEmpty() {
		return this.suggestions.isEmpty();
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(EMPTY);
	}

	public static Suggestions merge(String command, Collection<Suggestions> input) {
		if (input.isEmpty()) {
			return EMPTY;
		}
		if (input.size() == 1) {
			return input.iterator().next();
		}
		LinkedHashSet<Suggestion> all = new LinkedHashSet<>();
		for (Suggestions suggestions : input) {
			all.addAll(suggestions.getList());
		}
		return create(command, all);
	}

	// All suggestions widened to one common range, without duplicates, sorted by text.
	public static Suggestions create(String command, Collection<Suggestion> suggestions) {
		if (suggestions.isEmpty()) {
			return EMPTY;
		}
		int start = Integer.MAX_VALUE;
		int end = Integer.MIN_VALUE;
		for (Suggestion suggestion : suggestions) {
			start = Math.min(suggestion.getRange().getStart(), start);
			end = Math.max(suggestion.getRange().getEnd(), end);
		}
		StringRange range = new StringRange(start, end);
		LinkedHashSet<Suggestion> expanded = new LinkedHashSet<>();
		for (Suggestion suggestion : suggestions) {
			expanded.add(suggestion.expand(command, range));
		}
		List<Suggestion> sorted = new ArrayList<>(expanded);
		sorted.sort(Suggestion::compareTo);
		return new Suggestions(range, sorted);
	}

	@Override
	public String toString() {
		return "Suggestions{range=" + this.range + ", suggestions=" + this.suggestions + "}";
	}
}
