/*
 * Client test that holds and then releases the zoom key and waits for the eased factor to reach
 * the configured 5.0, then 1.0.
 */
package nrd.breached.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class BreachedZoomTest {
	@Test
	void holdingTheZoomKeyZoomsInAndReleasingItZoomsOut(@TempDir Path dir) throws InterruptedException {
		// zoomFactor 5.0 is the held target. The config is written before start so the session
		// reads it.
		ClientTestSession.writeConfig("{\"zoomFactor\": 5.0, \"zoomTransitionSpeed\": 1.0}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			session.client.standinPressKey(GLFW.GLFW_KEY_C);
			session.tick(1);
			assertEquals(5.0, settle(), 0.001);
			assertTrue(BreachedZoom.isActive());

			session.client.standinReleaseKey(GLFW.GLFW_KEY_C);
			session.tick(1);
			assertEquals(1.0, settle(), 0.001);
			assertFalse(BreachedZoom.isActive());
		}
	}

	// The factor eases towards its target with frame time; enough frames let it snap there.
	private static double settle() throws InterruptedException {
		// The easing follows elapsed time, so the calls are spaced by sleeps: 30 frames of 20 ms
		// give about 0.6 s.
		for (int frame = 0; frame < 30; frame++) {
			BreachedZoom.getCurrentFactor();
			Thread.sleep(20);
		}
		return BreachedZoom.getCurrentFactor();
	}
}
