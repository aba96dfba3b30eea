// Stand-in for Minecraft's Mouse (class_312): mouse input; cursor movement turns the player.
package net.minecraft;

public class class_312 {
	private final class_310 client;

	public class_312(class_310 client) {
		this.client = client;
	}

	public class_310 standinClient() {
		return client;
	}

	private double cursorDeltaX;
	private double cursorDeltaY;

	// Cursor movement the window reported since the last update.
	public void standinMoveCursor(double deltaX, double deltaY) {
		cursorDeltaX += deltaX;
		cursorDeltaY += deltaY;
	}

	// Turns the player by the cursor movement since the last update, scaled as at the default sensitivity (0.5).
	public void method_1606(double timeDelta) {
		double scale = Math.pow(0.5 * 0.6 + 0.2, 3.0) * 8.0;
		double deltaX = cursorDeltaX * scale;
		double deltaY = cursorDeltaY * scale;
		cursorDeltaX = 0.0;
		cursorDeltaY = 0.0;
		// Unlike the game, the player turns here without a check that the cursor is locked.
		if (client.field_1724 != null) {
			client.field_1724.method_5872(deltaX, deltaY);
		}
	}
}
