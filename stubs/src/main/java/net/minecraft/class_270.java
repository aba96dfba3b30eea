// Stand-in for Minecraft's AbstractTeam (class_270): only the members this mod calls.
package net.minecraft;

import java.util.Collection;

public abstract class class_270 {
	public abstract String method_1197();

	public abstract class_5250 method_1198(class_2561 name);

	public abstract boolean method_1205();

	public abstract class_124 method_1202();

	public abstract Collection<String> method_1204();

	public boolean method_1206(class_270 other) {
		return other != null && this == other;
	}
}
