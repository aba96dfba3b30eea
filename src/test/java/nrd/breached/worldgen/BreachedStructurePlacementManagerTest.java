package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1531;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.BlocksTestServer;

class BreachedStructurePlacementManagerTest {
	private static final String TOWNHALL = "breached:townhall#1";

	@TempDir
	Path dir;

	@Test
	void plannedTownhallWaitsForItsTemplateThenIsPlacedSavedAndRestockedOnItsTimer() throws Exception {
		MinecraftServer server = StructureTestWorlds.startBreachedServer(dir);
		class_3218 world = server.method_30002();
		StructureTestWorlds.fill(world, class_2246.field_10219.method_9564(), -24, 63, -24, 23, 23);
		for (int chunkX = -2; chunkX <= 1; chunkX++) {
			for (int chunkZ = -2; chunkZ <= 1; chunkZ++) {
				world.method_8497(chunkX, chunkZ);
			}
		}
		tick(server, 3);
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		// Without its template the reserved candidate is skipped, not failed.
		assertTrue(state.hasReservation(TOWNHALL));
		assertFalse(state.hasPlacement(TOWNHALL));
		assertFalse(state.hasFailedCandidate("breached:townhall", 1));

		StructureTestWorlds.writeTemplate(world, BreachedStructureDefinitions.TOWNHALL.structureId());
		tick(server, 3);
		BreachedStructurePlacementState.SavedPlacement placement = state.getPlacement(TOWNHALL).orElseThrow();
		class_2338 origin = new class_2338(placement.originX(), placement.originY(), placement.originZ());
		assertEquals(64, origin.method_10264());
		assertTrue(world.method_8320(origin).method_27852(class_2246.field_10340));
		class_2595 chest = (class_2595) world.method_8321(origin.method_10069(2, 1, 2));
		assertTrue(chest.method_54869().method_29177().method_12832().startsWith("chests/tier_"));
		assertEquals(1, world.method_8390(class_1531.class, new net.minecraft.class_238(origin).method_1009(5, 5, 5), entity -> true).size());
		assertEquals(1, placement.lootContainers().size());
		assertEquals(BreachedStructurePlacementState.UNSCHEDULED, placement.nextRestockTime());

		assertEquals(new BreachedStructurePlacementManager.WipeStartResult(true, 1), BreachedStructurePlacementManager.startWipe(server));
		long next = state.getPlacement(TOWNHALL).orElseThrow().nextRestockTime();
		long restockTime = (next + 19) / 20 * 20;
		chest.method_54867(null);
		world.standinSetTime(restockTime - 1);
		tick(server, 1);
		assertEquals(restockTime, state.getPlacement(TOWNHALL).orElseThrow().lastRestockTime());
		assertTrue(chest.method_54869() != null);

		// The placement is in the saved state of the next start.
		server.standinStop();
		MinecraftServer restarted = new MinecraftServer(dir);
		restarted.standinStart();
		BreachedStructurePlacementState.SavedPlacement saved = BreachedStructurePlacementState.get(restarted).getPlacement(TOWNHALL).orElseThrow();
		assertEquals(placement.lootContainers(), saved.lootContainers());
		assertEquals(restockTime, saved.lastRestockTime());
		assertNotEquals(BreachedStructurePlacementState.UNSCHEDULED, saved.nextRestockTime());
		restarted.standinStop();
	}

	@Test
	void protectedTownhallRefusesBreakingPlacingAndPvp() {
		MinecraftServer server = StructureTestWorlds.startBreachedServer(dir);
		class_3218 world = server.method_30002();
		BreachedStructurePlacementState.get(server).markPlaced(TOWNHALL, new BreachedStructurePlacement(
			BreachedStructureDefinitions.TOWNHALL.structureId(), "Town Hall", new class_2338(0, 64, 0), new class_2382(9, 6, 9),
			64, 64, 64, 0, List.of()), 0L, List.of(), BreachedStructurePlacementState.UNSCHEDULED, Set.of());
		class_2338 inside = new class_2338(4, 64, 4);
		class_2338 outside = new class_2338(60, 64, 60);
		world.method_8652(inside, class_2246.field_10340.method_9564(), 2);
		world.method_8652(outside, class_2246.field_10340.method_9564(), 2);
		class_3222 builder = BlocksTestServer.join(server, "builder", class_1934.field_9215, class_1802.field_8603);

		assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, builder, inside, world.method_8320(inside), null));
		assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, builder, outside, world.method_8320(outside), null));
		assertEquals(class_1269.field_5814, BlocksTestServer.use(builder, inside, class_2350.field_11036));
		assertTrue(world.method_8320(inside.method_10084()).method_26215());

		class_3222 attacker = BlocksTestServer.join(server, "attacker", class_1934.field_9215, null);
		builder.method_5814(4.5D, 65.0D, 4.5D);
		attacker.method_5814(5.5D, 65.0D, 4.5D);
		assertFalse(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(builder, world.method_48963().method_48802(attacker), 4.0F));
		builder.method_5814(60.5D, 65.0D, 60.5D);
		attacker.method_5814(61.5D, 65.0D, 60.5D);
		assertTrue(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(builder, world.method_48963().method_48802(attacker), 4.0F));
	}

	@Test
	void adminCommandsReportWhyNothingWasPlacedOrRestocked() {
		MinecraftServer server = StructureTestWorlds.startBreachedServer(dir);
		class_3218 world = server.method_30002();
		class_2338 origin = new class_2338(100, 70, 100);
		assertEquals(BreachedStructurePlacementManager.ForcedMajorPlacementStatus.UNKNOWN_STRUCTURE,
			BreachedStructurePlacementManager.forcePlaceMajorStructure(world, "nope", origin).status());
		assertEquals(BreachedStructurePlacementManager.ForcedMajorPlacementStatus.WRONG_DIMENSION,
			BreachedStructurePlacementManager.forcePlaceMajorStructure(world, "netherfight", origin).status());
		assertEquals(BreachedStructurePlacementManager.ForcedMajorPlacementStatus.MISSING_TEMPLATE,
			BreachedStructurePlacementManager.forcePlaceMajorStructure(world, "refinery", origin).status());
		assertEquals(BreachedStructurePlacementManager.ManualMajorRestockStatus.WIPE_NOT_STARTED,
			BreachedStructurePlacementManager.restockMajorStructureNow(world, "refinery").status());
		BreachedStructurePlacementManager.startWipe(server);
		assertEquals(BreachedStructurePlacementManager.ManualMajorRestockStatus.NO_PLACEMENT,
			BreachedStructurePlacementManager.restockMajorStructureNow(world, "refinery").status());
		assertEquals(BreachedStructurePlacementManager.MajorRestockStatus.NO_PLACEMENTS,
			BreachedStructurePlacementManager.getMajorRestockStatus(server, "").status());
	}

	private static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.standinTick();
		}
	}
}
