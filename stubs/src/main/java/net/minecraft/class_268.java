// Stand-in for Minecraft's Team (class_268): only the members this mod calls.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// A scoreboard team: name, display name, prefix/suffix, colour, friendly fire and member names.
public class class_268 extends class_270 {
	private final class_269 scoreboard;
	private final String name;
	private final Set<String> members = new LinkedHashSet<>();
	private class_2561 displayName;
	private class_2561 prefix = class_2561.method_43473();
	private class_2561 suffix = class_2561.method_43473();
	private class_124 color = class_124.field_1070;
	private boolean friendlyFire = true;
	private boolean showFriendlyInvisibles = true;

	public class_268(class_269 scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
		this.displayName = class_2561.method_43470(name);
	}

	public class_269 standinScoreboard() {
		return this.scoreboard;
	}

	@Override
	public String method_1197() {
		return this.name;
	}

	public class_2561 method_1140() {
		return this.displayName;
	}

	public void method_1137(class_2561 displayName) {
		// Setters here only store the value; Minecraft's setters also tell the scoreboard that the
		// team changed.
		this.displayName = displayName;
	}

	public void method_1138(class_2561 prefix) {
		this.prefix = prefix == null ? class_2561.method_43473() : prefix;
	}

	public class_2561 method_1144() {
		return this.prefix;
	}

	public void method_1139(class_2561 suffix) {
		this.suffix = suffix == null ? class_2561.method_43473() : suffix;
	}

	public class_2561 method_1136() {
		return this.suffix;
	}

	public void method_1141(class_124 color) {
		this.color = color;
	}

	@Override
	public class_124 method_1202() {
		return this.color;
	}

	public void method_1135(boolean allowed) {
		this.friendlyFire = allowed;
	}

	@Override
	public boolean method_1205() {
		return this.friendlyFire;
	}

	public void method_1143(boolean show) {
		this.showFriendlyInvisibles = show;
	}

	public boolean method_1199() {
		return this.showFriendlyInvisibles;
	}

	@Override
	public Collection<String> method_1204() {
		return Collections.unmodifiableSet(this.members);
	}

	Set<String> standinMembers() {
		return this.members;
	}

	// Prefix + name + suffix, the whole in the team colour when it has one.
	@Override
	public class_5250 method_1198(class_2561 name) {
		class_5250 decorated = class_2561.method_43473().method_10852(this.prefix).method_10852(name).method_10852(this.suffix);
		if (this.color != class_124.field_1070) {
			decorated.method_27692(this.color);
		}
		return decorated;
	}

	public static class_5250 method_1142(class_270 team, class_2561 name) {
		return team == null ? name.method_27661() : team.method_1198(name);
	}
}
