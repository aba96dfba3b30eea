// Stand-in for Minecraft's InGameHud (class_329): only the members this mod calls.
package net.minecraft;

public class class_329 {
	// The HUD sprite of a status effect: hud/effect/<effect path>.
	public static class_2960 method_71644(class_6880<class_1291> effect) {
		class_2960 id = effect.method_40230().map(class_5321::method_29177).orElse(class_2960.method_60656("missing"));
		return class_2960.method_60655(id.method_12836(), "hud/effect/" + id.method_12832());
	}
}
