/*
 * Lists the onboarding steps in order, each with a title and a detail line, and maps each step to
 * one bit of an int mask by its ordinal. firstIncomplete walks the constants in declaration order
 * and returns the first whose bit is clear in a given mask.
 */
package nrd.breached.onboarding;

import java.util.Optional;

public enum GuideMilestone {
	OPEN_ARCHIVE("Open the Archive", "Press B for detailed help"),
	OPEN_MAP("Open the Breached Map", "Press M; choose a marked POI"),
	VISIT_MAJOR_POI("Reach a marked POI", "Enter any major map structure"),
	OPEN_POI_LOOT("Open loot at a POI", "Search a structure container"),
	PLACE_LANDLOCK("Place a Landlock", "Claim a location for your base"),
	REINFORCE_BLOCK("Reinforce one block", "Use Reinforcer + offhand material"),
	OBTAIN_BREACHER("Obtain a Breacher", "Use it to raid protected bases");

	/**
	 * With seven constants this is (1 << 7) - 1 = 127, which has every milestone bit set. An int
	 * mask can hold at most 31 such bits.
	 */
	public static final int ALL_MASK = (1 << values().length) - 1;

	private final String title;
	private final String detail;

	GuideMilestone(String title, String detail) {
		this.title = title;
		this.detail = detail;
	}

	public String title() {
		return this.title;
	}

	public String detail() {
		return this.detail;
	}

	/**
	 * Bits follow declaration order, so reordering or inserting constants changes the meaning of
	 * masks already saved.
	 */
	public int bit() {
		return 1 << this.ordinal();
	}

	/**
	 * Example: mask 3 has the OPEN_ARCHIVE and OPEN_MAP bits set, so VISIT_MAJOR_POI is returned.
	 * A mask of 127 returns empty.
	 */
	public static Optional<GuideMilestone> firstIncomplete(int completedMask) {
		for (GuideMilestone milestone : values()) {
			if ((completedMask & milestone.bit()) == 0) {
				return Optional.of(milestone);
			}
		}
		return Optional.empty();
	}
}
