// Stand-in for Minecraft's DamageSource (class_1282): only the members this mod calls.
package net.minecraft;

public class class_1282 {
	private final String type;
	private final class_1297 source;
	private final class_1297 attacker;

	// type: the damage type's id path ("generic_kill", "player_attack", "mob_attack", ...).
	public class_1282(String type, class_1297 source, class_1297 attacker) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
	}

	public class_1282(String type, class_1297 attacker) {
		this(type, attacker, attacker);
	}

	public class_1282(String type) {
		this(type, null, null);
	}

	// The entity that dealt the damage directly (a projectile, or the attacker itself).
	public class_1297 method_5526() {
		return this.source;
	}

	// The entity responsible for the damage.
	public class_1297 method_5529() {
		return this.attacker;
	}

	public String method_5525() {
		return this.type;
	}

	public boolean method_5530() {
		return this.source != this.attacker;
	}

	public boolean standinBypassesInvulnerability() {
		return "generic_kill".equals(this.type) || "out_of_world".equals(this.type);
	}

	@Override
	public String toString() {
		return "DamageSource (" + this.type + ")";
	}
}
