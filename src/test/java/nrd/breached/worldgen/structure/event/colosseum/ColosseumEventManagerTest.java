package nrd.breached.worldgen.structure.event.colosseum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.BlocksTestServer;
import nrd.breached.worldgen.BreachedStructureDefinitions;
import nrd.breached.worldgen.BreachedStructurePlacement;
import nrd.breached.worldgen.BreachedStructurePlacementState;

class ColosseumEventManagerTest {
	private static final String COLOSSEUM = "breached:colosseum#1";

	@TempDir
	Path dir;

	/**
	 * The easy button starts a one-wave run under a temporary glass ceiling; once the wave is gone
	 * the ceiling comes down, the rewards drop, and the arena stays spent until it restocks.
	 */
	@Test
	void difficultyButtonStartsARunWhoseClearedWaveDropsTheRewardsOnce() {
		MinecraftServer server = BlocksTestServer.start(dir);
		class_5321<class_5284> settings = class_5321.method_29179(
			class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), class_2960.method_60655("breached", "island_medium"));
		server.method_30002().method_14178().standinSetChunkGenerator(new class_3754(new class_6880.class_6883<>(settings, new class_5284())));
		class_3218 world = server.method_30002();
		for (int chunk = 0; chunk < 4; chunk++) {
			world.method_8497(12 + chunk / 2, 12 + chunk % 2);
		}
		for (int x = 200; x < 220; x++) {
			for (int z = 200; z < 220; z++) {
				world.method_8652(new class_2338(x, 64, z), class_2246.field_10340.method_9564(), 2);
			}
		}
		class_2338 button = new class_2338(210, 65, 202);
		world.method_8652(button, class_2246.field_10057.method_9564(), 2);
		BreachedStructurePlacementState.get(server).markPlaced(COLOSSEUM, new BreachedStructurePlacement(
			BreachedStructureDefinitions.COLOSSEUM.structureId(), "Colosseum", new class_2338(200, 62, 200), new class_2382(20, 12, 20),
			64, 64, 64, 0, List.of()), 0L, List.of(), BreachedStructurePlacementState.UNSCHEDULED, Set.of());
		class_3222 player = BlocksTestServer.join(server, "gladiator", class_1934.field_9215, null);
		player.method_5814(210.5D, 65.0D, 210.5D);

		BlocksTestServer.use(player, button, class_2350.field_11036);
		assertTrue(saw(player, "[Breached] Colosseum easy challenge started. Survive 1 wave to claim the reward."));
		ColosseumEventState.EventEntry event = ColosseumEventState.get(server).getOrCreateCurrentCycle(COLOSSEUM, 0L);
		assertEquals(ColosseumEventState.EventStatus.ACTIVE, event.status());
		assertEquals(4, event.activeMobUuids().size());
		assertFalse(event.arenaCeilingBlocks().isEmpty());

		tick(server, 20);
		assertEquals(ColosseumEventState.EventStatus.ACTIVE, ColosseumEventState.get(server).getOrCreateCurrentCycle(COLOSSEUM, 0L).status());
		for (UUID mob : event.activeMobUuids()) {
			world.method_66347(mob).method_31472();
		}
		tick(server, 20);
		assertEquals(ColosseumEventState.EventStatus.COMPLETED, ColosseumEventState.get(server).getOrCreateCurrentCycle(COLOSSEUM, 0L).status());
		assertTrue(saw(player, "Colosseum challenge completed. Arena loot dropped."));
		assertTrue(event.arenaCeilingBlocks().stream().allMatch(pos -> world.method_8320(pos).method_26215()));
		// Easy drops one weapon and one piece of armor.
		assertEquals(2, world.method_8390(class_1542.class, new class_238(200, 62, 200, 220, 74, 220), entity -> true).size());

		BlocksTestServer.use(player, button, class_2350.field_11036);
		assertEquals("[Breached] Colosseum loot has already dropped. Try again after the structure restocks.", player.standinMessages.getLast().getString());
		server.standinStop();
	}

	private static boolean saw(class_3222 player, String message) {
		return player.standinMessages.stream().anyMatch(text -> text.getString().equals(message));
	}

	private static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.standinTick();
		}
	}
}
