/*
 * Client test that sends two guide payloads before one tick and checks that the HUD panel reflects
 * only the later one.
 */
package nrd.breached.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.network.NewPlayerGuidePayload;

class BreachedGuideTest {
	@Test
	void panelShowsTheFirstOpenMilestoneOfTheLastGuidePayload(@TempDir Path dir) {
		ClientTestSession.writeConfig("{}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			ServerPlayNetworking.send(session.serverPlayer, new NewPlayerGuidePayload(true, 0b1));
			// This later mask of 0b11 supersedes the first. The panel counts 3/7 and names the
			// next milestone, and the already-done step of opening the map is gone.
			ServerPlayNetworking.send(session.serverPlayer, new NewPlayerGuidePayload(true, 0b11));
			session.tick(1);

			List<String> texts = session.client.standinRenderHud().standinTexts();
			assertTrue(texts.contains("FIRST WIPE  3/7"), texts.toString());
			assertTrue(texts.contains("Reach a marked POI"), texts.toString());
			assertFalse(texts.contains("Open the Breached Map"), texts.toString());
		}
	}
}
