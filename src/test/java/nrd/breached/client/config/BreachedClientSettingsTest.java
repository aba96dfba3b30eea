/*
 * Checks how BreachedClientSettings loads the client config when a ClientTestSession starts. A
 * readable file's values are taken, an out-of-range zoom factor is clamped and written back, and a
 * file that does not parse leaves the defaults in place without being overwritten. Each test
 * writes the config before start, because start is where the file is read.
 */
package nrd.breached.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.client.ClientTestSession;

class BreachedClientSettingsTest {
	@Test
	void startReadsTheChangedFileAndRewritesItNormalized(@TempDir Path dir) {
		ClientTestSession.writeConfig("{\"zoomToggle\": true, \"zoomFactor\": 25.0, \"lowFire\": true}");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			BreachedClientSettings settings = BreachedClientSettings.get();
			assertTrue(settings.zoomToggle);
			assertTrue(settings.lowFire);
			// Out-of-range values are clamped, and the clamped value is what the file now holds.
			assertEquals(10.0, settings.zoomFactor);
			assertTrue(ClientTestSession.readConfig().contains("\"zoomFactor\": 10.0"));
		}
	}

	@Test
	void brokenFileFallsBackToDefaultsAndIsKept(@TempDir Path dir) {
		// The JSON stops right after a key, so parsing fails. The zoom factor then reads the
		// default 4.0, and the file keeps exactly the text written here.
		ClientTestSession.writeConfig("{ \"zoomFactor\": ");
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			assertEquals(4.0, BreachedClientSettings.get().zoomFactor);
			assertEquals("{ \"zoomFactor\": ", ClientTestSession.readConfig());
		}
	}
}
