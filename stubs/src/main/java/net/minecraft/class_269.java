// Stand-in for Minecraft's Scoreboard (class_269): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

// Teams by name, and which team each score holder (player name) belongs to.
public class class_269 {
	private final Map<String, class_268> teams = new LinkedHashMap<>();
	private final Map<String, class_268> teamsByHolder = new HashMap<>();

	public class_268 method_1153(String name) {
		return this.teams.get(name);
	}

	public class_268 method_1171(String name) {
		class_268 existing = this.teams.get(name);
		if (existing != null) {
			throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
		}
		class_268 team = new class_268(this, name);
		this.teams.put(name, team);
		return team;
	}

	public void method_1191(class_268 team) {
		this.teams.remove(team.method_1197());
		for (String holder : new ArrayList<>(team.standinMembers())) {
			this.teamsByHolder.remove(holder);
		}
		team.standinMembers().clear();
	}

	public boolean method_1172(String holder, class_268 team) {
		if (method_1164(holder) != null) {
			method_1195(holder);
		}
		this.teamsByHolder.put(holder, team);
		return team.standinMembers().add(holder);
	}

	public boolean method_1195(String holder) {
		class_268 team = method_1164(holder);
		if (team == null) {
			return false;
		}
		method_1157(holder, team);
		return true;
	}

	public void method_1157(String holder, class_268 team) {
		if (method_1164(holder) != team) {
			throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.method_1197() + "'.");
		}
		this.teamsByHolder.remove(holder);
		team.standinMembers().remove(holder);
	}

	public class_268 method_1164(String holder) {
		return this.teamsByHolder.get(holder);
	}

	public Collection<class_268> method_1159() {
		return this.teams.values();
	}

	public Collection<String> method_1196() {
		return this.teams.keySet();
	}
}
