/*
 * Lists the three wipe phases and their lowercase serialized names, and fromSerializedName parses
 * those names back case-insensitively.
 */
package nrd.breached.wipe;

import java.util.Locale;
import java.util.Optional;

public enum WipePhase {
	PRACTICE,
	PREPARE,
	STARTED;

	public String serializedName() {
		return name().toLowerCase(Locale.ROOT);
	}

	/**
	 * Null, blank or unknown text gives an empty result, so "Prepare" yields PREPARE and "done"
	 * yields empty.
	 */
	public static Optional<WipePhase> fromSerializedName(String value) {
		if (value == null || value.isBlank()) {
			return Optional.empty();
		}

		try {
			return Optional.of(WipePhase.valueOf(value.toUpperCase(Locale.ROOT)));
		} catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}
}
