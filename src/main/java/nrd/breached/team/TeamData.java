package nrd.breached.team;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One team: its id, its name and its members by UUID with their last known names, offline members
 * included.
 */
public final class TeamData {
	private final UUID id;
	private final String name;
	/**
	 * Insertion order is kept for saving and listing. Putting an existing UUID again updates the
	 * name without moving it.
	 */
	private final Map<UUID, String> members = new LinkedHashMap<>();

	TeamData(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	public UUID getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public Map<UUID, String> getMembers() {
		// Read-only view. Changes go through putMember so TeamState can keep its player index in
		// step.
		return Collections.unmodifiableMap(this.members);
	}

	public boolean hasMember(UUID playerId) {
		return this.members.containsKey(playerId);
	}

	void putMember(UUID playerId, String playerName) {
		this.members.put(playerId, playerName);
	}
}
