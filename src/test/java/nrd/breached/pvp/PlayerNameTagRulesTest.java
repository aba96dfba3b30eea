/*
 * Pins the name-tag rules. isWithinRenderDistance takes a squared distance, with a 144 limit for
 * others and 4096 for teammates. shouldRender needs the line-of-sight flag. areBreachedTeammates
 * compares the id parsed from team names of the form br_t, id, r, rank.
 */
package nrd.breached.pvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlayerNameTagRulesTest {

	@Test
	void nonTeammatesRenderUpToTwelveBlocksSquared() {
		// 144 is 12 squared, and the limit is inclusive: 144.01 is already out.
		assertTrue(PlayerNameTagRules.isWithinRenderDistance(144.0, false));
		assertFalse(PlayerNameTagRules.isWithinRenderDistance(144.01, false));
	}

	@Test
	void teammatesRenderUpToSixtyFourBlocksSquared() {
		// 4096 is 64 squared, again inclusive.
		assertTrue(PlayerNameTagRules.isWithinRenderDistance(4096.0, true));
		assertFalse(PlayerNameTagRules.isWithinRenderDistance(4096.01, true));
	}

	@Test
	void nameTagNeedsLineOfSight() {
		// At a squared distance of 1, the second argument decides: with it set the tag shows,
		// without it the tag is hidden whatever the third argument.
		assertTrue(PlayerNameTagRules.shouldRender(1.0, true, false));
		assertFalse(PlayerNameTagRules.shouldRender(1.0, false, true));
	}

	@Test
	void sameTeamIdMatchesWhateverTheRank() {
		// Both names share the id 1f between br_t and r and differ only in the rank after it.
		assertTrue(PlayerNameTagRules.areBreachedTeammates("br_t1fr12", "br_t1fr3"));
	}

	@Test
	void differentTeamIdsOrHexCaseDoNotMatch() {
		assertFalse(PlayerNameTagRules.areBreachedTeammates("br_t1fr1", "br_t2fr1"));
		// A and a are different ids, so the hex match is case-sensitive.
		assertFalse(PlayerNameTagRules.areBreachedTeammates("br_tAr1", "br_tar1"));
	}

	@Test
	void unparseableNamesNeverMatchEvenThemselves() {
		// Each of these fails to parse: "team1" lacks the prefix, "br_tr5" has an empty id,
		// "br_t1fr" has no rank, "br_tzzr1" has a non-hex id, "br_t1fr1x" has trailing text, and
		// "br_t" stops after the prefix.
		for (String name : new String[] {"team1", "br_tr5", "br_t1fr", "br_tzzr1", "br_t1fr1x", "br_t"}) {
			assertFalse(PlayerNameTagRules.areBreachedTeammates(name, name), name);
		}
		assertFalse(PlayerNameTagRules.areBreachedTeammates(null, null));
		assertFalse(PlayerNameTagRules.areBreachedTeammates("br_t1fr1", null));
	}
}
