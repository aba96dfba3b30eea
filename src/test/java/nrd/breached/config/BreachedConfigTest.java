/*
 * Exercises BreachedConfig.get against a game directory set per test. With no config file,
 * defaults are written to config/breached.json. With a partial file, its values survive and the
 * missing sections are added. Both tests read the file back from disk, so they check what was
 * persisted and not just the object in memory.
 */
package nrd.breached.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import nrd.breached.worldgen.BreachedStructureDefinitions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachedConfigTest {
	@TempDir
	Path dir;

	@Test
	void aMissingFileIsWrittenWithDefaultsThatPointAtThisMachine() throws Exception {
		// Each test points the loader at its own directory, so get() reads and writes a file
		// inside the temporary folder.
		FabricLoader.getInstance().standinSetGameDir(dir.resolve("fresh"));
		BreachedConfig config = BreachedConfig.get();
		String written = Files.readString(dir.resolve("fresh/config/breached.json"));
		assertTrue(written.contains("\"apiBaseUrl\": \"http://127.0.0.1:28765\""), written);
		// The secret is generated rather than fixed, so the file is compared against whatever
		// value the loaded object holds.
		assertTrue(written.contains("\"serverSecret\": \"" + config.wipeSignup.serverSecret + "\""), written);
		assertFalse(config.wipeSignup.serverSecret.isBlank());
		assertTrue(written.contains("\"clientRequirement\"") && written.contains("\"diagnostics\""), written);
	}

	@Test
	void anOlderFileKeepsItsValuesAndGetsTheMissingOnes() throws Exception {
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/breached.json"), "{\"wipeSignup\": {\"serverSecret\": \"kept\", \"pollIntervalSeconds\": 0},"
			+ " \"structureOverrides\": {\"breached:casino\": {\"countPerWorld\": 2}}}");
		FabricLoader.getInstance().standinSetGameDir(dir);
		BreachedConfig config = BreachedConfig.get();
		assertEquals("kept", config.wipeSignup.serverSecret);
		// The file's poll interval of 0 comes back as 1, so a zero interval is raised to one.
		assertEquals(1, config.wipeSignup.pollIntervalSeconds);
		assertTrue(config.wipeSignup.enabled);
		assertEquals(2, config.applyStructureOverrides(BreachedStructureDefinitions.CASINO).countPerWorld());
		// A structure with no override entry comes back equal to its own definition.
		assertEquals(BreachedStructureDefinitions.TOWNHALL, config.applyStructureOverrides(BreachedStructureDefinitions.TOWNHALL));
		// Rewriting the older file adds sections it lacked, such as clientRequirement.
		assertTrue(Files.readString(dir.resolve("config/breached.json")).contains("\"clientRequirement\""));
	}
}
