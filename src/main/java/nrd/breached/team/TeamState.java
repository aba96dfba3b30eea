/*
 * Keeps every team by id plus a reverse index from player to team, and converts both to and from a
 * saved compound through CODEC. get reaches the instance through TYPE in the overworld's
 * saved-state store; lookups then read only the two maps. toNbt writes teams in map order, each
 * with id, name and member list, and fromNbt rebuilds both maps from that shape, dropping bad or
 * duplicate entries. The maps must agree: fromNbt indexes a player only when it also adds them to
 * the team it stores.
 */
package nrd.breached.team;

import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

import nrd.breached.onboarding.NewPlayerGuideState;

/**
 * The server's teams and their members, saved with the overworld's persistent state. A player
 * belongs to at most one team.
 */
public final class TeamState extends class_18 {
	private static final String TEAMS_KEY = "teams";
	private static final String ID_KEY = "id";
	private static final String NAME_KEY = "name";
	private static final String MEMBERS_KEY = "members";
	private static final String UUID_KEY = "uuid";
	/**
	 * The codec maps the saved compound to a state and back through fromNbt and toNbt, so those
	 * two must keep one shape.
	 */
	private static final Codec<TeamState> CODEC = class_2487.field_25128.xmap(TeamState::fromNbt, TeamState::toNbt);
	private static final class_10741<TeamState> TYPE = new class_10741<>(
		"breached_teams",
		TeamState::new,
		CODEC,
		class_4284.field_45077
	);

	/**
	 * Insertion-ordered, so teams are saved in the order they were loaded or added.
	 */
	private final Map<UUID, TeamData> teamsById = new LinkedHashMap<>();
	/**
	 * Reverse index from a player id to the id of their one team.
	 */
	private final Map<UUID, UUID> teamIdByPlayer = new HashMap<>();

	public static TeamState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	public Optional<TeamData> getPlayerTeam(UUID playerId) {
		UUID teamId = this.teamIdByPlayer.get(playerId);
		// ofNullable covers a player whose team id has no entry in teamsById; the result is then
		// empty rather than an error.
		return teamId == null ? Optional.empty() : Optional.ofNullable(this.teamsById.get(teamId));
	}

	public Collection<TeamData> getTeams() {
		// A read-only view: callers see later changes but cannot add or remove teams through it.
		return Collections.unmodifiableCollection(this.teamsById.values());
	}

	/**
	 * A player is never their own teammate, and players without a team have none.
	 */
	public boolean areTeammates(UUID firstPlayerId, UUID secondPlayerId) {
		if (firstPlayerId.equals(secondPlayerId)) {
			return false;
		}
		UUID firstTeamId = this.teamIdByPlayer.get(firstPlayerId);
		return firstTeamId != null && firstTeamId.equals(this.teamIdByPlayer.get(secondPlayerId));
	}

	private class_2487 toNbt() {
		class_2487 root = new class_2487();
		class_2499 teams = new class_2499();
		for (TeamData team : this.teamsById.values()) {
			class_2487 teamNbt = new class_2487();
			teamNbt.method_10582(ID_KEY, team.getId().toString());
			teamNbt.method_10582(NAME_KEY, team.getName());
			class_2499 members = new class_2499();
			for (Map.Entry<UUID, String> member : team.getMembers().entrySet()) {
				class_2487 memberNbt = new class_2487();
				memberNbt.method_10582(UUID_KEY, member.getKey().toString());
				memberNbt.method_10582(NAME_KEY, member.getValue());
				members.add(memberNbt);
			}
			teamNbt.method_10566(MEMBERS_KEY, members);
			teams.add(teamNbt);
		}
		root.method_10566(TEAMS_KEY, teams);
		return root;
	}

	/**
	 * Teams or members with a missing or malformed UUID are skipped, and a player listed in two
	 * teams stays in the first one.
	 */
	private static TeamState fromNbt(class_2487 root) {
		TeamState state = new TeamState();
		class_2499 teams = root.method_68569(TEAMS_KEY);
		for (int index = 0; index < teams.size(); index++) {
			class_2487 teamNbt = teams.method_68582(index);
			Optional<UUID> teamId = NewPlayerGuideState.parseUuid(teamNbt.method_68564(ID_KEY, ""));
			// A repeated team id keeps the first team; the later one, members included, is skipped
			// whole.
			if (teamId.isEmpty() || state.teamsById.containsKey(teamId.get())) {
				continue;
			}
			TeamData team = new TeamData(teamId.get(), teamNbt.method_68564(NAME_KEY, ""));
			class_2499 members = teamNbt.method_68569(MEMBERS_KEY);
			for (int memberIndex = 0; memberIndex < members.size(); memberIndex++) {
				class_2487 memberNbt = members.method_68582(memberIndex);
				Optional<UUID> playerId = NewPlayerGuideState.parseUuid(memberNbt.method_68564(UUID_KEY, ""));
				// A member rejected here joins no team at all, so the reverse index never points
				// one player at two teams.
				if (playerId.isPresent() && !state.teamIdByPlayer.containsKey(playerId.get())) {
					team.putMember(playerId.get(), memberNbt.method_68564(NAME_KEY, ""));
					state.teamIdByPlayer.put(playerId.get(), team.getId());
				}
			}
			// A team is kept even when every member was skipped, as an empty team.
			state.teamsById.put(team.getId(), team);
		}
		return state;
	}
}
