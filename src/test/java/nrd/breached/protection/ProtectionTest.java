package nrd.breached.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.BlocksTestServer;
import nrd.breached.Breached;
import nrd.breached.block.LandlockBlockEntity;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectionTest {
	@TempDir
	Path dir;

	@Test
	void placedMonumentFluidDrainsAfterItsTimeWhileOriginalFluidStays() {
		MinecraftServer server = BlocksTestServer.start(dir);
		class_3218 world = server.method_30002();
		BreachedStructurePlacementState.get(server).markPlaced("breached:townhall#1", new BreachedStructurePlacement(
			BreachedStructureDefinitions.TOWNHALL.structureId(), "townhall", new class_2338(0, 64, 0), new class_2382(10, 10, 10), 64, 64, 64, 0, List.of()),
			0L, List.of(), BreachedStructurePlacementState.UNSCHEDULED, Set.of());
		class_3222 player = BlocksTestServer.join(server, "Diver", class_1934.field_9215, null);
		player.method_5814(5.5, 65.0, 5.5);
		class_2338 placed = new class_2338(2, 65, 2);
		class_2338 original = new class_2338(6, 65, 6);
		world.method_8652(original, class_2246.field_10382.method_9564(), 3);

		// The bucket mixin's order: prepare into air, place, then track what appeared.
		MonumentFluidManager.preparePlacedSource(world, player, placed, class_1802.field_8705);
		world.method_8652(placed, class_2246.field_10382.method_9564(), 3);
		MonumentFluidManager.trackPlacedSource(world, player, placed, class_1802.field_8705);
		assertTrue(MonumentFluidManager.isActivelyTracked(world, placed));
		assertFalse(MonumentFluidManager.shouldDenyOriginalFluidPickup(world, player, placed));
		assertTrue(MonumentFluidManager.shouldDenyOriginalFluidPickup(world, player, original));
		assertTrue(player.standinMessages.getLast().getString().contains("Original monument fluids cannot be removed."));

		world.standinSetTime(world.method_75260() + MonumentFluidManager.FLUID_LIFETIME_TICKS - 1);
		server.standinTick();
		assertTrue(world.method_8320(placed).method_26215());
		assertTrue(world.method_8320(original).method_27852(class_2246.field_10382));
	}

	@Test
	void attackingProtectedGrassHitsThePlayerHidingInIt() {
		MinecraftServer server = BlocksTestServer.start(dir);
		class_3218 world = server.method_30002();
		class_3222 hider = BlocksTestServer.join(server, "Hider", class_1934.field_9215, null);
		class_3222 attacker = BlocksTestServer.join(server, "Attacker", class_1934.field_9215, null);
		world.method_8652(new class_2338(0, 65, 0), Breached.LANDLOCK_BLOCK.method_9564(), 3);
		((LandlockBlockEntity) world.method_8321(new class_2338(0, 65, 0))).claim(hider.method_5667());
		class_2338 grass = new class_2338(3, 65, 0);
		world.method_8652(grass, class_2246.field_10479.method_9564(), 3);
		hider.method_5814(3.5, 65.0, 0.5);
		attacker.method_5814(3.5, 65.0, 3.5);
		attacker.method_36456(180.0F);
		attacker.method_36457(20.0F);

		class_1269 result = AttackBlockCallback.EVENT.invoker().interact(attacker, world, class_1268.field_5808, grass, class_2350.field_11035);
		assertEquals(class_1269.field_5812, result);
		assertTrue(hider.method_6032() < hider.method_6063());
		assertTrue(world.method_8320(grass).method_27852(class_2246.field_10479));
	}
}
