// Stand-in for Minecraft's CommandSource (class_2172): suggestion helpers shared by command sources.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface class_2172 {
	// getPlayerNames
	default Collection<String> method_9262() {
		// Always empty here; Minecraft sources list their own players.
		return List.of();
	}

	// suggestMatching: every candidate that starts with what has been typed so far (ignoring case).
	static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
				builder.suggest(candidate);
			}
		}
		return builder.buildFuture();
	}
}
