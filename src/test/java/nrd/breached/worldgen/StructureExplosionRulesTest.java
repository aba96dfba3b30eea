/*
 * Records a townhall placement at (0, 64, 0) with size (9, 6, 9) in the overworld. It then checks
 * that the explosion-area query and the painting query answer true only for a point or painting
 * inside that box, in that same world.
 */
package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1534;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules of the explosion, wither and painting mixins around a protected structure.
class StructureExplosionRulesTest {
	@TempDir
	Path dir;

	@Test
	void explosionsAndPaintingBreaksAreRefusedOnlyAtTheProtectedStructure() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		// The placement is recorded directly through the test server. (4, 65, 4) lies within the
		// 9x6x9 box from the origin, while (200, 65, 200) is far outside it.
		TestServer.markPlaced(server, BreachedStructureDefinitions.key(BreachedStructureDefinitions.TOWNHALL), BreachedStructureDefinitions.TOWNHALL,
			new class_2338(0, 64, 0), new class_2382(9, 6, 9));
		assertTrue(BreachedStructurePlacementManager.isInsideProtectedStructureExplosionArea(world, new class_2338(4, 65, 4)));
		assertFalse(BreachedStructurePlacementManager.isInsideProtectedStructureExplosionArea(world, new class_2338(200, 65, 200)));
		// The same coordinates in the Nether world are refused, so the check depends on the
		// placement's world and not only on the position.
		assertFalse(BreachedStructurePlacementManager.isInsideProtectedStructureExplosionArea(server.method_3847(class_1937.field_25180), new class_2338(4, 65, 4)));

		class_1534 inside = new class_1534(class_1299.field_6120, world);
		inside.method_5814(4.5, 65.0, 4.5);
		class_1534 outside = new class_1534(class_1299.field_6120, world);
		outside.method_5814(200.5, 65.0, 200.5);
		assertTrue(BreachedStructurePlacementManager.isProtectedStructurePainting(world, inside));
		assertFalse(BreachedStructurePlacementManager.isProtectedStructurePainting(world, outside));
	}
}
