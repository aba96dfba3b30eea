package nrd.breached.protection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.BlocksTestServer;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules the bucket, fluid, fluid block and lava mixins ask inside a protected monument.
class MonumentFluidRulesTest {
	@TempDir
	Path dir;

	@Test
	void onlyPlayerPlacedFluidsSpreadInsideAndTheyNeitherMixNorLightFires() {
		MinecraftServer server = BlocksTestServer.start(dir);
		class_3218 world = server.method_30002();
		BreachedStructurePlacementState.get(server).markPlaced("breached:townhall#1", new BreachedStructurePlacement(
			BreachedStructureDefinitions.TOWNHALL.structureId(), "townhall", new class_2338(0, 64, 0), new class_2382(10, 10, 10), 64, 64, 64, 0, List.of()),
			0L, List.of(), BreachedStructurePlacementState.UNSCHEDULED, Set.of());
		class_3222 player = BlocksTestServer.join(server, "Builder", class_1934.field_9215, null);
		class_2338 lava = new class_2338(2, 65, 2);
		class_2680 water = class_2246.field_10382.method_9564();
		world.method_8652(new class_2338(4, 65, 2), water, 3);

		MonumentFluidManager.preparePlacedSource(world, player, lava, class_1802.field_8187);
		world.method_8652(lava, class_2246.field_10164.method_9564(), 3);
		MonumentFluidManager.trackPlacedSource(world, player, lava, class_1802.field_8187);
		var lavaFluid = class_2246.field_10164.method_9564().method_26227();
		assertFalse(MonumentFluidManager.shouldCancelFlow(world, lava, lava.method_10078(), class_2246.field_10124.method_9564(), lavaFluid));
		assertTrue(MonumentFluidManager.shouldCancelFlow(world, lava.method_10078(), new class_2338(4, 65, 2), water, lavaFluid));
		assertTrue(MonumentFluidManager.shouldCancelFlow(world, new class_2338(200, 65, 200), new class_2338(8, 65, 8), class_2246.field_10124.method_9564(), water.method_26227()));
		assertTrue(MonumentFluidManager.shouldSuppressFluidMixing(world, lava.method_10078()));
		assertFalse(MonumentFluidManager.shouldSuppressFluidMixing(world, new class_2338(8, 65, 8)));
		assertTrue(MonumentFluidManager.shouldSuppressLavaFire(world, lava));

		// A bucket that placed nothing leaves no tracked source behind.
		class_2338 failed = new class_2338(6, 65, 6);
		MonumentFluidManager.preparePlacedSource(world, player, failed, class_1802.field_8705);
		MonumentFluidManager.discardFailedPlacedSource(world, failed, class_1802.field_8705);
		assertFalse(MonumentFluidManager.isActivelyTracked(world, failed));
	}
}
