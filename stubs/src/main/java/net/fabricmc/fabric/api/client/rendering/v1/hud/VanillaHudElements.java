// Stand-in for Fabric API's VanillaHudElements: ids of the vanilla HUD layers, in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.class_2960;

/**
 * This stub declares only six layer ids; Fabric API declares many more, such as the health bar.
 */
public final class VanillaHudElements {
	private VanillaHudElements() {
	}

	public static final class_2960 MISC_OVERLAYS = class_2960.method_60656("misc_overlays");
	public static final class_2960 CROSSHAIR = class_2960.method_60656("crosshair");
	public static final class_2960 HOTBAR = class_2960.method_60656("hotbar");
	public static final class_2960 STATUS_EFFECTS = class_2960.method_60656("status_effects");
	public static final class_2960 CHAT = class_2960.method_60656("chat");
	public static final class_2960 PLAYER_LIST = class_2960.method_60656("player_list");

	static final List<class_2960> ORDER = List.of(MISC_OVERLAYS, CROSSHAIR, HOTBAR, STATUS_EFFECTS, CHAT, PLAYER_LIST);
}
