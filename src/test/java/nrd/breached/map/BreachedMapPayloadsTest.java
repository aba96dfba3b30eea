/*
 * Drives the map feature through its network payloads on a small island world. The tests sample a
 * chunk into the terrain snapshot and answer map requests, sending terrain only when the client's
 * known revision is stale. They also complete the map guide step and refuse a client without the
 * mod when it joins. The request helper clears the player's recorded payloads, sends a request and
 * returns the first map payload sent back.
 */
package nrd.breached.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2539;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.config.BreachedConfig;
import nrd.breached.network.OpenBreachedMapPayload;
import nrd.breached.network.RequestBreachedMapPayload;
import nrd.breached.network.ViewedBreachedMapPayload;
import nrd.breached.onboarding.GuideMilestone;
import nrd.breached.onboarding.NewPlayerGuideState;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BreachedMapPayloadsTest {
	@TempDir
	Path dir;

	@Test
	void aMapRequestIsAnsweredWithTerrainOnceAndTheLiveMarkers() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		class_3218 world = server.method_30002();
		class_3222 player = server.standinJoin("Kai");
		world.method_8652(new class_2338(0, 64, 0), class_2246.field_10219.method_9564(), 3);
		// Sampling chunk 0, 0 marks it fully sampled, leaving 4095 of the small island's 4096
		// chunks missing.
		BreachedMapSnapshotManager.sampleLoadedChunk(world, world.method_8497(0, 0), false);
		assertTrue(BreachedMapSnapshotManager.isChunkFullySampled(world, new class_1923(0, 0)));
		assertEquals(4095, BreachedMapSnapshotManager.getMissingChunks(world).size());
		// Killing the player in this world leaves the death marker the map reports.
		player.method_5768(world);

		// A known revision of -1 matches nothing, so the answer carries the full terrain.
		OpenBreachedMapPayload map = request(player, -1L);
		assertEquals(1000, map.borderSize());
		// Terrain is one pixel per block and stored row by row, so pixel (500, 500) is at 500 *
		// 1000 + 500 = 500500, and each value is colour id times 4 plus shade.
		assertEquals(1000, map.terrainResolution());
		// Pixel 500, 500 is the column at 0, 0: grass (colour id 1), flat shade.
		assertEquals(1 * 4 + 1, map.terrainColors()[500 * 1000 + 500]);
		assertEquals(List.of("Your death"), map.deathMarkers().stream().map(OpenBreachedMapPayload.DeathMarker::label).toList());

		// Sending back the revision just received gives the same revision and an empty colour
		// array, so terrain that has not changed is not sent again.
		OpenBreachedMapPayload again = request(player, map.terrainRevision());
		assertEquals(map.terrainRevision(), again.terrainRevision());
		assertEquals(0, again.terrainColors().length);

		// Sampling the chunk again without resampling changes nothing, so the revision stays.
		world.method_8652(new class_2338(0, 64, 0), class_2246.field_10340.method_9564(), 3);
		// Without the true flag the already sampled chunk keeps its old colours.
		BreachedMapSnapshotManager.sampleLoadedChunk(world, world.method_8497(0, 0), false);
		assertEquals(map.terrainRevision(), request(player, map.terrainRevision()).terrainRevision());
		// Only the resample picks up the new block, so the old revision now gets fresh terrain:
		// colour id 11 gives 11 * 4 + 1 = 45.
		BreachedMapSnapshotManager.sampleLoadedChunk(world, world.method_8497(0, 0), true);
		assertEquals(11 * 4 + 1, request(player, map.terrainRevision()).terrainColors()[500 * 1000 + 500]);
	}

	@Test
	void viewingTheMapCompletesItsGuideStep() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		class_3222 player = server.standinJoin("Ana");
		BreachedStructurePlacementState.get(server).startWipe();
		// With a wipe started, receiving the viewed payload sets the map milestone bit for that
		// player.
		ServerPlayNetworking.standinReceive(player, ViewedBreachedMapPayload.INSTANCE);
		assertTrue((NewPlayerGuideState.get(server).getCompletedMask(player.method_5667()) & GuideMilestone.OPEN_MAP.bit()) != 0);
	}

	@Test
	void aClientWithoutTheModIsDisconnectedWithTheConfiguredMessage() {
		MinecraftServer server = TestServer.start(dir, "island_small");
		// A join with this handshake map of empty lists gives null, because the server refuses the
		// connection.
		assertNull(server.standinJoin("Vanilla", Map.of(class_2539.field_20591, List.of())));
		// Console messages are joined into one string, so the checks can find text anywhere in
		// them.
		String console = server.standinConsoleMessages().stream().map(class_2561::getString).reduce("", String::concat);
		assertTrue(console.contains("lost connection: BREACHED"), console);
		// The expected disconnect text comes from the loaded config rather than a fixed string.
		assertTrue(console.contains(BreachedConfig.get().clientRequirement.missingModMessage), console);
	}

	private static OpenBreachedMapPayload request(class_3222 player, long knownRevision) {
		// Clearing first means only the payloads sent in reply to this request are searched.
		player.standinPayloads.clear();
		ServerPlayNetworking.standinReceive(player, new RequestBreachedMapPayload(knownRevision, false));
		// Other payloads may come back with the map, so the first of the map type is returned, and
		// the test fails if none was sent.
		return player.standinPayloads.stream().filter(OpenBreachedMapPayload.class::isInstance)
			.map(OpenBreachedMapPayload.class::cast).findFirst().orElseThrow();
	}
}
