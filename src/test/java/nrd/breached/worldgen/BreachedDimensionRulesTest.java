/*
 * Starts an island_medium server and a plain one and checks BreachedDimensionRules against both.
 * For the breached server, the border size comes from the preset as 1500. There, 749 and -749 lie
 * inside the playable area while 750 lies outside. The world from method_3847(field_25180) already
 * rejects z 375. The world from method_3847(field_25181) and the plain server both accept x 5000.
 */
package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.TestServer;

class BreachedDimensionRulesTest {
	@TempDir
	Path dir;

	@Test
	void playableAreaIsTheSquareOfThePresetSizeAndUnlimitedOutsideBreachedWorlds() {
		// Each server gets its own subdirectory, so the second start does not open the first
		// server's world.
		MinecraftServer server = TestServer.start(dir.resolve("breached"), "island_medium");
		assertEquals(Optional.of(1500.0D), BreachedDimensionRules.getBreachedOverworldBorderSize(server));
		assertTrue(BreachedDimensionRules.containsPlayableArea(server.method_30002(), new class_2338(749, 64, -749)));
		assertFalse(BreachedDimensionRules.containsPlayableArea(server.method_30002(), new class_2338(750, 64, 0)));
		assertFalse(BreachedDimensionRules.containsPlayableArea(server.method_3847(class_1937.field_25180), new class_2338(0, 64, 375)));
		assertTrue(BreachedDimensionRules.containsPlayableArea(server.method_3847(class_1937.field_25181), new class_2338(5000, 64, 0)));

		MinecraftServer vanilla = TestServer.start(dir.resolve("vanilla"));
		assertFalse(BreachedDimensionRules.isBreachedIslandWorld(vanilla));
		assertTrue(BreachedDimensionRules.containsPlayableArea(vanilla.method_30002(), new class_2338(5000, 64, 0)));
	}
}
