/*
 * Exercises BreachedStructurePlacementManager on an island_medium server. Structure templates are
 * written into the world with writeTemplate, and placements are read back from
 * BreachedStructurePlacementState. The tests cover a Town Hall that waits for its template, then
 * is placed, restocked on its timer and kept across a restart. They also cover the protection of a
 * placed Town Hall against breaking, placing and PvP, and placement refused by a claim while an
 * elevator in a footprint is cleared. The last test checks that one restock rolls the two chests
 * separately.
 */
package nrd.breached.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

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
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.Breached;
import nrd.breached.TestServer;

class BreachedStructurePlacementManagerTest {
	/**
	 * This is the key under which the state stores Town Hall candidate number 1;
	 * hasFailedCandidate takes the id and the number separately.
	 */
	private static final String TOWNHALL = "breached:townhall#1";

	@TempDir
	Path dir;

	@Test
	void plannedTownhallWaitsForItsTemplateThenIsPlacedSavedAndRestockedOnItsTimer() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = groundAroundTheCentre(server);
		// Three ticks let the manager plan and try the Town Hall while no template has been
		// written yet.
		TestServer.tick(server, 3);
		BreachedStructurePlacementState state = BreachedStructurePlacementState.get(server);
		// Without its template the reserved candidate is skipped, not failed.
		assertTrue(state.hasReservation(TOWNHALL));
		assertFalse(state.hasPlacement(TOWNHALL));
		assertFalse(state.hasFailedCandidate("breached:townhall", 1));

		writeTemplate(world, BreachedStructureDefinitions.TOWNHALL.structureId());
		// Once the template is written, three more ticks are enough to place it.
		TestServer.tick(server, 3);
		BreachedStructurePlacementState.SavedPlacement placement = state.getPlacement(TOWNHALL).orElseThrow();
		class_2338 origin = new class_2338(placement.originX(), placement.originY(), placement.originZ());
		// The origin sits at y 64, one above the grass layer at 63, and holds the template's floor
		// block.
		assertEquals(64, origin.method_10264());
		assertTrue(world.method_8320(origin).method_27852(class_2246.field_10340));
		// (2, 1, 2) from the origin is the template's first chest, and placement gave it a loot
		// table whose path starts with chests/tier_.
		class_2595 chest = (class_2595) world.method_8321(origin.method_10069(2, 1, 2));
		assertTrue(chest.method_54869().method_29177().method_12832().startsWith("chests/tier_"));
		// Exactly one class_1531 entity is found around the origin, matching the single entity in
		// the template.
		assertEquals(1, world.method_8390(class_1531.class, new net.minecraft.class_238(origin).method_1009(5, 5, 5), entity -> true).size());
		// Both chests are recorded as loot containers, and no restock is scheduled before the wipe
		// starts.
		assertEquals(2, placement.lootContainers().size());
		assertEquals(BreachedStructurePlacementState.UNSCHEDULED, placement.nextRestockTime());

		assertEquals(new BreachedStructurePlacementManager.WipeStartResult(true, 1), BreachedStructurePlacementManager.startWipe(server));
		long next = state.getPlacement(TOWNHALL).orElseThrow().nextRestockTime();
		// restockTime rounds the scheduled time up to a multiple of 20; for example, 24010 becomes
		// 24029 / 20 * 20 = 24020.
		long restockTime = (next + 19) / 20 * 20;
		// Clearing the loot table with method_54867(null) lets the check below show that the
		// restock set a new one.
		chest.method_54867(null);
		// One tick from restockTime - 1 must run the restock exactly at restockTime.
		world.standinSetTime(restockTime - 1);
		TestServer.tick(server, 1);
		assertEquals(restockTime, state.getPlacement(TOWNHALL).orElseThrow().lastRestockTime());
		assertTrue(chest.method_54869() != null);

		// The placement is in the saved state of the next start.
		server.standinStop();
		// The restart reuses the same directory, so it loads the state that the stop wrote.
		MinecraftServer restarted = TestServer.start(dir, "island_medium");
		BreachedStructurePlacementState.SavedPlacement saved = BreachedStructurePlacementState.get(restarted).getPlacement(TOWNHALL).orElseThrow();
		assertEquals(placement.lootContainers(), saved.lootContainers());
		assertEquals(restockTime, saved.lastRestockTime());
		// The schedule also survives the restart, so the next restock is still set.
		assertNotEquals(BreachedStructurePlacementState.UNSCHEDULED, saved.nextRestockTime());
		restarted.standinStop();
	}

	@Test
	void protectedTownhallRefusesBreakingPlacingAndPvp() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		// The Town Hall is recorded at (0, 64, 0) with size 9x6x9, so (4, 64, 4) lies inside and
		// (60, 64, 60) lies far outside.
		TestServer.markPlaced(server, TOWNHALL, BreachedStructureDefinitions.TOWNHALL, new class_2338(0, 64, 0), new class_2382(9, 6, 9));
		class_2338 inside = new class_2338(4, 64, 4);
		class_2338 outside = new class_2338(60, 64, 60);
		world.method_8652(inside, class_2246.field_10340.method_9564(), 2);
		world.method_8652(outside, class_2246.field_10340.method_9564(), 2);
		class_3222 builder = TestServer.join(server, "builder", class_1934.field_9215, class_1802.field_8603);

		assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, builder, inside, world.method_8320(inside), null));
		assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, builder, outside, world.method_8320(outside), null));
		// Using the held item on face field_11036 inside the Town Hall returns field_5814 and
		// leaves the block above empty.
		assertEquals(class_1269.field_5814, TestServer.use(builder, inside, class_2350.field_11036));
		assertTrue(world.method_8320(inside.method_10084()).method_26215());

		class_3222 attacker = server.standinJoin("attacker");
		// A hit from attacker on builder is refused while both stand inside the Town Hall and
		// allowed once both stand outside.
		builder.method_5814(4.5D, 65.0D, 4.5D);
		attacker.method_5814(5.5D, 65.0D, 4.5D);
		assertFalse(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(builder, world.method_48963().method_48802(attacker), 4.0F));
		builder.method_5814(60.5D, 65.0D, 60.5D);
		attacker.method_5814(61.5D, 65.0D, 60.5D);
		assertTrue(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(builder, world.method_48963().method_48802(attacker), 4.0F));
	}

	@Test
	void majorsStayOffLandlockClaimsAndClearElevatorsInTheirFootprint() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = groundAroundTheCentre(server);
		writeTemplate(world, BreachedStructureDefinitions.TOWNHALL.structureId());
		writeTemplate(world, BreachedStructureDefinitions.COLOSSEUM.structureId());
		// The Owner's claim at (8, 64, 8) covers ground where the Town Hall is planned, so after
		// three ticks candidate 1 is marked failed instead of placed.
		TestServer.claim(world, new class_2338(8, 64, 8), server.standinJoin("Owner"));
		TestServer.tick(server, 3);
		assertTrue(BreachedStructurePlacementState.get(server).hasFailedCandidate("breached:townhall", 1));
		assertFalse(BreachedStructurePlacementState.get(server).hasPlacement(TOWNHALL));
		// forceplace returns 0 and explains the refusal, because a colosseum at (12, 64, 12) would
		// reach the claim.
		assertEquals(0, TestServer.run(server, "breached forceplace colosseum 12 64 12"));
		assertTrue(TestServer.output.endsWith("would overlap a Landlock claim."), TestServer.output);

		// The template lists no block at relative (1, 1, 1), so the air found there after placing
		// at (100, 64, 100) comes from the placement clearing the elevator.
		world.method_8652(new class_2338(101, 65, 101), Breached.ELEVATOR_BLOCK.method_9564(), 3);
		assertEquals(1, TestServer.run(server, "breached forceplace colosseum 100 64 100"));
		assertTrue(world.method_8320(new class_2338(101, 65, 101)).method_26215());
	}

	@Test
	void aRestockRollsEachChestOfOneTableApart() {
		MinecraftServer server = TestServer.start(dir, "island_medium");
		class_3218 world = server.method_30002();
		writeTemplate(world, BreachedStructureDefinitions.COLOSSEUM.structureId());
		BreachedStructurePlacementManager.startWipe(server);
		assertEquals(1, TestServer.run(server, "breached forceplace colosseum 100 64 100"));
		// The command returns 2, matching the template's two chests.
		world.standinSetTime(24000L);
		assertEquals(2, TestServer.run(server, "breached restock now colosseum"));
		// Both chests name breached:chests/tier_5, so differing contents show they were rolled
		// separately.
		assertNotEquals(contents(world, new class_2338(102, 65, 102)), contents(world, new class_2338(103, 65, 103)));
	}

	/**
	 * Each slot becomes a pair of item and count, so two chests compare equal only when every slot
	 * matches.
	 */
	private static List<List<Object>> contents(class_3218 world, class_2338 pos) {
		class_2595 chest = (class_2595) world.method_8321(pos);
		return IntStream.range(0, chest.method_5439()).mapToObj(chest::method_5438)
			.map(stack -> List.<Object>of(stack.method_7909(), stack.method_7947())).toList();
	}

	// Grass around the island's centre, in loaded chunks, where the Town Hall is planned.
	private static class_3218 groundAroundTheCentre(MinecraftServer server) {
		class_3218 world = server.method_30002();
		// The grass runs from -24 to 23 on x and z at y 63. The chunk loop over -2..1 spans x and
		// z from -32 to 31 at 16 blocks per chunk, which covers the grass.
		for (class_2338 pos : class_2338.method_10097(new class_2338(-24, 63, -24), new class_2338(23, 63, 23))) {
			world.method_8652(pos, class_2246.field_10219.method_9564(), 2);
		}
		for (int chunkX = -2; chunkX <= 1; chunkX++) {
			for (int chunkZ = -2; chunkZ <= 1; chunkZ++) {
				world.method_8497(chunkX, chunkZ);
			}
		}
		return world;
	}

	/**
	 * A 5x3x5 template: a stone floor, chests at (2, 1, 2) and (3, 1, 3) naming the top loot
	 * table (no tier-up), and an armor stand.
	 */
	private static void writeTemplate(class_3218 world, class_2960 id) {
		// Palette entry 0 is the floor block and entry 1 is the chest; templateBlock takes the
		// palette index first, then the relative x, y and z.
		class_2499 palette = new class_2499();
		palette.add(class_2512.method_10686(class_2246.field_10340.method_9564()));
		palette.add(class_2512.method_10686(class_2246.field_10034.method_9564()));
		class_2499 blocks = new class_2499();
		for (int x = 0; x < 5; x++) {
			for (int z = 0; z < 5; z++) {
				blocks.add(TestServer.templateBlock(0, x, 0, z, null));
			}
		}
		// A single compound is shared by both chest entries, so both name the same table.
		class_2487 chest = new class_2487();
		chest.method_10582("LootTable", "breached:chests/tier_5");
		blocks.add(TestServer.templateBlock(1, 2, 1, 2, chest));
		blocks.add(TestServer.templateBlock(1, 3, 1, 3, chest));
		class_2487 entity = new class_2487();
		// The entity stands at the centre of relative block (1, 1, 1) on its lower face.
		class_2499 pos = new class_2499();
		pos.add(class_2489.of(1.5D));
		pos.add(class_2489.of(1.0D));
		pos.add(class_2489.of(1.5D));
		entity.method_10566("pos", pos);
		entity.method_10566("blockPos", TestServer.ints(1, 1, 1));
		class_2487 entityNbt = new class_2487();
		entityNbt.method_10582("id", "minecraft:armor_stand");
		entity.method_10566("nbt", entityNbt);
		class_2499 entities = new class_2499();
		entities.add(entity);
		// A size of 5x3x5 covers the floor at y 0 and the chests at y 1.
		TestServer.writeTemplate(world, id, new class_2382(5, 3, 5), palette, blocks, entities);
	}
}
