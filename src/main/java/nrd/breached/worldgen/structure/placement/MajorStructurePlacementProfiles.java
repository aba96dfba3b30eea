/*
 * Sorts structure keys into placement groups by membership in fixed key sets. It also derives a
 * preferred spacing for general structures that depends only on the world seed, a caller salt and
 * the key, so the same inputs always give the same spacing.
 */
package nrd.breached.worldgen.structure.placement;

import java.util.Random;
import java.util.Set;

public final class MajorStructurePlacementProfiles {
	/**
	 * 2 * 15 * 15 = 450, so the preferred spacing bounds below work out to 150 and 300.
	 */
	public static final int REGULAR_GENERAL_SQUARE_EXTENT = 2 * 15 * 15;
	public static final int REGULAR_GENERAL_MIN_PREFERRED_SPACING = REGULAR_GENERAL_SQUARE_EXTENT / 3;
	public static final int REGULAR_GENERAL_MAX_PREFERRED_SPACING = 2 * REGULAR_GENERAL_SQUARE_EXTENT / 3;
	public static final int REGULAR_GENERAL_MINIMUM_SPACING = 100;
	public static final int SKY_MAJOR_ORIGIN_Y = 200;
	public static final int END_PORTAL_EYEBALL_MINIMUM_SPACING = 300;
	private static final long REGULAR_GENERAL_SPACING_SEED_SALT = 0x6A09E667F3BCC909L;
	private static final Set<String> CENTRAL_ANCHOR_KEYS = Set.of("breached:townhall");
	private static final Set<String> PORTAL_PAIR_KEYS = Set.of("breached:portal", "breached:netherdragon");
	private static final Set<String> SPECIAL_KEYS = Set.of("breached:bigboat", "breached:sanctuary", "breached:endportal", "breached:eyeball");
	private static final Set<String> GENERAL_KEYS = Set.of(
			"breached:horace",
			"breached:pinktree",
			"breached:swordstatue",
			"breached:colosseum",
			"breached:peter",
			"breached:refinery",
			"breached:labyrinth",
			"breached:casino",
			"breached:stable");

	private MajorStructurePlacementProfiles() {
	}

	/**
	 * Checks the sets in a fixed order and returns OTHER for any key that none of them lists. The
	 * shown sets share no key, so the order does not change the result. A null key throws
	 * NullPointerException, because sets built by Set.of reject null lookups.
	 */
	public static PlacementGroup groupFor(String structureKey) {
		if (CENTRAL_ANCHOR_KEYS.contains(structureKey)) {
			return PlacementGroup.CENTRAL_ANCHOR;
		}

		if (PORTAL_PAIR_KEYS.contains(structureKey)) {
			return PlacementGroup.PORTAL_PAIR;
		}

		if (SPECIAL_KEYS.contains(structureKey)) {
			return PlacementGroup.SPECIAL;
		}

		if (GENERAL_KEYS.contains(structureKey)) {
			return PlacementGroup.GENERAL;
		}

		return PlacementGroup.OTHER;
	}

	public static boolean isGeneralMajor(String structureKey) {
		return groupFor(structureKey) == PlacementGroup.GENERAL;
	}

	/**
	 * The key's hash is multiplied by a 64-bit constant to spread it, then XORed with the other
	 * seeds into one Random seed. spacingRange is 300 - 150 + 1 = 151, so nextInt yields 0..150
	 * and the result lies in 150..300 inclusive.
	 */
	public static int selectRegularGeneralPreferredSpacing(long worldSeed, long structureSeedSalt, String structureKey) {
		long structureKeySalt = (long) structureKey.hashCode() * -7046029254386353131L;
		Random random = new Random(worldSeed ^ structureSeedSalt ^ structureKeySalt ^ REGULAR_GENERAL_SPACING_SEED_SALT);
		int spacingRange = REGULAR_GENERAL_MAX_PREFERRED_SPACING - REGULAR_GENERAL_MIN_PREFERRED_SPACING + 1;
		return REGULAR_GENERAL_MIN_PREFERRED_SPACING + random.nextInt(spacingRange);
	}

	public enum PlacementGroup {
		CENTRAL_ANCHOR,
		PORTAL_PAIR,
		SPECIAL,
		GENERAL,
		OTHER
	}
}
