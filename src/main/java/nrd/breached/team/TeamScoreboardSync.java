package nrd.breached.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.pvp.KillLeaderboardManager;

/**
 * Mirrors teams and wipe kill ranks onto scoreboard teams, which the client reads for teammate
 * name tags and shows as a rank prefix. Members of a team share "br_t<hex team id>r<rank>"
 * (PlayerNameTagRules reads that form); ranked players without a team get "br_r<rank>", which
 * never matches a teammate.
 */
public final class TeamScoreboardSync {
	private static final String SCOREBOARD_PREFIX = "br_";
	private static final String TEAM_PREFIX = SCOREBOARD_PREFIX + "t";
	private static final String SOLO_PREFIX = SCOREBOARD_PREFIX + "r";
	private static final char RANK_SEPARATOR = 'r';

	private TeamScoreboardSync() {
	}

	public static void sync(MinecraftServer server) {
		class_269 scoreboard = server.method_30002().method_8428();
		TeamState teams = TeamState.get(server);
		Map<String, String> wantedTeamByHolder = new HashMap<>();
		Map<String, Integer> rankByTeamName = new HashMap<>();
		// Only online players are visited. Offline players keep whatever scoreboard team they last
		// had.
		for (class_3222 player : server.method_3760().method_14571()) {
			OptionalInt rank = KillLeaderboardManager.getKillRank(server, player.method_5667());
			String teamName = teams.getPlayerTeam(player.method_5667())
				.map(team -> TEAM_PREFIX + team.getId().toString().replace("-", "") + RANK_SEPARATOR + rank.orElse(0))
				.orElse(rank.isPresent() ? SOLO_PREFIX + rank.getAsInt() : null);
			String holder = player.method_7334().name();
			if (teamName == null) {
				// Only the mod's own scoreboard teams are left; a team an operator set stays.
				class_268 current = scoreboard.method_1164(holder);
				if (current != null && current.method_1197().startsWith(SCOREBOARD_PREFIX)) {
					scoreboard.method_1157(holder, current);
				}
				continue;
			}
			wantedTeamByHolder.put(holder, teamName);
			// The rank is part of the name, so every holder of one name has the same rank.
			rankByTeamName.put(teamName, rank.orElse(0));
		}

		for (Map.Entry<String, String> entry : wantedTeamByHolder.entrySet()) {
			class_268 team = scoreboard.method_1153(entry.getValue());
			if (team == null) {
				team = scoreboard.method_1171(entry.getValue());
				int rank = rankByTeamName.get(entry.getValue());
				// The prefix is set only on creation. Because the rank is in the name, a created
				// team's prefix never goes stale; rank 0 gets none.
				if (rank > 0) {
					team.method_1138(class_2561.method_43470("#" + rank + " ").method_27692(class_124.field_1065));
				}
			}
			// Holders already on the wanted team are left alone.
			if (scoreboard.method_1164(entry.getKey()) != team) {
				scoreboard.method_1172(entry.getKey(), team);
			}
		}

		// Teams of the mod that lost their last member are dropped, so old ranks do not pile up.
		for (class_268 team : new ArrayList<>(scoreboard.method_1159())) {
			if (team.method_1197().startsWith(SCOREBOARD_PREFIX) && team.method_1204().isEmpty()) {
				scoreboard.method_1191(team);
			}
		}
	}
}
