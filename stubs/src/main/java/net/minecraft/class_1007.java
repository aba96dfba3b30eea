// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): only the name tag rules (drawing is the renderer's).
package net.minecraft;

public class class_1007 {
	// A name tag shows for other visible players within 64 blocks (32 while sneaking).
	protected boolean method_74935(class_11890 player, double squaredDistanceToCamera) {
		double range = player.method_5715() ? 32.0 : 64.0;
		return squaredDistanceToCamera < range * range && !player.method_5767() && (Object) player != class_310.method_1551().field_1724;
	}

	// Fills the player's name and its name tag (null when hidden) from the camera player's distance.
	public void method_62604(class_11890 player, class_10055 state, float tickProgress) {
		class_310 client = class_310.method_1551();
		double squaredDistance = client.field_1724 == null ? 0.0 : client.field_1724.method_5858(player);
		state.field_53520 = player.method_5477().getString();
		state.field_53337 = method_74935(player, squaredDistance) ? player.method_5476() : null;
	}
}
