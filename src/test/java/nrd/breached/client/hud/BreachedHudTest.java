/*
 * Enables the coordinates HUD widget in the config, sets values on the server player, and checks
 * that the client's HUD render pass draws the position and a facing label.
 */
package nrd.breached.client.hud;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.client.ClientTestSession;

class BreachedHudTest {
	@Test
	void enabledCoordinatesWidgetDrawsThePlayersPositionInTheHudPass(@TempDir Path dir) {
		ClientTestSession.writeConfig("{\"hud\": {\"coordinates\": {\"enabled\": true, \"x\": 0.0, \"y\": 0.0, \"scale\": 1.0}}}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			session.serverPlayer.method_5808(12.5, 70.0, -340.5, 180.0F, 0.0F);
			session.tick(1);

			List<String> texts = session.client.standinRenderHud().standinTexts();
			// The values 12.5 and -340.5 must show as 12 and -341, so each coordinate is rounded
			// down, not toward zero.
			assertTrue(texts.contains("XYZ 12 / 70 / -341"), texts.toString());
			assertTrue(texts.contains("North"), texts.toString());
		}
	}
}
