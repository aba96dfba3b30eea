/*
 * Decides whether another player's name tag is drawn, from the squared distance to the camera,
 * line of sight and whether the two players are teammates. Two scoreboard team names count as
 * teammates only when getBreachedTeamKey parses both to the same team key, and any name that
 * doesn't fit the expected shape yields no key.
 */
package nrd.breached.pvp;

public final class PlayerNameTagRules {
	public static final double NON_TEAMMATE_MAX_RENDER_DISTANCE = 12.0D;
	public static final double TEAMMATE_MAX_RENDER_DISTANCE = 64.0D;

	private static final String BREACHED_PLAYER_TEAM_PREFIX = "br_t";
	private static final char KILL_RANK_SEPARATOR = 'r';
	/**
	 * Squared limits let callers pass squared distances without a square root. 12 becomes 144 and
	 * 64 becomes 4096, so a player 13 blocks away (169) is hidden unless they are a teammate.
	 */
	private static final double NON_TEAMMATE_MAX_RENDER_DISTANCE_SQUARED = NON_TEAMMATE_MAX_RENDER_DISTANCE * NON_TEAMMATE_MAX_RENDER_DISTANCE;
	private static final double TEAMMATE_MAX_RENDER_DISTANCE_SQUARED = TEAMMATE_MAX_RENDER_DISTANCE * TEAMMATE_MAX_RENDER_DISTANCE;

	private PlayerNameTagRules() {
	}

	public static boolean isWithinRenderDistance(double squaredDistanceToCamera, boolean teammate) {
		double maximumSquaredDistance = teammate ? TEAMMATE_MAX_RENDER_DISTANCE_SQUARED : NON_TEAMMATE_MAX_RENDER_DISTANCE_SQUARED;
		return squaredDistanceToCamera <= maximumSquaredDistance;
	}

	public static boolean shouldRender(double squaredDistanceToCamera, boolean hasLineOfSight, boolean teammate) {
		return hasLineOfSight && isWithinRenderDistance(squaredDistanceToCamera, teammate);
	}

	public static boolean areBreachedTeammates(String firstScoreboardTeamName, String secondScoreboardTeamName) {
		String firstTeamKey = getBreachedTeamKey(firstScoreboardTeamName);
		// A null first key makes the result false, so two names that both fail to parse are never
		// teammates. Ranks may differ: "br_t1ar3" and "br_t1ar9" share the key "br_t1a".
		return firstTeamKey != null && firstTeamKey.equals(getBreachedTeamKey(secondScoreboardTeamName));
	}

	// Team names look like "br_t<hex team id>r<decimal rank>"; the key is everything before the last separator.
	private static String getBreachedTeamKey(String scoreboardTeamName) {
		if (scoreboardTeamName == null || !scoreboardTeamName.startsWith(BREACHED_PLAYER_TEAM_PREFIX)) {
			return null;
		}

		// Hex digits never include 'r', so the last 'r' is the separator. The prefix itself has an
		// 'r' at index 1, which is why a separator at or before the prefix end means there is no
		// hex part, as in "br_t5". A separator in the last position means there are no rank
		// digits.
		int separatorIndex = scoreboardTeamName.lastIndexOf(KILL_RANK_SEPARATOR);
		if (separatorIndex <= BREACHED_PLAYER_TEAM_PREFIX.length() || separatorIndex == scoreboardTeamName.length() - 1) {
			return null;
		}

		// Trace for "br_t1a2fr7": the separator is at 8, "1a2f" passes as hex, "7" passes as
		// decimal, and the key is "br_t1a2f".
		for (int index = BREACHED_PLAYER_TEAM_PREFIX.length(); index < separatorIndex; index++) {
			if (Character.digit(scoreboardTeamName.charAt(index), 16) < 0) {
				return null;
			}
		}

		for (int index = separatorIndex + 1; index < scoreboardTeamName.length(); index++) {
			if (!Character.isDigit(scoreboardTeamName.charAt(index))) {
				return null;
			}
		}

		return scoreboardTeamName.substring(0, separatorIndex);
	}
}
