/*
 * Calls MonumentFluidManager directly, in the order the bucket and fluid mixins use, inside a Town
 * Hall marked as placed. It checks that a player-placed source is tracked, can be picked up and
 * drains after FLUID_LIFETIME_TICKS. Fluid set without prepare and track is original and stays. It
 * also pins which flows, mixes and lava fires are blocked.
 */
package nrd.breached.protection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructureDefinitions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules the bucket, fluid, fluid block and lava mixins ask inside a protected monument.
class MonumentFluidRulesTest {
	@TempDir
	Path dir;

	// A survival player on a server with a placed Town Hall, a protected monument, at 0..9 from y 64.
	private class_3222 playerInMonument(String name) {
		MinecraftServer server = TestServer.start(dir);
		TestServer.markPlaced(server, "breached:townhall#1", BreachedStructureDefinitions.TOWNHALL, new class_2338(0, 64, 0), new class_2382(10, 10, 10));
		return server.standinJoin(name);
	}

	@Test
	void placedMonumentFluidDrainsAfterItsTimeWhileOriginalFluidStays() {
		class_3222 player = playerInMonument("Diver");
		class_3218 world = player.method_51469();
		// 5.5,65,5.5 is inside the 0..9 monument.
		player.method_5814(5.5, 65.0, 5.5);
		class_2338 placed = new class_2338(2, 65, 2);
		class_2338 original = new class_2338(6, 65, 6);
		// Fluid set directly, with no prepare or track call, counts as original monument fluid.
		world.method_8652(original, class_2246.field_10382.method_9564(), 3);

		// The bucket mixin's order: prepare into air, place, then track what appeared.
		MonumentFluidManager.preparePlacedSource(world, player, placed, class_1802.field_8705);
		world.method_8652(placed, class_2246.field_10382.method_9564(), 3);
		MonumentFluidManager.trackPlacedSource(world, player, placed, class_1802.field_8705);
		// Only the tracked placed source may be picked up again. The original is refused, and
		// getLast shows that the refusal just messaged the player.
		assertTrue(MonumentFluidManager.isActivelyTracked(world, placed));
		assertFalse(MonumentFluidManager.shouldDenyOriginalFluidPickup(world, player, placed));
		assertTrue(MonumentFluidManager.shouldDenyOriginalFluidPickup(world, player, original));
		assertTrue(player.standinMessages.getLast().getString().contains("Original monument fluids cannot be removed."));

		// The clock is set one tick short of FLUID_LIFETIME_TICKS later. After one more server
		// tick the placed source must already be gone, while the original remains.
		world.standinSetTime(world.method_75260() + MonumentFluidManager.FLUID_LIFETIME_TICKS - 1);
		world.method_8503().standinTick();
		assertTrue(world.method_8320(placed).method_26215());
		assertTrue(world.method_8320(original).method_27852(class_2246.field_10382));
	}

	@Test
	void onlyPlayerPlacedFluidsSpreadInsideAndTheyNeitherMixNorLightFires() {
		class_3222 player = playerInMonument("Builder");
		class_3218 world = player.method_51469();
		class_2338 lava = new class_2338(2, 65, 2);
		class_2680 water = class_2246.field_10382.method_9564();
		world.method_8652(new class_2338(4, 65, 2), water, 3);

		MonumentFluidManager.preparePlacedSource(world, player, lava, class_1802.field_8187);
		world.method_8652(lava, class_2246.field_10164.method_9564(), 3);
		MonumentFluidManager.trackPlacedSource(world, player, lava, class_1802.field_8187);
		var lavaFluid = class_2246.field_10164.method_9564().method_26227();
		// Flow from the tracked lava source into an air neighbour is allowed.
		assertFalse(MonumentFluidManager.shouldCancelFlow(world, lava, lava.method_10078(), class_2246.field_10124.method_9564(), lavaFluid));
		// Flow from that neighbour into the block holding the original water at 4,65,2 is
		// cancelled, so placed lava cannot reach original fluid.
		assertTrue(MonumentFluidManager.shouldCancelFlow(world, lava.method_10078(), new class_2338(4, 65, 2), water, lavaFluid));
		// Flow from outside the monument at 200,65,200 into 8,65,8 inside it is cancelled.
		assertTrue(MonumentFluidManager.shouldCancelFlow(world, new class_2338(200, 65, 200), new class_2338(8, 65, 8), class_2246.field_10124.method_9564(), water.method_26227()));
		// Mixing is suppressed next to the tracked lava but not at 8,65,8, where no placed fluid
		// is.
		assertTrue(MonumentFluidManager.shouldSuppressFluidMixing(world, lava.method_10078()));
		assertFalse(MonumentFluidManager.shouldSuppressFluidMixing(world, new class_2338(8, 65, 8)));
		assertTrue(MonumentFluidManager.shouldSuppressLavaFire(world, lava));

		// A bucket that placed nothing leaves no tracked source behind.
		class_2338 failed = new class_2338(6, 65, 6);
		MonumentFluidManager.preparePlacedSource(world, player, failed, class_1802.field_8705);
		// discardFailedPlacedSource undoes the earlier prepare when the bucket left the spot
		// empty.
		MonumentFluidManager.discardFailedPlacedSource(world, failed, class_1802.field_8705);
		assertFalse(MonumentFluidManager.isActivelyTracked(world, failed));
	}
}
