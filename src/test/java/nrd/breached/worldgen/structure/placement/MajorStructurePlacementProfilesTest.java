/*
 * Pins how structure keys map to placement groups and how the preferred spacing for a general
 * major structure is picked from a seed.
 */
package nrd.breached.worldgen.structure.placement;

import static nrd.breached.worldgen.structure.placement.MajorStructurePlacementProfiles.PlacementGroup.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class MajorStructurePlacementProfilesTest {

	@Test
	void keysFallIntoTheirPlacementGroups() {
		assertEquals(CENTRAL_ANCHOR, MajorStructurePlacementProfiles.groupFor("breached:townhall"));
		assertEquals(PORTAL_PAIR, MajorStructurePlacementProfiles.groupFor("breached:netherdragon"));
		assertEquals(SPECIAL, MajorStructurePlacementProfiles.groupFor("breached:eyeball"));
		assertEquals(GENERAL, MajorStructurePlacementProfiles.groupFor("breached:casino"));
		assertTrue(MajorStructurePlacementProfiles.isGeneralMajor("breached:stable"));
		assertFalse(MajorStructurePlacementProfiles.isGeneralMajor("breached:portal"));
	}

	@Test
	void unknownAndEmptyKeysAreOther() {
		// The old misspelled key is not normalized here and falls to OTHER, just like the empty
		// string.
		assertEquals(OTHER, MajorStructurePlacementProfiles.groupFor("breached:coloseum"));
		assertEquals(OTHER, MajorStructurePlacementProfiles.groupFor(""));
	}

	@Test
	void preferredSpacingIsDeterministicAndWithinBounds() {
		Set<Integer> seen = new HashSet<>();
		// Over 500 seeds, each call is repeated with the same arguments and must agree and stay
		// within 150 to 300 inclusive. Together the results must cover more than 100 of the 151
		// possible values.
		for (long seed = 0; seed < 500; seed++) {
			int spacing = MajorStructurePlacementProfiles.selectRegularGeneralPreferredSpacing(seed, 7L, "breached:casino");
			assertEquals(spacing, MajorStructurePlacementProfiles.selectRegularGeneralPreferredSpacing(seed, 7L, "breached:casino"));
			assertTrue(spacing >= 150 && spacing <= 300, "spacing " + spacing);
			seen.add(spacing);
		}
		assertTrue(seen.size() > 100, "spacing should vary with the seed");
	}
}
